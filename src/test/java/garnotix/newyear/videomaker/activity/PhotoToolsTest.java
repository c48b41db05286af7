/*
 * Places small solid-colour photos in the shared selection, then drives the clip-edit, filter and
 * draw screens with clicks and hand-built multi-finger touch events. Helpers open a screen and
 * wait until its first photo shows, tap a view in a row of the thumbnail list, and dispatch
 * MotionEvents built from coordinate pairs. Each saved file is decoded and judged by coarse colour
 * tests that allow for JPEG and scaling drift. Besides saving, the tests cover removal of photos
 * around the shown one, resetting the view between photos, a Done that can write nothing, and the
 * draw screen's sliding panel.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.bdayViews.VerticalSlidingPanel;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo tools the preview opens: each edit, once done, replaces the selected photo with a
 * saved file that shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToolsTest extends AppTestCase {

    /**
     * Each colour becomes a 120x60 photo named p0, p1 and so on in the Camera folder, added after
     * any photos already selected.
     */
    private void select(int... colours) throws Exception {
        for (int i = 0; i < colours.length; i++) {
            MyApplication.selectedImages.add(photo("Camera", "p" + i, colours[i], 120, 60));
        }
    }

    /** Opens the screen once Glide, which loads in the background, shows its first photo. */
    private static <T extends Activity> T openShowing(Class<T> screen, int photoId) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().visible().get();
        ImageView photo = activity.findViewById(photoId);
        // await polls until Glide's background load has set a drawable; any earlier check would
        // see an empty view.
        await(() -> photo.getDrawable() != null);
        return activity;
    }

    /** Taps the first thumbnail of the screen's image list. */
    private static void tapFirstImage(Activity activity) {
        tapImage(activity, 0, R.id.ivImage);
    }

    /** An earlier visit to the screen that picked the third photo and left. */
    private static void visitPickingTheThird(Class<? extends Activity> screen) {
        Activity earlier = Robolectric.buildActivity(screen).setup().visible().get();
        // Idling before the tap lets pending main-thread work, such as binding the list's rows,
        // finish.
        idle();
        tapImage(earlier, 2, R.id.ivImage);
        // Finishing this visit lets the next build of the same screen show whether the pick
        // carried over.
        earlier.finish();
    }

    /** Taps a view of the screen's image list at that position. */
    private static void tapImage(Activity activity, int position, int viewId) {
        RecyclerView list = activity.findViewById(R.id.rvImagesList);
        // The row must already be bound, or findViewHolderForAdapterPosition returns null and this
        // throws.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    private static void touch(View view, int action, float... xy) {
        // xy holds x, y pairs, one per finger, so four values make a two-pointer event with
        // pointer ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the trailing arguments set meta state,
        // buttons, precision, device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, and idle() then runs whatever the touch
        // posted.
        event.recycle();
        idle();
    }

    private static Bitmap decode(ImageData image) {
        return BitmapFactory.decodeFile(image.imagePath);
    }

    private static boolean yellow(int pixel) {
        // A pixel counts as yellow when red and green are above 200 and blue is below 80, which
        // leaves room for compression drift.
        return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 80;
    }

    private static boolean dark(int pixel) {
        // A pixel counts as dark when all three channels are below 80, which is how a drawn stroke
        // is told from the photo.
        return Color.red(pixel) < 80 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void clipEditCopiesAndSavesTheTurnedPhoto() throws Exception {
        select(0xff0000, 0x00ff00, 0x0000ff);
        ImageData original = MyApplication.selectedImages.get(0);
        // The earlier visit picked the third photo, yet the new screen starts on the first. That
        // is why the copy below is red and index 0 is the one that gets turned.
        visitPickingTheThird(bdayClipEditActivity.class);
        bdayClipEditActivity activity = openShowing(bdayClipEditActivity.class, R.id.ivAllImages);

        activity.findViewById(R.id.llCopy).performClick();
        assertEquals(4, MyApplication.selectedImages.size());
        // The copy is added at the end; (60, 30) is the centre of a 120x60 photo.
        assertTrue(Color.red(decode(MyApplication.selectedImages.get(3)).getPixel(60, 30)) > 200);

        activity.findViewById(R.id.llRotateLeft).performClick();
        // The turn shows on the view at once; the file is written only on Done.
        assertEquals(-90f, ((View) activity.findViewById(R.id.ivAllImages)).getRotation(), 0f);
        activity.findViewById(R.id.icDone).performClick();
        ImageData saved = MyApplication.selectedImages.get(0);
        assertNotEquals(original.imagePath, saved.imagePath);
        Bitmap turned = decode(saved);
        // A 120x60 photo turned a quarter becomes 60 wide and 120 high, twice as tall as wide,
        // which clears the 1.5 ratio with room for resizing.
        assertTrue(turned.getWidth() + "x" + turned.getHeight(), turned.getHeight() > turned.getWidth() * 3 / 2);
        assertTrue(Color.red(turned.getPixel(turned.getWidth() / 2, turned.getHeight() / 2)) > 200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomDragsPinchesAndTurnsThePhoto() throws Exception {
        select(0xff0000, 0x00ff00, 0x0000ff);
        bdayClipEditActivity activity = openShowing(bdayClipEditActivity.class, R.id.ivAllImages);
        ImageView photo = activity.findViewById(R.id.ivAllImages);
        activity.findViewById(R.id.llZoom).performClick();

        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 130, 110);
        // One finger moving from (100, 100) to (130, 110) drags the photo by the same 30 and 10
        // px.
        assertEquals(30f, photo.getTranslationX(), 0.5f);
        assertEquals(10f, photo.getTranslationY(), 0.5f);
        // A second finger 40 px to the right, then both fingers 80 px apart, one above the other.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 140, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 120, 60, 120, 140);
        touch(photo, MotionEvent.ACTION_UP, 120, 60);
        // The fingers' gap grows from 40 to 80 px, doubling the scale, and the line between them
        // turns from horizontal to vertical, giving 90 degrees.
        assertEquals(2f, photo.getScaleX(), 0.01f);
        assertEquals(90f, photo.getRotation(), 0.5f);

        // The next photo starts unmoved and unzoomed.
        tapImage(activity, 1, R.id.ivImage);
        // Switching photos resets translation, scale and rotation.
        assertEquals(0f, photo.getTranslationX(), 0f);
        assertEquals(1f, photo.getScaleX(), 0f);
        assertEquals(0f, photo.getRotation(), 0f);
    }

    @Test
    public void clipEditRemovalBeforeTheShownPhotoKeepsItShownAndSaved() throws Exception {
        select(0xff0000, 0x00ff00, 0x0000ff, 0xffff00);
        bdayClipEditActivity activity = openShowing(bdayClipEditActivity.class, R.id.ivAllImages);
        // The fourth photo, yellow, is shown and turned; removing the first photo then shifts it
        // to index 2.
        tapImage(activity, 3, R.id.ivImage);
        activity.findViewById(R.id.llRotateRight).performClick();
        tapImage(activity, 0, R.id.ivRemove1);

        ImageView photo = activity.findViewById(R.id.ivAllImages);
        // The shown bitmap stays yellow at (60, 30) after the list shifts.
        assertTrue(yellow(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(60, 30)));
        activity.findViewById(R.id.icDone).performClick();
        assertEquals(3, MyApplication.selectedImages.size());
        Bitmap saved = decode(MyApplication.selectedImages.get(2));
        // Done writes the shown photo into its new index 2.
        assertTrue(yellow(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)));
    }

    @Test
    public void filterRecoloursThePhotoAndSavesIt() throws Exception {
        select(0xff0000, 0x00ff00, 0x0000ff);
        visitPickingTheThird(bdayFilterImageActivity.class);
        bdayFilterImageActivity activity = openShowing(bdayFilterImageActivity.class, R.id.ivAllImagesFilter);
        ViewGroup effects = activity.findViewById(R.id.hlvEffect);
        // The strip holds 18 effect entries; the test taps entry 1, expecting grey.
        assertEquals(18, effects.getChildCount());
        View grey = effects.getChildAt(1);
        // The tap point is entry 1's centre in the strip's own coordinates, less any horizontal
        // scroll.
        float x = grey.getLeft() + grey.getWidth() / 2f - effects.getScrollX();
        touch(effects, MotionEvent.ACTION_DOWN, x, 20);
        touch(effects, MotionEvent.ACTION_UP, x, 20);
        saveScreen(activity, "filter");

        activity.findViewById(R.id.icDone).performClick();
        Bitmap saved = decode(MyApplication.selectedImages.get(0));
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // A greyed red pixel has red and green within 12 of each other and stays dark, below 120.
        assertEquals(Color.red(pixel), Color.green(pixel), 12);
        assertTrue(Color.red(pixel) < 120);
        // The 120x60 photo keeps its 2:1 shape after filtering.
        assertEquals(2f, (float) saved.getWidth() / saved.getHeight(), 0.1f);
    }

    @Test
    public void drawStrokeUndoRedoAndDoneReplaceThePhoto() throws Exception {
        // A white 200x150 photo goes first, so both the stroke and the untouched area can be told
        // apart in the saved file.
        MyApplication.selectedImages.add(photo("Camera", "white", 0xffffff, 200, 150));
        select(0x00ff00, 0x0000ff);
        ActivityController<bdayDrawImageActivity> picker = Robolectric.buildActivity(bdayDrawImageActivity.class).setup().visible();
        idle();
        tapFirstImage(picker.get());
        // The picker opens the draw screen for a result, and the recorded intent is reused to
        // build that screen.
        Intent open = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // Pausing the picker puts it in the background while the draw screen is on top.
        picker.pause();
        bdaySubDrawImageActivity draw = Robolectric.buildActivity(bdaySubDrawImageActivity.class, open).setup().visible().get();
        idle();

        // The drawing surface is the first child of frmImage2.
        View canvas = ((ViewGroup) draw.findViewById(R.id.frmImage2)).getChildAt(0);
        touch(canvas, MotionEvent.ACTION_DOWN, 20, 30);
        touch(canvas, MotionEvent.ACTION_MOVE, 100, 30);
        // The one-finger stroke runs along y = 30 from x = 20 to x = 180, through (100, 30).
        touch(canvas, MotionEvent.ACTION_UP, 180, 30);
        Bitmap layer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // Rendering only the surface into a transparent layer shows just the strokes.
        canvas.draw(new Canvas(layer));
        assertTrue(dark(layer.getPixel(100, 30)));
        draw.findViewById(R.id.llUndo).performClick();
        // The layer is cleared before redrawing so the first render's stroke cannot linger in it.
        layer.eraseColor(0);
        canvas.draw(new Canvas(layer));
        assertEquals(0, Color.alpha(layer.getPixel(100, 30)));
        draw.findViewById(R.id.llRedo).performClick();
        saveScreen(draw, "draw");

        draw.findViewById(R.id.icDone).performClick();
        Bitmap saved = decode(MyApplication.selectedImages.get(0));
        // The saved file keeps the photo's 200 px width, so stroke coordinates map one to one.
        assertEquals(200, saved.getWidth());
        assertTrue(dark(saved.getPixel(100, 30)));
        assertFalse(dark(saved.getPixel(100, 100)));

        // Back on the picker, the main image is the drawn file.
        shadowOf(picker.get()).receiveResult(open, Activity.RESULT_OK, null);
        // Delivering the result and then resuming makes the picker reload its main image from the
        // replaced entry.
        picker.resume();
        ImageView main = picker.get().findViewById(R.id.ivAllImagesdraw);
        assertTrue(dark(((BitmapDrawable) main.getDrawable()).getBitmap().getPixel(100, 30)));
    }

    @Test
    public void drawScreenShowsTheLastPhotoAfterTheShownOneGoesAndResumesWithNone() throws Exception {
        select(0xff0000, 0x00ff00, 0x0000ff, 0xffff00);
        ActivityController<bdayDrawImageActivity> screen = Robolectric.buildActivity(bdayDrawImageActivity.class).setup().visible();
        idle();
        tapImage(screen.get(), 3, R.id.ivImage);
        // Removing the shown fourth photo leaves three, and the main image moves to the last one
        // left, the blue photo at index 2.
        tapImage(screen.get(), 3, R.id.ivRemove1);
        ImageView main = screen.get().findViewById(R.id.ivAllImagesdraw);
        assertEquals(3, MyApplication.selectedImages.size());
        assertEquals(255, Color.blue(((BitmapDrawable) main.getDrawable()).getBitmap().getPixel(60, 30)), 30);

        MyApplication.selectedImages.clear();
        // With the selection emptied while the screen is paused, resuming does not fail and the
        // count shows 0.
        screen.pause().resume();
        assertEquals("0", ((TextView) screen.get().findViewById(R.id.textCount)).getText().toString());
    }

    @Test
    public void subDrawDoneThatCanWriteNothingKeepsThePhoto() throws Exception {
        // An all-transparent 80x60 PNG gives a drawing with nothing on it.
        File clear = new File(STORAGE, "clear.png");
        try (FileOutputStream out = new FileOutputStream(clear)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        select(0xff0000, 0x00ff00, 0x0000ff);
        ImageData first = MyApplication.selectedImages.get(0);
        // The draw screen takes the image path and the selection index as extras.
        Intent open = new Intent().putExtra("image", clear.getPath()).putExtra("position", 0);
        bdaySubDrawImageActivity draw = Robolectric.buildActivity(bdaySubDrawImageActivity.class, open).setup().visible().get();
        idle();
        draw.findViewById(R.id.icDone).performClick();
        // With nothing written, the selection keeps the very same entry and the screen ends with
        // RESULT_CANCELED.
        assertSame(first, MyApplication.selectedImages.get(0));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(draw).getResultCode());
        assertTrue(draw.isFinishing());
    }

    @Test
    public void panelExpandsAndCollapsesByTapDragAndBack() throws Exception {
        select(0xff0000, 0x00ff00, 0x0000ff);
        bdayDrawImageActivity activity = Robolectric.buildActivity(bdayDrawImageActivity.class).setup().visible().get();
        idle();
        VerticalSlidingPanel panel = activity.findViewById(R.id.draw_panel);
        View header = activity.findViewById(R.id.settings_pane_header_draw);
        View home = activity.findViewById(R.id.default_home_screen_panel_draw);
        RecyclerView list = activity.findViewById(R.id.rvImagesList);
        int top = ((View) header.getParent()).getTop();
        // Collapsed, the header's container sits a third of the panel's height above the bottom;
        // for a 900 px panel that is 900 - 300 = 600. The panel's first child fills exactly the
        // space above it.
        assertEquals(panel.getHeight() - panel.getHeight() / 3, top);
        assertEquals(top, panel.getChildAt(0).getHeight());

        // A tap 10 px inside the header expands the panel, moving the header to the top and hiding
        // the home panel.
        touch(panel, MotionEvent.ACTION_DOWN, 50, top + 10);
        touch(panel, MotionEvent.ACTION_UP, 50, top + 10);
        assertTrue(panel.isExpanded());
        assertEquals(0, ((View) header.getParent()).getTop());
        assertEquals(View.GONE, home.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());

        // Dragging the header down most of the way collapses it again.
        touch(panel, MotionEvent.ACTION_DOWN, 50, 10);
        // The drag moves in two steps: a 50 px slide first, then a move to 20 px short of the
        // collapsed position.
        touch(panel, MotionEvent.ACTION_MOVE, 50, 60);
        touch(panel, MotionEvent.ACTION_MOVE, 50, top - 20);
        touch(panel, MotionEvent.ACTION_UP, 50, top - 20);
        assertFalse(panel.isExpanded());
        assertEquals(top, ((View) header.getParent()).getTop());
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(23, list.getAdapter().getItemCount());

        touch(panel, MotionEvent.ACTION_DOWN, 50, top + 10);
        touch(panel, MotionEvent.ACTION_UP, 50, top + 10);
        // Back on an expanded panel collapses it and keeps the screen open.
        activity.onBackPressed();
        assertFalse(panel.isExpanded());
        assertFalse(activity.isFinishing());
    }
}
