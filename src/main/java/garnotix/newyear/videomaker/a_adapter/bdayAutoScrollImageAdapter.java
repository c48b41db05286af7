/*
 * Binds one row per ImageData: items whose getPosition() is not 1 (view type 2) show a Glide
 * thumbnail, and the item at the selected position shows a full bitmap inside a visible frame
 * instead. Taps report the bound position to the Item_Click callback, and setSelectedPosition
 * redraws all rows to move the enlarged image. Type 1 items load no image. After the image step,
 * the frame in the first or last row is made invisible unless an earlier branch returned.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class bdayAutoScrollImageAdapter extends RecyclerView.Adapter<bdayAutoScrollImageAdapter.Myholder> {

    private Context context;
    /**
     * -1 matches no index, so no item is enlarged until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    private int startOffset = 0;
    private ArrayList<ImageData> images = new ArrayList<>();
    Item_Click item_click;

    public interface Item_Click {
        void recycler_click(int position);
    }

    public bdayAutoScrollImageAdapter(Context context, ArrayList<ImageData> images, int startOffset, Item_Click item_click) {
        this.startOffset = startOffset;
        this.item_click = item_click;
        this.images = images;
        this.context = context;
    }

    public bdayAutoScrollImageAdapter.Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Myholder(LayoutInflater.from(this.context).inflate(R.layout.items_new, parent, false));
    }

    public void onBindViewHolder(bdayAutoScrollImageAdapter.Myholder holder, final int i) {
        holder.frame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reports the position captured at bind time, not a live adapter position.
                bdayAutoScrollImageAdapter.this.item_click.recycler_click(i);
            }
        });

        // For type 2, the selected item shows the full decoded file in itemImage. Other items show
        // only the Glide-loaded thumbImage.
        if (this.getItemViewType(i) == 2) {
            holder.thumbImage.setVisibility(View.VISIBLE);

            try {
                Glide.with(this.context).load(this.images.get(i).imagePath).asBitmap().into(holder.thumbImage);
                if (i == this.selectedPosition) {
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.itemImage.setVisibility(View.VISIBLE);
                    holder.frame.setVisibility(View.VISIBLE);
                    // decodeFile reads the image at full resolution, so a large photo can throw
                    // OutOfMemoryError, which the catch below handles.
                    holder.itemImage.setImageBitmap(BitmapFactory.decodeFile(this.images.get(i).imagePath));
                    return;
                } else {
                    holder.itemImage.setVisibility(View.GONE);
                    holder.frame.setVisibility(View.GONE);
                    holder.thumbImage.setVisibility(View.VISIBLE);
                }
            } catch (OutOfMemoryError e) {
                if (i == this.selectedPosition) {
                    holder.thumbImage.setVisibility(View.GONE);
                    holder.itemImage.setVisibility(View.VISIBLE);
                    holder.frame.setVisibility(View.VISIBLE);
                    // The full decode failed; Glide decodes it at the view's size instead.
                    Glide.with(this.context).load(this.images.get(i).imagePath).asBitmap().into(holder.itemImage);
                } else {
                    holder.itemImage.setVisibility(View.GONE);
                    holder.frame.setVisibility(View.GONE);
                    holder.thumbImage.setVisibility(View.VISIBLE);
                }
                // Returning here skips the first/last frame step, so that step runs only for type
                // 1 rows and unselected type 2 rows.
                return;
            }
        }

        // For an unselected type 2 row this overrides the GONE set above; a type 1 row in the
        // middle keeps whatever frame visibility its recycled view had.
        if (i == 0) {
            holder.frame.setVisibility(View.INVISIBLE);
        }

        if (i == this.images.size() - 1) {
            holder.frame.setVisibility(View.INVISIBLE);
        }

    }

    public int getItemCount() {
        return this.images.size();
    }

    public int getItemViewType(int position) {
        // A getPosition() of 1 gives type 1; any other value, such as 0 or 3, gives type 2.
        return this.images.get(position).getPosition() != 1 ? 2 : 1;
    }

    public void setSelectedPosition(int pos) {
        this.selectedPosition = pos;
        // Rebinds every row so the old selection shrinks back and the new one expands.
        this.notifyDataSetChanged();
    }

    public class Myholder extends RecyclerView.ViewHolder {

        public ImageView itemImage;
        public ImageView thumbImage;

        FrameLayout frame;

        public Myholder(View itemView) {
            super(itemView);
            this.thumbImage = (ImageView) itemView.findViewById(R.id.txt_date);
            this.itemImage = (ImageView) itemView.findViewById(R.id.item1);
            this.frame = (FrameLayout) itemView.findViewById(R.id.frm1);

        }
    }
}
