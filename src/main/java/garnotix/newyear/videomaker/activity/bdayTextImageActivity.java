/*
 * Lets the user place text stickers over a picture and choose that picture from a horizontal
 * carousel of the images held by MyApplication. Typed text is drawn onto a hidden TextView in a
 * dialog, captured to a bitmap, trimmed to its visible pixels and added to textContainer as a
 * CustomTextView, with selectedText tracking the one sticker in edit mode. The carousel list has a
 * placeholder at each end. scrollOffset is summed from scroll events and divided by itemWidth to
 * find the centred item, and both the snap logic and the preview use that result. Sizes, the
 * layout manager and the scroll listener are set in a one-time pre-draw callback after the adapter
 * is attached.
 */
package garnotix.newyear.videomaker.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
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
import garnotix.newyear.videomaker.e_class.CustomTextView;
import garnotix.newyear.videomaker.g_class.OnTouch;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Random;

public class bdayTextImageActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener , bdayAutoScrollImageAdapter.Item_Click {

    private ImageView addTextButton, backButton, doneIcon;
    /**
     * Stickers in the order they were added; onBringToFront moves one to the end and onDelete
     * removes one.
     */
    private ArrayList<View> textViews = new ArrayList<>();
    /**
     * Ids given to stickers; the delete handler looks each one up in textContainer to find the
     * sticker being deleted.
     */
    private ArrayList<Integer> textIds = new ArrayList<>();
    private LinearLayout bottomSheet;
    private TextView doneButton, settingButton;
    private TabLayout tabLayout;
    private ViewPager textPager;
    private int currentTextId;
    /**
     * The sticker in edit mode, or null before any is added; selecting another turns edit mode off
     * on this one first.
     */
    private CustomTextView selectedText;
    private FrameLayout textContainer;
    private Canvas snapshotCanvas;
    /**
     * capturedBitmap holds the trimmed text image; snapshotBitmap and snapshotCanvas are replaced
     * on each capture.
     */
    private Bitmap snapshotBitmap, capturedBitmap;
    private MyApplication app;
    private RecyclerView dateList;
    /**
     * Carousel geometry in pixels, set in the pre-draw callback: sidePadding is the gap that
     * centres one item in the list, and leftPadding is set equal to it.
     */
    public float leftPadding, sidePadding, itemWidth;
    /**
     * scrollOffset is the horizontal distance scrolled so far, summed from onScrolled deltas.
     */
    public int listWidth, scrollOffset;
    private ImageView previewImage;
    private bdayAutoScrollImageAdapter dateAdapter;
    /**
     * Selected images framed by one placeholder at each end, so the list position is the image
     * index plus one.
     */
    private ArrayList<ImageData> imageList = new ArrayList<>();

    // Deselects the currently edited text
    OnTouch touch = new OnTouch() {
        @Override
        public void onTouched() {
            if (selectedText != null) {
                selectedText.setInEdit(false);
            }
        }
    };

    /**
     * Forwards a sticker touch to touch, which ends edit mode on the selected sticker.
     */
    CustomTextView.TouchListener listener = new CustomTextView.TouchListener() {
        @Override
        public void onTouched() {
            touch.onTouched();
        }
    };


    /**
     * Binds views and click handlers, sets up the tabs and pager inside the bottom sheet, then
     * builds the carousel. The app field must already be set, because populateImageList reads from
     * it.
     */
    private void initViews() {
        backButton = findViewById(R.id.icBack);
        backButton.setOnClickListener(this);
        doneIcon = findViewById(R.id.icDone);
        doneIcon.setOnClickListener(this);
        textContainer = findViewById(R.id.frmMainText);

        previewImage = (ImageView) findViewById(R.id.ivText);
        dateList = (RecyclerView) findViewById(R.id.rv_tasks_date);

        settingButton = (TextView) findViewById(R.id.textSetting);
        settingButton.setOnClickListener(this);
        addTextButton = findViewById(R.id.ivAddText);
        addTextButton.setOnClickListener(this);

        bottomSheet = findViewById(R.id.bottom_sheet_text);
        // The bottom sheet starts hidden; textSetting shows it, and textSetDone or back hides it.
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
        }
        tabLayout = findViewById(R.id.tabLyoutText);
        textPager = findViewById(R.id.pagerText);

        doneButton = findViewById(R.id.textSetDone);
        doneButton.setOnClickListener(this);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(textPager);

        textPager.setAdapter(new bdayTextPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));

        // Every tab gets the same launcher icon.
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            switch (index) {
                case 0: {
                    tabLayout.getTabAt(index).setIcon(R.mipmap.ic_launcher);
                    break;
                }
                case 1: {
                    tabLayout.getTabAt(index).setIcon(R.mipmap.ic_launcher);
                    break;
                }
                case 2: {
                    tabLayout.getTabAt(index).setIcon(R.mipmap.ic_launcher);
                    break;
                }
            }
        }

        // Tapping empty space in the container ends edit mode on the selected sticker.
        textContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touch.onTouched();
            }
        });

        populateImageList();

        // leftPadding is still zero at this point, because only the pre-draw callback in
        // setupDateList sets it.
        dateAdapter = new bdayAutoScrollImageAdapter(this, imageList, (int) leftPadding, this);
        dateList.setAdapter(dateAdapter);

        setupDateList();
    }

    /**
     * Finds the item nearest the centre and scrolls to it. Because leftPadding equals sidePadding,
     * the index is round(scrollOffset / itemWidth): with itemWidth 200 and scrollOffset 450 it is
     * round(2.25) = 2. An index at or past itemCount - 2 is pulled back by one, so with 5 items (3
     * images plus two placeholders) index 3 becomes 2.
     */
    private void snapToNearestItem(RecyclerView recyclerView) {
        int position = Math.round((scrollOffset + sidePadding - leftPadding) / itemWidth);
        if (position == -1) {
            position = 0;
        } else if (position >= recyclerView.getAdapter().getItemCount() - 2) {
            position--;
        }
        smoothScrollToItem(recyclerView, position);
    }

    /**
     * Copies the path and folder name of each selected image into a new ImageData with position 2,
     * so 3 images give a list of 5 items once the placeholders are added.
     */
    private void populateImageList() {

        for (int i = 0; i < app.getSelectedImages().size(); i++) {

            ImageData item = new ImageData();
            item.imagePath = app.getSelectedImages().get(i).imagePath;
            item.folderName = app.getSelectedImages().get(i).folderName;
            item.setPosition(2);
            imageList.add(item);

        }
        // The same placeholder item is used at the start and at the end
        ImageData dummyItem = new ImageData();
        dummyItem.setPosition(1);
        imageList.add(0, dummyItem);
        imageList.add(dummyItem);

    }

    /**
     * Draws a view into a new ARGB_8888 bitmap the size of the view. A view with no measured
     * height is first measured and laid out at the origin; otherwise it is laid out again at its
     * own bounds. Bitmap.createBitmap throws when the width or height is zero.
     */
    private Bitmap captureViewBitmap(View v) {
        if (v.getMeasuredHeight() <= 0) {
            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            snapshotBitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshotBitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(snapshotCanvas);
            return snapshotBitmap;
        } else {
            snapshotBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            snapshotCanvas = new Canvas(snapshotBitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            v.draw(snapshotCanvas);
            return snapshotBitmap;
        }
    }


    /**
     * Opens a full-width dialog for typing text. OK turns the text into a new selected sticker,
     * while Cancel or a tap outside closes the dialog without adding anything.
     */
    private void showTextDialog() {

        final Dialog dialog = new Dialog(bdayTextImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_dialog_new);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        final EditText editText = (EditText) dialog.findViewById(R.id.edText);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.txtCancel);

        final TextView addText = (TextView) dialog.findViewById(R.id.txtOk);

        final TextView txtTemp = (TextView) dialog.findViewById(R.id.txtTemp);
        txtTemp.setDrawingCacheEnabled(true);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Empty input shows a toast and leaves the dialog open.
                if (text.isEmpty()) {
                    Toast.makeText(bdayTextImageActivity.this, "Please Enter Text...", Toast.LENGTH_SHORT).show();
                } else {

                    txtTemp.setText(text);
                    // Text Static Size
                    txtTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.value_20));
                    txtTemp.setTextColor(getResources().getColor(R.color.white));

                    // Set TextView Gravity
                    txtTemp.setGravity(editText.getGravity());
                    ImageView imageView = new ImageView(bdayTextImageActivity.this);
                    addText.buildDrawingCache();
                    imageView.setImageBitmap(txtTemp.getDrawingCache());

                    // The bitmap is taken from txtTemp, which holds the text. trimTransparent
                    // returns null when no pixel is visible, and that null goes to setBitmap.
                    capturedBitmap = captureViewBitmap(txtTemp);
                    capturedBitmap = trimTransparent(capturedBitmap);
                    txtTemp.setDrawingCacheEnabled(false);

                    // The new sticker is added to the container and to both lists, then made the
                    // selected one.
                    selectedText = new CustomTextView(bdayTextImageActivity.this, listener);
                    selectedText.setBitmap(capturedBitmap);
                    // Random id made non-negative and stored in textIds so the delete handler can
                    // find the view.
                    currentTextId = (new Random()).nextInt();
                    if (currentTextId < 0) {
                        currentTextId = -currentTextId;
                    }
                    selectedText.setId(currentTextId);
                    textIds.add(currentTextId);
                    textContainer.addView(selectedText);
                    textViews.add(selectedText);
                    selectedText.setInEdit(true);
                    selectTextView(selectedText);
                    // currentViewId is a static on CustomTextView shared by all stickers; the
                    // delete handler reads it to choose which sticker to remove.
                    CustomTextView.currentViewId = selectedText.getViewId();
                    selectedText.setOperationListener(new CustomTextView.OperationListener() {
                        @Override
                        public void onDelete() {
                            Log.e("delete", String.valueOf(CustomTextView.currentViewId));
                            // Scans every stored id and points selectedText at the view whose id
                            // matches currentViewId, then removes that view from textViews and
                            // from the container.
                            for (int i = 0; i < textIds.size(); i++) {
                                View view = textContainer.findViewById(textIds.get(i));
                                if (textIds.get(i) == CustomTextView.currentViewId) {
                                    if (view instanceof CustomTextView) {
                                        selectedText = (CustomTextView) view;
                                    }
                                }
                            }
                            textViews.remove(selectedText);
                            textContainer.removeView(selectedText);

                        }

                        @Override
                        public void onSelect(CustomTextView textsticker) {
                            // Moves edit mode from the previous sticker to the touched one.
                            selectedText.setInEdit(false);
                            selectedText = textsticker;
                            selectedText.setInEdit(true);
                        }

                        @Override
                        public void onBringToFront(CustomTextView textsticker) {
                            // Moves the sticker to the end of textViews: with three stickers, the
                            // one at index 0 ends up at index 2. Only the list order changes here.
                            int position = textViews.indexOf(textsticker);
                            if (position != textViews.size() - 1) {
                                View temp = textViews.remove(position);
                                textViews.add(textViews.size(), temp);
                            }
                        }
                    });
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
        // Copies the window's current attributes and changes only the width, so the dialog fills
        // the screen horizontally.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);


    }

    /**
     * Scrolls so the given item sits in the centre. The paddings cancel, so the distance is
     * position * itemWidth - scrollOffset: position 2, itemWidth 200 and scrollOffset 450 give
     * -50, a 50 px scroll to the left. A zero distance skips the scroll, and the preview is
     * updated at once from the current offset.
     */
    private void smoothScrollToItem(RecyclerView recyclerView, int position) {
        float targetScrollPos = position * itemWidth + leftPadding - sidePadding - scrollOffset;

        if (targetScrollPos != 0) {
            recyclerView.smoothScrollBy((int) targetScrollPos, 0);
        }
        updatePreview();
    }

    /**
     * Ends edit mode on the previous sticker, if any, before making the given one active.
     */
    private void selectTextView(CustomTextView textView) {
        if (selectedText != null) {
            selectedText.setInEdit(false);
        }
        selectedText = textView;
        selectedText.setInEdit(true);
    }

    /**
     * Adds one to the centred index to skip the leading placeholder: scrollOffset 450 and
     * itemWidth 200 give index 2 and list position 3. It marks that position in the adapter and
     * decodes its file into previewImage.
     */
    private void updatePreview() {
        int position = Math.round((scrollOffset + sidePadding - leftPadding) / itemWidth);
        int pos = position + 1;
        dateAdapter.setSelectedPosition(pos);
        previewImage.setImageBitmap(BitmapFactory.decodeFile(imageList.get(pos).imagePath));
    }

    /**
     * Crops to the box around pixels with non-zero alpha. smallX and smallY start at the width and
     * height. E.g. visible pixels at x 3..7 and y 2..4 give a 5x3 crop at (3,2). Returns
     * null when nothing is visible.
     */
    Bitmap trimTransparent(Bitmap bitmap) {
        int smallY = bitmap.getHeight();
        int smallX  = bitmap.getWidth();
        int largeX=-1, largeY=-1;

        for(int i=0; i<bitmap.getHeight(); i++) {
            for(int j=0; j<bitmap.getWidth(); j++) {
                int pixel = bitmap.getPixel(j, i);

                // The arithmetic shift sign-extends the alpha byte, so any non-zero alpha gives a
                // non-zero result, which is negative for alpha 0x80 and above.
                if((pixel>>24) != 0x00) { //check the alpha component
                    if(j<smallX)
                        smallX = j;
                    if(j>largeX)
                        largeX = j;
                    if(i<smallY)
                        smallY = i;
                    if(i>largeY)
                        largeY = i;
                }
            }
        }

        if(largeX>=smallX && largeY>=smallY)
             return Bitmap.createBitmap(bitmap, smallX, smallY, largeX-smallX+1, largeY-smallY+1);
        else return null;
    }

    /**
     * Schedules two delayed preview updates and a one-time setup of the carousel on its first
     * draw.
     */
    public void setupDateList() {
        if (dateList != null) {
            dateList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePreview();
                }
            }, 300);

            // After five seconds the list scrolls to its last position, and the scroll listener
            // snaps it once it goes idle.
            dateList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dateList.smoothScrollToPosition(dateAdapter.getItemCount() - 1);
                    updatePreview();
                }
            }, 5000);
        }
        dateList.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the setup runs only on the first pre-draw pass.
                dateList.getViewTreeObserver().removeOnPreDrawListener(this);
                listWidth = dateList.getMeasuredWidth();
                itemWidth = getResources().getDimension(R.dimen.item_dob_width);
                // Centres one item: a 1080 px list with 300 px items leaves 390 px on each side.
                sidePadding = (listWidth - itemWidth) / 2;
                leftPadding = sidePadding;
                scrollOffset = 0;

                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                dateList.setLayoutManager(layoutManager);

                dateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        synchronized (this) {
                            // Snapping only on idle lets a fling or drag finish before the list is
                            // pulled to the nearest item.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                snapToNearestItem(recyclerView);
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Summing dx keeps scrollOffset in step with the list, starting from the 0
                        // set above.
                        scrollOffset += dx;
                    }
                });
                // Marks the last adapter position and shows its file in the preview.
                dateAdapter.setSelectedPosition(dateAdapter.getItemCount() - 1);
                previewImage.setImageBitmap(BitmapFactory.decodeFile(imageList.get(dateAdapter.getItemCount() - 1).imagePath));
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open bottom sheet first; the screen is left only when the sheet is
        // already hidden.
        if (bottomSheet.getVisibility() == View.VISIBLE) {
            bottomSheet.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icBack) {
            finish();
        } else if (id == R.id.ivAddText) {
            showTextDialog();
        } else if (id == R.id.textSetting) {
            bottomSheet.setVisibility(View.VISIBLE);
        } else if (id == R.id.textSetDone) {
            bottomSheet.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_image);
        // Full-screen flags are set on this activity's window once its content view is in place.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must be set before initViews, since populateImageList reads app.getSelectedImages().
        app = MyApplication.getInstance();

        initViews();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager page in step with the tapped tab.
        textPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void recycler_click(int position) {

    }
}
