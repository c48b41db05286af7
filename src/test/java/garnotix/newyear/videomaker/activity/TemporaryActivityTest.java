/*
 * Checks the arrange screen, which edits the shared MyApplication.selectedImages list directly. A
 * move through the activity's itemTouchCallback reorders the list and sets minChangedPosition, and
 * a row's remove button drops an entry. The back dialog's exit returns to the photo picker with
 * the list kept. Done copies the bundled Frame and Framethumb assets into the app folder, then
 * opens the preview for a result.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The arrange screen works on MyApplication's selection.
 */
@RunWith(RobolectricTestRunner.class)
public class TemporaryActivityTest extends AppTestCase {

    @Test
    public void reorderAndRemoveChangeTheSelection() throws Exception {
        ImageData red = photo("Camera", "red", 0xff0000, 64, 48);
        ImageData green = photo("Camera", "green", 0x00ff00, 64, 48);
        ImageData blue = photo("Camera", "blue", 0x0000ff, 64, 48);
        MyApplication.selectedImages.add(red);
        MyApplication.selectedImages.add(green);
        MyApplication.selectedImages.add(blue);

        TemporaryActivity activity = Robolectric.buildActivity(TemporaryActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Three photos give three rows, counted after idling so that the list has laid out.
        assertEquals(3, list.getChildCount());

        // Dragging the first row over the second swaps them.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        // Calls onMoved directly with from 0 and to 1 instead of simulating a drag; afterwards
        // minChangedPosition is 0.
        activity.itemTouchCallback.onMoved(list, first, 0, second, 1, 0, 0);
        assertEquals(green, MyApplication.selectedImages.get(0));
        assertEquals(red, MyApplication.selectedImages.get(1));
        assertEquals(0, MyApplication.minChangedPosition);

        // Removing the last row drops that photo.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivRemove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing index 2 (blue) leaves green then red, and the adapter's count matches the list.
        assertEquals(2, MyApplication.selectedImages.size());
        assertEquals(green, MyApplication.selectedImages.get(0));
        assertEquals(red, MyApplication.selectedImages.get(1));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void backDialogExitReturnsToThePickerWithTheSelectionKept() throws Exception {
        ImageData red = photo("Camera", "red", 0xff0000, 64, 48);
        // The picker test's helpers prepare and open the picker that the exit leads back to.
        bdayImageSelectionActivityTest.device(red);
        for (int i = 0; i < 3; i++) {
            // The same ImageData is added three times; each duplicate counts as its own entry, so
            // the size is 3.
            MyApplication.selectedImages.add(red);
        }
        TemporaryActivity activity = Robolectric.buildActivity(TemporaryActivity.class).setup().visible().get();
        activity.onBackPressed();
        // Clicks exit on the latest dialog, which is the one that back showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(bdayImageSelectionActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The picker opened with the returned intent must show all three entries in its selected
        // strip.
        bdayImageSelectionActivity picker = bdayImageSelectionActivityTest.open(back);
        assertEquals(3, MyApplication.selectedImages.size());
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.rvSelected)).getAdapter().getItemCount());
    }

    @Test
    public void doneCopiesTheFramesAndOpensThePreview() throws Exception {
        ImageData red = photo("Camera", "red", 0xff0000, 64, 48);
        for (int i = 0; i < 3; i++) {
            MyApplication.selectedImages.add(red);
        }
        TemporaryActivity activity = Robolectric.buildActivity(TemporaryActivity.class).setup().visible().get();
        activity.findViewById(R.id.final_done).performClick();
        ShadowActivity.IntentForResult next = null;
        // Sleeps 50 ms and idles the main looper up to 100 times, about 5 seconds, polling for the
        // activity started for a result.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(bdayVideoPreviewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(112, next.requestCode);
        // The copies land in the hidden .Frame and .Framethumb folders under the app folder in
        // STORAGE, one file for each asset.
        File app = new File(STORAGE, "New Year Video Maker");
        assertEquals(activity.getAssets().list("Frame").length, new File(app, ".Frame").list().length);
        assertEquals(activity.getAssets().list("Framethumb").length, new File(app, ".Framethumb").list().length);
    }
}
