/*
 * Shows the application's selected images in editing screens, followed by 20 invisible padding
 * slots unless noPlaceholders is set. Each real slot loads its image with Glide, gives the slot at
 * selectedIndex a different border, reports taps to an OnImageClickListener, and shows a remove
 * button once more than three images are selected. Removing an image deletes it from
 * MyApplication, redraws the list, and calls a static refresh on the editing screen named by
 * source. Count, view types and bound images are read from MyApplication on each call, so they
 * follow its current list.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.activity.bdayClipEditActivity;
import garnotix.newyear.videomaker.activity.bdayDrawImageActivity;
import garnotix.newyear.videomaker.activity.bdayFilterImageActivity;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class bdayEditImageAdapter extends RecyclerView.Adapter<bdayEditImageAdapter.MyHold> {
    /**
     * Defaults to 0, so the first slot has the highlighted border until setSelectedIndex is
     * called.
     */
    private int selectedIndex;

    final int placeholderType = 1;
    final int normalType = 0;
    public MyApplication app;

    private LayoutInflater inflater;
    private OnImageClickListener listener;
    public boolean noPlaceholders = false;
    /**
     * Chooses which screen is refreshed after a removal: "clipedit", "filter" or "draw"; any other
     * value refreshes none.
     */
    private String source = "";

    Context context;


    public bdayEditImageAdapter(Context context, String source) {
        this.context = context;
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.source = source;
    }

    public bdayEditImageAdapter.MyHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = this.inflater.inflate(R.layout.edit_image_item, parent, false);
        MyHold hold = new MyHold(v);
        // onBindViewHolder sets the root's visibility again on every bind, so whatever is set here
        // is replaced before the row is shown.
        if (this.getItemViewType(viewType) == placeholderType) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }

        return hold;
    }

    public ImageData getImage(int index) {
        ArrayList<ImageData> imgs = this.app.getSelectedImages();
        // An index past the end yields a new empty ImageData instead of throwing.
        return imgs.size() <= index ? new ImageData() : imgs.get(index);
    }

    private boolean hasMinimumImages() {
        // True while three or fewer images remain: 4 selected gives false and shows the remove
        // buttons, while 3 gives true and hides them.
        return this.app.getSelectedImages().size() <= 3;
    }

    public void onBindViewHolder(final MyHold holder, final int pos) {
        // Placeholder slots stay in the layout as invisible spacers and get no image or listeners.
        int viewType = this.getItemViewType(pos);
        if (viewType == placeholderType) {
            holder.rootView.setVisibility(View.INVISIBLE);
        } else {
            holder.rootView.setVisibility(View.VISIBLE);
            final ImageData imageData = this.getImage(pos);
            try {
                Glide.with(context).load(imageData.imagePath).asBitmap().into(holder.image);
                if (hasMinimumImages()) {
                    holder.removeButton.setVisibility(View.GONE);
                } else {
                    holder.removeButton.setVisibility(View.VISIBLE);
                }

                if (this.selectedIndex == pos) {
                    holder.frame.setBackgroundResource(R.drawable.border_2);
                } else {
                    holder.frame.setBackgroundResource(R.drawable.border_1);
                }
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(v, imageData, pos);
                        }


                    }
                });
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when this row was bound; the redraw below
                        // rebinds every row with its new position.
                        app.removeSelectedImage(pos);

                        // Checked after the removal: going from 4 images to 3 shows the toast, and
                        // the redraw then hides every remove button.
                        if (hasMinimumImages()) {

                            Toast.makeText(context, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                        }
                        notifyDataSetChanged();

                        if (source.equals("clipedit")) {
                            bdayClipEditActivity.refreshMainImage();
                        } else if (source.equals("filter")) {
                            bdayFilterImageActivity.refreshImage();
                        } else if (source.equals("draw")) {
                            bdayDrawImageActivity.refreshMainImage();
                        }


                    }
                });
            } catch (OutOfMemoryError e) {
                // If loading the bitmap runs out of memory, the row still gets the same button
                // visibility, border and listeners but keeps whatever image it had.
                if (hasMinimumImages()) {
                    holder.removeButton.setVisibility(View.GONE);
                } else {
                    holder.removeButton.setVisibility(View.VISIBLE);
                }

                if (this.selectedIndex == pos) {
                    holder.frame.setBackgroundResource(R.drawable.border_2);
                } else {
                    holder.frame.setBackgroundResource(R.drawable.border_1);
                }
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageClick(v, imageData, pos);
                        }


                    }
                });
                holder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.removeSelectedImage(pos);

                        if (hasMinimumImages()) {

                            Toast.makeText(context, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
                        }
                        notifyDataSetChanged();

                        if (source.equals("clipedit")) {
                            bdayClipEditActivity.refreshMainImage();
                        } else if (source.equals("filter")) {
                            bdayFilterImageActivity.refreshImage();
                        } else if (source.equals("draw")) {
                            bdayDrawImageActivity.refreshMainImage();
                        }


                    }
                });
            }
        }

    }

    public int getItemCount() {
        ArrayList<ImageData> imgs = this.app.getSelectedImages();
        // while not expanded, 20 extra empty slots follow the images
        return this.noPlaceholders ? imgs.size() : imgs.size() + 20;
    }

    public int getItemViewType(int position) {
        // With 5 images and placeholders on, positions 0 to 4 are normal and 5 to 24 are
        // placeholders; with noPlaceholders set, every position is normal.
        return !this.noPlaceholders && position >= this.app.getSelectedImages().size() ? placeholderType : normalType;
    }

    /**
     * Only stores the index; the border moves once the caller triggers a redraw.
     */
    public int setSelectedIndex(int index) {
        return this.selectedIndex = index;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public class MyHold extends RecyclerView.ViewHolder {

        View rootView;
        private ImageView image;
        private FrameLayout frame;
        private ImageView removeButton;
        private FrameLayout clickArea;

        public MyHold(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.image = (ImageView) itemView.findViewById(R.id.ivImage);
            this.removeButton = (ImageView) itemView.findViewById(R.id.ivRemove1);
            this.clickArea = (FrameLayout) itemView.findViewById(R.id.clickableView1);
            this.frame = (FrameLayout) itemView.findViewById(R.id.frmImage);
        }
    }
}
