/*
 * Checks how FileUti prints a duration given in milliseconds, and that deleting one theme's frames
 * leaves another theme's frames on disk.
 */
package garnotix.newyear.videomaker.c_a_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garnotix.newyear.videomaker.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtiTest extends AppTestCase {

    @Test
    public void formatTimeShowsHoursOnlyOnceThereAreAny() {
        // 999 ms is under a second and prints 00:00; 125000 ms is 2 min 5 s; 3601000 ms is 1 h 0
        // min 1 s, and the hour is printed unpadded.
        assertEquals("00:00", FileUti.formatTime(999));
        assertEquals("02:05", FileUti.formatTime(125000));
        assertEquals("1:00:01", FileUti.formatTime(3601000));
    }

    @Test
    public void deleteThemeFilesLeavesOtherThemesFrames() throws Exception {
        File shine = new File(FileUti.getThemeFramesDir("Shine"), "frame_0.jpg");
        File leaf = new File(FileUti.getThemeFramesDir("Leaf"), "frame_0.jpg");
        shine.getParentFile().mkdirs();
        leaf.getParentFile().mkdirs();
        // Both directories are created first, since createNewFile fails when the parent is
        // missing.
        assertTrue(shine.createNewFile() && leaf.createNewFile());
        FileUti.deleteThemeFiles("Shine");
        assertFalse(shine.exists());
        assertTrue(leaf.exists());
    }
}
