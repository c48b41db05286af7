/*
 * Edits one image from the shared selection list, chosen by the "position" extra, inside the frame
 * main_frm_back. The user can rotate the image, add text stickers returned from Act_TextEffect,
 * and send a snapshot of the frame to EffectActivity. Glob.bitmap and filtercommom's path and
 * bitmap are shared static state that carry the image to and from that screen. On save, the frame
 * is rendered, trimmed of fully transparent borders and written as image_<position>.jpg into the
 * hidden .FilterTemp folder. Each large enough image file there is then put back into the
 * application's selection at the index given by the digits in its name.
 */
package garnotix.newyear.videomaker.Filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import garnotix.newyear.videomaker.Filter.TextDemo_New.Act_TextEffect;
import garnotix.newyear.videomaker.Filter.TextDemo_New.StickerView;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.activity.TemporaryActivity;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.martin.ads.omoshiroilib.filtercommom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FilterNewActivity extends AppCompatActivity implements View.OnClickListener {

    FrameLayout main_frm_back;
    ImageView displayimage;
    Bitmap bit;
    ImageView iv_back_edit;
    LinearLayout text,stricker, effect,save_edit,rotate_left,rotate_right;

    int position;
    MyApplication myApplication;
    /**
     * Replaced in onCreate by the application's selected-image list, so the empty list set here is
     * never read.
     */
    ArrayList<ImageData> imageData=new ArrayList<>() ;
    private Uri tempuri;
    private Bitmap displaybitmap;
    File tempfilepath;
    private StickerView mCurrentView;
    private ArrayList<View> mViews = new ArrayList<>();

    /**
     * Folder that holds the edited frames; ensureFilterDirs sets it again before each write.
     */
    private File filterfile;
    private String cachedImagePath;
    /**
     * Set true when the user saves; nothing in this class resets it.
     */
    public static boolean save_filter=false;

    String fileName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_new);


        // this code for full screenview
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        myApplication = MyApplication.getInstance();

        imageData=myApplication.getSelectedImages();

        // Index into imageData, 0 if the extra is absent; it also forms the output file name, e.g.
        // position 3 gives image_3.jpg.
        position=getIntent().getIntExtra("position",0);

        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }
        // The parent app directory is created first so that this hidden subfolder has somewhere to
        // live.
        filterfile = new File(FileUti.appDirectory, ".FilterTemp");
        if (!filterfile.exists()) {
            filterfile.mkdirs();
        }
        bind();
    }


    private void bind() {

        iv_back_edit=findViewById(R.id.iv_back_edit);
        iv_back_edit.setOnClickListener(this);

        main_frm_back=findViewById(R.id.main_frm_back);
        displayimage=findViewById(R.id.displayimage);
        // The file is read through a FileProvider content URI built with this authority. If
        // opening fails with an IOException, Glob.bitmap keeps whatever it held before.
        tempuri = FileProvider.getUriForFile(this, "garnotix.newyear.videomaker.provider",new File(imageData.get(position).imagePath));
        try (InputStream in = getContentResolver().openInputStream(tempuri)) {
            Glob.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }

        displaybitmap=Glob.bitmap;

        displayimage.setImageBitmap(displaybitmap);


        text=findViewById(R.id.text);
        text.setOnClickListener(this);

        stricker=findViewById(R.id.stricker);
        stricker.setOnClickListener(this);

        effect=findViewById(R.id.effect);
        effect.setOnClickListener(this);

        save_edit=findViewById(R.id.save_edit);
        save_edit.setOnClickListener(this);

        rotate_left = findViewById(R.id.rotate_left);
        rotate_left.setOnClickListener(this);
        rotate_right = findViewById(R.id.rotate_right);
        rotate_right.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_back_edit:
                Intent myIntent = new Intent(this, TemporaryActivity.class);
                startActivity(myIntent);
                break;

            case R.id.rotate_right:


                // Rotation is stored on the ImageView, not in the bitmap, in 90-degree steps from
                // the current angle, e.g. two presses here from 0 give -180. It only reaches a
                // saved file when the frame is drawn in captureView.
                displayimage.setOnTouchListener(null);
                displayimage.setRotation(displayimage.getRotation() - 90);

                break;
            case R.id.rotate_left:

                displayimage.setOnTouchListener(null);
                displayimage.setRotation(displayimage.getRotation() + 90);
                break;

            case R.id.text:
                Intent iText = new Intent(this, Act_TextEffect.class);
                startActivityForResult(iText, 200);
                break;

            case R.id.save_edit:

                // Order matters: the frame is first written as image_<position>.jpg, then the
                // folder is scanned so that file is picked up.
                save_filter=true;
                saveFilteredImage();

                File[] files = filterfile.listFiles();
                if (files != null) {

                    // Files of 1024 bytes or less are only logged. Names holding .jpg, .png or
                    // .jpeg are stored at the index made of all digits in the name, e.g.
                    // "image_12.jpg" becomes "12", which goes to setImage(12, ...).
                    for (int i = files.length - 1; i >= 0 ; i--) {
                        String filepath = files[i].toString();
                        File imageFile = new File(filepath);
                        if (imageFile.length()<=1024) {
                            Log.i("Invalid Image", "Delete Image");
                        } else {
                            if (imageFile.toString().contains(".jpg") || imageFile.toString().contains(".png") || imageFile.toString().contains(".jpeg")) {
                                String digits =imageFile.getName().replaceAll("\\D+","");
                                ImageData editedImage = new ImageData();
                                editedImage.setImagePath(filepath);
                                myApplication.setImage(Integer.parseInt(digits),editedImage);

                            }

                        }

                        System.out.println(filepath);
                    }
                } else {
                    System.out.println("Empty Folder");
                }

                // Renders and writes the frame again, replacing image_<position>.jpg after the
                // selection has already been updated.
                saveFilteredImage();

                setResult(Activity.RESULT_OK);
                finish();

                break;

            case R.id.effect:
                saveframe(this, view);
                break;
            default:
                break;


        }
    }

    /**
     * The drawing cache is copied into a new bitmap, saved as temp.jpg, and its path is handed to
     * filtercommom before EffectActivity starts with request 86. The cache is switched off one
     * second later on the handler of the calling thread.
     */
    public static void saveframe(final FilterNewActivity activity, View container) {
        activity.main_frm_back.setDrawingCacheEnabled(true);
        filtercommom.getInstance().path = activity.saveImage(Bitmap.createBitmap(activity.main_frm_back.getDrawingCache()));
        Intent intent = new Intent(activity, EffectActivity.class);
        activity.startActivityForResult(intent, 86);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.main_frm_back.setDrawingCacheEnabled(false);
            }
        }, 1000);
    }

    /**
     * Always writes to the same saved_images/temp.jpg at JPEG quality 100, deleting any older copy
     * first. If writing fails the path is still returned and stored in tempfilepath.
     */
    private String saveImage(Bitmap image) {
        final String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/saved_images");
        myDir.mkdirs();
        File file = new File(myDir, "temp.jpg");
        if (file.exists()) file.delete();
        try {
            FileOutputStream outs = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 100, outs);
            outs.flush();
            outs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tempfilepath = file;
        return file.getAbsolutePath();
    }


    /**
     * Request 200 adds a sticker only when the result is RESULT_OK. Request 86 shows whatever
     * bitmap filtercommom holds, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:

                    addTextSticker();
                    break;

            }
        }
        if (requestCode == 86) {
            Glob.bitmap= filtercommom.getInstance().bitmap;
            displayimage.setImageBitmap(Glob.bitmap);
        }
    }

    /**
     * Asks the media scanner to index this single file, so that gallery apps can list it.
     */
    public void refreshGallery(Context context, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds and creates <external storage>/<app_name>/Created - <app_name>/ and returns it with a
     * trailing separator.
     */
    private String getAppPath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator + context.getResources().getString(R.string.app_name) + File.separator
                + "Created - " + context.getResources().getString(R.string.app_name) + File.separator);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getPath() + File.separator;
    }


    /**
     * Each sticker fills the frame, is drawn over the image, is tracked in mViews and becomes the
     * only sticker in edit mode.
     */
    public void addTextSticker() {
        final StickerView stickerView = new StickerView(FilterNewActivity.this);
        stickerView.setBitmap(Act_TextEffect.finalBitmapText);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                main_frm_back.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Relies on mCurrentView being set, which setCurrentEdit does when the first
                // sticker is added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Only the order in mViews changes. The order of the children in main_frm_back
                // stays as it is.
                int index = mViews.indexOf(stickerView);
                if (index == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(index);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        main_frm_back.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Keeps at most one sticker in edit mode by clearing the previous one first.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    /**
     * Scans every pixel with getPixel and keeps the box around pixels whose alpha is above 0.
     * Example: in a 100x100 bitmap whose visible pixels span x 10..89 and y 20..79, the crop
     * starts at (10,20) with size 80x60.
     */
    Bitmap trimTransparentEdges(Bitmap bitmap) {
        int minX = bitmap.getWidth(), maxX = -1;
        int minY = bitmap.getHeight(), maxY = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                int alpha = (pixel >> 24) & 0xFF;

                if (alpha > 0) { // Non-transparent pixel
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // Crop the image to remove transparent edges
        if (maxX >= minX && maxY >= minY) {
            // The +1 makes both edges inclusive, so a single visible pixel gives a 1x1 bitmap.
            return Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);
        } else {
            return null; // All pixels are transparent
        }
    }


    /**
     * If every pixel is transparent, trim returns null and compress throws inside
     * saveBitmapToCache's try. That leaves an empty file, which the 1024-byte check in onClick
     * skips.
     */
    private void saveFilteredImage() {
        bit = captureView(main_frm_back);
        bit = trimTransparentEdges(bit);
        saveBitmapToCache(bit);

    }

    // Method to capture the filtered image view as a Bitmap
    private Bitmap captureView(View view) {
        // ARGB_8888 leaves unpainted areas transparent, which is what trimTransparentEdges
        // detects. The view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * Writes the bitmap as JPEG at quality 100, replacing any earlier file for this position, then
     * asks the media scanner to index it. JPEG keeps no alpha, so trimming has to happen before
     * this call.
     */
    private void saveBitmapToCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        ensureFilterDirs();
        String fileName = "image_"+position+".jpg";
        if (new File(filterfile, fileName).exists()){
            new File(filterfile, fileName).delete();
        }
        File cacheFile = new File(filterfile, fileName);

        String cachedUri = ("file://" + filterfile.getAbsolutePath() + "/" + fileName);
        String cachedPath = (filterfile.getAbsolutePath() + "/" + fileName);
        cachedImagePath = cachedPath;
        Log.d("cache uri=", cachedUri + " uri2" + cachedPath);
        try (FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            MediaScannerConnection.scanFile(this, new String[]{cachedImagePath}, new String[]{"image/jpeg"}, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Checks again before each write that both folders exist.
     */
    private void ensureFilterDirs() {
        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }

        filterfile = new File(FileUti.appDirectory, ".FilterTemp");
        if (!filterfile.exists()) {
            filterfile.mkdirs();
        }
    }
}
