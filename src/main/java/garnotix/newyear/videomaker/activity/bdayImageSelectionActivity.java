/*
 * Keeps the video's photo list in the shared MyApplication object. A horizontal folder strip swaps
 * the grid's pictures, and a tap in the grid adds that picture. After every change the strip of
 * selected photos and the count line are refreshed. The Done button needs at least three photos.
 * It then either returns RESULT_OK to the preview that opened it or moves on to TemporaryActivity.
 * The selection lives in the application object rather than in this screen, so it outlives this
 * screen.
 */
package garnotix.newyear.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.a_adapter.bdayAlbumAdapterById;
import garnotix.newyear.videomaker.a_adapter.bdaySelectedImageAdapter;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.i_class.OnItemClickListner;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Picks the photos for a video: a folder, then its pictures one tap each into the selection.
 * Opened from the preview (isEditMode) it adds to the video's photos and reports back.
 */
public class bdayImageSelectionActivity extends AppCompatActivity {
    public static boolean secondfb = false;
    public boolean isEditMode = false;
    private MyApplication application;
    private bdaySelectedImageAdapter selectedImageAdapter;
    private PictureAdapter pictureAdapter;
    private RecyclerView rvSelected;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selection);
        application = MyApplication.getInstance();
        // The preview's photo tool sets this extra (see TOOLS in bdayVideoPreviewActivity).
        // Without it this is a new video.
        isEditMode = getIntent().getBooleanExtra("extra_from_preview", false);
        // A new video starts from no photos; coming back from the arrange screen keeps them.
        if (!isEditMode && !getIntent().getBooleanExtra("isFromImageEditActivity", false)) {
            application.getSelectedImages().clear();
        }
        application.getAllFolders();

        tvCount = (TextView) findViewById(R.id.tvCount);
        RecyclerView rvAlbum = (RecyclerView) findViewById(R.id.rvAlbum);
        rvAlbum.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        bdayAlbumAdapterById albumAdapter = new bdayAlbumAdapterById(this);
        rvAlbum.setAdapter(albumAdapter);

        pictureAdapter = new PictureAdapter();
        // Filled before the adapter is attached, since getItemCount reads images.size() as soon as
        // the grid lays out.
        pictureAdapter.images = application.getImagesByFolder(application.getSelectedFolder());
        RecyclerView rvImages = (RecyclerView) findViewById(R.id.rvImages);
        rvImages.setLayoutManager(new GridLayoutManager(this, 3));
        rvImages.setAdapter(pictureAdapter);
        albumAdapter.setOnItemClickListener(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                // Reads the selected folder again rather than the clicked data, so the album
                // adapter has to update the selected folder before calling back. The whole grid is
                // then redrawn.
                pictureAdapter.images = application.getImagesByFolder(application.getSelectedFolder());
                pictureAdapter.notifyDataSetChanged();
            }
        });

        rvSelected = (RecyclerView) findViewById(R.id.rvSelected);
        rvSelected.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedImageAdapter = new bdaySelectedImageAdapter(this);
        rvSelected.setAdapter(selectedImageAdapter);
        selectedImageAdapter.setOnItemClickListener(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View v, Object data) {
                // Keeps the count line in step when the selected strip reports a tap.
                showCount();
            }
        });
        // Shows the starting count, which is above zero when earlier photos were kept.
        showCount();

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, two photos shows the toast and stays here, while three goes on.
                if (application.getSelectedImages().size() < 3) {
                    Toast.makeText(bdayImageSelectionActivity.this, "Select at least 3 pictures", Toast.LENGTH_SHORT).show();
                } else if (isEditMode) {
                    // bdayVideoPreviewActivity treats RESULT_OK as changed photos and makes the
                    // frames again.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Finishes after starting the next screen, so back does not return to this
                    // picker.
                    startActivity(new Intent(bdayImageSelectionActivity.this, TemporaryActivity.class));
                    finish();
                }
            }
        });
    }

    private void showCount() {
        tvCount.setText(application.getSelectedImages().size() + " selected");
    }

    /**
     * The chosen folder's pictures; a tap adds one to the end of the selection.
     */
    class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<ImageData> images;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Each cell is a third of the grid's width high, matching the three columns so cells
            // come out about square. For example, a 1080 px wide grid gives 360 px tall cells.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The
            // ImageView itself is the item view that onBindViewHolder casts back.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Made final so the click listener below adds the picture bound at this moment.
            final ImageData imageData = images.get(position);
            Glide.with(bdayImageSelectionActivity.this).load(imageData.imagePath).into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    application.addImage(imageData);
                    // The whole selected strip is redrawn, then scrolled to its last index (size
                    // minus one), where the new photo shows.
                    selectedImageAdapter.notifyDataSetChanged();
                    rvSelected.scrollToPosition(application.getSelectedImages().size() - 1);
                    showCount();
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
