/*
 * Shows the selected images in a grid beside one large preview, and lets the user put one of 18
 * filter effects on that preview. The effect lives only on the preview view. It is made permanent
 * when the user picks another image or taps done: the view is drawn into a bitmap, trimmed to its
 * non-transparent pixels and written as a JPEG to a hidden cache folder. That file then replaces
 * the shared selection entry at lastPosition. The preview view and lastPosition are static, so
 * refreshImage can reload the preview without an instance, but only after setupViews has run.
 */
package garnotix.newyear.videomaker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.a_adapter.OnImageClickListener;
import garnotix.newyear.videomaker.a_adapter.bdayEditImageAdapter;
import garnotix.newyear.videomaker.a_adapter.bdayFilterAdapter;
import garnotix.newyear.videomaker.bdayViews.ExpandIconView;
import garnotix.newyear.videomaker.bdayViews.HorizontalListView;
import garnotix.newyear.videomaker.bdayViews.VerticalSlidingPanel;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.g_class.OnTouch;
import garnotix.newyear.videomaker.helper.Effects;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class bdayFilterImageActivity extends AppCompatActivity implements VerticalSlidingPanel.PanelSlideListener {
    private static MyApplication application;
    private ImageView backIcon, doneIcon;
    private VerticalSlidingPanel slidingPanel;
    private View homeScreenPanel;
    private ExpandIconView expandIcon;
    private RecyclerView imagesRecyclerView;
    private bdayEditImageAdapter imageAdapter;
    private TextView countText;
    private HorizontalListView effectListView;
    private FrameLayout frameLayout;
    /**
     * Static so refreshImage can reach it; it holds the view of the most recently created
     * instance.
     */
    private static ImageView fullImageView;
    OnTouch touchListener=new OnTouch() {
        @Override
        public void onTouch() {

        }
    };
    /**
     * Filled in setupFilterList with 18 entries, all the same placeholder drawable, one per filter
     * position.
     */
    private ArrayList<Integer> filterThumbs= new ArrayList<>();
    private bdayFilterAdapter fAdapter;
    private Bitmap bmp;
    private File cacheDir;
    /**
     * Path of the JPEG last written by saveImageToCache, or null when that write failed; callers
     * read it right after saveCurrentImage.
     */
    private String savedImagePath;
    /**
     * Index in the shared selection of the image now in the preview; the edited copy is stored at
     * this index. Reset to 0 in setupViews.
     */
    private static int lastPosition;
    /**
     * True from the moment any filter is tapped until the preview has been saved, so switching
     * images or tapping done knows there is an edit to keep.
     */
    private boolean effectChanged = false;
    /**
     * Lets onResume skip its refresh on the first resume after onCreate, when the count and grid
     * are already current.
     */
    private boolean paused=false;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Sets cacheDir, so it is non-null before any save runs.
        createDirectories();
        setupViews();
    }

    private void setupViews() {
        application = MyApplication.getInstance();
        lastPosition = 0;
        backIcon = (ImageView) findViewById(R.id.icBack);
        doneIcon = (ImageView) findViewById(R.id.icDone);

        slidingPanel = (VerticalSlidingPanel) findViewById(R.id.filter_panel);
        // Collapsed panel height is a quarter of the display height, e.g. 1920 px gives 480 px.
        slidingPanel.setPanelHeight(getWindowManager().getDefaultDisplay().getHeight() / 4);
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header_filter));
        slidingPanel.setPanelSlideListener(this);

        homeScreenPanel = findViewById(R.id.default_home_screen_panel_filter);

        expandIcon = (ExpandIconView) findViewById(R.id.settings_drag_arrow_filter);

        countText = (TextView) findViewById(R.id.textCount);
        countText.setText(String.valueOf(application.getSelectedImages().size()));

        imageAdapter = new bdayEditImageAdapter(this, "filter");
        imagesRecyclerView = (RecyclerView) findViewById(R.id.rvImagesList);
        // Four thumbnails per row.
        imagesRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imagesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imagesRecyclerView.setAdapter(imageAdapter);

        effectListView = (HorizontalListView) findViewById(R.id.hlvEffect);
        setupFilterList();

        frameLayout = (FrameLayout) findViewById(R.id.frmImage1);
        fullImageView = (ImageView) findViewById(R.id.ivAllImagesFilter);

        // get(0) throws IndexOutOfBoundsException when nothing is selected. The catch branch then
        // installs the same three listeners without loading a first preview, so the two branches
        // differ only in that initial image.
        try {
            Glide.with(this).load(application.getSelectedImages().get(0).imagePath).into(fullImageView);

            imageAdapter.setOnImageClickListener(new OnImageClickListener() {
                @Override
                public void onImageClick(View view, ImageData data, int pos) {
                    // The pending edit belongs to the previous image, so it is saved under
                    // lastPosition before lastPosition moves to pos; reversing these steps would
                    // write the edit into the wrong slot.
                    imageAdapter.setSelectedIndex(pos);

                    if (effectChanged) {
                        saveCurrentImage();

                        ImageData imageData = new ImageData();
                        imageData.setImagePath(savedImagePath);

                        // On a failed write the selection keeps its original image.
                        if (savedImagePath != null) {
                            application.setImage(lastPosition, imageData);
                        }
                        Log.i("jj", "onActivityResult: " + lastPosition + " " + imageData.imagePath);
                        effectChanged = false;
                    }

                    // Clearing the resource and the effect first stops the previous filter from
                    // carrying over onto the newly shown image.
                    fullImageView.setImageResource(0);
                    Effects.clearEffect(fullImageView);
                    fullImageView.setImageBitmap(BitmapFactory.decodeFile(data.imagePath));

                    Log.i("jj", "last pos: " + lastPosition);
                    lastPosition = pos;

                    // Redraws the grid so the new selection highlight and any replaced thumbnail
                    // appear.
                    imageAdapter.notifyDataSetChanged();
                }
            });

            doneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Done saves a pending edit exactly as switching images does, then reports
                    // RESULT_OK.
                    if (effectChanged) {
                        saveCurrentImage();

                        ImageData imageData = new ImageData();
                        imageData.setImagePath(savedImagePath);

                        if (savedImagePath != null) {
                            application.setImage(lastPosition, imageData);
                        }

                        imageAdapter.notifyDataSetChanged();
                        effectChanged = false;
                    }

                    setResult(RESULT_OK);
                    finish();
                }
            });

            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves without saving or setting a result, so an unsaved effect is dropped.
                    finish();
                }
            });
        } catch (IndexOutOfBoundsException e) {
            imageAdapter.setOnImageClickListener(new OnImageClickListener() {
                @Override
                public void onImageClick(View view, ImageData data, int pos) {
                    imageAdapter.setSelectedIndex(pos);

                    if (effectChanged) {
                        saveCurrentImage();

                        ImageData imageData = new ImageData();
                        imageData.setImagePath(savedImagePath);

                        if (savedImagePath != null) {
                            application.setImage(lastPosition, imageData);
                        }
                        Log.i("jj", "onActivityResult: " + lastPosition + " " + imageData.imagePath);
                        effectChanged = false;
                    }

                    fullImageView.setImageResource(0);
                    Effects.clearEffect(fullImageView);
                    fullImageView.setImageBitmap(BitmapFactory.decodeFile(data.imagePath));

                    Log.i("jj", "last pos: " + lastPosition);
                    lastPosition = pos;

                    imageAdapter.notifyDataSetChanged();
                }
            });

            doneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (effectChanged) {
                        saveCurrentImage();

                        ImageData imageData = new ImageData();
                        imageData.setImagePath(savedImagePath);

                        if (savedImagePath != null) {
                            application.setImage(lastPosition, imageData);
                        }

                        imageAdapter.notifyDataSetChanged();
                        effectChanged = false;
                    }

                    setResult(RESULT_OK);
                    finish();
                }
            });

            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The back key collapses an expanded panel first and leaves only when the panel is already
        // collapsed.
        if(slidingPanel.isExpanded())
            slidingPanel.collapsePane();
        else
            super.onBackPressed();
    }

    /**
     * Makes sure the app folder and its ".ImageCreator" subfolder exist; the leading dot hides the
     * subfolder by the usual file-system convention. The mkdirs results are not checked.
     */
    private void createDirectories() {
        if(!FileUti.appDirectory.exists())
            FileUti.appDirectory.mkdirs();

        cacheDir = new File(FileUti.appDirectory, ".ImageCreator");

        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }

    /**
     * Renders the view as it is drawn on screen, effect included, into an ARGB_8888 bitmap of its
     * size. The view must already be laid out, because Bitmap.createBitmap throws
     * IllegalArgumentException for a zero width or height.
     */
    private Bitmap captureView(View view){
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * The capture covers the whole ImageView, including empty areas around the scaled picture, and
     * trimTransparent cuts those away. If trimming returns null, compress in saveImageToCache
     * throws, the catch there runs, and savedImagePath ends up null.
     */
    private void saveCurrentImage() {
        Bitmap captureBmp = captureView(fullImageView);
        bmp = trimTransparent(captureBmp);

        saveImageToCache(bmp);
    }

    /**
     * Reloads the preview from the shared selection at lastPosition and clears any rotation. An
     * index outside the selection is ignored, which leaves the preview empty.
     */
    public static void refreshImage() {
        fullImageView.setImageResource(0);
        fullImageView.setRotation(0);
        try {
            fullImageView.setImageBitmap(BitmapFactory.decodeFile(application.getSelectedImages().get(lastPosition).imagePath));
        }catch(IndexOutOfBoundsException e)
        {

        }
    }

    /**
     * A method to save the image, into the cache directory as a JPEG.
     * @param bmp bitmap to save
     */
    private void saveImageToCache(Bitmap bmp) {
        Log.v("TAG", "saveImageInCache is called");

        createDirectories();
        // The file name is keyed by position, e.g. lastPosition 3 gives image_3.jpg, so saving the
        // same slot again replaces the earlier file.
        String name = "image_" + lastPosition + ".jpg";
        String uri;
        if(new File(cacheDir, name).exists()) {
            new File(cacheDir, name).delete();
        }

        File file = new File(cacheDir, name);
        file.renameTo(file);
        uri = "file://" + cacheDir.getAbsolutePath() + "/" + name;
        String path = cacheDir.getAbsolutePath() + "/" + name;
        // Set before writing and reset to null in the catch, so after this method it is non-null
        // only when compress and flush did not throw.
        savedImagePath = path;
        Log.d("cache uri=", uri + " uri2" + path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Asks the media scanner to index the new file as image/jpeg; no completion callback
            // is wanted.
            MediaScannerConnection.scanFile(this, new String[] { savedImagePath }, new String[] { "image/jpeg" }, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing usable was written, so the callers keep the image as it was.
            savedImagePath = null;
        }
    }

    /**
     * Returns the smallest sub-bitmap holding every pixel whose alpha byte (bits 24 to 31) is
     * above zero, or null when there is none. It reads pixels one at a time with getPixel, so the
     * cost grows with width times height.
     */
    Bitmap trimTransparent(Bitmap img) {
        int smallX = img.getWidth();
        int smallY = img.getHeight();
        int bigX = -1, bigY = -1;

        // Bounding box of all pixels with a non-zero alpha
        for(int j=0; j<img.getHeight(); j++) {
            for(int i=0; i<img.getWidth(); i++) {
                // Example: in a 100x80 image whose visible pixels fill columns 10 to 89 on every
                // row, the loops end with smallX 10, bigX 89, smallY 0, bigY 79, giving an 80x80
                // crop.
                if(((img.getPixel(i, j) >> 24) & 0xFF) > 0) {
                    if(i < smallX)
                        smallX = i;
                    if(i > bigX)
                        bigX = i;
                    if(j < smallY)
                        smallY = j;
                    if(j > bigY)
                        bigY = j;
                }
            }
        }
        // Check new dimensions are okay
        if(bigX < smallX || bigY < smallY)
            return null;

        return Bitmap.createBitmap(img, smallX, smallY, (bigX-smallX)+1, (bigY-smallY)+1);
    }

    private void setupFilterList() {
        // One thumbnail per list position 0 to 17.
        for(int i=0; i<18; i++)
        {
            filterThumbs.add(R.drawable.theme_thumb);
        }

        fAdapter=new bdayFilterAdapter(this, filterThumbs);
        effectListView.setAdapter(fAdapter);
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent,View view,final int position,long id)
            {
                // Set even for position 0, so clearing an effect is also saved when the image
                // changes.
                effectChanged = true;
                fAdapter.setSelectedPosition(position);
                fAdapter.notifyDataSetChanged();

                // Position 0 removes the effect and positions 1 onward apply the matching Effects
                // method. These methods take the ImageView rather than a bitmap, so the result
                // exists only in the view until saveCurrentImage draws it.
                if (position == 0) {
                    Effects.clearEffect(fullImageView);
                }
                else if(position==1) {
                    Effects.applyEffect1(fullImageView);
                }else if(position==2){
                    Effects.applyEffect2(fullImageView);
                }else if(position==3){
                    Effects.applyEffect3(fullImageView);
                }else if(position==4){
                    Effects.applyEffect4(fullImageView);
                }else if(position==5){
                    Effects.applyEffect5(fullImageView);
                }else if(position==6){
                    Effects.applyEffect6(fullImageView);
                }else if(position==7){
                    Effects.applyEffect7(fullImageView);
                }else if(position==8){
                    Effects.applyEffect8(fullImageView);
                }else if(position==9){
                    Effects.applyEffect9(fullImageView);
                }else if(position==10){
                    Effects.applyEffect10(fullImageView);
                }else if(position==11){
                    Effects.applyEffect11(fullImageView);
                }else if(position==12){
                    Effects.applyEffect12(fullImageView);
                }else if(position==13){
                    Effects.applyEffect13(fullImageView);
                }else if(position==14){
                    Effects.applyEffect14(fullImageView);
                }else if(position==15){
                    Effects.applyEffect15(fullImageView);
                }else if(position==16){
                    Effects.applyEffect16(fullImageView);
                }else if(position==17){
                    Effects.applyEffect17(fullImageView);
                }else if(position==18){
                    Effects.applyEffect18(fullImageView);
                }
            }
        });
    }

    ///panel callbacks
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Shows the home panel once the offset passes 0.005 and hides it again near zero. The
        // small threshold keeps tiny offsets from toggling visibility.
        if(slideOffset>=0.005f) {
            if(homeScreenPanel!=null && homeScreenPanel.getVisibility()!=View.VISIBLE)
                homeScreenPanel.setVisibility(View.VISIBLE);
        }else {
            if(homeScreenPanel!=null && homeScreenPanel.getVisibility()==View.VISIBLE)
                homeScreenPanel.setVisibility(View.GONE);
        }
    }
    /**
     * Collapsing shows the home panel and turns the adapter's noPlaceholders off; expanding does
     * the opposite, and the grid is redrawn both times.
     */
    @Override
    public void onPanelCollapsed(View panel) {
        if(homeScreenPanel!=null)
            homeScreenPanel.setVisibility(View.VISIBLE);

        imageAdapter.noPlaceholders = false;
        imageAdapter.notifyDataSetChanged();
    }
    @Override
    public void onPanelExpanded(View panel) {
        if(homeScreenPanel!=null)
            homeScreenPanel.setVisibility(View.GONE);

        imageAdapter.noPlaceholders = true;
        imageAdapter.notifyDataSetChanged();
    }
    /**
     * Anchored and shown states need no change here; the listener interface requires them.
     */
    @Override
    public void onPanelAnchored(View panel) {}
    @Override
    public void onPanelShown(View panel) {}

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After a pause the selection may have changed elsewhere, so the count and grid are
        // refreshed from the shared application state.
        if(paused) {
            paused = false;
            countText.setText(String.valueOf(application.getSelectedImages().size()));
            imageAdapter.notifyDataSetChanged();
        }
    }
}
