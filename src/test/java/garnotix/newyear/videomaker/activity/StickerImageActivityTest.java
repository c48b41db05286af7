/*
 * Drives the sticker screen under Robolectric with native graphics. openWithSticker puts a green
 * and a blue photo into the shared MyApplication.selectedImages list, opens the activity, taps one
 * photo in the strip, opens the sticker panel and places the first sticker from the grid. One test
 * confirms the sticker and presses done, then checks that only the tapped photo's entry is
 * replaced by a new file full of sticker pink. The other deletes the sticker through its red
 * corner and checks that both entries stay the very same objects.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Stickers from the tabs go on the shown photo; done saves each photo that has stickers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerImageActivityTest extends AppTestCase {
    /**
     * Set by openWithSticker so the tests can check the identity of each list entry after done.
     */
    private ImageData green, blue;

    /**
     * photo is the index in selectedImages; the strip's adapter positions are one ahead of it, so
     * photo 1 is tapped at adapter position 2.
     */
    private bdayStickerImageActivity openWithSticker(int photo) throws Exception {
        green = photo("Camera", "green", 0x00ff00, 64, 48);
        blue = photo("Camera", "blue", 0x0000ff, 64, 48);
        MyApplication.selectedImages.add(green);
        MyApplication.selectedImages.add(blue);
        bdayStickerImageActivity activity = Robolectric.buildActivity(bdayStickerImageActivity.class).setup().visible().get();
        // Lets setup's posted work and layout run, since findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView strip = activity.findViewById(R.id.rvImage);
        strip.findViewHolderForAdapterPosition(photo + 1).itemView.findViewById(R.id.frm1).performClick();
        // Two seconds of looper time let any delayed work from the tap run before the sticker
        // panel opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.ivAddSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gdSticker1);
        // Clicks the first cell of the first sticker grid, with position and id 0.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Pixels of the sticker's pink (the placeholder art) in the bitmap. */
    private static int pink(Bitmap bitmap) {
        // Counts pixels with red over 200, green under 110 and blue between 90 and 170. Pure photo
        // pixels fail: 0x0000ff has red 0 and 0x00ff00 has green 255, so every hit comes from the
        // sticker.
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 110 && Color.blue(c) > 90 && Color.blue(c) < 170) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void stickerOnTheTappedPhotoIsSavedIntoItOnly() throws Exception {
        bdayStickerImageActivity activity = openWithSticker(1);
        // textSOk confirms the sticker choice before done is pressed.
        activity.findViewById(R.id.textSOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saveScreen(activity, "sticker_image");
        activity.findViewById(R.id.icDone).performClick();

        ImageData saved = MyApplication.selectedImages.get(1);
        // Done gave entry 1 a new path, not the blue source's path, and more than 1000 pink pixels
        // show the sticker was drawn into that file.
        assertNotEquals(blue.imagePath, saved.imagePath);
        assertTrue(pink(BitmapFactory.decodeFile(saved.imagePath)) > 1000);
        // assertSame rather than equals: the photo without a sticker must keep its original
        // object.
        assertSame(green, MyApplication.selectedImages.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stickerDeletedBeforeDoneLeavesThePhoto() throws Exception {
        bdayStickerImageActivity activity = openWithSticker(0);
        FrameLayout stickers = activity.findViewById(R.id.frmSticker);
        // The placed sticker is the first child of frmSticker.
        View sticker = stickers.getChildAt(0);
        // The delete corner is the red circle drawn on the sticker in edit.
        Bitmap drawn = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(drawn));
        // Averages the positions of strongly red pixels (red over 200, green and blue under 80) to
        // find the centre of the delete corner in the sticker's own coordinates.
        float sumX = 0, sumY = 0;
        int n = 0;
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                int c = drawn.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80) {
                    sumX += x;
                    sumY += y;
                    n++;
                }
            }
        }
        // A down and an up at the same point 10 ms apart make a tap; the coordinates are
        // view-local because the events go straight to the sticker.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sumX / n, sumY / n, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, sumX / n, sumY / n, 0));
        assertEquals(0, stickers.getChildCount());

        // With no stickers left, done must leave both entries as the same objects.
        activity.findViewById(R.id.icDone).performClick();
        assertSame(green, MyApplication.selectedImages.get(0));
        assertSame(blue, MyApplication.selectedImages.get(1));
    }
}
