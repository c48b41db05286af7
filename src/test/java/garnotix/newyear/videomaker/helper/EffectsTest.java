/*
 * Checks through reflection that the effects numbered 1 to 22 each tint a photo to a colour of
 * their own, that filters 1 to 18 each give the same colour as the effect with that number, and
 * that the none effect and filter 0 leave the photo unchanged.
 */
package garnotix.newyear.videomaker.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsTest {
    private static final int PHOTO = Color.rgb(180, 90, 40);

    /**
     * The colour an ImageView showing a PHOTO-coloured picture draws after the named effect.
     */
    private static int shown(String effect) throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        view.setImageBitmap(photo);
        // getMethod finds the public method by name, so a missing number fails the test with
        // NoSuchMethodException; invoke gets null as its target because the method is static.
        Method method = Effects.class.getMethod(effect, ImageView.class);
        method.invoke(null, view);
        // No parent measures the view, so it is laid out by hand at 4 by 4 before drawing.
        view.layout(0, 0, 4, 4);
        Bitmap drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Takes the centre pixel with alpha forced to opaque, so colours compare by red, green and
        // blue only.
        return drawn.getPixel(2, 2) | 0xff000000;
    }

    @Test
    public void eachEffectGivesItsOwnColourAndThumbnailsMatchThePhoto() throws Exception {
        Set<Integer> colours = new HashSet<>();
        for (int n = 1; n <= 22; n++) {
            int colour = shown("applyEffect" + n);
            assertNotEquals("effect " + n, PHOTO, colour);
            assertTrue("effect " + n + " repeats another", colours.add(colour));
            if (n <= 18) {
                assertEquals("thumbnail " + n, colour, shown("applyFilter" + n));
            }
        }
        assertEquals(PHOTO, shown("applyEffectNone"));
        assertEquals(PHOTO, shown("applyFilter0"));
    }
}
