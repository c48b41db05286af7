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
 * Every row shows the same sample text, str, drawn in that row's typeface. txtFont holds only the
 * row bound last.
 */
public class FontList_Adapter extends BaseAdapter {
    Context context;
    private final String str;
    ArrayList<Typeface> stickers;
    TextView txtFont;
    private LayoutInflater inflater;

    public FontList_Adapter(Context activity, ArrayList<Typeface> art_sticker, String str2) {
        this.context = activity;
        this.stickers = art_sticker;
        this.str = str2;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return this.stickers.size();
    }


    public Object getItem(int pos) {
        return this.stickers.get(pos);
    }

    public long getItemId(int pos) {
        return (long) pos;
    }

    /**
     * Rows are reused through convertView. Text and typeface are set on every call so a reused row
     * never keeps another font.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertView2;
        if (convertView == null) {
            convertView2 = this.inflater.inflate(R.layout.item_font, null);
        } else {
            convertView2 = convertView;
        }
        this.txtFont = (TextView) convertView2.findViewById(R.id.menu_item_title);
        this.txtFont.setText(this.str);
        this.txtFont.setTypeface((Typeface) this.stickers.get(position));
        System.gc();
        return convertView2;
    }
}
