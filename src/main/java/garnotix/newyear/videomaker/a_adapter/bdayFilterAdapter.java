/*
 * Supplies filter thumbnails for an AdapterView, one row per entry in the filters list, though
 * only the list's size is read. Each row view is built once and reused through a holder kept in
 * its tag. Every call recolors the circular border to show selection and applies the Effects
 * filter that matches the row's position. The selection is kept in selectedPosition and appears
 * only after the caller redraws the list.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.helper.Effects;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class bdayFilterAdapter extends BaseAdapter {

    ArrayList<Integer> filters = new ArrayList<>();
    /**
     * Starts at 0, so the first filter has the selected border by default.
     */
    int selectedPosition;
    private LayoutInflater inflater = null;
    private Activity activity;
    int screenWidth;

    public bdayFilterAdapter(Activity activity, ArrayList<Integer> filters) {
        this.activity = activity;
        this.filters = filters;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }


    /**
     * Stores and returns the index without calling notifyDataSetChanged.
     */
    public int setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        return selectedPosition;
    }


    public int getCount() {
        return this.filters.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the Integer stored in filters.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // A null convertView means there is no row to reuse; the holder's views are looked up once
        // and kept in the tag for later calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.filter_item, parent, false);
            holder = new ViewHolder();
            holder.thumbImage = (CircleImageView) convertView.findViewById(R.id.ivThumbFilter);
            holder.clickableView = (LinearLayout) convertView.findViewById(R.id.clickableViewF);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        if (this.selectedPosition == position) {
            // The selected row gets the accent border and every other row gets white; both are set
            // on each call, so a reused view loses its old highlight.
            holder.thumbImage.setBorderColor(this.activity.getResources().getColor(R.color.colorAccent));
        } else {
            holder.thumbImage.setBorderColor(this.activity.getResources().getColor(R.color.white));
        }

        // Position n calls applyFilterN for n from 0 to 18; a position of 19 or more gets no
        // filter call.
        if (position == 0) {

            // Only row 0 gets a white color filter, set before applyFilter0 runs.
            holder.thumbImage.setColorFilter(this.activity.getResources().getColor(R.color.white));
            Effects.applyFilter0(holder.thumbImage);
        }
        else if(position==1)
        {
            Effects.applyFilter1(holder.thumbImage);
        }
        else if (position == 2) {
            Effects.applyFilter2(holder.thumbImage);
        } else if (position == 3) {
            Effects.applyFilter3(holder.thumbImage);
        } else if (position == 4) {
            Effects.applyFilter4(holder.thumbImage);
        } else if (position == 5) {
            Effects.applyFilter5(holder.thumbImage);
        } else if (position == 6) {
            Effects.applyFilter6(holder.thumbImage);
        } else if (position == 7) {
            Effects.applyFilter7(holder.thumbImage);
        } else if (position == 8) {
            Effects.applyFilter8(holder.thumbImage);
        } else if (position == 9) {
            Effects.applyFilter9(holder.thumbImage);
        } else if (position == 10) {
            Effects.applyFilter10(holder.thumbImage);
        } else if (position == 11) {
            Effects.applyFilter11(holder.thumbImage);
        } else if (position == 12) {
            Effects.applyFilter12(holder.thumbImage);
        } else if (position == 13) {
            Effects.applyFilter13(holder.thumbImage);
        } else if (position == 14) {
            Effects.applyFilter14(holder.thumbImage);
        } else if (position == 15) {
            Effects.applyFilter15(holder.thumbImage);
        } else if (position == 16) {
            Effects.applyFilter16(holder.thumbImage);
        } else if (position == 17) {
            Effects.applyFilter17(holder.thumbImage);
        } else if (position == 18) {
            Effects.applyFilter18(holder.thumbImage);
        }
        System.gc();
        return convertView;
    }

}
