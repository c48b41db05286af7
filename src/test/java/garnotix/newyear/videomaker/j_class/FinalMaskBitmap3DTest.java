/*
 * Checks that every FinalMaskBitmap3D mask type shows none of the next photo at progress 0, all of
 * it at 1, and part of it at one half.
 */
package garnotix.newyear.videomaker.j_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalMaskBitmap3DTest {

    @Test
    public void everyMaskRevealsNothingThenPartThenAll() {
        for (FinalMaskBitmap3D.MaskType type : FinalMaskBitmap3D.MaskType.values()) {
            // A delta of 0.0 demands an exact share, so one stray pixel at progress 0 or 1 fails
            // the test.
            assertEquals(type.name(), 0.0, revealed(type, 0f), 0.0);
            double half = revealed(type, 0.5f);
            // On the 120 by 80 mask of 9600 pixels, more than 960 and fewer than 8640 must show at
            // one half.
            assertTrue(type.name() + " at 1/2: " + half, half > 0.1 && half < 0.9);
            assertEquals(type.name(), 1.0, revealed(type, 1f), 0.0);
        }
    }

    /** The share of the mask's pixels that show the next photo. */
    private static double revealed(FinalMaskBitmap3D.MaskType type, float progress) {
        Bitmap mask = FinalMaskBitmap3D.getMask(type, 120, 80, progress);
        int[] pixels = new int[120 * 80];
        mask.getPixels(pixels, 0, 120, 0, 0, 120, 80);
        int shown = 0;
        for (int pixel : pixels) {
            // The unsigned shift leaves the alpha byte, from 0 to 255; a pixel counts as shown
            // when its alpha is above 127.
            shown += pixel >>> 24 > 127 ? 1 : 0;
        }
        return shown / (double) pixels.length;
    }
}
