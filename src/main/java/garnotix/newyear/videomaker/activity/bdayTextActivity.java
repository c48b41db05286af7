/*
 * Lets the user place text stickers over each picked image in turn and writes each image's text
 * layer to a hidden temp folder as a JPEG. A horizontal list, padded with a blank item at each
 * end, snaps the nearest item to the centre. updatePreview then saves the layer of the image being
 * left, shows the newly centred image and shows only the stickers tied to it. Text comes from a
 * full-screen dialog and becomes a StickerTextView whose view id is also its position in
 * textModels, while addTextModels ties each sticker to an image index. On done, saved files that
 * have text and more than 1024 bytes are handed to the application object under the index read
 * from their names, and the activity finishes with RESULT_OK.
 */
package garnotix.newyear.videomaker.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.a_adapter.bdayAutoScrollImageAdapter;
import garnotix.newyear.videomaker.a_adapter.bdayTextPagerAdapter;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.e_class.CustomTextView;
import garnotix.newyear.videomaker.f_class.StickerTextView;
import garnotix.newyear.videomaker.f_class.StickerView2;
import garnotix.newyear.videomaker.f_class.TextModel;
import garnotix.newyear.videomaker.g_class.OnTouch;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.AddTextModel;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as click listener for its own buttons and for the dialog's alignment icons, as tab listener
 * that switches the pager, and as the list adapter's item callback.
 */
public class bdayTextActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, bdayAutoScrollImageAdapter.Item_Click {

    private TextView settingButton;
    private TabLayout tabLayout;
    private ImageView backButton;
    private ImageView doneButton;
    private ImageView addTextButton;
    private FrameLayout textFrame;
    private RecyclerView dateRecycler;
    private ViewPager textPager;
    private TextView setDoneButton;
    private FrameLayout mainTextFrame;
    private LinearLayout bottomSheet;
    /**
     * Scroll position at which the first real item is centred. It is set equal to centerOffset
     * once the list is measured, so it cancels out of the index formulas.
     */
    public float itemStartOffset;
    private MyApplication app;
    /**
     * One entry per sticker still on screen, each pairing the sticker with the zero-based index of
     * the image it belongs to; deleteText removes entries.
     */
    private ArrayList<AddTextModel> addTextModels = new ArrayList<>();
    /**
     * Set false when a sticker is touched, and set true again by a tap on the frame, by done and
     * by delete.
     */
    private boolean isFirstSelection = true;
    private int lastSelectedTextId;
    /**
     * Shared by all stickers: tells setTextFlipH whether its next call mirrors (scaleX -1) or
     * restores (scaleX 1).
     */
    private boolean mirrorNext = true;
    private String savedImagePath;
    private StickerTextView currentSticker;
    /**
     * Adapter data: a blank item, then the picked images, then the same blank item again, so
     * position p holds image p - 1.
     */
    private ArrayList<ImageData> imageDataList = new ArrayList<>();
    public float itemWidth;
    private ImageView textPreview;
    /**
     * Adapter position of the centred item. currentDateIndex - 1 is the image index used for file
     * names and sticker matching; it starts at 0, before the first image.
     */
    private int currentDateIndex = 0;
    private ArrayList<View> views = new ArrayList<>();
    Dialog textDialog;
    private bdayAutoScrollImageAdapter autoScrollAdapter;
    private ArrayList<Integer> textIds = new ArrayList<>();
    /**
     * Next view id for a sticker. It counts up from 0 and equals the position that the sticker's
     * TextModel gets in textModels.
     */
    int nextTextId = 0;
    /**
     * Static, so one value is shared by every instance of this activity; it is used as a position
     * in textModels.
     */
    public static int selectedTextId;
    public static CharSequence selectedText;
    /**
     * Distance from the list's left edge to the left edge of a centred item: (listWidth -
     * itemWidth) / 2.
     */
    public float centerOffset;
    private Bitmap cachedBitmap;
    private CustomTextView editingTextView;
    private int accentColor;
    private int whiteColor;
    /**
     * Only appended to in this class, never shrunk, so each entry's position stays equal to its
     * sticker's id even after a delete.
     */
    ArrayList<TextModel> textModels = new ArrayList<>();
    private File tempDir;
    private boolean isTextEditing = false;
    private StickerTextView newSticker;
    /**
     * Rebuilt by updatePreview with the stickers of the centred image; its first entry becomes
     * currentSticker.
     */
    private ArrayList<StickerTextView> visibleStickers;

    /**
     * Captures mainTextFrame, trims it to the box of pixels with any alpha and writes it as
     * image_<currentDateIndex - 1>.jpg. Callers must run it before currentDateIndex moves on, or
     * the file gets the wrong index.
     */
    private void saveTextLayerImage() {
        cachedBitmap = cropTransparentBounds(captureViewBitmap(mainTextFrame));
        saveBitmapToCache(cachedBitmap);
    }

    /**
     * Wires the buttons and the tab pager, fills the image list and starts the list layout. It
     * reads app, so onCreate must set that field first.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.icBack);
        backButton.setOnClickListener(this);

        doneButton = (ImageView) findViewById(R.id.icDone);
        doneButton.setOnClickListener(this);

        mainTextFrame = (FrameLayout) findViewById(R.id.frmMainText);
        textFrame = (FrameLayout) findViewById(R.id.frmText);
        textPreview = (ImageView) findViewById(R.id.ivText);
        dateRecycler = (RecyclerView) findViewById(R.id.rv_tasks_date);

        settingButton = (TextView) findViewById(R.id.textSetting);
        settingButton.setOnClickListener(this);

        addTextButton = (ImageView) findViewById(R.id.ivAddText);
        addTextButton.setOnClickListener(this);

        bottomSheet= (LinearLayout) findViewById(R.id.bottom_sheet_text);
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
        }

        tabLayout= (TabLayout) findViewById(R.id.tabLyoutText);
        textPager= (ViewPager) findViewById(R.id.pagerText);

        setDoneButton= (TextView) findViewById(R.id.textSetDone);
        setDoneButton.setOnClickListener(this);

        // Three tabs, matching the tab count passed to the pager adapter below.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(textPager);

        textPager.setAdapter(new bdayTextPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabLayout.getTabAt(i).setIcon(R.mipmap.ic_launcher);
            } else if (i == 1) {
                tabLayout.getTabAt(i).setIcon(R.mipmap.ic_launcher);
            } else if (i == 2) {
                tabLayout.getTabAt(i).setIcon(R.mipmap.ic_launcher);
            }
        }

        // A tap on the empty frame hides every sticker's controls. isFirstSelection is true
        // afterwards in every case: the condition only decides whether it is assigned when it is
        // already true.
        mainTextFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStickerControls();
                if (!isFirstSelection || selectedTextId == lastSelectedTextId) {
                    isFirstSelection = true;

                }
            }
        });
        buildImageList();
        // itemStartOffset is still 0 at this point, because initRecyclerLayout sets it only when
        // the list is first drawn.
        autoScrollAdapter = new bdayAutoScrollImageAdapter(this, imageDataList, (int) this.itemStartOffset, this);
        dateRecycler.setAdapter(autoScrollAdapter);
        initRecyclerLayout();

        // No stickers exist yet when called from onCreate, so this hides the settings button.
        if (addTextModels.size() == 0) {
            settingButton.setVisibility(View.GONE);
        } else {
            settingButton.setVisibility(View.VISIBLE);
        }
        accentColor = this.getResources().getColor(R.color.colorAccent);
        whiteColor = this.getResources().getColor(R.color.white);
    }

    // RecyclerView helpers
    public int listWidth;
    public int scrollOffset;

    /**
     * Rounds the scroll offset to the nearest item. With itemStartOffset equal to centerOffset
     * this is round(scrollOffset / itemWidth): itemWidth 200 and scrollOffset 430 give 2, the
     * third image. An index of -1 becomes 0. An index at or past itemCount - 2, which is the image
     * count, steps back by one. For example, with 3 images the itemCount is 5, and index 3 becomes
     * 2.
     */
    private void snapToNearestItem(RecyclerView recyclerView) {
        int nearestIndex = Math.round((scrollOffset + centerOffset - itemStartOffset) / itemWidth);

        if (nearestIndex == -1) {
            nearestIndex = 0;
        } else if (nearestIndex >= recyclerView.getAdapter().getItemCount() - 2) {
            nearestIndex--;
        }

        smoothScrollToItem(recyclerView, nearestIndex);
    }

    /**
     * Creates the app folder and its hidden .TextTemp subfolder when they are missing. tempDir is
     * assigned on every call, and saveBitmapToCache and the done handler rely on that.
     */
    private void ensureTempDirectories() {
        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }
        tempDir = new File(FileUti.appDirectory, ".TextTemp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    /**
     * Copies the path and folder of each picked image into ImageData items with position value 2,
     * then wraps the list in blank items with position value 1.
     */
    private void buildImageList() {
        // Copy application images into the list of ImageData
        for (int i = 0; i < app.getSelectedImages().size(); i++) {
            ImageData data = new ImageData();
            data.imagePath = app.getSelectedImages().get(i).imagePath;
            data.folderName = app.getSelectedImages().get(i).folderName;
            data.setPosition(2);
            imageDataList.add(data);
        }

        // Add placeholder items at the start and end (used for empty space in recycler)
        ImageData data = new ImageData();
        data.setPosition(1);
        imageDataList.add(0, data);
        imageDataList.add(data);
    }

    /**
     * Draws the view as it looks now into a new ARGB bitmap of its current size. The view must
     * already be laid out, because createBitmap rejects a width or height of 0.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);
        return bmp;
    }

    /**
     * The emptiness check runs on the trimmed text, so input made only of spaces is refused like
     * empty input. The sticker gets the trimmed text.
     */
    private void commitTextFromInput() {
        if (this.textInput.getText().toString().trim().equals("")) {
            Toast.makeText(this, "add text first", Toast.LENGTH_SHORT).show();
            return;
        }

        isTextEditing = true;
        this.textDialog.dismiss();
        touchListener.onTouched();

        String inputText = this.textInput.getText().toString().trim();
        hideStickerControls();

        newSticker = new StickerTextView(getApplicationContext(), stickerListener);
        // The sticker takes the size of the input field.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                this.textInput.getWidth(), this.textInput.getHeight(), Gravity.CENTER);

        newSticker.setLayoutParams(params);
        newSticker.setText(inputText);
        newSticker.setGravity(this.textInput.getGravity());

        // Any size of 15 or below is raised to 16 before it is applied, so the smallest sticker
        // text size is 16; the seek bar shows the change.
        if (textSizeSeekBar.getProgress() <= 15) {
            textSizeSeekBar.setProgress(16);
        }
        newSticker.setTextSize(textSizeSeekBar.getProgress());

        newSticker.setTextColor(Color.BLACK);
        // The view id doubles as the key into textModels. The lookups below work because the new
        // TextModel lands at position nextTextId.
        newSticker.setId(nextTextId);
        selectedTextId = nextTextId;

        textFrame.addView(newSticker);

        // The sticker is tied to the image now on screen through its index, currentDateIndex - 1.
        // updatePreview shows it only for that image.
        addTextModels.add(new AddTextModel(newSticker, currentDateIndex - 1, true, true));
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        newSticker.startAnimation(fadeOut);

        textModels.add(new TextModel(nextTextId, newSticker, inputText));
        selectedText = textModels.get(selectedTextId).getText();
        currentSticker = textModels.get(selectedTextId).getSticker();
        // Incremented only after both lists are updated, which keeps ids and textModels positions
        // in step.
        nextTextId++;

        // Tapping a sticker makes it current by reading its view id back as a textModels position.
        newSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextId = v.getId();
                selectedText = textModels.get(v.getId()).getText();
                currentSticker = textModels.get(selectedTextId).getSticker();
            }
        });

        if (addTextModels.size() == 0) {
            settingButton.setVisibility(View.GONE);
        } else {
            settingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog on each call and points the input, button and seek bar fields at its
     * views. commitTextFromInput and the alignment cases in onClick read those fields, so they act
     * on the most recent dialog.
     */
    private void showTextInputDialog() {
        // Setup input dialog for entering text
        this.textDialog = new Dialog(this);
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.setContentView(R.layout.text_dialog_new);
        this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.textDialog.setCanceledOnTouchOutside(true);

        this.textInput = (EditText) this.textDialog.findViewById(R.id.edText);
        cancelButton = (TextView) this.textDialog.findViewById(R.id.txtCancel);
        okButton = (TextView) this.textDialog.findViewById(R.id.txtOk);
        textSizeSeekBar = (DiscreteSeekBar) this.textDialog.findViewById(R.id.sbTextSize);
        alignLeftButton = (ImageView) this.textDialog.findViewById(R.id.ivAlignLeft);
        alignLeftButton.setOnClickListener(this);
        alignCenterButton = (ImageView) this.textDialog.findViewById(R.id.ivAlignCenter);
        alignCenterButton.setOnClickListener(this);
        alignRightButton = (ImageView) this.textDialog.findViewById(R.id.ivAlignRight);
        alignRightButton.setOnClickListener(this);
        // Set before the listener is attached, so this initial 30 does not resize the input field.
        // Later changes do, and commitTextFromInput copies the seek bar value to the sticker.
        textSizeSeekBar.setProgress(30);

        this.textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                textInput.setTextSize(value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        tempTextView = (TextView) this.textDialog.findViewById(R.id.txtTemp);
        tempTextView.setDrawingCacheEnabled(true);

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });

        this.okButton.setOnClickListener(new View.OnClickListener() {
            // OK goes through commitTextFromInput, which leaves the dialog open when the text is
            // blank.
            public void onClick(View v) {
                commitTextFromInput();
            }
        });

        this.textDialog.show();
        // Size changes only take effect after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = this.textDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Looks each model up in textFrame by its getOrder() value. A deleted sticker is no longer a
     * child, so findViewById returns null and the instanceof check skips it.
     */
    private void hideStickerControls() {
        for (int i = 0; i < textModels.size(); i++) {
            View child = this.textFrame.findViewById(textModels.get(i).getOrder());

            if (child instanceof StickerTextView) {
                ((StickerTextView) child).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Overwrites the file in tempDir with the bitmap at JPEG quality 100 and asks the media
     * scanner to index it. For example, currentDateIndex 3 writes image_2.jpg. Any failure while
     * writing is printed and not rethrown, so callers get no signal.
     */
    private void saveBitmapToCache(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        ensureTempDirectories();

        int position = currentDateIndex - 1;
        Log.i("jj", "saveImage: " + position);
        String filename = "image_" + position + ".jpg";

        File imgFile = new File(tempDir, filename);
        if (imgFile.exists()) {
            imgFile.delete();
        }

        File file = new File(tempDir, filename);
        file.renameTo(file);

        String fileUri = "file://" + tempDir.getAbsolutePath() + "/" + filename;
        String filePath = tempDir.getAbsolutePath() + "/" + filename;
        this.savedImagePath = filePath;

        Log.d("cache uri=", fileUri + " uri2" + filePath);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();

            MediaScannerConnection.scanFile(this, new String[]{this.savedImagePath}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target scroll offset is position * itemWidth, because itemStartOffset and centerOffset
     * are equal; only the difference from scrollOffset is scrolled. updatePreview runs right away,
     * while scrollOffset still holds the offset from before this scroll.
     */
    private void smoothScrollToItem(RecyclerView recyclerView, int position) {
        float endPosition = (position * itemWidth + itemStartOffset) - centerOffset;
        float distance = endPosition - scrollOffset;

        if (distance != 0.0f) {
            recyclerView.smoothScrollBy((int) distance, 0);
        }
        updatePreview();
    }

    /**
     * Switches the screen to the centred item. It saves the text layer of the image being left,
     * moves currentDateIndex, shows the new image and shows only the stickers whose index is the
     * new currentDateIndex - 1. Example: scrollOffset 430 and itemWidth 200 give position
     * round(2.15) + 1 = 3, which is image index 2.
     */
    private void updatePreview() {
        int newPosition = Math.round((scrollOffset + centerOffset - itemStartOffset) / itemWidth) + 1;

        // Controls are hidden before the save loop, so the capture is taken with every sticker's
        // control items set hidden.
        hideStickerControls();

        // Runs while currentDateIndex still names the image being left, so the file gets that
        // image's index. With several stickers on one image, the same file is written once per
        // sticker.
        for (int i = 0; i < addTextModels.size(); i++) {
            if (addTextModels.get(i).getIndex() == currentDateIndex - 1) {
                saveTextLayerImage();
                Log.i("jj", "onActivityResult: " + (currentDateIndex - 1));
                addTextModels.get(i).setSelected(false);
            }
        }
        autoScrollAdapter.setSelectedPosition(newPosition);
        currentDateIndex = newPosition;
        // decodeFile returns null when the path cannot be decoded, and setImageBitmap(null) then
        // clears the preview.
        Bitmap bitmap = BitmapFactory.decodeFile(imageDataList.get(newPosition).imagePath);
        try {
            textPreview.setImageBitmap(bitmap);
            visibleStickers = new ArrayList<>();

            if (addTextModels.size() != 0) {
                for (int i = 0; i < addTextModels.size(); i++) {
                    Log.i("jj", "setDateValue: " + addTextModels.get(i).getIndex() + " " + addTextModels.get(i).getSticker());

                    if (currentDateIndex - 1 == addTextModels.get(i).getIndex()) {
                        addTextModels.get(i).getSticker().setVisibility(View.VISIBLE);
                        visibleStickers.add(addTextModels.get(i).getSticker());
                    } else {
                        addTextModels.get(i).getSticker().setVisibility(View.INVISIBLE);
                    }

                }
                if (visibleStickers.size() > 0) {
                    Log.i("jj", "setDateValue: t " + visibleStickers.get(0));

                }
            }

            Log.i("jj", "setDateValue: textcount: " + visibleStickers.size());

            // The first sticker of the new image becomes the target of the styling setters. When
            // the image has none, the settings button is hidden.
            if (visibleStickers.size() > 0) {
                currentSticker = visibleStickers.get(0);
                settingButton.setVisibility(View.VISIBLE);
            } else {
                settingButton.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            textPreview.setLayoutParams(new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
            textPreview.setImageBitmap(bitmap);
            textPreview.setScaleType(ImageView.ScaleType.FIT_XY);

            visibleStickers = new ArrayList<>();
            if (addTextModels.size() != 0) {
                for (int i = 0; i < addTextModels.size(); i++) {
                    Log.i("jj", "setDateValue: " + addTextModels.get(i).getIndex() + " " + addTextModels.get(i).getSticker());
                    if (currentDateIndex - 1 == addTextModels.get(i).getIndex()) {
                        addTextModels.get(i).getSticker().setVisibility(View.VISIBLE);
                        visibleStickers.add(addTextModels.get(i).getSticker());
                    } else {
                        addTextModels.get(i).getSticker().setVisibility(View.INVISIBLE);
                    }
                }
                if (visibleStickers.size() > 0) {
                    Log.i("jj", "setDateValue: t " + visibleStickers.get(0));
                }
            }

            Log.i("jj", "setDateValue: textcount: " + visibleStickers.size());
            if (visibleStickers.size() > 0) {
                currentSticker = visibleStickers.get(0);
                settingButton.setVisibility(View.VISIBLE);
            } else {
                settingButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the smallest box that holds every pixel whose alpha byte (bits 24 to 31) is above 0,
     * and copies that box out. Example: visible pixels spanning x 10..49 and y 5..24 give a 40 x
     * 20 bitmap cut at (10, 5). A fully transparent bitmap leaves maxX at -1 and returns null.
     * Every pixel is read with getPixel, so the cost grows with width times height.
     */
    Bitmap cropTransparentBounds(Bitmap bmp) {
        int minX = bmp.getWidth();
        int minY = bmp.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                boolean visible = ((bmp.getPixel(x, y) >> 24) & 0xFF) > 0;
                if (visible) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        return (maxX < minX || maxY < minY) ? null : Bitmap.createBitmap(bmp, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * The pre-draw listener runs once because it removes itself. It measures the list and sets
     * itemWidth and the offsets, so the first real item sits in the centre. The delayed
     * updatePreview runs 300 ms later so that it reads those values.
     */
    public void initRecyclerLayout() {
        if (this.dateRecycler != null) {
            this.dateRecycler.postDelayed(new Runnable() {
                public void run() {
                    updatePreview();
                }
            }, 300);
        }

        this.dateRecycler.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                bdayTextActivity.this.dateRecycler.getViewTreeObserver().removeOnPreDrawListener(this);
                bdayTextActivity.this.listWidth = bdayTextActivity.this.dateRecycler.getMeasuredWidth();
                bdayTextActivity.this.itemWidth = bdayTextActivity.this.getResources().getDimension(R.dimen.item_dob_width);

                bdayTextActivity.this.centerOffset = (bdayTextActivity.this.listWidth - bdayTextActivity.this.itemWidth) / 2.0f;
                // Centres one item: the blank end items take one item width, the padding the rest.
                int padding = (int) (bdayTextActivity.this.centerOffset - bdayTextActivity.this.itemWidth);
                // Example: a 1080 px list and 200 px items give centerOffset 440 and padding 240.
                // The 200 px blank item then ends at 440, which is where the first image starts,
                // centred.
                bdayTextActivity.this.dateRecycler.setPadding(padding, 0, padding, 0);
                // Lets items draw inside the padding instead of being clipped at its edge, so the
                // neighbouring items stay visible there.
                bdayTextActivity.this.dateRecycler.setClipToPadding(false);
                bdayTextActivity.this.itemStartOffset = bdayTextActivity.this.centerOffset;
                // Reset here because onScrolled only adds deltas from this point on.
                bdayTextActivity.this.scrollOffset = 0;

                LinearLayoutManager layoutManager = new LinearLayoutManager(bdayTextActivity.this.getApplicationContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                bdayTextActivity.this.dateRecycler.setLayoutManager(layoutManager);
                bdayTextActivity.this.dateRecycler.setNestedScrollingEnabled(false);
                bdayTextActivity.this.dateRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        synchronized (this) {
                            // Snapping happens only after a fling or drag has stopped.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                bdayTextActivity.this.snapToNearestItem(recyclerView);
                            }
                        }
                    }

                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // scrollOffset is the only record of the list position, and both snapping
                        // and the preview read it.
                        bdayTextActivity.this.scrollOffset += dx;
                    }
                });
                hideStickerControls();
                // Marks adapter position 1, the first real image, as selected before the delayed
                // updatePreview sets it from the scroll offset.
                autoScrollAdapter.setSelectedPosition(1);

                if (addTextModels.size() != 0) {
                    for (int i = 0; i < addTextModels.size(); i++) {
                        if (currentDateIndex - 1 == addTextModels.get(i).getIndex()) {
                            addTextModels.get(i).getSticker().setVisibility(View.VISIBLE);
                        } else {
                            addTextModels.get(i).getSticker().setVisibility(View.INVISIBLE);
                        }
                    }
                }

                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the bottom sheet first. The activity handles back as usual only when the
        // sheet is hidden.
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void recycler_click(int position) {

    }

    /**
     * Handles the toolbar, add-text, alignment and bottom-sheet buttons. The alignment cases
     * change the gravity of the current dialog's input field, and commitTextFromInput copies that
     * gravity to the sticker.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icBack:
                finish();
                break;
            // Done saves the layer of the centred image, registers the saved files with the
            // application and returns RESULT_OK.
            case R.id.icDone:
                hideStickerControls();
                if (!isFirstSelection || selectedTextId == lastSelectedTextId) {
                    isFirstSelection = true;
                }
                Log.i("jj", "icdone: " + (currentDateIndex - 1));
                for (int i = 0; i < addTextModels.size(); i++) {
                    Log.i("jj", "onClick: " + addTextModels.get(i).getIndex() + " " + (currentDateIndex - 1));
                    if (addTextModels.get(i).getIndex() == currentDateIndex - 1) {
                        saveTextLayerImage();
                        Log.i("jj", "onActivityResult: " + (currentDateIndex - 1));
                        addTextModels.get(i).setSelected(false);
                    }

                }
                for (int i = 0; i < addTextModels.size(); i++) {
                    Log.i("jj", "onClick: " + addTextModels.get(i).getIndex() + " " + (currentDateIndex - 1));
                    if (addTextModels.get(i).getIndex() == currentDateIndex - 1) {
                        saveTextLayerImage();
                        Log.i("jj", "onActivityResult: " + (currentDateIndex - 1));
                        addTextModels.get(i).setSelected(false);
                    }
                }
                // On the first image, index 0, sticker visibility is reset to that image's
                // stickers and the layer is saved once more, whether or not the image has
                // stickers.
                if (currentDateIndex - 1 == 0) {
                    if (addTextModels.size() != 0) {
                        for (int i = 0; i < addTextModels.size(); i++) {
                            if (currentDateIndex - 1 == addTextModels.get(i).getIndex()) {
                                addTextModels.get(i).getSticker().setVisibility(View.VISIBLE);
                            } else {
                                addTextModels.get(i).getSticker().setVisibility(View.INVISIBLE);
                            }
                            Log.i("jj", "setFirstSticker: " + addTextModels.get(i).getIndex() + " " + addTextModels.get(i).getSticker());
                        }
                    }
                    saveTextLayerImage();
                }
                File[] imageFiles = tempDir.listFiles();
                if (imageFiles != null) {
                    for (int j = imageFiles.length - 1; j >= 0; j--) {
                        // Each file's index comes from the digits in its name, so image_12.jpg
                        // gives 12. A name with no digits leaves an empty string, which
                        // Integer.parseInt rejects with a NumberFormatException.
                        String path = imageFiles[j].toString();
                        File file = new File(path);
                        long length = file.length();
                        // Files of 1024 bytes or less are not registered with the app. They are
                        // left in the folder. So are files of pictures without text now.
                        if (length <= 1024 || !hasText(Integer.parseInt(file.getName().replaceAll("\\D+", "")))) {
                            Log.i("Invalid Image", "Delete Image");
                        } else if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                            int imageIndex = Integer.parseInt(file.getName().replaceAll("\\D+", ""));
                            ImageData data = new ImageData();
                            data.setImagePath(path);
                            app.setImage(imageIndex, data);
                        }
                        System.out.println(path);
                    }
                } else {
                    System.out.println("Empty Folder");
                }
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.ivAddText:
                showTextInputDialog();
                break;
            case R.id.ivAlignLeft:
                textInput.setGravity(Gravity.LEFT);
                break;
            case R.id.ivAlignCenter:
                textInput.setGravity(Gravity.CENTER);
                break;
            case R.id.ivAlignRight:
                textInput.setGravity(Gravity.RIGHT);
                break;
            case R.id.textSetting:
                bottomSheet.setVisibility(View.VISIBLE);
                break;
            case R.id.textSetDone:
                hideStickerControls();
                bottomSheet.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Order matters: the temp folder is created and app is set before initViews, which reads app's
     * selected images.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_image);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ensureTempDirectories();

        this.app = MyApplication.getInstance();
        initViews();
    }

    /**
     * The styling setters below act on currentSticker. It stays null until text is committed, a
     * sticker is tapped or touched, or updatePreview finds stickers on the centred image.
     */
    public void setTextColor(int color) {
        Log.i("jj", "setColorChanged: "+selectedTextId);
        this.currentSticker.setTextColor(color);
    }

    public void setTextTypeStyle(boolean isBold, boolean isItalic) {
        currentSticker.applyBoldItalic(isBold, isItalic);
    }

    /**
     * Removes the current sticker's view and the first addTextModels entry holding it, then
     * captures and saves the centred image's layer again. textModels keeps its entry, so ids still
     * match positions.
     */
    public void deleteText() {
        textFrame.removeView(this.currentSticker);
        hideStickerControls();

        if (!isFirstSelection || selectedTextId == lastSelectedTextId) {
            isFirstSelection = true;
        }

        // Remove the model that holds the deleted sticker
        for (int i = 0; i < addTextModels.size(); i++) {
            if (addTextModels.get(i).getSticker() == currentSticker) {
                addTextModels.remove(i);
                break;
            }
        }
        saveTextLayerImage();

        if (addTextModels.size() == 0) {
            settingButton.setVisibility(View.GONE);
        } else {
            settingButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when any sticker is tied to the given image index. The done handler uses it to skip
     * files of images that no longer have text.
     */
    private boolean hasText(int index) {
        for (AddTextModel model : addTextModels) {
            if (model.getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    public void setStickerTypeface(Typeface font) {
        currentSticker.setTypeface(font);
    }

    public void bringTextToFront() {
        currentSticker.bringToFront();
    }

    /**
     * Negates scaleY, so each call toggles that sticker's vertical flip.
     */
    public void setTextFlipV() {
        currentSticker.setScaleY(-currentSticker.getScaleY());
    }

    /**
     * Reads the shared mirrorNext flag rather than the sticker's own scale. After one sticker is
     * mirrored, the next call on any sticker sets scaleX to 1.
     */
    public void setTextFlipH() {
        if (mirrorNext) {
            mirrorNext = false;
            currentSticker.setScaleX(-1f);
        } else {
            mirrorNext = true;
            currentSticker.setScaleX(1f);
        }
    }

    public void setTextItalicBold(boolean italic, boolean bold) {
        currentSticker.applyItalicBold(italic, bold);
    }

    public void setTextAlpha(float alpha) {
        currentSticker.setTextAlpha(alpha);
    }

    public void setTextShadow(Boolean shadow) {
        currentSticker.setShadowToText(shadow);
    }

    /**
     * Keeps the pager on the tapped tab.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        textPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Takes editingTextView out of edit mode when one is set. commitTextFromInput and sticker
     * touches call this first.
     */
    OnTouch touchListener = new OnTouch() {
        @Override
        public void onTouched() {
            if (editingTextView != null) {
                editingTextView.setInEdit(false);
            }
        }
    };

    /**
     * These dialog fields are assigned by each showTextInputDialog call and stay null until the
     * dialog is first opened.
     */
    EditText textInput;
    DiscreteSeekBar textSizeSeekBar;
    TextView cancelButton;
    TextView okButton;
    ImageView alignLeftButton;
    ImageView alignCenterButton;
    ImageView alignRightButton;
    TextView tempTextView;
    /**
     * On a sticker touch, loads the text and sticker for selectedTextId from textModels and
     * records the selection: isFirstSelection goes false and lastSelectedTextId takes the id. Any
     * exception, such as an out-of-range id, is caught and dropped, which stops the update at that
     * point.
     */
    StickerView2.OnStickerTouchListener stickerListener = new StickerView2.OnStickerTouchListener() {
        @Override
        public void onStickerTouched() {
            try {
                touchListener.onTouched();
                isTextEditing = true;
                selectedText = textModels.get(selectedTextId).getText();
                currentSticker = textModels.get(selectedTextId).getSticker();
                if (isFirstSelection || selectedTextId != lastSelectedTextId) {
                    isFirstSelection = false;
                    lastSelectedTextId = selectedTextId;
                }
                hideStickerControls();
            } catch (Exception ignored) {
            }
        }
    };
}
