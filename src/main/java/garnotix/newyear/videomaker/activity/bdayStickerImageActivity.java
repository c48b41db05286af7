/*
 * Lets the user place stickers over each picked image and bakes the result into a per-image file.
 * A horizontal list holds the picked images between two blank items, and the item scrolled to the
 * centre is the one shown, with only the stickers tied to its index visible. When the shown image
 * changes, or the user presses done, the frame with its stickers is drawn to a bitmap, cropped to
 * its non-transparent area and written as image_<index>.jpg in a hidden temp folder. On done, the
 * kept files are handed to the shared application object by index, and the screen finishes with
 * RESULT_OK.
 */
package garnotix.newyear.videomaker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.a_adapter.bdayAutoScrollImageAdapter;
import garnotix.newyear.videomaker.a_adapter.bdayPagerAdapter;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.e_class.StickerView1;
import garnotix.newyear.videomaker.g_class.OnTouch;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;
import garnotix.newyear.videomaker.k_class.StickerModel;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class bdayStickerImageActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener, bdayAutoScrollImageAdapter.Item_Click{

    private TextView okText;
    private ImageView backButton,doneButton,stickerImage,addStickerButton;
    private RecyclerView imageRecycler;
    private LinearLayout bottomSheet;
    public FrameLayout stickerFrame,mainImageFrame;
    /**
     * Sticker views in stacking order; onTop moves a view to the end of this list.
     */
    private ArrayList<View> stickerViews = new ArrayList<View>();
    private Bitmap previewBitmap;
    /**
     * Adapter position of the shown image; the leading blank item makes the image index
     * selectedIndex - 1.
     */
    private int selectedIndex=0;

//---------ImageList View---------
    private int scrollOffset;
    /**
     * Set in the pre-draw callback to equal sidePadding, so it cancels sidePadding in every offset
     * formula below.
     */
    private float startOffset;
    private int recyclerWidth;
    private float itemWidth;
    /**
     * Gap from the list edge to a centred item, (list width - item width) / 2.
     */
    private float sidePadding;

    /**
     * Picked images with one blank item at each end, so positions here are one more than image
     * indexes.
     */
    private ArrayList<ImageData> imageItems = new ArrayList<>();
    private bdayAutoScrollImageAdapter scrollAdapter;
    private File tempDir;
    private String cachePath;
    /**
     * Ends edit mode on whichever sticker is selected; a no-op when none has been selected yet.
     */
    OnTouch touchListener = new OnTouch() {
        @Override
        public void clearEditMode() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int stickerResId;
    /**
     * At most one sticker is in edit mode at a time; this is it.
     */
    private StickerView1 selectedSticker;
    /**
     * One model per added sticker, tying its view to the image index it was placed on.
     */
    private ArrayList<StickerModel> stickers = new ArrayList<>();
    private MyApplication app;

//--------- Sticker Section ----------
    private void saveStickerBitmap(){
        // Captures the frame while the current image and its stickers are shown; the file name
        // comes from selectedIndex, so callers must run this before selectedIndex moves on.
        previewBitmap = cropTransparent((captureView(mainImageFrame)));
        saveImageToCache(previewBitmap);
    }

    /**
     * Finds the bounding box of all pixels with alpha above 0 and returns that region, or null
     * when every pixel is fully transparent.
     */
    Bitmap cropTransparent(Bitmap bitmap) {
        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();
        int left = sw;// Left-most pixel possible
        int right = -1;// Right-most pixel possible
        int top = sh;// Top-most pixel possible
        int bottom = -1;// Bottom-most pixel possible
        // Example: a 4x3 bitmap whose only visible pixels are (1,1) and (2,1) ends with left 1,
        // right 2, top 1, bottom 1, giving a 2x1 crop.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixelColor= bitmap.getPixel(x, y);
                int pixelAlpha = (pixelColor>>24&0xFF);
                if(pixelAlpha>0){
                    if (x < left) {
                        left = x;
                    } if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            } // end inner
        } // end outer
        int targetWidth = right - left+1;
        int targetHeight = bottom-top+1;
        Bitmap cropped = null;
        // The bounds never moved from their starting values, so no visible pixel was found and
        // null is returned.
        if (right < left || bottom < top) {
        } else {
            cropped = Bitmap.createBitmap(bitmap, left, top, targetWidth, targetHeight);
        }
        return cropped;
    }


    /**
     * The image list must be filled before the adapter is built; startOffset is still 0 here
     * because only the pre-draw callback sets it.
     */
    private void setupViews() {
        backButton.setOnClickListener(this);
        addStickerButton.setOnClickListener(this);
        loadImageItems();
        scrollAdapter = new bdayAutoScrollImageAdapter(this, imageItems,(int)startOffset ,this);
        imageRecycler.setAdapter(scrollAdapter);
        setupScrollListener();
    }

    /**
     * Binds the views, the hidden sticker sheet, the three-tab picker and the click handlers;
     * onCreate calls it after app and tempDir are set, which the done handler needs.
     */
    private void findViews() {
        mainImageFrame = findViewById(R.id.frmMainImage);
        stickerFrame = findViewById(R.id.frmSticker);
        backButton = findViewById(R.id.icBack);
        doneButton = findViewById(R.id.icDone);
        stickerImage =findViewById(R.id.ivSticker);
        addStickerButton = findViewById(R.id.ivAddSticker);
        imageRecycler = findViewById(R.id.rvImage);
        bottomSheet = findViewById(R.id.bottom_sheet);
        if (bottomSheet.getVisibility() == View.VISIBLE){
            bottomSheet.setVisibility(View.GONE);
        }

        tabLayout = findViewById(R.id.tabLyout);
        viewPager = findViewById(R.id. pager);
        okText = findViewById(R.id.textSOk);
        okText.setOnClickListener(this);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
        // One pager page per tab, so the count stays in step with the three tabs added above.
        viewPager.setAdapter(new bdayPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            switch (i) {
                case 0:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.ic_launcher);
                    break;
                case 1:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.ic_launcher);
                    break;
                case 2:
                    tabLayout.getTabAt(i).setIcon(R.mipmap.ic_launcher);
                    break;
            }
        }

        stickerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchListener.clearEditMode();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchListener.clearEditMode();
                // Saves the current image once more if its sticker is still flagged selected, so
                // edits made since the last save are kept.
                for (int i =0;i< stickers.size();i++){
                    if (stickers.get(i).getIndex()== selectedIndex-1){
                        if (stickers.get(i).isSelected()){
                            saveStickerBitmap();
                            Log.i("jj", "onActivityResult: "+selectedIndex);
                            stickers.get(i).setSelected(false);
                        }
                    }
                }
                // Files are walked from last to first; the digits in each name give the image
                // index that its path is stored under.
                File[] listOfFiles = tempDir.listFiles();
                if (listOfFiles != null ){
                    for (int i =listOfFiles.length-1 ;i>=0;i--){
                        String filename = listOfFiles[i].toString();
                        File file = new File(filename);
                        // Files of 1024 bytes or less are skipped without being deleted. This
                        // includes the empty file left when a capture was fully transparent. So are
                        // files of photos without stickers now (a deleted one, an earlier visit).
                        if (file.length()<=1024 || !hasSticker(Integer.parseInt(file.getName().replaceAll("\\D+","")))){
                            Log.i("Invalid Image", "Delete Image");
                        } else {
                            // Example: image_2.jpg of 50 KB, with a sticker model at index 2, is
                            // stored as app image 2.
                            if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                                // the image index is taken from the digits of the file name
                                String number = file.getName().replaceAll("\\D+","");
                                ImageData imageData= new ImageData();
                                imageData.setImagePath(filename);
                                app.setImage(Integer.parseInt(number), imageData);
                            }
                        }
                        System.out.println(filename);
                    }
                }else {
                    System.out.println("Empty Folder");
                }

                setResult(RESULT_OK);
                finish();
            }
        });

    }

//---------Image List View----------
    private void snapToNearest(final RecyclerView recyclerView) {
        float rawOffset = scrollOffset + sidePadding;
        // With startOffset equal to sidePadding this is round(scrollOffset / itemWidth), the
        // 0-based image index. Example: item width 100 and offset 240 give 2.4, so image 2.
        int position = Math.round((rawOffset - startOffset) / itemWidth);
        // A slight overscroll before the first image rounds to -1 and is pulled back to the first
        // image.
        if (position == -1) {
            position = 0;
        } else if (position >= recyclerView.getAdapter().getItemCount() - 2) {
            position--;
        }
        scrollToItem(recyclerView, position);
    }

    private void createTempDir() {
        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }
        // Hidden temp folder inside the app directory; rebuilt on every save in case it was
        // removed.
        tempDir = new File(FileUti.appDirectory, ".StickerTemp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }

    private void loadImageItems() {
            // Copies path and folder of each picked image into new items, so position changes here
            // don't touch the shared list.
            for (int i =0;i<app.getSelectedImages().size();i++){
                ImageData imageData = new ImageData();
                imageData.imagePath = app.getSelectedImages().get(i).imagePath;
                imageData.folderName = app.getSelectedImages().get(i).folderName;
                imageData.setPosition(2);
                imageItems.add(imageData);
            }
        // empty items at both ends let the first and last image scroll to the centre
        ImageData placeholder = new ImageData();
        placeholder.setPosition(1);
        imageItems.add(0,placeholder);
        imageItems.add(placeholder);
    }

    private Bitmap captureView(View v) {
        // The bitmap matches the view's current size; ARGB_8888 keeps the alpha that
        // cropTransparent reads.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private void saveImageToCache(Bitmap imageBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        createTempDir();
        // Named by image index, so saving the same image again replaces its earlier file.
        String fileName = "image_" + (selectedIndex - 1) + ".jpg";
        if (new File(tempDir, fileName).exists()) {
            new File(tempDir, fileName).delete();
        }
        File baseImageFile = new File(tempDir, fileName);
        baseImageFile.renameTo(baseImageFile);
        String uri = "file://" + tempDir.getAbsolutePath() + "/" + fileName;
        String filePath = tempDir.getAbsolutePath() + "/" + fileName;
        cachePath = filePath;
        Log.d("cache uri=", uri + " uri2" + filePath);
        // The stream is opened before compress, so a null bitmap from cropTransparent throws
        // inside the try; the stream is closed and the error printed, leaving an empty file behind.
        try (OutputStream fOut = new FileOutputStream(baseImageFile)) {
            // JPEG at quality 100; compress writes to the stream, which try-with-resources closes
            // afterwards.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            // Asks the media scanner to index the new file.
            MediaScannerConnection.scanFile(this, new String[] {cachePath}, new String[] {"image/jpeg"}, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void scrollToItem(RecyclerView recyclerView, int position) {
        // Reduces to itemWidth * position, because startOffset equals sidePadding.
        float destination = (itemWidth * position) + startOffset - sidePadding;
        float delta = destination - scrollOffset;
        if (delta != 0) {
            recyclerView.smoothScrollBy((int) delta, 0);
        }
        // Called right away, while the smooth scroll is still moving; when that scroll goes idle,
        // snapToNearest runs again with a zero delta and updates the preview at the final offset.
        updatePreview();
    }

    /**
     * Linear scan of the sticker models; true if any sticker belongs to the given image index.
     */
    private boolean hasSticker(int index) {
        for (StickerModel sticker : stickers) {
            if (sticker.getIndex() == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns off edit mode on the old selection before turning it on for the new one, keeping a
     * single sticker in edit mode.
     */
    private void selectSticker(StickerView1 stickerView) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    private void updatePreview() {
        // Adapter position of the centred item: the rounded image index plus one for the leading
        // blank item.
        int previewIndex = Math.round(((scrollOffset + sidePadding) - startOffset) / itemWidth) + 1;
        touchListener.clearEditMode();
        // Runs before selectedIndex changes, so the capture is saved under the image being left,
        // while its stickers are still visible.
        for (int i =0;i< stickers.size();i++){
            if (stickers.get(i).getIndex()== selectedIndex-1){
                if (stickers.get(i).isSelected()){
                    saveStickerBitmap();
                    Log.i("jj", "onActivityResult: "+(selectedIndex-1));
                    stickers.get(i).setSelected(false);
                }
            }
        }
        // The adapter highlights the new centre item, and selectedIndex follows so that later
        // saves and new stickers use the new image.
        scrollAdapter.setSelectedPosition(previewIndex);
        selectedIndex = previewIndex;
        // Loads the image at full size from its path.
        Bitmap bitmap = BitmapFactory.decodeFile(imageItems.get(previewIndex).imagePath);

        try {
            stickerImage.setImageBitmap(bitmap);
            if (stickers.size()!=0){
                // Shows only stickers whose index equals the new image index and hides the rest;
                // hidden ones keep their place in the frame.
                for (int i =0; i<stickers.size();i++){
                    if ((selectedIndex-1) == stickers.get(i).getIndex()){
                        stickers.get(i).getView().setVisibility(View.VISIBLE);
                    }else {
                        stickers.get(i).getView().setVisibility(View.INVISIBLE);
                    }
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    public void setupScrollListener() {
        if (imageRecycler != null) {
            // Posted 300 ms ahead; the update reads itemWidth and sidePadding, which the pre-draw
            // callback below sets.
            imageRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePreview();
                }
            }, 300);
        }
        // Runs once, at the first draw when the list's width is known, and sets up all the scroll
        // geometry.
        imageRecycler.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed at once, so the padding and listeners below are added only once.
                imageRecycler.getViewTreeObserver().removeOnPreDrawListener(this);
                recyclerWidth = imageRecycler.getMeasuredWidth();
                itemWidth = getResources().getDimension(R.dimen.item_dob_width);
                // Example: list 1080 px wide and item 200 px give sidePadding 440 and padding 240
                // per side; with the 200 px blank item, the first image starts centred.
                sidePadding = ((recyclerWidth) - itemWidth)/2f;
                // The blank end items take one item of it; the list's padding takes the rest.
                imageRecycler.setPadding((int) (sidePadding - itemWidth), 0, (int) (sidePadding - itemWidth), 0);
                imageRecycler.setClipToPadding(false);
                // The offset is counted from zero at this start position, and onScrolled adds to
                // it.
                startOffset = sidePadding;
                scrollOffset = 0;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                imageRecycler.setLayoutManager(layoutManager);
                imageRecycler.setNestedScrollingEnabled(false);
                // onScrolled keeps the running offset; going idle snaps the nearest image to the
                // centre.
                imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        synchronized (this) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                snapToNearest(recyclerView);
                            }
                        }
                    }
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        scrollOffset += dx;
                    }
                });
                int position = 1;
                touchListener.clearEditMode();
                // Position 1 is the first real image, just after the leading blank item.
                scrollAdapter.setSelectedPosition(position);
                if (stickers.size()!=0){
                    for (int i =0; i<stickers.size();i++){
                        if ((selectedIndex-1) == stickers.get(i).getIndex()){
                            stickers.get(i).getView().setVisibility(View.VISIBLE);
                        }else {
                            stickers.get(i).getView().setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // Returning true lets this first draw go ahead.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the sticker sheet first and leaves the screen only when the sheet is already
        // hidden.
        if (bottomSheet.getVisibility() == View.VISIBLE){
            bottomSheet.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back finishes without setting a result, so the done handler's file handover does not
        // run.
        if (id == R.id.ivAddSticker) {
            bottomSheet.setVisibility(View.VISIBLE);
        } else if (id == R.id.icBack) {
            finish();
        } else if (id == R.id.textSOk) {
            touchListener.clearEditMode();
            bottomSheet.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The temp folder and app must exist before findViews and setupViews, which use them.
        createTempDir();
        app = MyApplication.getInstance();
        findViews();
        setupViews();
    }

    /**
     * Adds a sticker from a drawable to the shared frame, tied to the current image (selectedIndex
     * - 1), and puts it in edit mode.
     */
    public void addNewSticker(int resource) {
        final StickerView1 stickerView = new StickerView1(this);
        stickerResId = resource;
        stickerView.setImageResource(stickerResId);
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting drops the view, its model and its list entry, then saves the current
                // image again without it.
                stickerViews.remove(stickerView);
                stickerFrame.removeView(stickerView);
                for (int i = 0; i < stickers.size(); i++) {
                    if (stickers.get(i).getView() == stickerView) {
                        stickers.remove(i);
                        break;
                    }
                }
                saveStickerBitmap();
            }
            @Override
            public void onEdit(StickerView1 view) {
                touchListener.clearEditMode();
                // Assumes a selected sticker exists, which holds after any sticker has been added
                // through selectSticker.
                selectedSticker.setInEdit(false);
                selectedSticker = stickerView;
                selectedSticker.setInEdit(true);
            }
            @Override
            public void onTop(StickerView1 view) {
                try {
                    // Moves this sticker to the end of the order list; one already last is left in
                    // place.
                    int position = stickerViews.indexOf(stickerView);
                    if (position != stickerViews.size() - 1) {
                        stickerViews.add(stickerViews.size(), stickerViews.remove(position));
                    }
                } catch (IndexOutOfBoundsException exception) {
                }
            }
        });
        // addView applies these params, replacing the 200x200 params set on the next line.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        stickerView.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
        stickerFrame.addView(stickerView, layoutParams);
        stickerViews.add(stickerView);
        // The model records the image index the sticker was placed on; updatePreview and the done
        // handler check that index.
        stickers.add(new StickerModel(stickerView,(selectedIndex-1),true,true));
        selectSticker(stickerView);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager follows the tab picked.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void recycler_click(int index) {
        // Scrolls the tapped image to the centre; the scroll's end makes it the shown one.
        scrollToItem(imageRecycler, index - 1);
    }
}
