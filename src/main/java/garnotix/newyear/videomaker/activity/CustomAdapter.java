/*
 * Shows the selected images as a numbered list, one row per image, with edit, remove and zoom
 * buttons on each row. Rows are counted and bound from the list passed to the constructor.
 * Removal, swapping and getItem work on the application's selected-image list instead. Removal and
 * the activity's drag handling record the lowest affected index in
 * MyApplication.minChangedPosition and set MyApplication.imagesChanged. Drag reordering is driven
 * from outside through swap.
 */
package garnotix.newyear.videomaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.Filter.FilterActivity;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    Context context;
    /**
     * Rows are counted and bound from this list; the constructor replaces this initial empty list
     * with the caller's list.
     */
    ArrayList<ImageData> imageData = new ArrayList<>();
    int count;
    private MyApplication application;
    private LayoutInflater inflater;
    private Activity activity;

    public CustomAdapter(ArrayList<ImageData> imageData, Context context) {
        application = MyApplication.getInstance();
        this.imageData = imageData;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // passed only so the row's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_arrange_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Disk and memory caching are both off, so each bind reads the file again, and an image
        // rewritten at the same path shows its new content.
        Glide.with(context).load(imageData.get(position).imagePath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.ic_launcher).into(holder.image);
        // The label is 1-based: the row at adapter position 0 shows "1".
        holder.textNumber.setText(String.valueOf(position + 1));


        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FilterActivity.class);
                // The filter screen receives the row index under the "position" extra.
                intent.putExtra("position", position);
                context.startActivity(intent);

            }
        });
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the lowest index whose neighbours changed, one before the removed row
                // and clamped at 0. Example: with the minimum at 10, removing row 3 sets it to 2;
                // removing row 0 sets it to 0.
                MyApplication.minChangedPosition = Math.min(MyApplication.minChangedPosition, Math.max(0, position - 1));
                MyApplication.imagesChanged = true;
                application.removeSelectedImage(position);
                // A full refresh rebinds every row, so the numbers below the removed row shift
                // down by one and the click listeners capture their new positions.
                notifyDataSetChanged();
            }
        });

        holder.ivZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(context);
                // The no-title feature must be requested before setContentView, or the dialog
                // throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.zoom_image);
                dialog.setCancelable(true);
                // A transparent window background leaves only the zoom layout visible, without the
                // default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView imageView = dialog.findViewById(R.id.im_zoom);
                // Loads the full image straight from its path without Glide, so it is decoded on
                // the UI thread at its stored size.
                imageView.setImageURI(Uri.parse(imageData.get(position).imagePath));
                ImageView close = dialog.findViewById(R.id.tv_close);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }
        });

    }

    @Override
    public int getItemCount() {
        // Logs the count at error level on every call.
        Log.e("====", "getItemCount: " + imageData.size());
        return imageData.size();
    }

    /**
     * Swaps the two entries in the application's list, then tells RecyclerView one item moved,
     * which animates the drag without rebinding the rows.
     */
    public synchronized void swap(int firstPosition, int secondPosition) {
        Collections.swap(application.getSelectedImages(), firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);

    }

    public ImageData getItem(int i) {
        ArrayList<ImageData> images = application.getSelectedImages();
        // Any index at or past the end, for example 3 with three images, gives a blank ImageData
        // instead of throwing; a negative index still throws.
        if (images.size() <= i) {
            return new ImageData();
        }

        return images.get(i);
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets content and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivEdit, ivRemove, swap_image, ivZoom;
        public ImageView image;
        public TextView textNumber;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            textNumber = itemView.findViewById(R.id.textNumber);
            ivEdit = itemView.findViewById(R.id.ivEdit);
            ivRemove = itemView.findViewById(R.id.ivRemove);
            ivZoom = itemView.findViewById(R.id.ivZoom);
            swap_image = itemView.findViewById(R.id.swap_image);
        }

    }
}
