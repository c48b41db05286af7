/*
 * Checks that the saved theme reads as Shine before any save, and as Leaf after Leaf is saved.
 */
package garnotix.newyear.videomaker.helper;

import static org.junit.Assert.assertEquals;

import garnotix.newyear.videomaker.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest extends AppTestCase {

    @Test
    public void savedThemeDefaultsToTheFirstThemeAndKeepsTheChoice() {
        MyApplication app = MyApplication.getInstance();
        assertEquals("Shine", app.getSavedTheme(RuntimeEnvironment.getApplication()));
        app.saveTheme(RuntimeEnvironment.getApplication(), "Leaf");
        assertEquals("Leaf", app.getSavedTheme(RuntimeEnvironment.getApplication()));
    }
}
