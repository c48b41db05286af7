/*
 * Lets the user paint over one image, then saves the combined picture and puts it back into the
 * app-wide image list. initViews decodes the path passed in the intent, sizes a frame to the
 * bitmap's pixel dimensions, stacks a DrawView on top and wires the toolbar. onClick switches
 * tools, each case first resetting the toolbar through hideAllPanels. On done, saveDrawing renders
 * the frame into a bitmap, trims it with cropToContent and writes it through saveToCache, whose
 * savedPath decides whether the slot at imagePosition in MyApplication is replaced.
 */
package garnotix.newyear.videomaker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.bdayViews.DrawView;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import java.io.File;
import java.io.FileOutputStream;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class bdaySubDrawImageActivity extends AppCompatActivity implements View.OnClickListener {

    private LineColorPicker colorPicker;
    private LinearLayout colorPanel;
    private LinearLayout brushPanel;
    private LinearLayout eraserPanel;
    private SeekBar brushSizeSeekBar, eraserSizeSeekBar;
    private LinearLayout colorButtonLayout, pencilButtonLayout, eraserButtonLayout,
            undoButtonLayout, redoButtonLayout;
    private ImageView colorIcon, pencilIcon, eraserIcon, undoIcon, redoIcon;
    private View colorIndicator, pencilIndicator, eraserIndicator, undoIndicator, redoIndicator;
    private ImageView selectedColorIcon;
    /**
     * Current brush size, shared by the seek bar and the color listener so that a color change
     * reapplies the last chosen size.
     */
    private float brushSize = 20f;
    private ImageView backIcon, doneIcon;
    private FrameLayout imageFrame;
    private FrameLayout drawFrame;
    private ImageView drawImage;
    private Bitmap originalBitmap;

    private DrawView drawView;
    private Bitmap drawnBitmap;

    /**
     * Index of the edited image, taken from the intent extra "position" (default 0); it names the
     * cache file and picks the MyApplication slot to overwrite.
     */
    private int imagePosition;
    private MyApplication appInstance;
    private File cacheDir;
    /**
     * Absolute path of the last written file; saveToCache sets it to null when writing fails, and
     * onClick reads it right after saveDrawing.
     */
    private String savedPath;

    /**
     * The order matters: the frame is rendered, then trimmed to pixels with nonzero alpha, then
     * written. Cropping works on the rendered bitmap, so it must come after the capture.
     */
    private void saveDrawing() {

        drawnBitmap = captureView(imageFrame);
        drawnBitmap = cropToContent(drawnBitmap);
        saveToCache(drawnBitmap);

    }

    private void initViews() {
        backIcon = findViewById(R.id.icBack);
        doneIcon = findViewById(R.id.icDone);
        backIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        imageFrame = findViewById(R.id.frmImage1);
        drawFrame = findViewById(R.id.frmImage2);

        // The "image" extra is a file path decoded directly with BitmapFactory.
        String path = getIntent().getStringExtra("image");
        imagePosition=getIntent().getIntExtra("position",0);
        drawImage = findViewById(R.id.ivDraw);
        originalBitmap = BitmapFactory.decodeFile(path);

        // The frame takes the bitmap's exact pixel size, so FIT_XY shows the image unscaled and
        // captureView later yields a bitmap at the source resolution, for example 1080 by 720.
        imageFrame.setLayoutParams(new RelativeLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight()));
        drawImage.setImageBitmap(originalBitmap);
        drawImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // The DrawView is added to the second frame, over the image, so both are drawn when
        // imageFrame is captured.
        drawView = new DrawView(this);
        drawFrame.addView(drawView);


        colorPanel = findViewById(R.id.llSubColor);
        brushPanel = findViewById(R.id.llSubBrush);
        eraserPanel = findViewById(R.id.llSubEraser);

        colorButtonLayout = findViewById(R.id.llColor);
        colorButtonLayout.setOnClickListener(this);

        pencilButtonLayout = findViewById(R.id.llPencil);
        pencilButtonLayout.setOnClickListener(this);

        eraserButtonLayout = findViewById(R.id.llEraser);
        eraserButtonLayout.setOnClickListener(this);

        undoButtonLayout = findViewById(R.id.llUndo);
        undoButtonLayout.setOnClickListener(this);

        redoButtonLayout = findViewById(R.id.llRedo);
        redoButtonLayout.setOnClickListener(this);

        colorIcon = findViewById(R.id.ivColor);
        pencilIcon = findViewById(R.id.ivPencil);
        eraserIcon = findViewById(R.id.ivEraser);
        undoIcon = findViewById(R.id.ivUndo);
        redoIcon = findViewById(R.id.ivRedo);

        colorIndicator = findViewById(R.id.vColor);
        pencilIndicator = findViewById(R.id.vPencil);
        eraserIndicator = findViewById(R.id.vEraser);
        undoIndicator = findViewById(R.id.vUndo);
        redoIndicator = findViewById(R.id.vRedo);

        selectedColorIcon = findViewById(R.id.ivSelectedColor);
        colorPicker = findViewById(R.id.colorPicker);

        colorPicker.setColors(new int[]{
                Color.parseColor("#DBFF0000"), Color.parseColor("#DBD22929"),
                Color.parseColor("#DBC64747"), Color.parseColor("#E0CCBABA"),
                Color.parseColor("#DBFFFFFF"), Color.parseColor("#DB464444"),
                Color.parseColor("#DB050505"), Color.parseColor("#DB813C26"),
                Color.parseColor("#DBFF3300"), Color.parseColor("#DB9B732E"),
                Color.parseColor("#DBFAC800"), Color.parseColor("#DB618429"),
                Color.parseColor("#DB41FF07"), Color.parseColor("#DB297149"),
                Color.parseColor("#DB00FFC4"), Color.parseColor("#DB06A6EA"),
                Color.parseColor("#DB025BFF"), Color.parseColor("#DB0008F7"),
                Color.parseColor("#DB4D2499"), Color.parseColor("#DBE100FF"),
                Color.parseColor("#DBD71A6C"), Color.parseColor("#FFFF023D"),
                Color.parseColor("#000000")
        });

        // The picker, the swatch icon and the DrawView all start on black so the three agree
        // before any pick.
        colorPicker.setSelectedColor(Color.BLACK);
        selectedColorIcon.setColorFilter(Color.BLACK);
        drawView.setColor(Color.BLACK);
        drawView.setBrushSize(brushSize);
        drawView.setEraserSize(20);

        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                drawView.setBrushSize(brushSize);
                selectedColorIcon.setColorFilter(color);
                drawView.setColor(color);
            }
        });

        // Seek bar progress is passed to the DrawView as is, and stored in brushSize for later
        // color changes.
        brushSizeSeekBar = findViewById(R.id.sbBrushSize);
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = progress;
                drawView.setBrushSize(brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Eraser size is not kept in a field; only the DrawView holds it.
        eraserSizeSeekBar = findViewById(R.id.sbEraserSize);
        eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                drawView.setEraserSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The eraser button starts hidden, so the toolbar opens with the pencil tool selected and
        // its panel shown.
        eraserButtonLayout.setVisibility(View.GONE);
        hideAllPanels();

        brushPanel.setVisibility(View.VISIBLE);
        pencilIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
        pencilIndicator.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        pencilIndicator.setVisibility(View.VISIBLE);
        drawView.setBrushSize(20);
        drawView.setEraserSize(20);
    }

    /**
     * Creates FileUti.appDirectory first, then the ".ImageCreator" folder inside it. The results
     * of mkdirs are not checked, so a failure only shows up later when the file is opened.
     */
    private void createCacheDir() {
        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }
        cacheDir = new File(FileUti.appDirectory, ".ImageCreator");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's current size.
     * This needs the view to have been laid out, because Bitmap.createBitmap rejects a width or
     * height of zero.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    private void saveToCache(Bitmap finalBitmap) {

        Log.v("TAG", "saveImageInCache is called");

        createCacheDir();
        // Each position has one fixed file name, for example image_3.jpg for position 3. Deleting
        // an existing file first means that a second edit of the same image replaces the earlier
        // result.
        String fileName = "image_" + imagePosition + ".jpg";
        if (new File(cacheDir, fileName).exists()) {
            new File(cacheDir, fileName).delete();
        }
        File file = new File(cacheDir, fileName);
        file.renameTo(file);
        // cacheUri is only logged; savedPath stores the plain absolute path.
        String cacheUri = "file://" + cacheDir.getAbsolutePath() + "/" + fileName;
        String pathTo = cacheDir.getAbsolutePath() + "/" + fileName;
        savedPath = pathTo;
        Log.d("cache uri=", cacheUri + " uri2" + pathTo);
        // The try-with-resources block closes the stream even when compress throws. The media
        // scanner is told about the file only after a successful write, and no completion callback
        // is given.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            MediaScannerConnection.scanFile(this, new String[]{savedPath}, new String[]{"image/jpeg"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing usable was written (a full disk, or a crop with no visible pixel).
            savedPath = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_draw_image);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The shared application object is kept here because the done case writes the new
        // ImageData into it.
        appInstance = MyApplication.getInstance();
        initViews();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Finishing without setResult leaves the caller with RESULT_CANCELED, and the stored
            // image stays untouched.
            case R.id.icBack:
                finish();
                break;
            case R.id.icDone:
                // saveDrawing has to run first because it is what sets savedPath. A failed save
                // leaves none, and the image stays as it was.
                saveDrawing();
                if (savedPath == null) {
                    finish();
                    break;
                }
                // A new ImageData with the cached path replaces the entry at imagePosition, and
                // RESULT_OK tells the caller to pick it up.
                ImageData imageData = new ImageData();
                imageData.setImagePath(savedPath);
                appInstance.setImage(imagePosition, imageData);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.llColor:
                hideAllPanels();
                colorPanel.setVisibility(View.VISIBLE);
                colorIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                colorIndicator.setVisibility(View.VISIBLE);
                break;

            // The pencil turns erasing off again, because the eraser case leaves the DrawView in
            // erasing mode until another tool clears it.
            case R.id.llPencil:
                hideAllPanels();
                drawView.setErasing(false);
                brushPanel.setVisibility(View.VISIBLE);
                pencilIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                pencilIndicator.setVisibility(View.VISIBLE);
                break;

            case R.id.llEraser:
                hideAllPanels();
                eraserPanel.setVisibility(View.VISIBLE);
                eraserIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                eraserIndicator.setVisibility(View.VISIBLE);
                drawView.setErasing(true);
                break;

            // Undo and redo show no panel; their highlight stays on until another toolbar button
            // calls hideAllPanels.
            case R.id.llUndo:
                hideAllPanels();
                undoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                undoIndicator.setVisibility(View.VISIBLE);
                drawView.undo();
                break;

            case R.id.llRedo:
                hideAllPanels();
                redoIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                redoIndicator.setVisibility(View.VISIBLE);
                drawView.redo();
                break;

            default:
        }
    }

    /**
     * Puts the toolbar back in its neutral state: all three panels are hidden, the five icons are
     * tinted white and the five indicators are hidden. Each button case calls this first and then
     * highlights only its own icon.
     */
    private void hideAllPanels() {
        colorPanel.setVisibility(View.GONE);
        brushPanel.setVisibility(View.GONE);
        eraserPanel.setVisibility(View.GONE);

        colorIcon.setColorFilter(getResources().getColor(R.color.white));
        pencilIcon.setColorFilter(getResources().getColor(R.color.white));
        eraserIcon.setColorFilter(getResources().getColor(R.color.white));
        undoIcon.setColorFilter(getResources().getColor(R.color.white));
        redoIcon.setColorFilter(getResources().getColor(R.color.white));

        colorIndicator.setVisibility(View.GONE);
        pencilIndicator.setVisibility(View.GONE);
        eraserIndicator.setVisibility(View.GONE);
        undoIndicator.setVisibility(View.GONE);
        redoIndicator.setVisibility(View.GONE);
    }



    /**
     * Finds the smallest rectangle holding every pixel whose alpha is above zero, reading each
     * pixel with getPixel, so the cost grows with width times height. Any nonzero alpha counts: an
     * alpha of 0x80 (128) is included. Because the captured frame also contains the photo, an
     * opaque image keeps the full frame, and only fully transparent edges are trimmed.
     */
    Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start inverted (left = width, right = -1, and so on), so that the first
        // matching pixel sets all four of them.
        int topY = height, leftX = width, rightX = -1, bottomY = -1;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Shifting right by 24 and masking with 0xff takes the top byte of the ARGB int,
                // which is the alpha value.
                int pixelAlpha = (bitmap.getPixel(x, y) >> 24) & 0xff;
                if (pixelAlpha > 0) {
                    if (x < leftX) leftX = x;
                    if (x > rightX) rightX = x;
                    if (y < topY) topY = y;
                    if (y > bottomY) bottomY = y;
                }
            }
        }

        // Check if valid content was found
        if (rightX < leftX || bottomY < topY) return null;

        // Crop the bitmap to the bounds of non-transparent content
        return Bitmap.createBitmap(bitmap, leftX, topY, rightX - leftX + 1, bottomY - topY + 1);
    }

}
