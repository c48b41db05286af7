package garnotix.newyear.videomaker.Service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import garnotix.newyear.videomaker.THEMES;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.i_class.OnProgressReceiver;
import garnotix.newyear.videomaker.j_class.FinalMaskBitmap3D;
import garnotix.newyear.videomaker.k_class.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Makes the slideshow frames of the selected theme from the selected photos: JPEG files
 * 00000.jpg, 00001.jpg, ... in FileUti.getThemeFramesDir(theme), their paths in order in
 * MyApplication.themeFrames. Each photo shows still for STILL_FRAMES frames, then (all but the
 * last) goes over to the next photo in TRANSITION_FRAMES frames, the k-th transition through the
 * theme's k-th mask type (in turn). So photo i starts at frame i * (STILL_FRAMES +
 * TRANSITION_FRAMES). MyApplication.themeFrames and MyApplication.progressReceiver are only
 * touched on the main thread; a run stops once its theme is no longer the selected one.
 */
public class ImageCreatorService extends IntentService {
    /** Width and height of a frame; each photo is scaled to fit and centred on black. */
    public static final int FRAME_SIZE = 480;
    public static final int STILL_FRAMES = 8;
    public static final int TRANSITION_FRAMES = 8;
    /** Frames per second that the frames are meant to be played at. */
    public static final int FRAME_RATE = 8;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageCreatorService() {
        super("ImageCreatorService");
    }

    /**
     * Without changed photos every frame is made again. With them (MyApplication.imagesChanged),
     * the frames before the transition into photo minChangedPosition are kept, and both are
     * reset.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String name = intent == null ? null : intent.getStringExtra("selected_theme");
        THEMES theme = name == null ? MyApplication.selectedTheme : THEMES.valueOf(name);
        if (theme != MyApplication.selectedTheme) {
            return;
        }
        ArrayList<ImageData> images = new ArrayList<>(MyApplication.selectedImages);
        ArrayList<FinalMaskBitmap3D.MaskType> maskTypes = theme.getMaskTypes();
        int perPhoto = STILL_FRAMES + TRANSITION_FRAMES;
        int total = Math.max(0, images.size() * perPhoto - TRANSITION_FRAMES);
        int first = 0;
        if (MyApplication.imagesChanged) {
            first = Math.min(MyApplication.minChangedPosition, images.size()) * perPhoto - TRANSITION_FRAMES;
            MyApplication.imagesChanged = false;
            MyApplication.minChangedPosition = Integer.MAX_VALUE;
        }
        first = Math.max(0, Math.min(first, Math.min(total, MyApplication.themeFrames.size())));
        File dir = FileUti.getThemeFramesDir(theme.toString());
        dir.mkdirs();
        File[] old = dir.listFiles();
        for (int f = 0; old != null && f < old.length; f++) {
            if (old[f].getName().compareTo(frameName(first)) >= 0) {
                old[f].delete();
            }
        }
        report(theme, first, null, total);
        Bitmap from = null, to = null;
        int loaded = -1;
        for (int f = first; f < total && theme == MyApplication.selectedTheme; f++) {
            int i = f / perPhoto, k = f % perPhoto;
            if (loaded != i) {
                from = loaded == i - 1 && to != null ? to : load(images.get(i));
                to = i + 1 < images.size() ? load(images.get(i + 1)) : null;
                loaded = i;
            }
            Bitmap frame = k < STILL_FRAMES ? from
                    : blend(from, to, maskTypes.get(i % maskTypes.size()), (k - STILL_FRAMES + 1f) / (TRANSITION_FRAMES + 1));
            File file = new File(dir, frameName(f));
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return;
            }
            report(theme, f, file.getAbsolutePath(), total);
        }
    }

    private static String frameName(int index) {
        return String.format(Locale.US, "%05d.jpg", index);
    }

    /**
     * On the main thread, if the theme is still selected: cuts themeFrames to index frames, adds
     * path (when given) and tells the receiver the share of the slideshow's frames made so far,
     * through onProgress (0..1) and onPercent (0..100); 1 and 100 once all are made.
     */
    private void report(final THEMES theme, final int index, final String path, final int total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (theme != MyApplication.selectedTheme) {
                    return;
                }
                while (MyApplication.themeFrames.size() > index) {
                    MyApplication.themeFrames.remove(MyApplication.themeFrames.size() - 1);
                }
                if (path != null) {
                    MyApplication.themeFrames.add(path);
                }
                float share = total == 0 ? 1f : MyApplication.themeFrames.size() / (float) total;
                OnProgressReceiver receiver = MyApplication.progressReceiver;
                if (receiver != null) {
                    receiver.onProgress(share);
                    receiver.onPercent(share * 100);
                }
            }
        });
    }

    /** The photo scaled to fit a FRAME_SIZE square, centred on black. */
    private static Bitmap load(ImageData image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.imagePath, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / FRAME_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(image.imagePath, options);
        Bitmap frame = Bitmap.createBitmap(FRAME_SIZE, FRAME_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        if (photo != null) {
            float scale = FRAME_SIZE / (float) Math.max(photo.getWidth(), photo.getHeight());
            float w = photo.getWidth() * scale, h = photo.getHeight() * scale;
            RectF place = new RectF((FRAME_SIZE - w) / 2, (FRAME_SIZE - h) / 2, (FRAME_SIZE + w) / 2, (FRAME_SIZE + h) / 2);
            canvas.drawBitmap(photo, null, place, new Paint(Paint.FILTER_BITMAP_FLAG));
            photo.recycle();
        }
        return frame;
    }

    /** The next photo laid over the current one through the mask. */
    private static Bitmap blend(Bitmap from, Bitmap to, FinalMaskBitmap3D.MaskType type, float progress) {
        Bitmap next = to.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(next).drawBitmap(FinalMaskBitmap3D.getMask(type, FRAME_SIZE, FRAME_SIZE, progress), 0, 0, paint);
        Bitmap frame = from.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(frame).drawBitmap(next, 0, 0, null);
        return frame;
    }
}
