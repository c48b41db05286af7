/*
 * Drives the photo editor as a user would, under Robolectric with native graphics so pixels can be
 * read back. edit() fills the shared selection with three one-colour photos, opens the arrange
 * screen and taps a row's edit button, then builds the editor from the intent that tap really
 * started. open() and back() stand in for the system's start-for-result round trip: a test presses
 * a sub-screen's button, finishes it, and hands its result code back before checking Glob.bitmap
 * or the saved file. count() judges pixels by closeness because JPEG saving shifts colours. Every
 * test relies on AppTestCase emptying storage and MyApplication state first.
 */
package garnotix.newyear.videomaker.Filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.Filter.TextDemo_New.Act_TextEffect;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.activity.TemporaryActivity;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The arrange screen's edit button opens the photo editor; its crop, effect and text screens hand
 * their results back, and save puts the edited photo in place of that one photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest extends AppTestCase {
    /**
     * Kept so tests can check by identity that positions they did not edit still hold the very
     * same ImageData objects.
     */
    private final ImageData[] photos = new ImageData[3];

    /** Three photos (red, green, blue, 80x60) and the editor as the arrange row opens it. */
    private FilterActivity edit(int position) throws Exception {
        return edit(position, photo("Camera", "red", 0xff0000, 80, 60));
    }

    /** The same with the given first photo. */
    private FilterActivity edit(int position, ImageData first) throws Exception {
        photos[0] = first;
        photos[1] = photo("Camera", "green", 0x00ff00, 80, 60);
        photos[2] = photo("Camera", "blue", 0x0000ff, 80, 60);
        for (ImageData photo : photos) {
            MyApplication.selectedImages.add(photo);
        }
        // The arrange screen must be visible and the looper idled so the RecyclerView lays out its
        // rows; otherwise findViewHolderForAdapterPosition returns null for the row.
        TemporaryActivity arrange = Robolectric.buildActivity(TemporaryActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = arrange.findViewById(R.id.list_view);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivEdit).performClick();
        // The editor is built from the intent the edit click started, not a handmade one, so
        // whatever that intent carries about the chosen photo is part of what is tested.
        Intent intent = shadowOf(arrange).getNextStartedActivity();
        FilterActivity editor = Robolectric.buildActivity(FilterActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Opens the screen the editor started for its result, and passes that result back. */
    private <T extends Activity> T open(FilterActivity editor, int button, Class<T> type, int request) {
        editor.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The request code is asserted here so a changed code breaks this test instead of silently
        // falling through the editor's result handling.
        assertEquals(request, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup().visible().get();
    }

    private static void back(FilterActivity editor, Activity screen) {
        assertTrue(screen.isFinishing());
        // No data intent is passed back, only the sub-screen's result code, so the checks that
        // follow read the outcome from shared statics such as Glob.bitmap.
        shadowOf(editor).receiveResult(new Intent(editor, screen.getClass()), shadowOf(screen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Bitmap bitmap, int r, int g, int b) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Each channel may differ by up to 59, so a JPEG red like (250, 4, 2) still counts
                // as (255, 0, 0).
                if (Math.abs(Color.red(c) - r) < 60 && Math.abs(Color.green(c) - g) < 60 && Math.abs(Color.blue(c) - b) < 60) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void cropKeepsTheDraggedRectangle() throws Exception {
        FilterActivity editor = edit(0);
        CropActivity crop = open(editor, R.id.crop, CropActivity.class, 21);
        View view = ((ViewGroup) crop.findViewById(R.id.frmCrop)).getChildAt(0);
        // The photo is fitted and centred in the view: photo point (x, y) is at dx + x * s, dy + y * s.
        float s = Math.min(view.getWidth() / 80f, view.getHeight() / 60f);
        // Example: a 480x300 view gives s = min(6, 5) = 5, dx = (480 - 400) / 2 = 40 and dy = 0,
        // so photo point (50, 40) is touched at (290, 200).
        float dx = (view.getWidth() - 80 * s) / 2, dy = (view.getHeight() - 60 * s) / 2;
        // A drag from photo point (50, 40) to (10, 5).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dx + 50 * s, dy + 40 * s, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, dx + 30 * s, dy + 20 * s, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, dx + 10 * s, dy + 5 * s, 0));
        crop.findViewById(R.id.ivCropDone).performClick();
        back(editor, crop);
        // The drag runs up and left, yet the crop spans its corners either way: 50 - 10 = 40 wide
        // and 40 - 5 = 35 high.
        assertEquals(40, Glob.bitmap.getWidth());
        assertEquals(35, Glob.bitmap.getHeight());
    }

    @Test
    public void effectChangesThePixels() throws Exception {
        FilterActivity editor = edit(1);
        // Opening the effect screen uses request code 86; the screenshot is taken before any
        // effect is chosen.
        EffectActivity effect = open(editor, R.id.effect, EffectActivity.class, 86);
        saveScreen(effect, "effect");
        ((ViewGroup) effect.findViewById(R.id.llEffects)).getChildAt(1).performClick();
        effect.findViewById(R.id.ivEffectDone).performClick();
        back(editor, effect);
        // Effect 1 makes the green photo grey.
        int c = Glob.bitmap.getPixel(40, 30);
        // Grey means red and green end up nearly equal and green falls from 255, which inverting
        // or tinting would not give.
        assertTrue(Color.green(c) < 200 && Math.abs(Color.green(c) - Color.red(c)) < 10);
        // The editor must show the very bitmap the effect screen left in Glob.bitmap.
        assertSame(Glob.bitmap, ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.display_image)).getDrawable()).getBitmap());
    }

    @Test
    public void textStickerIsInTheSavedPhoto() throws Exception {
        FilterActivity editor = edit(2);
        // The text screen is opened with request code 200.
        Act_TextEffect text = open(editor, R.id.text, Act_TextEffect.class, 200);
        ((EditText) text.findViewById(R.id.edTextEffect)).setText("Hi 2025");
        // A red to yellow gradient.
        ((ViewGroup) text.findViewById(R.id.llTextColors)).getChildAt(8).performClick();
        text.findViewById(R.id.txtShadow).performClick();
        ListView fonts = text.findViewById(R.id.lvFonts);
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        saveScreen(text, "text_effect");
        text.findViewById(R.id.ivTextDone).performClick();
        Bitmap made = Act_TextEffect.finalBitmapText;
        // The corner stays transparent, so the text bitmap holds only the text and no background;
        // yellow pixels prove the gradient's far end was drawn.
        assertEquals(0, Color.alpha(made.getPixel(0, 0)));
        assertTrue(count(made, 255, 255, 0) > 100);

        back(editor, text);
        saveScreen(editor, "filter");
        editor.findViewById(R.id.save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(MyApplication.selectedImages.get(2).imagePath);
        assertTrue(count(saved, 255, 255, 0) > 100);
        // The sticker sits on the blue photo: yellow is present, yet more than half the pixels are
        // still blue.
        assertTrue(count(saved, 0, 0, 255) > saved.getWidth() * saved.getHeight() / 2);
    }

    @Test
    public void flipThenRotateApplyInTheOrderDone() throws Exception {
        // 160x100, red on the left and blue on the right.
        Bitmap halves = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        Canvas left = new Canvas(halves);
        // The clip keeps drawColor to the left half, leaving the right half blue.
        left.clipRect(0, 0, 80, 100);
        left.drawColor(Color.RED);
        File file = new File(STORAGE, "Camera/halves.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // This ImageData has no folder name, unlike those photo() returns.
        ImageData first = new ImageData();
        first.imagePath = file.getAbsolutePath();
        FilterActivity editor = edit(0, first);

        // Flipped it shows blue|red; turned a quarter clockwise, blue is on top.
        editor.findViewById(R.id.image_flip).performClick();
        editor.findViewById(R.id.rotate_right).performClick();
        editor.findViewById(R.id.save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(MyApplication.selectedImages.get(0).imagePath);
        // Sampled on the middle column at a quarter and three quarters of the height. Flip then
        // clockwise turn puts the flipped left edge (blue) on top; the other order would put red
        // on top, so these checks tell the two orders apart.
        int top = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4);
        int bottom = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 3 / 4);
        assertTrue(Color.blue(top) > 200 && Color.red(top) < 80);
        assertTrue(Color.red(bottom) > 200 && Color.blue(bottom) < 80);
    }

    @Test
    public void backReturnsToTheArrangeScreenBelowInsteadOfOpeningAnother() throws Exception {
        FilterActivity editor = edit(0);
        editor.findViewById(R.id.iv_back_filter).performClick();
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(TemporaryActivity.class.getName(), back.getComponent().getClassName());
        // Only the CLEAR_TOP bit is compared, so other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void saveReplacesOnlyThatPositionWithTheEditedPhoto() throws Exception {
        // An edit left from an earlier selection.
        File temp = new File(STORAGE, "New Year Video Maker/.FilterTemp");
        temp.mkdirs();
        // A yellow 400x300 image_2.jpg is left in the temp folder before the editor opens; the
        // checks below show that saving position 1 writes image_1.jpg and position 2 still holds
        // the original blue photo.
        Files.copy(new File(photo("Old", "old", 0xffff00, 400, 300).imagePath).toPath(), new File(temp, "image_2.jpg").toPath());
        FilterActivity editor = edit(1);

        // Effect 3 inverts the colours: the green photo turns magenta.
        editor.findViewById(R.id.ef3).performClick();
        // Turning the 80x60 photo a quarter makes it portrait, which is why height must exceed
        // width below.
        editor.findViewById(R.id.rotate_left).performClick();
        editor.findViewById(R.id.stricker).performClick();
        GridView grid = editor.findViewById(R.id.hl_stickerlist);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid fills after the looper runs; item 0 is the first sticker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save).performClick();

        assertTrue(editor.isFinishing());
        assertSame(photos[0], MyApplication.selectedImages.get(0));
        assertSame(photos[2], MyApplication.selectedImages.get(2));
        File saved = new File(MyApplication.selectedImages.get(1).imagePath);
        // Canonical paths make the comparison ignore relative parts of STORAGE.
        assertEquals(new File(temp, "image_1.jpg").getCanonicalPath(), saved.getCanonicalPath());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(bitmap.getHeight() > bitmap.getWidth());
        assertTrue(count(bitmap, 255, 0, 255) > bitmap.getWidth() * bitmap.getHeight() / 2);
        // The first sticker (e_30) is a crimson shape.
        assertTrue(count(bitmap, 200, 30, 70) > 100);
        // AppTestCase sets minChangedPosition to Integer.MAX_VALUE; saving row 1 must lower it to
        // exactly 1.
        assertEquals(1, MyApplication.minChangedPosition);
    }
}
