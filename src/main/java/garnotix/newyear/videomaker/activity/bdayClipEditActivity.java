/*
 * Lets the user rotate, move and zoom, or duplicate the images in the shared selected-image list
 * that MyApplication holds, one image at a time. A horizontal thumbnail list picks which image
 * mainImage shows. Edits live only as view transforms until the user switches thumbnail or taps
 * done. At that point captureAndSave draws the frame, trims it and writes image_<selectedPos>.jpg
 * into the .ImageCreator folder, and the list entry at selectedPos is replaced with that path. The
 * fields isEdited, zoomReady and selectedPos carry state between the click handlers; mainImage,
 * selectedPos and app are static so refreshMainImage can run once initViews has set them.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.a_adapter.OnImageClickListener;
import garnotix.newyear.videomaker.a_adapter.bdayEditImageAdapter;
import garnotix.newyear.videomaker.bdayViews.ExpandIconView;
import garnotix.newyear.videomaker.bdayViews.VerticalSlidingPanel;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.g_class.MultiTouchListener;
import garnotix.newyear.videomaker.g_class.OnTouch;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Receives its own tool clicks through onClick and implements the sliding panel callbacks.
 */
public class bdayClipEditActivity extends AppCompatActivity implements View.OnClickListener, VerticalSlidingPanel.PanelSlideListener {

    /**
     * Static so the static refreshMainImage and resetTransforms can reach it without an instance.
     */
    private static ImageView mainImage;

    private RecyclerView imagesList;
    private bdayEditImageAdapter imageAdapter;

    /**
     * Index into app.getSelectedImages() of the image on screen; it also names the cache file a
     * save writes.
     */
    private static int selectedPos;
    private ImageView backIcon;
    private ImageView doneIcon;
    private FrameLayout imageFrame;

    private ImageView zoomIcon;
    private ImageView copyIcon;
    private ImageView rotateLeftIcon;
    private ImageView rotateRightIcon;
    private LinearLayout zoomButton;
    private LinearLayout copyButton;
    private LinearLayout rotateLeftButton;
    private LinearLayout rotateRightButton;
    private ExpandIconView dragArrow;

    private TextView zoomLabel;
    private TextView copyLabel;
    private TextView rotateLeftLabel;
    private TextView rotateRightLabel;

    /**
     * Set by every tool tap; while true, the next thumbnail switch or done tap captures and saves
     * the shown image.
     */
    private boolean isEdited= false;
    private View defaultHomePanel;
    private TextView countText;
/**
 * True means the next zoom tap attaches the touch listener; false means it is attached and the
 * next zoom tap removes it.
 */
private boolean zoomReady=true;
    private static MyApplication app;

    private Bitmap currentBitmap;
    /**
     * Path of the last write by saveImageToCache, or null when that write threw.
     */
    private String savedPath;
    private boolean wasPaused = false;
    /**
     * Set by ensureCacheDir, which every save and copy calls before using it.
     */
    private File cacheDir;



    /**
     * Draws the whole frame, including the image's current rotation and touch transform. It then
     * trims fully transparent borders and writes the result to image_<selectedPos>.jpg, leaving
     * its path in savedPath, or null when nothing could be written. The frame must already be
     * laid out.
     */
    private void captureAndSave() {
        currentBitmap = captureView(imageFrame);
        currentBitmap = trimTransparent(currentBitmap);
        saveImageToCache(currentBitmap);
    }

    /**
     * Routes all six controls to onClick; it must run after initViews has found the views, or the
     * calls fail on null fields.
     */
    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton.setOnClickListener(this);
    }

    /**
     * Finds the views, fills the thumbnail list and shows the first image. The selected list must
     * not be empty, because get(0) below throws on an empty list.
     */
    private void initViews() {
        app = MyApplication.getInstance();
        selectedPos = 0;
        backIcon = (ImageView) findViewById(R.id.icBack);
        doneIcon = (ImageView) findViewById(R.id.icDone);
        defaultHomePanel = findViewById(R.id.default_home_screen_panel_edit);
        dragArrow =  (ExpandIconView) findViewById(R.id.settings_drag_arrow_edit);

        countText = (TextView) findViewById(R.id.textCount);
        countText.setText(String.valueOf(app.getSelectedImages().size()));

        // Initializing Recycler View For Image List..
        imageAdapter = new bdayEditImageAdapter(this, "clipedit");
        imagesList = (RecyclerView) findViewById(R.id.rvImagesList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        imagesList.setLayoutManager(linearLayoutManager);
        imagesList.setNestedScrollingEnabled(false);
        imagesList.setItemAnimator(new DefaultItemAnimator());
        imagesList.setAdapter(imageAdapter);

        imageFrame = (FrameLayout) findViewById(R.id.frmImage1);
        mainImage = (ImageView) findViewById(R.id.ivAllImages);

        zoomButton = (LinearLayout) findViewById(R.id.llZoom);
        copyButton = (LinearLayout) findViewById(R.id.llCopy);
        rotateLeftButton = (LinearLayout) findViewById(R.id.llRotateLeft);
        rotateRightButton = (LinearLayout) findViewById(R.id.llRotateRight);

        zoomIcon = (ImageView) findViewById(R.id.ivZoom);
        copyIcon = (ImageView) findViewById(R.id.ivCopy);
        rotateLeftIcon = (ImageView) findViewById(R.id.ivRLeft);
        rotateRightIcon = (ImageView) findViewById(R.id.ivRRight);

        zoomLabel = (TextView) findViewById(R.id.tZoom);
        copyLabel = (TextView) findViewById(R.id.tCopy);
        rotateLeftLabel = (TextView) findViewById(R.id.tRLeft);
        rotateRightLabel = (TextView) findViewById(R.id.tRRight);


        updateIconColors();

        // Glide loads asynchronously, so the first image may show after this method returns.
        Glide.with(this).load(app.getSelectedImages().get(0).imagePath)
                .into(mainImage);

        imageAdapter.setOnImageClickListener(new OnImageClickListener() {
            @Override
            public void onImageClick(View view, final ImageData image, int position) {
                imageAdapter.setSelectedIndex(position);
                // The save runs before selectedPos is updated further down, so the capture and the
                // file name belong to the image being left, not to the one just tapped.
                if (isEdited) {
                    captureAndSave();

                    ImageData imageData = new ImageData();
                    imageData.setImagePath(savedPath);
                    // An entry is replaced only when the write succeeded; otherwise the list keeps
                    // the old path.
                    if (savedPath != null) {
                        app.setImage(selectedPos, imageData);
                    }
                    Log.i("jj", "onActivityResult: " + selectedPos + " " + imageData.imagePath);

                    imageAdapter.notifyDataSetChanged();
                    isEdited = false;
                }
                // Clear rotation, move, zoom and touch handling before showing the new image so the
                // previous image's transforms do not carry over.
                mainImage.setImageResource(0);
                resetTransforms();
                mainImage.setImageBitmap(BitmapFactory.decodeFile(image.imagePath));
                updateIconColors();
                mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only this second scale type stays in effect.
                mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Detaching the zoom listener goes with zoomReady = true below, so the next zoom
                // tap attaches it again.
                mainImage.setOnTouchListener(null);
                Log.i("jj", "last pos: " + selectedPos);
                selectedPos = position;
                zoomReady=true;
                // Gives the image the full frame size again before the new picture is laid out.
                mainImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                imageAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Creates the parent folders and the destination if they are missing, then copies the whole
     * source through a channel transfer. Any IOException is printed and swallowed, so the caller
     * cannot tell whether the copy worked. The finally block closes whichever channels were
     * opened.
     */
    public static void copyFile(File sourceFile, File destFile) {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            if (!destFile.getParentFile().exists()){
                destFile.getParentFile().mkdirs();
            }

            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            }
            finally {
                if (source != null) {
                    source.close();
                }
                if(destination != null) {
                    destination.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the app directory and its hidden .ImageCreator subfolder when they are missing, and
     * points cacheDir at the subfolder.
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
     * Renders the view at its current laid-out size, so its children are drawn with their
     * rotation, translation and scale. The view must have a nonzero width and height, because
     * Bitmap.createBitmap rejects zero sizes.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /** Puts the main image back to no rotation, move or zoom. */
    private static void resetTransforms() {
        mainImage.setRotation(0);
        mainImage.setTranslationX(0);
        mainImage.setTranslationY(0);
        mainImage.setScaleX(1);
        mainImage.setScaleY(1);
    }

    /**
     * Reloads the image at selectedPos from its stored path. After a removal that leaves
     * selectedPos past the end, it moves to the last image, so that image is shown and saved.
     */
    public static void refreshMainImage() {
        mainImage.setImageResource(0);
        resetTransforms();
        selectedPos = Math.min(selectedPos, app.getSelectedImages().size() - 1);
        // With an empty list selectedPos becomes -1, get throws, and the catch leaves mainImage
        // blank.
        try{
            mainImage.setImageBitmap(BitmapFactory.decodeFile(app.getSelectedImages().get(selectedPos).imagePath));}
        catch (IndexOutOfBoundsException e){

        }

    }


    /**
     * Writes the bitmap as a quality-100 JPEG named after selectedPos. For example, position 2
     * gives image_2.jpg, which replaces any earlier save for that position.
     */
    private void saveImageToCache(Bitmap bitmap)
    {
        Log.v("TAG", "saveImageInCache is called");
        ensureCacheDir();

        // Because the name depends on the position, saving the same slot twice overwrites one file
        // rather than adding a new one.
        String imgName = "image_" + selectedPos + ".jpg";

        if(new File(cacheDir, imgName ).exists()) {
            new File(cacheDir, imgName ).delete();
        }
        File output = new File(cacheDir, imgName);
        output.renameTo(output);
        String uri = "file://" + cacheDir.getAbsolutePath() + "/" + imgName;
        String path = cacheDir.getAbsolutePath() + "/" + imgName;
        // The path is set before the write is attempted, and the catch below clears it when the
        // write fails.
        savedPath= path;
        Log.d("cache uri=",uri+ " uri2"+path);
        try (OutputStream out = new FileOutputStream(output)) {

            // A fully transparent capture makes trimTransparent return null, so this call throws
            // and the catch clears savedPath.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Tells the media scanner about the new file, so other apps see the updated image.
            MediaScannerConnection.scanFile(this, new String[] { savedPath }, new String[]{"image/jpeg"}, null);


        } catch (Exception e) {
            e.printStackTrace();
            // Nothing usable was written, so the callers keep the image as it was.
            savedPath = null;
        }
    }

    /**
     * Resets all four tools to the idle colour. Each tool handler calls this first and then
     * highlights its own icon, so at most one tool looks active.
     */
    private void updateIconColors() {
        zoomIcon.setColorFilter(getResources().getColor(R.color.sliding_color));
        copyIcon.setColorFilter(getResources().getColor(R.color.sliding_color));
        rotateLeftIcon.setColorFilter(getResources().getColor(R.color.sliding_color));
        rotateRightIcon.setColorFilter(getResources().getColor(R.color.sliding_color));

        zoomLabel.setTextColor(getResources().getColor(R.color.sliding_color));
        copyLabel.setTextColor(getResources().getColor(R.color.sliding_color));
        rotateLeftLabel.setTextColor(getResources().getColor(R.color.sliding_color));
        rotateRightLabel.setTextColor(getResources().getColor(R.color.sliding_color));
    }
    /**
     * Returns the smallest rectangle that holds every pixel with alpha above zero, or null when
     * there is none. The scan calls getPixel width*height times. Example: in a 100x80 bitmap whose
     * visible pixels span x 10..89 and y 5..74, the result is an 80x70 crop starting at (10,5).
     */
    Bitmap trimTransparent(Bitmap bitmap) {
        int firstX = 0, firstY = 0;
        int lastX = bitmap.getWidth();
        int lastY = bitmap.getHeight();
        // Starting first at the far edge and last at -1 means the first visible pixel found sets
        // all four bounds.
        firstX = bitmap.getWidth();
        firstY = bitmap.getHeight();
        lastX = -1;
        lastY = -1;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Shifts the ARGB int right by 24 bits and masks it, which keeps only the alpha
                // byte (0 to 255).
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
        // This holds only when no visible pixel was found, so lastX is still -1.
        if (firstX > lastX)
            return null;
        return Bitmap.createBitmap(bitmap, firstX, firstY, (lastX - firstX + 1), (lastY - firstY + 1));
    }

    /**
     * Uses the default back behaviour, so pending edits are not saved and no result is set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.icBack:
                finish();
                break;
            // Saves the pending edit the same way a thumbnail switch does, then reports RESULT_OK
            // to the caller.
            case R.id.icDone: {
                if (isEdited) {
                    captureAndSave();

                    ImageData imageData = new ImageData();
                    imageData.setImagePath(savedPath);
                    if (savedPath != null) {
                        app.setImage(selectedPos, imageData);
                    }
                    imageAdapter.notifyDataSetChanged();
                    isEdited = false;
                }

                setResult(RESULT_OK);
                finish();
                break;
            }
            // Each zoom tap toggles the drag and pinch listener. Turning it on highlights the tool
            // in the accent colour; turning it off shows it in white.
            case R.id.llZoom:{
                isEdited = true;
                if(zoomReady) {
                    mainImage.setOnTouchListener(new MultiTouchListener(emptyTouchListener));
                    zoomReady=false;
                    updateIconColors();
                    zoomIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    zoomLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                else {
                    mainImage.setOnTouchListener(null);
                    zoomReady=true;
                    updateIconColors();
                    zoomIcon.setColorFilter(getResources().getColor(R.color.white));
                    zoomLabel.setTextColor(getResources().getColor(R.color.white));
                }
                break;
            }
            // Copying also sets isEdited, so the shown image is still captured on the next switch
            // or done tap. Copying turns zoom touch off as well.
            case R.id.llCopy: {
                isEdited = true;
                mainImage.setOnTouchListener(null);
                zoomReady=true;
                ensureCacheDir();
// The copy is named after the list size before it is added. For example, with 4 images the new
// file is image_4.jpg.
int pos=app.getSelectedImages().size();

                File finalFile = new File(cacheDir, "image_" + pos + ".jpg");

                copyFile(new File(app.getSelectedImages().get(selectedPos).imagePath), finalFile);
                ImageData imageData = new ImageData();
                imageData.imagePath = finalFile.getAbsolutePath();
                app.addImage(imageData);
                // The count label follows the list size after the add.
                countText.setText(String.valueOf(app.getSelectedImages().size()));

                imageAdapter.notifyDataSetChanged();
                updateIconColors();
                copyIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                copyLabel.setTextColor(getResources().getColor(R.color.colorAccent));break;
            }
            // Rotating turns zoom touch off before changing the angle.
            case R.id.llRotateLeft:{
                isEdited = true;
                mainImage.setOnTouchListener(null);
                zoomReady=true;
                // Rotation accumulates in 90 degree steps, so three left taps give -270. The
                // capture draws it into the saved image.
                mainImage.setRotation(mainImage.getRotation()-90);
                updateIconColors();
                rotateLeftIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateLeftLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            }
            case R.id.llRotateRight:{
                isEdited = true;
                mainImage.setOnTouchListener(null);
                zoomReady=true;
                // Rotation builds up in +90 degree steps, for example two taps give 180.
                mainImage.setRotation(mainImage.getRotation()+90);
                updateIconColors();
                rotateRightIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                rotateRightLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;

            }
        }
    }


    /**
     * Order matters here: the layout must be set before views are found, cacheDir is prepared
     * first, and listeners are bound last because they need the found views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ensureCacheDir();

        initViews();

        bindClickListeners();
    }
    @Override
    public void onPanelAnchored(View view) {

    }

    @Override
    public void onPanelShown(View view) {

    }

    /**
     * Shows the home panel again and turns the adapter's noPlaceholders flag off.
     */
    @Override
    public void onPanelCollapsed(View view) {
        if(null != defaultHomePanel) {
            defaultHomePanel.setVisibility(View.VISIBLE);
        }
        this.imageAdapter.noPlaceholders = false;
        this.imageAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the home panel and sets the adapter's noPlaceholders flag.
     */
    @Override
    public void onPanelExpanded(View view) {
        if(null != defaultHomePanel) {
            defaultHomePanel.setVisibility(View.GONE);
        }
        this.imageAdapter.noPlaceholders = true;
        this.imageAdapter.notifyDataSetChanged();
    }

    /**
     * An offset of 0.005 or more shows the home panel and anything below hides it; the visibility
     * checks skip redundant calls.
     */
    @Override
    public void onPanelSlide(View view, float slideOffset) {
        if (slideOffset >= .005f) {
            if(null != defaultHomePanel && defaultHomePanel.getVisibility() != View.VISIBLE) {
                defaultHomePanel.setVisibility(View.VISIBLE);
            }

        } else {
            if(null != defaultHomePanel && defaultHomePanel.getVisibility() == View.VISIBLE) {
                defaultHomePanel.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Marks that the screen was left, so onResume refreshes only after a real return and not on
     * first start.
     */
    @Override
    protected void onPause() {
        super.onPause();
        wasPaused = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(wasPaused) {
            wasPaused = false;
            // The list may have changed on another screen, so the count and thumbnails are
            // reloaded.
            countText.setText(String.valueOf(app.getSelectedImages().size()));
            imageAdapter.notifyDataSetChanged();
        }
    }
    /**
     * A no-op callback handed to MultiTouchListener, which needs one.
     */
    OnTouch emptyTouchListener = new OnTouch(){
        @Override
        public void onTouch() {

        }
    };
}
