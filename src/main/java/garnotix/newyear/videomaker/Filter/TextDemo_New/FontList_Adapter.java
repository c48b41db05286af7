/*
 * Backs a list of font choices. The count and items come from the fonts list and each item's id is
 * its position. A row is inflated from item_font only when no recycled view is passed in, then
 * bound again to the typeface at its position.
 */
package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garnotix.newyear.videomaker.R;

import java.util.ArrayList;

/**
 * Every row shows the same sample text drawn in that row's typeface. txtFont holds only the
 * row bound last.
 */
public class FontList_Adapter extends BaseAdapter {
    Context context;
    private final String sampleText;
    ArrayList<Typeface> fonts;
    TextView txtFont;
    private LayoutInflater inflater;

    public FontList_Adapter(Context activity, ArrayList<Typeface> fonts, String sampleText) {
        this.context = activity;
        this.fonts = fonts;
        this.sampleText = sampleText;
        // The inflater is fetched once from the given context and reused for every new row.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.fonts.size();
    }


    public Object getItem(int pos) {
        return this.fonts.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row;
        if (convertView == null) {
            // Inflating with a null parent ignores the layout params of item_font's root.
            row = this.inflater.inflate(R.layout.item_font, null);
        } else {
            row = convertView;
        }
        this.txtFont = (TextView) row.findViewById(R.id.menu_item_title);
        this.txtFont.setText(this.sampleText);
        this.txtFont.setTypeface(this.fonts.get(position));
        // Asks the runtime for a garbage collection each time a row is bound.
        System.gc();
        return row;
    }
}
