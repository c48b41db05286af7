/*
 * Shows the shared selected images in a four-column grid inside a vertical sliding panel, with the
 * chosen image above it. Tapping a thumbnail shows that image and opens bdaySubDrawImageActivity
 * with its path and position under request code 112. Returning with RESULT_OK refreshes the grid,
 * and onResume reloads the count, the thumbnails and the main image after any pause. Done finishes
 * with RESULT_OK, and back closes the expanded panel before leaving. The fields mainImage,
 * selectedPos and app are static so refreshMainImage can use them once initViews has set them.
 */
package garnotix.newyear.videomaker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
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
import garnotix.newyear.videomaker.bdayViews.ExpandIconView;
import garnotix.newyear.videomaker.bdayViews.VerticalSlidingPanel;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class bdayDrawImageActivity extends AppCompatActivity implements VerticalSlidingPanel.PanelSlideListener {

    private static ImageView mainImage;

    private RecyclerView imagesList;
    private bdayEditImageAdapter imageAdapter;

    /**
     * Index of the shown image in app.getSelectedImages(); it is sent to the sub-activity and used
     * by onResume to reload.
     */
    private static int selectedPos;
    private ImageView backIcon;
    private ImageView doneIcon;
    private FrameLayout imageFrame;

    private VerticalSlidingPanel slidingPanel;
    private ExpandIconView dragArrow;
    private View homePanel;

    private TextView countText;
    /**
     * When true, done captures and saves mainImage before finishing.
     */
    private boolean isEdited = false;
private InterstitialAd interstitialAd;
    private static MyApplication app;

    private Bitmap currentBitmap;
    private String savedPath;
    private boolean wasPaused = false;
    private File cacheDir;


    /**
     * Captures only mainImage, not the surrounding frame, then trims transparent borders and
     * writes it to the cache.
     */
    private void captureAndSave() {
        currentBitmap = captureView(mainImage);
        currentBitmap = trimTransparent(currentBitmap);
        saveImageToCache(currentBitmap);
    }

    private void initViews() {
        app = MyApplication.getInstance();
        selectedPos = 0;
        backIcon = (ImageView) findViewById(R.id.icBack);
        doneIcon = (ImageView) findViewById(R.id.icDone);
        slidingPanel = (VerticalSlidingPanel) findViewById(R.id.draw_panel);
        Display display = getWindowManager().getDefaultDisplay();
        // The collapsed panel takes a third of the display height. For example, a display 1920 px
        // tall gives a 640 px panel.
        slidingPanel.setPanelHeight(display.getHeight()/3);
        slidingPanel.setEnableDragViewTouchEvents(true);
        // Only the header view starts a drag, and touches inside it are still passed to its
        // children.
        slidingPanel.setDragView(findViewById(R.id.settings_pane_header_draw));
        slidingPanel.setPanelSlideListener(this);

        homePanel = findViewById(R.id.default_home_screen_panel_draw);

        dragArrow =  (ExpandIconView) findViewById(R.id.settings_drag_arrow_draw);

        countText = (TextView) findViewById(R.id.textCount);
        countText.setText(String.valueOf(app.getSelectedImages().size()));

        // Initializing Recycler View For Image List..
        imageAdapter = new bdayEditImageAdapter(this, "draw");

        imagesList = (RecyclerView) findViewById(R.id.rvImagesList);
        // Lays the thumbnails out as a grid of four columns.
        imagesList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        imagesList.setItemAnimator(new DefaultItemAnimator());
        imagesList.setAdapter(imageAdapter);

        imageFrame = (FrameLayout) findViewById(R.id.frmImage1);
        mainImage = (ImageView) findViewById(R.id.ivAllImagesdraw);


         // An empty list makes get(0) throw, and the catch lets the screen open without a main
         // image.
         try {
             mainImage.setImageBitmap(BitmapFactory.decodeFile(app.getSelectedImages().get(0).imagePath));
         }catch (IndexOutOfBoundsException e){
             // no images to show yet
         }
             imageAdapter.setOnImageClickListener(new OnImageClickListener() {
                 @Override
                 public void onImageClick(View view, final ImageData image, int position) {
                     imageAdapter.setSelectedIndex(position);
                     mainImage.setImageResource(0);
                     mainImage.setImageBitmap(BitmapFactory.decodeFile(image.imagePath));
                     Log.i("jj", "last pos: " + selectedPos);
                     // selectedPos is updated before the sub-activity starts, so the position
                     // extra and the reload in onResume both refer to the tapped image.
                     selectedPos = position;
                     imageAdapter.notifyDataSetChanged();
                     Intent intent = new Intent(bdayDrawImageActivity.this, bdaySubDrawImageActivity.class);
                     intent.putExtra("image", image.imagePath);
                     intent.putExtra("position", selectedPos);
                     // The request code must match the check in onActivityResult.
                     startActivityForResult(intent,112);

                 }
             });
             doneIcon.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     if (isEdited) {
                         captureAndSave();

                         ImageData imageData = new ImageData();
                         imageData.setImagePath(savedPath);
                         // Replaces the list entry at selectedPos with the newly written file.
                         app.setImage(selectedPos, imageData);
                         imageAdapter.notifyDataSetChanged();
                         isEdited = false;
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
    /**
     * Only an OK result for request 112 refreshes the grid here. The main image reload happens in
     * onResume, because starting the sub-activity also paused this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
        if(requestCode==112){

            imageAdapter.notifyDataSetChanged();}
    }

    /**
     * Creates the app directory and its .ImageCreator subfolder when they are missing, and sets
     * cacheDir to the subfolder.
     */
    private void ensureCacheDir() {
        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }
        cacheDir = new File(FileUti.appDirectory, ".ImageCreator");
        if(!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Draws the view at its laid-out size into a new ARGB_8888 bitmap; the view must have a
     * nonzero width and height.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Clears the image and its rotation, then reloads the entry at selectedPos. This needs at
     * least one image, because an empty list makes get(-1) throw.
     */
    public static void refreshMainImage() {
        mainImage.setImageResource(0);
        mainImage.setRotation(0);
        // After a removal that leaves selectedPos past the end, the last image is shown.
        selectedPos = Math.min(selectedPos, app.getSelectedImages().size() - 1);
        mainImage.setImageBitmap(BitmapFactory.decodeFile(app.getSelectedImages().get(selectedPos).imagePath));
    }


    private void saveImageToCache(Bitmap bitmap)
    {
        Log.v("TAG", "saveImageInCache is called");
        ensureCacheDir();

        // Same naming as the other editor: for example, position 3 writes image_3.jpg and replaces
        // any earlier file of that name.
        String imgName = "image_" + selectedPos + ".jpg";

        if(new File(cacheDir, imgName ).exists()) {
            new File(cacheDir, imgName ).delete();
        }
        File output = new File(cacheDir, imgName);
        output.renameTo(output);
        String uri = "file://" + cacheDir.getAbsolutePath() + "/" + imgName;
        String path = cacheDir.getAbsolutePath() + "/" + imgName;
        savedPath= path;
        Log.d("cache uri=",uri+ " uri2"+path);
        try {
            // The stream is closed before the media scan, so the scanner sees the finished file.
            OutputStream out = new FileOutputStream(output);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(this, new String[] { savedPath }, new String[]{"image/jpeg"}, null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the bounding box of pixels with alpha above zero by checking every pixel. It returns
     * null when all pixels are transparent, and otherwise returns a crop of width lastX - firstX +
     * 1.
     */
    Bitmap trimTransparent(Bitmap bitmap) {
        int firstX = 0, firstY = 0;
        int lastX = bitmap.getWidth();
        int lastY = bitmap.getHeight();
        firstX = bitmap.getWidth();
        firstY = bitmap.getHeight();
        lastX = -1;
        lastY = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                // if pixel is not transparent
                // update boundings
                if (alpha > 0) {
                    if (x < firstX) {
                        firstX = x;
                    }
                    if (x > lastX) {
                        lastX = x;
                    }
                    if (y < firstY) {
                        firstY = y;
                    }
                    if (y > lastY) {
                        lastY = y;
                    }
                }
            }
        }
        if (firstX > lastX)
            return null;
        return Bitmap.createBitmap(bitmap, firstX, firstY, (lastX - firstX + 1), (lastY - firstY + 1));
    }

    /**
     * Back first collapses an expanded panel, and only a back press with the panel collapsed
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {

        if(slidingPanel.isExpanded()){
            slidingPanel.collapsePane();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * The layout must be set before initViews looks up views, and cacheDir is prepared first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ensureCacheDir();

        initViews();
    }
    @Override
    public void onPanelAnchored(View view) {

    }

    @Override
    public void onPanelShown(View view) {

    }

    /**
     * Registered through setPanelSlideListener in initViews; collapsing shows the home panel and
     * turns the adapter's noPlaceholders flag off.
     */
    @Override
    public void onPanelCollapsed(View view) {
        if(null != homePanel) {
            homePanel.setVisibility(View.VISIBLE);
        }
        this.imageAdapter.noPlaceholders = false;
        this.imageAdapter.notifyDataSetChanged();
    }

    /**
     * Expanding hides the home panel and sets noPlaceholders on the adapter.
     */
    @Override
    public void onPanelExpanded(View view) {
        if(null != homePanel) {
            homePanel.setVisibility(View.GONE);
        }
        this.imageAdapter.noPlaceholders = true;
        this.imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        // An offset of at least 0.005 shows the home panel, and a smaller one hides it.
        if (slideOffset >= .005f) {
            if(null != homePanel && homePanel.getVisibility() != View.VISIBLE) {
                homePanel.setVisibility(View.VISIBLE);
            }

        } else {
            if(null != homePanel && homePanel.getVisibility() == View.VISIBLE) {
              homePanel.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Set when another screen, such as the sub-activity, comes to the front, so onResume knows to
     * reload.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from another screen, reload the count, the thumbnails and the selected
        // image, since the list may have changed while away. An empty list leaves the main image
        // as it is, as at start.
        if(wasPaused) {
            wasPaused = false;
            countText.setText(String.valueOf(app.getSelectedImages().size()));
            imageAdapter.notifyDataSetChanged();
            try {
                ImageData data= app.getSelectedImages().get(selectedPos);
                mainImage.setImageResource(0);
                mainImage.setImageBitmap(BitmapFactory.decodeFile(data.imagePath));
            } catch (IndexOutOfBoundsException e) {
                // no images to show yet
            }
        }
    }

}
