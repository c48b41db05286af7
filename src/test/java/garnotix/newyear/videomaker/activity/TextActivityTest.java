/*
 * Exercises the text screens with native graphics. open puts a blue and a grey photo into the
 * selection. addText fills in the add-text dialog (text, size seek bar, alignment button, OK) and
 * returns the newest StickerTextView in frmText. scroll moves the photo strip by whole photos, and
 * tab opens the settings panel at a tab. The tests check that a colour picked in the colour tab is
 * saved into the shown photo only, that the older text screen draws typed text in white, and that
 * the style buttons, rotate handle, front button, font list and delete act on the text touched
 * last.
 */
package garnotix.newyear.videomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import garnotix.newyear.videomaker.AppTestCase;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.e_class.CustomTextView;
import garnotix.newyear.videomaker.f_class.StickerTextView;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Texts typed in the dialog go on the shown photo and take the tabs' settings; done saves the
 * photos that have texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest extends AppTestCase {
    /**
     * Kept so that the untouched entry's identity can be checked after done.
     */
    private ImageData blue, grey;

    private bdayTextActivity open() throws Exception {
        blue = photo("Camera", "blue", 0x0000ff, 64, 48);
        grey = photo("Camera", "grey", 0x808080, 64, 48);
        MyApplication.selectedImages.add(blue);
        MyApplication.selectedImages.add(grey);
        bdayTextActivity activity = Robolectric.buildActivity(bdayTextActivity.class).setup().visible().get();
        // One second of looper time lets the strip lay out and bind before the tests use it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * align is the view id of an alignment button in the dialog; size goes to setProgress, and the
     * first test shows that 40 gives a text size of 40 px.
     */
    private static StickerTextView addText(bdayTextActivity activity, String text, int size, int align) {
        activity.findViewById(R.id.ivAddText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText(text);
        ((SeekBar) dialog.findViewById(R.id.sbTextSize)).setProgress(size);
        dialog.findViewById(align).performClick();
        dialog.findViewById(R.id.txtOk).performClick();
        // Idles so that OK's work adds the new text to frmText before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FrameLayout texts = activity.findViewById(R.id.frmText);
        // Takes the last child, which is the newest text because each new text is appended.
        return (StickerTextView) texts.getChildAt(texts.getChildCount() - 1);
    }

    /** Flings the photo strip by that many photos. */
    private static void scroll(bdayTextActivity activity, int photos) {
        ((RecyclerView) activity.findViewById(R.id.rv_tasks_date)).smoothScrollBy((int) (photos * activity.itemWidth), 0);
        // The offset is photos times itemWidth, truncated to whole pixels; for example 1 moves
        // itemWidth pixels and -1 moves back. Two seconds of looper time let the smooth scroll
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Opens the settings panel before choosing a tab. As the tests use them, 0 is the colour tab,
     * 1 the style buttons and 2 the fonts.
     */
    private static void tab(bdayTextActivity activity, int position) {
        activity.findViewById(R.id.textSetting).performClick();
        ((TabLayout) activity.findViewById(R.id.tabLyoutText)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textColouredInTheColourTabIsSavedIntoThatPhotoOnly() throws Exception {
        bdayTextActivity activity = open();
        // Scrolling by one photo makes grey, index 1, the shown photo, so the text goes on it.
        scroll(activity, 1);
        StickerTextView text = addText(activity, "HELLO", 40, R.id.ivAlignLeft);
        TextView shown = (TextView) text.getMainView();
        assertEquals(40f, shown.getTextSize(), 0.5f);
        // Masks out the vertical bits, so only the horizontal gravity is compared.
        assertEquals(Gravity.LEFT, shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        tab(activity, 0);
        // An ACTION_UP at (1, 10) on the colour picker picks the colour there; the red count below
        // shows it is red.
        activity.findViewById(R.id.textColorPicker).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 10, 0));
        activity.findViewById(R.id.textSetDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saveScreen(activity, "text_image");
        // Scrolls back to the first photo, so done must save texts into a photo that is no longer
        // shown.
        scroll(activity, -1);
        activity.findViewById(R.id.icDone).performClick();

        // Red means red over 200 with green and blue under 70. The grey photo (0x80 in each
        // channel) never passes, so over 100 hits means the red text was saved.
        Bitmap saved = BitmapFactory.decodeFile(MyApplication.selectedImages.get(1).imagePath);
        int red = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            for (int x = 0; x < saved.getWidth(); x++) {
                int c = saved.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 70 && Color.blue(c) < 70) {
                    red++;
                }
            }
        }
        assertTrue(red > 100);
        // The blue photo had no text, so it keeps its original object.
        assertSame(blue, MyApplication.selectedImages.get(0));
    }

    @Test
    public void oldTextScreenAddsTheTypedText() throws Exception {
        MyApplication.selectedImages.add(photo("Camera", "black", 0x000000, 64, 48));
        bdayTextImageActivity activity = Robolectric.buildActivity(bdayTextImageActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ivAddText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edText)).setText("HELLO");
        dialog.findViewById(R.id.txtOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout texts = activity.findViewById(R.id.frmMainText);
        CustomTextView text = (CustomTextView) texts.getChildAt(texts.getChildCount() - 1);
        // Takes the text out of edit mode, then draws the view into a bitmap of its own size.
        text.setInEdit(false);
        Bitmap shown = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(shown));
        int white = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                // Counts exact Color.WHITE pixels; the bitmap starts empty, so over 20 hits means
                // white text was drawn.
                white += shown.getPixel(x, y) == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(white > 20);
    }

    @Test
    public void settingButtonsAndFontTabReachTheCurrentText() throws Exception {
        bdayTextActivity activity = open();
        StickerTextView first = addText(activity, "ONE", 30, R.id.ivAlignCenter);
        // The second text, added last, becomes the current one that the style buttons act on.
        StickerTextView second = addText(activity, "TWO", 30, R.id.ivAlignCenter);
        TextView shown = (TextView) second.getMainView();
        tab(activity, 1);

        activity.findViewById(R.id.ivBold).performClick();
        assertTrue(shown.getTypeface().isBold());
        activity.findViewById(R.id.ivItalic).performClick();
        assertTrue(shown.getTypeface().isItalic());
        activity.findViewById(R.id.ivShadow).performClick();
        assertTrue(shown.getShadowRadius() > 0);
        ((SeekBar) activity.findViewById(R.id.sbOpacity)).setProgress(7);
        // Progress 7 gives alpha 0.7, so each step of the bar is a tenth.
        assertEquals(0.7f, shown.getAlpha(), 0.01f);
        activity.findViewById(R.id.ivFlipHorizontal).performClick();
        // The flips scale the whole sticker, not the inner TextView; a second vertical flip
        // restores scale 1.
        assertEquals(-1f, second.getScaleX(), 0f);
        activity.findViewById(R.id.ivFlipVertical).performClick();
        assertEquals(-1f, second.getScaleY(), 0f);
        activity.findViewById(R.id.ivFlipVertical).performClick();
        assertEquals(1f, second.getScaleY(), 0f);

        // A corner handle turns the text by the finger's turn about its centre, in place.
        View handle = second.getChildAt(2);
        // The handle is fed the text's centre in window terms: the parent's position plus the
        // sticker's position plus half its size, with the status bar height added to y.
        int bar = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        float x = ((View) second.getParent()).getX() + second.getX() + second.getWidth() / 2f;
        float y = activity.getResources().getDimensionPixelSize(bar) + ((View) second.getParent()).getY() + second.getY() + second.getHeight() / 2f;
        float left = second.getX();
        // The finger goes from (+50, +50) to (-50, +50) around the centre, so its angle turns from
        // 45 to 135 degrees; that 90-degree turn must become the rotation.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 50, y + 50, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x - 50, y + 50, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x - 50, y + 50, 0));
        assertEquals(90f, second.getRotation(), 0.01f);
        // An unchanged left edge shows that the turn did not move the view.
        assertEquals(left, second.getX(), 0f);

        // Touching the first text makes it the current one; front puts it over the second.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 20, 20, 0));
        activity.findViewById(R.id.ivFlipFront).performClick();
        FrameLayout texts = activity.findViewById(R.id.frmText);
        // Front moves the current text to the last index, 1, so it is drawn above the second.
        assertSame(first, texts.getChildAt(1));

        tab(activity, 2);
        TextView firstShown = (TextView) first.getMainView();
        // Keeps the old Typeface object; choosing font row 3 must replace it with a different one.
        Object before = firstShown.getTypeface();
        RecyclerView fonts = activity.findViewById(R.id.rvFont);
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNotSame(before, firstShown.getTypeface());

        tab(activity, 1);
        // Delete removes the current text, the first one, leaving the second as the only child.
        activity.findViewById(R.id.ivDeleteT).performClick();
        assertEquals(1, texts.getChildCount());
        assertSame(second, texts.getChildAt(0));
    }
}
