/*
 * Backs a list or grid of stickers given as drawable resource ids, one ImageView per entry.
 * getItem returns the position rather than the id, so a caller maps a position back through its
 * own sticker list.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import garnotix.newyear.videomaker.R;

import java.util.ArrayList;

public class bdayStickerAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor with the caller's list, which is kept by reference.
     */
    private ArrayList<Integer> stickers = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public bdayStickerAdapter(Context context, ArrayList<Integer> stickers) {
        this.context = context;
        this.stickers = stickers;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not used; the
        // holder is not attached to the row.
        StickerHolder holder = new StickerHolder(this);
        // With a null parent, layout params from the root of the row layout are not applied to the
        // inflated view.
        View rowView = this.inflater.inflate(R.layout.sticker_sub_item, null);
        holder.image = (ImageView) rowView.findViewById(R.id.ivStickeritem);
        holder.image.setImageResource(this.stickers.get(position));
        return rowView;
    }

    public class StickerHolder {
        final bdayStickerAdapter adapter;
        ImageView image;

        public StickerHolder(bdayStickerAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
