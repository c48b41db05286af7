/*
 * Edits one selected photo for the video. The image at the intent's "position" in MyApplication's
 * selected images is decoded into the shared Glob.bitmap and shown. The user can turn, mirror,
 * crop and apply effects to that bitmap, and lay text and picture stickers over it. Stickers are
 * StickerView children of main_frm, listed in mViews, and mCurrentView holds the one in edit. On
 * save, the whole of main_frm is drawn into a bitmap, trimmed to its non-transparent bounds and
 * written as .FilterTemp/image_<position>.jpg, which then replaces that slot in MyApplication. The
 * text, effect and crop screens report back through onActivityResult by request codes 200, 86 and
 * 21.
 */
package garnotix.newyear.videomaker.Filter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import garnotix.newyear.videomaker.a_adapter.bdayStickerAdapter;
import garnotix.newyear.videomaker.Filter.TextDemo_New.Act_TextEffect;
import garnotix.newyear.videomaker.Filter.TextDemo_New.OnTouch;
import garnotix.newyear.videomaker.Filter.TextDemo_New.StickerView;
import garnotix.newyear.videomaker.helper.Effects;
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

public class FilterActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView display_image;
    /**
     * Set to true when the user saves. It is static, so it stays set after this activity finishes
     * and can be read without an instance.
     */
    public static boolean save_filter;
    ImageView save;
    GridView hl_stickerlist;
    ImageView ef_original, ef1, ef2, ef3, ef4, ef5, ef6, ef7, ef8, ef9,
            ef10, ef11, ef12, ef13, ef14, ef15, ef16, ef17, ef18, ef19, ef20, ef21, ef22;
    LinearLayout ll_stickerlist, effect_list, stricker, effect, crop, image_flip, image_flip2, rotate_right, text, rotate_left;
    ImageView iv_back_filter;
    /**
     * Sticker views in the order they were added; onTop moves one to the end, and a delete removes
     * the view both here and from main_frm.
     */
    private ArrayList<View> mViews = new ArrayList<>();

    ArrayList<ImageData> imageData = new ArrayList<>();
    FrameLayout main_frm;
    private Uri tempuri;
    /**
     * The sticker now in edit, or null until the first sticker is added; removeBorder and
     * setCurrentEdit take it out of edit.
     */
    private StickerView mCurrentView;
    private bdayStickerAdapter stickerAdapter;
    private Integer stickerId;
    ArrayList<Integer> stickerList;
    private Bitmap freecrop;
    /**
     * Index into the selected images of the photo being edited, read from the intent's "position"
     * extra (0 when missing); it also names the cache file image_<position>.jpg.
     */
    int position;
    private File filterfile;
    /**
     * Absolute path of the last file written by saveBitmapToCache; null until the first save.
     */
    private String cachePath;
    MyApplication myApplication;
    Bitmap frameBitmap;
    File tempfilepath;

    private int angle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myApplication = MyApplication.getInstance();
        imageData = myApplication.getSelectedImages();
        position = getIntent().getIntExtra("position", 0);
        createFilterFolder();
        bindEffectIcon();
        bind();

    }

    /**
     * Makes the app directory and its hidden .FilterTemp subfolder when they are missing, and
     * keeps the subfolder in filterfile for saveBitmapToCache.
     */
    private void createFilterFolder() {
        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }

        filterfile = new File(FileUti.appDirectory, ".FilterTemp");
        if (!filterfile.exists()) {
            filterfile.mkdirs();
        }
    }

    private void bind() {
        main_frm = findViewById(R.id.main_frm);
        // A touch that reaches the frame itself takes the current sticker out of edit; returning
        // false leaves the event unconsumed, so normal touch handling goes on.
        main_frm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouch.removeBorder();
                return false;
            }
        });
        display_image = findViewById(R.id.display_image);
        // The photo is opened through the app's FileProvider authority. decodeStream gives null
        // for data it cannot decode, and on an IOException Glob.bitmap keeps its earlier value.
        tempuri = FileProvider.getUriForFile(this
                , "garnotix.newyear.videomaker.provider",
                new File(imageData.get(position).imagePath));
        try (InputStream in = getContentResolver().openInputStream(tempuri)) {
            Glob.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        display_image.setImageBitmap(Glob.bitmap);

        ll_stickerlist = findViewById(R.id.ll_stickerlist);
        hl_stickerlist = findViewById(R.id.hl_stickerlist);

        effect_list = findViewById(R.id.effect_list);
        iv_back_filter = findViewById(R.id.iv_back_filter);
        iv_back_filter.setOnClickListener(this);
        effect = findViewById(R.id.effect);
        effect.setOnClickListener(this);
        text = findViewById(R.id.text);
        text.setOnClickListener(this);
        crop = findViewById(R.id.crop);
        crop.setOnClickListener(this);
        stricker = findViewById(R.id.stricker);
        stricker.setOnClickListener(this);
        rotate_left = findViewById(R.id.rotate_left);
        rotate_left.setOnClickListener(this);
        rotate_right = findViewById(R.id.rotate_right);
        rotate_right.setOnClickListener(this);
        image_flip = findViewById(R.id.image_flip);
        image_flip.setOnClickListener(this);
        image_flip2 = findViewById(R.id.image_flip2);
        image_flip2.setOnClickListener(this);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {


        // Tool buttons are handled in this switch and the effect thumbnails in the second one;
        // each id matches a case in only one of the two.
        switch (v.getId()) {
            case R.id.iv_back_filter:
                onTouch.removeBorder();
                ll_stickerlist.setVisibility(View.GONE);
                effect_list.setVisibility(View.GONE);
                // Returns to the arrange screen below, which closes this one.
                Intent backIntent = new Intent(FilterActivity.this, TemporaryActivity.class);
                backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(backIntent);
                break;
            // Request 200: on RESULT_OK, onActivityResult turns the rendered text into a sticker.
            case R.id.text:
                onTouch.removeBorder();
                ll_stickerlist.setVisibility(View.GONE);
                effect_list.setVisibility(View.GONE);
                Intent intent = new Intent(FilterActivity.this, Act_TextEffect.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.effect:
                onTouch.removeBorder();
                // The effect screen works on the photo itself; stickers stay over it as they are.
                openEffectScreen(this, v);
                ll_stickerlist.setVisibility(View.GONE);
                effect_list.setVisibility(View.VISIBLE);
                break;
            // Shows the sticker grid and hides the effect row; the grid's list and adapter are
            // built anew each time.
            case R.id.stricker:
                onTouch.removeBorder();
                ll_stickerlist.setVisibility(View.VISIBLE);
                effect_list.setVisibility(View.GONE);
                showStickerList();
                break;
            case R.id.crop:
                // Request 21: on return, onActivityResult redisplays Glob.bitmap whatever the
                // result code.
                Intent cropIntent = new Intent(FilterActivity.this, CropActivity.class);
                startActivityForResult(cropIntent, 21);
                break;
            case R.id.rotate_left:
                ll_stickerlist.setVisibility(View.GONE);
                effect_list.setVisibility(View.GONE);
                display_image.setOnTouchListener(null);
                // Turns the photo itself, so it is fitted anew and crop and effect get it turned.
                transform(-90, 1, 1);
                break;
            case R.id.rotate_right:
                ll_stickerlist.setVisibility(View.GONE);
                effect_list.setVisibility(View.GONE);
                onTouch.removeBorder();
                display_image.setOnTouchListener(null);
                transform(90, 1, 1);
                break;
            case R.id.image_flip:
                // Mirrors the photo itself, left to right, so later turns, crop and effect get it
                // as shown.
                transform(0, -1, 1);
                break;
            // Mirrors top to bottom, with scaleY at -1 and no turn.
            case R.id.image_flip2:
                transform(0, 1, -1);
                break;
            case R.id.save:
                save_filter = true;
                // The current sticker leaves edit first, so the frame is captured as it looks
                // outside edit.
                onTouch.removeBorder();
                effect_list.setVisibility(View.GONE);
                ll_stickerlist.setVisibility(View.GONE);
                // Writes the current edit into .FilterTemp. Only that file is taken below: files
                // left there by earlier edits belong to other slots or an earlier selection.
                saveFrameToCache();
                // A one-element array holding the file just written; the loop below walks it from
                // the last index down.
                File[] savedFiles = {new File(cachePath)};

                if (savedFiles != null)
                    for (int i = savedFiles.length - 1; i >= 0; i--) {
                        String filePath = savedFiles[i].toString();
                        File savedFile = new File(filePath);
                        // A file of 1024 bytes or less is only logged, and the slot keeps its
                        // earlier image.
                        if (savedFile.length() <= 1024) {
                            Log.i("Invalid Image", "Delete Image");
                        } else {
                            if (savedFile.toString().contains(".jpg") || savedFile.toString().contains(".png") || savedFile.toString().contains(".jpeg")) {
                                // Strips every non-digit from the file name to get the slot:
                                // image_3.jpg gives "3", the position that saveBitmapToCache put
                                // into the name.
                                String num = savedFile.getName().replaceAll("\\D+", "");
                                ImageData editedImage = new ImageData();
                                editedImage.setImagePath(filePath);
                                // Replaces that slot in the selected images with an entry that
                                // points at the cached file.
                                myApplication.setImage(Integer.parseInt(num), editedImage);
                                // Keeps the lowest edited slot. With 5 stored and position 2 it
                                // becomes 2; with 1 stored it stays 1.
                                MyApplication.minChangedPosition = Math.min(MyApplication.minChangedPosition, position);
                                MyApplication.imagesChanged = true;

                            }

                        }

                        System.out.println(filePath);
                    }
                else
                    System.out.println("Empty Folder");
                // Captures main_frm and writes image_<position>.jpg a second time. The name is the
                // same, so the path registered above still points at this file.
                saveFrameToCache();
                setResult(RESULT_OK);
                finish();
                break;

        }
        // Effect thumbnails: each one hands display_image to its matching Effects method, and
        // ef_original gets applyEffectNone.
        switch (v.getId()) {
            case R.id.ef_original:
                Effects.applyEffectNone(display_image);
                break;
            case R.id.ef1:
                Effects.applyEffect1(display_image);
                break;
            case R.id.ef2:
                Effects.applyEffect2(display_image);
                break;
            case R.id.ef3:
                Effects.applyEffect3(display_image);
                break;
            case R.id.ef4:
                Effects.applyEffect4(display_image);
                break;
            case R.id.ef5:
                Effects.applyEffect5(display_image);
                break;
            case R.id.ef6:
                Effects.applyEffect6(display_image);
                break;
            case R.id.ef7:
                Effects.applyEffect7(display_image);
                break;
            case R.id.ef8:
                Effects.applyEffect8(display_image);
                break;
            case R.id.ef9:
                Effects.applyEffect9(display_image);
                break;
            case R.id.ef10:
                Effects.applyEffect10(display_image);
                break;
            case R.id.ef11:
                Effects.applyEffect11(display_image);
                break;
            case R.id.ef12:
                Effects.applyEffect12(display_image);
                break;
            case R.id.ef13:
                Effects.applyEffect13(display_image);
                break;
            case R.id.ef14:
                Effects.applyEffect14(display_image);
                break;
            case R.id.ef15:
                Effects.applyEffect15(display_image);
                break;
            case R.id.ef16:
                Effects.applyEffect16(display_image);
                break;
            case R.id.ef17:
                Effects.applyEffect17(display_image);
                break;
            case R.id.ef18:
                Effects.applyEffect18(display_image);
                break;
            case R.id.ef19:
                Effects.applyEffect19(display_image);
                break;
            case R.id.ef20:
                Effects.applyEffect20(display_image);
                break;
            case R.id.ef21:
                Effects.applyEffect21(display_image);
                break;
            case R.id.ef22:
                Effects.applyEffect22(display_image);
                break;

        }

    }


    /**
     * Static, so it takes the activity to reach main_frm and saveImage. Drawing cache on main_frm
     * is on for 1000 ms and is then turned off by a Handler posted on the calling thread's looper.
     */
    public static void openEffectScreen(final FilterActivity activity, View view) {
        activity.main_frm.setDrawingCacheEnabled(true);
        // The photo's path is handed over through the filtercommom singleton rather than the
        // intent. Request code 86 reads the result back from the same singleton in
        // onActivityResult.
        filtercommom.getInstance().path = activity.saveImage(Glob.bitmap);

        Intent i =new Intent(activity, EffectActivity.class);
        activity.startActivityForResult(i,86);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.main_frm.setDrawingCacheEnabled(false);
            }
        }, 1000);

    }

    /**
     * Writes the bitmap as a quality-100 JPEG to saved_images/temp.jpg under external storage,
     * deleting any earlier temp.jpg first, and records the file in tempfilepath. The absolute path
     * is returned even when the write threw and only printed a stack trace.
     */
    private String saveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/saved_images");
        myDir.mkdirs();

        File file = new File(myDir, "temp.jpg");
        if (file.exists())
            file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tempfilepath = file;
        return file.getAbsolutePath();
    }


    /**
     * Three steps in order: draw main_frm, with the photo and stickers together, into a bitmap;
     * trim its transparent edges; write it to .FilterTemp. As a side effect it sets cachePath,
     * which the save case reads right after.
     */
    private void saveFrameToCache() {
        frameBitmap = captureView(main_frm);
        frameBitmap = cropToContent(frameBitmap);
        saveBitmapToCache(frameBitmap);
    }
    private Bitmap captureView ( @NonNull View view ){
        // The view must be laid out, since createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap( view.getWidth() , view.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(bitmap);
        // draw renders the frame and all of its children, so every sticker is part of the result.
        view.draw(canvas);
        return bitmap;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if there are none.
    Bitmap cropToContent(Bitmap bitmap) {
        // The bounds start inverted, with left at the width and right at -1. They stay that way
        // only when no pixel has alpha above 0.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        int y = 0, x = 0, pixel = 0;
        // Reads every pixel through getPixel, so the cost grows with width times height.
        for (y = 0; y < bitmap.getHeight(); y++) {
            for (x = 0; x < bitmap.getWidth(); x++) {
                pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        // For example, opaque pixels from x 10 to x 49 give right - left = 39 and a crop width of
        // 40, because both edges are inclusive.
        int newWidth = right - left;
        int newHeight = bottom - top;
        if (right >= left && bottom >= top) {
            return Bitmap.createBitmap(bitmap, left, top, newWidth + 1, newHeight + 1);
        }
        return null;

    }


        /**
         * Writes the bitmap as a quality-100 JPEG to .FilterTemp/image_<position>.jpg, replacing
         * any earlier file for the same slot, and stores its path in cachePath.
         */
        private void saveBitmapToCache(Bitmap bitmap) {
            Log.v("TAG", "saveImageInCache is called");
            // Makes the folders again in case they were removed after onCreate.
            createFilterFolder();
            String fileName = "image_" + position + ".jpg";
            File f = new File(filterfile, fileName);
            if (f.exists()) {
                f.delete();
            }
            String uri = "file://" + filterfile.getAbsolutePath() + "/" + fileName;
            String path = filterfile.getAbsolutePath() + "/" + fileName;
            cachePath = path;
            Log.d("cache uri=", uri + " uri2" + path);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                // Runs after the flush, so the scanner sees the complete JPEG.
                MediaScannerConnection.scanFile(this, new String[]{cachePath}, new String[]{"image/jpeg"}, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                addTextSticker();
            }
        }

        if (requestCode ==86) {
            Glob.bitmap = filtercommom.getInstance().bitmap;
            display_image.setImageBitmap(Glob.bitmap);
        }

        if (requestCode == 21) {
            display_image.setImageBitmap(Glob.bitmap);
        }

        if (requestCode == 51) {
            display_image.setImageBitmap(Glob.bitmap);
        }

    }

    /**
     * Wraps the static Act_TextEffect.finalBitmapText in a new StickerView that fills main_frm,
     * appends it to mViews and makes it the sticker in edit. Its listener removes it from mViews
     * and main_frm on delete, hands edit to whichever sticker asks, and moves it to the end of
     * mViews on top.
     */
    public void addTextSticker() {
        StickerView stickerView = new StickerView(FilterActivity.this);
        stickerView.setBitmap(Act_TextEffect.finalBitmapText);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                main_frm.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is not null here, because each sticker is made current as it is
                // added.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int index = mViews.indexOf(stickerView);
                // A sticker that is already last needs no move.
                if (index == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(index);
                // Only mViews is reordered; the child order inside main_frm is left as it was.
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main_frm.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }


    /**
     * Used by the frame's touch listener and by most tool buttons: takes the sticker in edit, if
     * there is one, out of edit.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
        }
    };


    /**
     * Puts the old sticker out of edit before marking the new one, so only mCurrentView is in
     * edit.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Fills stickerList, binds it to the grid through a new adapter, and adds a picture sticker to
     * main_frm for each tap.
     */
    private void showStickerList() {
        fillStickerList();
        stickerAdapter = new bdayStickerAdapter(this, stickerList);
        hl_stickerlist.setAdapter(stickerAdapter);
        hl_stickerlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StickerView stickerView = new StickerView(FilterActivity.this);
                // Grid position maps straight into stickerList, so position 0 is e_30.
                stickerId = stickerList.get(position);
                stickerView.setImageResource(stickerId);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        mViews.remove(stickerView);
                        main_frm.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerView;
                        mCurrentView.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        int index = mViews.indexOf(stickerView);
                        if (index == mViews.size() - 1) {
                            return;
                        }
                        StickerView stickerTemp = (StickerView) mViews.remove(index);
                        mViews.add(mViews.size(), stickerTemp);
                    }
                });

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                main_frm.addView(stickerView, lp);
                mViews.add(stickerView);
                setCurrentEdit(stickerView);

            }

            // Same as the activity's setCurrentEdit; onItemClick calls this copy.
            private void setCurrentEdit(StickerView stickerView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                mCurrentView = stickerView;
                stickerView.setInEdit(true);
            }
        });
    }

    /**
     * Rebuilt on each call with 30 drawables, from e_30 down to e_1, in grid order.
     */
    private void fillStickerList() {
        stickerList = new ArrayList<>();
        stickerList.add(R.drawable.e_30);
        stickerList.add(R.drawable.e_29);
        stickerList.add(R.drawable.e_28);
        stickerList.add(R.drawable.e_27);
        stickerList.add(R.drawable.e_26);
        stickerList.add(R.drawable.e_25);
        stickerList.add(R.drawable.e_24);
        stickerList.add(R.drawable.e_23);
        stickerList.add(R.drawable.e_22);
        stickerList.add(R.drawable.e_21);
        stickerList.add(R.drawable.e_20);
        stickerList.add(R.drawable.e_19);
        stickerList.add(R.drawable.e_18);
        stickerList.add(R.drawable.e_17);
        stickerList.add(R.drawable.e_16);
        stickerList.add(R.drawable.e_15);
        stickerList.add(R.drawable.e_14);
        stickerList.add(R.drawable.e_13);
        stickerList.add(R.drawable.e_12);
        stickerList.add(R.drawable.e_11);
        stickerList.add(R.drawable.e_10);
        stickerList.add(R.drawable.e_9);
        stickerList.add(R.drawable.e_8);
        stickerList.add(R.drawable.e_7);
        stickerList.add(R.drawable.e_6);
        stickerList.add(R.drawable.e_5);
        stickerList.add(R.drawable.e_4);
        stickerList.add(R.drawable.e_3);
        stickerList.add(R.drawable.e_2);
        stickerList.add(R.drawable.e_1);
    }

    /**
     * Wires ef_original and ef1 to ef22, 23 buttons in all, to onClick. Each effect is then
     * applied to its own button's image, so the button previews that effect.
     */
    private void bindEffectIcon() {
        ef_original = findViewById(R.id.ef_original);
        ef_original.setOnClickListener(this);

        ef1 = findViewById(R.id.ef1);
        ef1.setOnClickListener(this);

        ef2 = findViewById(R.id.ef2);
        ef2.setOnClickListener(this);

        ef3 = findViewById(R.id.ef3);
        ef3.setOnClickListener(this);

        ef4 = findViewById(R.id.ef4);
        ef4.setOnClickListener(this);

        ef5 = findViewById(R.id.ef5);
        ef5.setOnClickListener(this);

        ef6 = findViewById(R.id.ef6);
        ef6.setOnClickListener(this);

        ef7 = findViewById(R.id.ef7);
        ef7.setOnClickListener(this);

        ef8 = findViewById(R.id.ef8);
        ef8.setOnClickListener(this);

        ef9 = findViewById(R.id.ef9);
        ef9.setOnClickListener(this);

        ef10 = findViewById(R.id.ef10);
        ef10.setOnClickListener(this);

        ef11 = findViewById(R.id.ef11);
        ef11.setOnClickListener(this);

        ef12 = findViewById(R.id.ef12);
        ef12.setOnClickListener(this);

        ef13 = findViewById(R.id.ef13);
        ef13.setOnClickListener(this);

        ef14 = findViewById(R.id.ef14);
        ef14.setOnClickListener(this);

        ef15 = findViewById(R.id.ef15);
        ef15.setOnClickListener(this);

        ef16 = findViewById(R.id.ef16);
        ef16.setOnClickListener(this);

        ef17 = findViewById(R.id.ef17);
        ef17.setOnClickListener(this);

        ef18 = findViewById(R.id.ef18);
        ef18.setOnClickListener(this);

        ef19 = findViewById(R.id.ef19);
        ef19.setOnClickListener(this);

        ef20 = findViewById(R.id.ef20);
        ef20.setOnClickListener(this);

        ef21 = findViewById(R.id.ef21);
        ef21.setOnClickListener(this);

        ef22 = findViewById(R.id.ef22);
        ef22.setOnClickListener(this);

        Effects.applyEffectNone(ef_original);
        Effects.applyEffect1(ef1);
        Effects.applyEffect2(ef2);
        Effects.applyEffect3(ef3);
        Effects.applyEffect4(ef4);
        Effects.applyEffect5(ef5);
        Effects.applyEffect6(ef6);
        Effects.applyEffect7(ef7);
        Effects.applyEffect8(ef8);
        Effects.applyEffect9(ef9);
        Effects.applyEffect10(ef10);
        Effects.applyEffect11(ef11);
        Effects.applyEffect12(ef12);
        Effects.applyEffect13(ef13);
        Effects.applyEffect14(ef14);
        Effects.applyEffect15(ef15);
        Effects.applyEffect16(ef16);
        Effects.applyEffect17(ef17);
        Effects.applyEffect18(ef18);
        Effects.applyEffect19(ef19);
        Effects.applyEffect20(ef20);
        Effects.applyEffect21(ef21);
        Effects.applyEffect22(ef22);
    }

    /** Mirrors the photo itself by the scales (-1 flips), then turns it by the degrees. */
    private void transform(int degrees, int scaleX, int scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(degrees);
        // For example, a 400 by 300 bitmap turned 90 degrees comes back 300 by 400, while a mirror
        // keeps its size; filter true smooths the resampling.
        Glob.bitmap = Bitmap.createBitmap(Glob.bitmap, 0, 0, Glob.bitmap.getWidth(), Glob.bitmap.getHeight(), matrix, true);
        display_image.setImageBitmap(Glob.bitmap);
    }

    @Override
    public void onBackPressed() {
        // Returns to the arrange screen below rather than opening another, then lets the default
        // back handling finish this activity.
        Intent i = new Intent(FilterActivity.this, TemporaryActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        super.onBackPressed();
    }

}
