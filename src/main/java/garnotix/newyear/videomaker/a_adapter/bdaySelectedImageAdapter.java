/*
 * Shows the images in the application's shared selected-image list as a grid of thumbnails, each
 * with a remove button. Count, positions and items are all read from app.getSelectedImages() on
 * every call, so any change to that list shows after the next notify. A remove adjusts
 * MyApplication.currentImageIndex in edit mode and deletes the entry from the shared list. It then
 * tells the optional listener, warns when three or fewer images remain and refreshes all rows.
 * swapItems reorders the shared list for drag moves, and positions past the list become invisible
 * placeholder slots.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.activity.bdayImageSelectionActivity;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.i_class.OnItemClickListner;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class bdaySelectedImageAdapter extends RecyclerView.Adapter<bdaySelectedImageAdapter.MyHolder> {


    private LayoutInflater inflater;
    bdayImageSelectionActivity activity;
    private File folder;
    private RequestManager glide;
    private MyApplication app;
    private OnItemClickListner<Object> listener;
    /**
     * View type for an invisible placeholder slot; typeImage (0) is for a real image.
     */
    final int typeEmpty = 1;
    final int typeImage = 0;
    /**
     * When true, every position is treated as an image, so no slot is hidden.
     */
    public boolean allowPlaceholder = false;

    public bdaySelectedImageAdapter(bdayImageSelectionActivity activity) {
        this.activity = activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glide = Glide.with(activity);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.grid_selected_item, parent, false);
        MyHolder vh = new MyHolder(this, view);
        if (getItemViewType(viewType) == typeEmpty) {
            view.setVisibility(View.INVISIBLE);

        } else {
            view.setVisibility(View.VISIBLE);
        }
        return vh;
    }

    /**
     * True only in edit mode with three or fewer images: with 4 the remove button shows, and after
     * one removal leaves 3 it hides.
     */
    private boolean isMinimumReached() {

        if (app.getSelectedImages().size() <= 3 && activity.isEditMode) { // true if size <= 3
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {


        // Visibility is set again on every bind, so a recycled holder shows the right state
        // whatever onCreateViewHolder chose for it.
        if (getItemViewType(position) == typeEmpty) {
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);

            // The item is captured here, and the remove handler finds it again by value because
            // its index may change before the tap.
            final ImageData data = getImage(position);

            glide.load(data.imagePath)
                    .into(holder.thumbnail);

            if (isMinimumReached()) {

                // at minimum hide the remove button
                holder.removeButton.setVisibility(View.GONE);
            } else {
                holder.removeButton.setVisibility(View.VISIBLE);

            }

            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int index = app.getSelectedImages().indexOf(data);

                    if (activity.isEditMode) {
                        // Keeps the current index no later than the item before the removed one:
                        // with current 5 and index 2 it becomes min(5, 1) = 1, and removing index
                        // 0 gives 0.
                        MyApplication.currentImageIndex = Math.min(MyApplication.currentImageIndex, Math.max(0, index - 1));
                    }
                    // Removes the image where it stands in the shared list now; a swap since the
                    // bind may have moved it.
                    app.removeSelectedImage(index);

                    if (listener != null) {
                        listener.onItemClick(v, data);
                    }

                    // Checked after the removal, so the message shows when that removal brought
                    // the count down to three or fewer.
                    if (isMinimumReached()) {

                        Toast.makeText(activity, "At least 3 images require \n" +
                                "if you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                    }
                    // A full refresh is used because every position after this one has shifted.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * A position past the end of the list yields a new empty ImageData instead of throwing.
     */
    public ImageData getImage(int index) {

        ArrayList<ImageData> list = app.getSelectedImages();
        if (list.size() <= index) {
            return new ImageData();
        } else {
            return list.get(index);
        }

    }

    @Override
    public int getItemCount() {

        return app.getSelectedImages().size();
    }

    /**
     * Positions at or beyond the list size count as placeholders unless allowPlaceholder is set.
     */
    @Override
    public int getItemViewType(int position) {

        if (allowPlaceholder) {
            return typeImage;
        } else if (position >= app.getSelectedImages().size()) {
            return typeEmpty;
        } else return typeImage;
    }

    public void setOnItemClickListener(OnItemClickListner<Object> listener) {
        this.listener = listener;
    }

    /**
     * Holds the root, thumbnail, remove button and frame views of one grid cell.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        View rootView;
        private ImageView thumbnail;
        private ImageView removeButton;
        private FrameLayout clickableFrame;
        final bdaySelectedImageAdapter adapter;

        public MyHolder(bdaySelectedImageAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            removeButton = (ImageView) itemView.findViewById(R.id.ivRemove);
            clickableFrame = (FrameLayout) itemView.findViewById(R.id.clickableView);
        }
    }

    /**
     * Swaps the two entries in the shared list and moves the row, so the view follows a drag;
     * synchronized on the adapter so two swaps do not interleave.
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {
        try {
            Collections.swap(app.getSelectedImages(), fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        } catch (ArrayIndexOutOfBoundsException ignore) {
        }
    }

    /**
     * Deletes only the direct children of dir; a subfolder that still holds files stays, since
     * File.delete does not remove a non-empty folder.
     */
    private void deleteAllFiles(File dir) {
        if (dir.exists()) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null) {
                    Log.i("jj", "deleteAllFiles: " + children.length);
                    for (String child : children)
                        new File(dir, child).delete();
                }
            }
        }
    }
}
