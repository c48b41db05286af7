/*
 * Runs the frame-making service on photos placed in the shared application state, then checks the
 * JPEG frames it writes: how many there are, their numbered paths in the theme's folder, and the
 * colours at chosen points. The first test then reruns the service after one photo changes and
 * checks that only frames from that photo's transition on are remade. The second test drives the
 * preview screen's theme list to switch themes. It checks that the old theme's folder empties and
 * a late run for the old theme writes nothing. It also checks that the service intent the screen
 * started makes the new theme's frames. Every run goes through runService, which records each
 * reported percent into percents.
 */
package garnotix.newyear.videomaker.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.THEMES;
import garnotix.newyear.videomaker.a_adapter.bdayMoviewThemeAdapter;
import garnotix.newyear.videomaker.activity.bdayVideoPreviewActivity;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.i_class.OnProgressReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCreatorServiceTest extends AppTestCase {
    /**
     * Colours as 24-bit values without alpha, the form pixel() returns.
     */
    private static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff;
    /**
     * Every percent reported across all runs of one test, in order; only the last one is checked.
     */
    private final List<Float> percents = new ArrayList<>();

    @Test
    public void makesTheFramesOfThreePhotosInOrderAndReportsAllDone() throws Exception {
        MyApplication.selectedImages.add(photo("Camera", "red", RED, 200, 100));
        MyApplication.selectedImages.add(photo("Camera", "green", GREEN, 100, 200));
        MyApplication.selectedImages.add(photo("Camera", "blue", BLUE, 64, 64));
        MyApplication.selectedTheme = THEMES.CircleOut;
        run(THEMES.CircleOut);

        List<String> frames = MyApplication.themeFrames;
        // Eight frames per photo plus eight per transition between neighbours gives 3 * 8 + 2 * 8
        // = 40, so the transition out of photo i covers frames 16 * i + 8 to 16 * i + 15.
        assertEquals(3 * 8 + 2 * 8, frames.size());
        assertEquals(100f, percents.get(percents.size() - 1), 0f);
        for (int i = 0; i < frames.size(); i++) {
            assertEquals(new File(FileUti.getThemeFramesDir("CircleOut"), String.format("%05d.jpg", i)).getAbsolutePath(), frames.get(i));
        }
        // Photo i shows still from frame 16 * i, fitted on black; transitions lay the next photo
        // over from the centre.
        assertEquals(RED, pixel(frames.get(0), 240, 240));
        // The 200x100 red photo fitted to the frame leaves black above and below it, and the
        // 100x200 green one leaves black at the sides.
        assertEquals(0, pixel(frames.get(7), 240, 50));
        assertEquals(GREEN, pixel(frames.get(16), 240, 240));
        assertEquals(0, pixel(frames.get(16), 50, 240));
        assertEquals(BLUE, pixel(frames.get(32), 240, 240));
        // Frame 11 lies in the red-to-green transition (8 to 15): green has grown over the centre
        // while red still shows at the left edge. Frame 28 sits the same way inside the
        // green-to-blue one (24 to 31).
        assertEquals(GREEN, pixel(frames.get(11), 240, 240));
        assertEquals(RED, pixel(frames.get(11), 2, 240));
        assertEquals(BLUE, pixel(frames.get(28), 240, 240));

        // After the third photo changes only the frames from the transition into it are made.
        MyApplication.selectedImages.set(2, photo("Camera", "white", 0xffffff, 64, 64));
        MyApplication.imagesChanged = true;
        MyApplication.minChangedPosition = 2;
        // Frame 23 is green's last still frame, just before the transition into the changed photo;
        // deleting it shows whether the rerun rewrites anything before that transition.
        new File(frames.get(23)).delete();
        run(THEMES.CircleOut);
        assertEquals(40, frames.size());
        assertFalse(new File(frames.get(23)).exists());
        // Frame 28, inside the transition into the replaced photo, now shows white at the centre.
        assertEquals(0xffffff, pixel(frames.get(28), 240, 240));
        // The run resets both change markers to their no-change values.
        assertFalse(MyApplication.imagesChanged);
        assertEquals(Integer.MAX_VALUE, MyApplication.minChangedPosition);
    }

    @Test
    public void switchingThemeDeletesTheOldFramesAndMakesTheNewOnes() throws Exception {
        MyApplication.selectedImages.add(photo("Camera", "red", RED, 64, 64));
        MyApplication.selectedImages.add(photo("Camera", "green", GREEN, 64, 64));
        run(THEMES.Shine);
        File shine = FileUti.getThemeFramesDir("Shine");
        // Two photos give 2 * 8 + 8 = 24 frames.
        assertEquals(24, shine.list().length);

        bdayVideoPreviewActivity activity = Robolectric.buildActivity(bdayVideoPreviewActivity.class).setup().get();
        // The preview starts the frame maker itself on create.
        shadowOf(activity).clearStartedServices();
        RecyclerView themes = new RecyclerView(activity);
        themes.setLayoutManager(new LinearLayoutManager(activity));
        themes.setAdapter(new bdayMoviewThemeAdapter(activity));
        activity.setContentView(themes);
        shadowOf(Looper.getMainLooper()).idle();
        // The row at adapter position 1 is the one that selects Shuffle1.
        View row = themes.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(THEMES.Shuffle1, MyApplication.selectedTheme);
        assertEquals("Shuffle1", MyApplication.getInstance().getSavedTheme(activity));
        assertTrue(MyApplication.themeFrames.isEmpty());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ImageCreatorService.class.getName(), service.getComponent().getClassName());
        // The old folder may still be emptying after the click returns, so this polls every 50 ms
        // for up to 100 tries, about 5 s, before checking it.
        for (int wait = 0; wait < 100 && shine.list().length > 0; wait++) {
            Thread.sleep(50);
        }
        assertEquals(0, shine.list().length);
        // A run for the old theme stops at once.
        run(THEMES.Shine);
        assertEquals(0, shine.list().length);
        assertTrue(MyApplication.themeFrames.isEmpty());

        // Robolectric only records started services, so the recorded intent is run here by hand.
        runService(service);
        assertEquals(24, MyApplication.themeFrames.size());
        assertTrue(MyApplication.themeFrames.get(23).startsWith(FileUti.getThemeFramesDir("Shuffle1").getPath()));
        assertTrue(new File(MyApplication.themeFrames.get(23)).exists());
        saveScreen(activity, "theme_list");
    }

    private void run(THEMES theme) {
        // The theme travels by name in the selected_theme extra.
        runService(new Intent(RuntimeEnvironment.getApplication(), ImageCreatorService.class).putExtra("selected_theme", theme.toString()));
    }

    private void runService(Intent intent) {
        MyApplication.progressReceiver = new OnProgressReceiver() {
            public void onProgress(float progress) {
            }

            public void onMessage(String message) {
            }

            public void onPercent(float percent) {
                percents.add(percent);
            }
        };
        // onHandleIntent runs on the test thread, so the frames exist when it returns; idling the
        // main looper afterwards lets anything the service posted there reach the receiver before
        // it is unset.
        Robolectric.buildService(ImageCreatorService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication.progressReceiver = null;
    }

    /** The frame's colour at (x, y), rounded to full channels to undo JPEG's blur. */
    private static int pixel(String frame, int x, int y) {
        Bitmap bitmap = BitmapFactory.decodeFile(frame);
        // The mask drops alpha so the result compares with the 24-bit constants.
        int color = bitmap.getPixel(x, y) & 0xffffff;
        int rounded = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            // Each 8-bit channel snaps to 0xff above 127 and to 0 otherwise; for example, 0xf01208
            // becomes 0xff0000.
            rounded |= ((color >> shift & 0xff) > 127 ? 0xff : 0) << shift;
        }
        return rounded;
    }
}
