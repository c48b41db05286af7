/*
 * Lets the user review, reorder, edit and remove the selected images before the video is built. On
 * creation it puts the application into edit mode and shows the images in a single-column list
 * that can be reordered by dragging. The done button starts a background task that writes the
 * bundled frame and frame-thumbnail assets to external storage and decodes the selected images.
 * The task then leaves edit mode, and either returns RESULT_OK to a preview caller or opens the
 * preview screen. Each resume also loads an interstitial ad and shows it three seconds later if
 * the selection screen's static flag asks for it.
 */
package garnotix.newyear.videomaker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TemporaryActivity extends AppCompatActivity {

    public RelativeLayout r1_hint;
    public ImageView back_hint;
    public ImageView iv_back_arrange;
    CustomAdapter customAdapter;
    ImageView final_done;
    ArrayList<ImageData> imageData = new ArrayList<>();
    ArrayList<ImageData> imageDataNew = new ArrayList<>();
    /**
     * Set from the presence of the "extra_from_preview" extra, whatever its value; it decides
     * whether finishing returns a result or opens the preview screen.
     */
    public boolean fromPreview = false;
    RecyclerView list_view;
    /**
     * Sets where the decoding loop starts: 0 starts at the first image, and n starts at index n -
     * 1.
     */
    private int startIndex;
    /**
     * Provides both drag-to-reorder behaviour and renumbering when a drag ends; it is attached to
     * the list in onCreate.
     */
    ItemTouchHelper.Callback itemTouchCallback = new ItemTouchCallback();
    private TextView subtitleText;
    private TextView titleText;
    private MyApplication application;
    private Dialog progressDialog;
    private InterstitialAd interstitialAdFB;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_temporary);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fromPreview = getIntent().hasExtra("extra_from_preview");
        myApplication = MyApplication.getInstance();
        // Edit mode stays on until SaveImagesTask finishes; onPostExecute turns it back off.
        myApplication.editMode = true;
        imageData = myApplication.getSelectedImages();
        imageDataNew = myApplication.getSelectedImages();
        createTempDirectories();

        list_view = (RecyclerView) findViewById(R.id.list_view);
        final_done = (ImageView) findViewById(R.id.final_done);
        r1_hint = (RelativeLayout) findViewById(R.id.r1_hint);
        back_hint = (ImageView) findViewById(R.id.back_hint);
        back_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                r1_hint.setVisibility(View.GONE);

            }
        });

        iv_back_arrange = (ImageView) findViewById(R.id.iv_back_arrange);
        iv_back_arrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(TemporaryActivity.this, bdayImageSelectionActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // A span count of 1 with vertical orientation lays the rows out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        list_view.setLayoutManager(layoutManager);

        customAdapter = new CustomAdapter(imageData, this);
        list_view.setAdapter(customAdapter);

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(list_view);

        // The save work runs off the UI thread because writing every frame asset and decoding
        // every image can take a while.
        final_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new SaveImagesTask().execute();

            }
        });
    }

    /**
     * Creates the app directory, then its hidden ".TempImage" subfolder; mkdirs also makes any
     * missing parents, and its result is not checked.
     */
    private void createTempDirectories() {
        if (!FileUti.appDirectory.exists()) {
            FileUti.appDirectory.mkdirs();
        }
        File rootDir = new File(FileUti.appDirectory, ".TempImage");
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }


    // Copies the bundled frame assets to external storage as PNG files.
    public void saveFrames() {
        Drawable[] image;
        try {
            // Frames go under "New Year Video Maker/.Frame" in the external storage root; the
            // leading dot hides the folder from most gallery scans.
            String storageRoot = Environment.getExternalStorageDirectory().toString();
            File dir = new File(storageRoot + "/New Year Video Maker/" + ".Frame");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file names listed under the "Frame" assets folder become the output file names,
            // so each asset keeps its name on disk.
            String[] imgList = getAssets().list("Frame");
            image = new Drawable[imgList.length];
            for (int i = 0; i < imgList.length; i++) {
                // The stream is stored in a field and closed right after decoding. An IOException
                // here exits the whole loop through the outer catch, leaving the remaining frames
                // unwritten.
                currentStream = getAssets().open("Frame/" + imgList[i]);
                image[i] = Drawable.createFromStream(currentStream, null);
                currentStream.close();

                Bitmap b = drawableToBitmap(image[i]);
                File storageDir = new File(storageRoot + "/New Year Video Maker/" + ".Frame");
                storageDir.mkdirs();

                File temp = new File(storageDir, imgList[i]);

                currentPath = temp.getPath();
                currentUri = Uri.parse(currentPath);
                // Any earlier copy is deleted first, so each run rewrites every frame from the
                // asset.
                if (temp.exists()) {
                    temp.delete();
                }
                try {
                    if (!temp.exists()) {
                        temp.createNewFile();
                    }
                    // A write failure is caught per file, so the loop goes on with the next asset
                    // and the media-scan broadcast below still runs.
                    OutputStream outStream = new FileOutputStream(temp);
                    b.compress(Bitmap.CompressFormat.PNG, 80, outStream);
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The scanner broadcast asks the system to index the newly written file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(currentUri = Uri.fromFile(new File(currentPath)));
                sendBroadcast(intent);

            }
        } catch (IOException e) {
        }

    }

    /**
     * Shared by saveFrames and saveFrameThumbs and overwritten for each file; they hold only the
     * file being processed at that moment.
     */
    private Uri currentUri;
    private String currentPath;
    private InputStream currentStream;

    // Copies the bundled frame thumbnail assets to external storage as PNG files.
    public void saveFrameThumbs() {
        Drawable[] image;
        try {
            String storageRoot = Environment.getExternalStorageDirectory().toString();
            File dir = new File(storageRoot + "/New Year Video Maker/" + ".Framethumb");
            if (!dir.exists()) {
                dir.mkdirs();

            }
            // Does the same as saveFrames, but reads the "Framethumb" assets folder and writes to
            // "New Year Video Maker/.Framethumb".
            String[] imgList = getAssets().list("Framethumb");
            image = new Drawable[imgList.length];
            for (int i = 0; i < imgList.length; i++) {
                currentStream = getAssets().open("Framethumb/" + imgList[i]);
                image[i] = Drawable.createFromStream(currentStream, null);
                currentStream.close();

                Bitmap b = drawableToBitmap(image[i]);
                File storageDir = new File(storageRoot + "/New Year Video Maker/" + ".Framethumb");
                storageDir.mkdirs();
                File temp = new File(storageDir, imgList[i]);

                currentPath = temp.getPath();
                currentUri = Uri.parse(currentPath);
                if (temp.exists()) {
                    temp.delete();
                }

                try {
                    if (!temp.exists()) {
                        temp.createNewFile();
                    }
                    OutputStream outStream = new FileOutputStream(temp);
                    b.compress(Bitmap.CompressFormat.PNG, 80, outStream);
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(currentUri = Uri.fromFile(new File(currentPath)));
                sendBroadcast(intent);

            }
        } catch (IOException e) {
        }

    }

    /**
     * Runs the steps in order: onPreExecute shows a blocking dialog on the UI thread,
     * doInBackground does the file work, and onPostExecute dismisses the dialog and moves on.
     */
    private class SaveImagesTask extends AsyncTask<Void, Integer, Void> {
        protected void onPreExecute() {
            // The dialog cannot be cancelled by back or an outside touch, so the user cannot leave
            // mid-save; onPostExecute dismisses it.
            progressDialog = new Dialog(TemporaryActivity.this, android.R.style.Theme_Translucent);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.imagesave_dialog);
            titleText = (TextView) progressDialog.findViewById(R.id.txt1);
            subtitleText = (TextView) progressDialog.findViewById(R.id.txt2);
            progressDialog.show();
        }

        protected Void doInBackground(Void... params) {

            // Frames are written before thumbnails, and both finish before any image is decoded.
            saveFrames();
            saveFrameThumbs();

            imageData = myApplication.getSelectedImages();

            // Walks the selected images from startIndex - 1, or from 0 when startIndex is 0, to
            // the end of the list. The size is read again on every pass.
            for (int i = startIndex != 0 ? startIndex - 1 : 0; i < myApplication.getSelectedImages().size(); i++) {
                BitmapFactory.decodeFile(myApplication.getSelectedImages().get(i).imagePath);
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the background work, so touching the dialog and starting
            // activities here is allowed.
            myApplication.editMode = false;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // When the screen was opened from the preview, it hands RESULT_OK back to that screen
            // and closes instead of opening a second preview.
            if (fromPreview) {
                setResult(RESULT_OK);
                finish();
            } else {
                // Request code 112 identifies the preview screen's result.
                startActivityForResult(new Intent(TemporaryActivity.this, bdayVideoPreviewActivity.class), 112);
            }
        }
    }

    class ItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true approves every move, so ItemTouchHelper goes on to call onMoved,
            // where the data is actually swapped.
            return true;
        }

        // Items can be dragged in every direction; swiping is disabled.
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, (ItemTouchHelper.START | ItemTouchHelper.END) | (ItemTouchHelper.UP | ItemTouchHelper.DOWN));
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // When the drag ends, a full refresh rebinds every row so the position numbers match
            // the new order; swap's notifyItemMoved alone does not rebind them.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                customAdapter.notifyDataSetChanged();
            }
        }


        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {

            // Uses the holders' current adapter positions for the swap.
            customAdapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            // Records the smaller of the two moved indices. Example: moving 5 to 4 with the
            // minimum at 10 sets it to 4.
            MyApplication.minChangedPosition = Math.min(MyApplication.minChangedPosition, Math.min(fromPos, toPos));
            MyApplication.imagesChanged = true;

        }
    }

    Handler handler = new Handler();
    /**
     * Shows the interstitial only when the selection screen's static secondfb flag is set and an
     * ad has finished loading.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (bdayImageSelectionActivity.secondfb) {
                showFBInterstitial();
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the rows on return, so edits or removals made on other screens show up.
        customAdapter.notifyDataSetChanged();
        // A new ad object is created and loaded on every resume, replacing the previous one.
        loadFBInterstitialAd();
        // The ad check runs 3000 ms after resume, giving the new ad time to load.
        handler.postDelayed(runnable, 3000);

    }

    /** The ad check that onResume schedules waits for the next resume. */
    @Override
    protected void onPause() {
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        opendialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1111 carries an edited image path back under the "ImgPath" extra.
        if (requestCode == 1111 && resultCode == RESULT_OK) {

            // Removing and then inserting at editPosition replaces the entry in place, keeping the
            // list's length and the order of the other images.
            myApplication.getSelectedImages().remove(MyApplication.editPosition);
            ImageData imageData = new ImageData();
            imageData.setImagePath(data.getExtras().getString("ImgPath"));
            MyApplication.selectedImages.add(MyApplication.editPosition, imageData);
        }
    }

    /**
     * Shows a confirm dialog; "Go Back" closes the screen, and "No" only dismisses the dialog.
     */
    private void onBackDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your changes on images will be removed!Are you sure to go back?");
        builder.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void remove_all_item_folder() {
        // Clears the ".FilterTemp" folder inside the app directory if it exists.
        File folder = new File(FileUti.appDirectory, ".FilterTemp");
        if (folder.exists()) {
            deleteFiles(folder);
        }
    }

    /**
     * Deletes only the direct children of a directory. Child directories that still hold files
     * stay, because File.delete removes only empty directories.
     */
    private void deleteFiles(File f) {
        if (f.exists() && f.isDirectory()) {
            String[] children = f.list();
            if (children != null) {
                Log.i("jj", "deleteAllFiles: " + children.length);
                for (String child : children) {
                    File childFile = new File(f, child);
                    childFile.delete();
                }
            }
        }
    }

    /**
     * Back press goes through this dialog: "exit" reopens the selection screen and closes this
     * one, and "stayhere" just dismisses it.
     */
    private void opendialog() {
        final Dialog dialog = new Dialog(TemporaryActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_exit_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button exit = (Button) dialog.findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TemporaryActivity.this, bdayImageSelectionActivity.class);
                // The extra tells the selection screen that it was reopened from this editing
                // flow.
                intent.putExtra("isFromImageEditActivity", true);
                startActivity(intent);
                finish();
            }
        });
        Button stayhere = (Button) dialog.findViewById(R.id.stayhere);
        stayhere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitia2));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the static flag stops the next scheduled check from showing an ad
                // again.
                bdayImageSelectionActivity.secondfb = false;
                // Loads a fresh ad right after the dismissal, so one is ready for a later showing.
                interstitialAdFB.loadAd();
                // Removes any check still pending from onResume.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onError(Ad ad, AdError adError) {


            }

            @Override
            public void onAdLoaded(Ad ad) {


            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Does nothing if no ad object exists yet or the ad has not finished loading.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * A BitmapDrawable that holds a bitmap is returned as that same bitmap, with no copy. Any
     * other drawable is drawn into a new ARGB_8888 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size report 0 or less, so they get a 1x1 bitmap instead of
        // an invalid size that would make createBitmap throw.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // The bounds fill the whole canvas, so the drawable is scaled to the bitmap's size when
        // drawn.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
