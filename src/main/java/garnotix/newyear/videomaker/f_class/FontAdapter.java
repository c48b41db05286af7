/*
 * Shows a list of font asset paths as rows whose label is drawn in that font, highlights one row
 * as selected and reports taps by row index. Each bind loads the row's typeface from assets and
 * sets the highlight by comparing the row with selectedPosition. It also installs a click handler
 * that forwards the index to the registered OnFontClickListener. setSelectedPosition only stores
 * the index, so a row's background changes only when that row is bound again.
 */
package garnotix.newyear.videomaker.f_class;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.MyViewholder> {
    Context context;
    private String[] fonts;
    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first font is highlighted until another index is stored.
     */
    private int selectedPosition;
    private OnFontClickListener listener;
    /**
     * Overwritten on every bind, so it holds whichever font was loaded last.
     */
    private Typeface typeface;

    @Override
    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new MyViewholder(this, this.inflater.inflate(R.layout.font_item, parent, false));
    }

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.fonts = fonts;
    }

    @Override
    public void onBindViewHolder(final MyViewholder myViewholder, final int i) {
        // Both branches set the background because a recycled holder may still carry the highlight
        // from another row.
        if (this.selectedPosition == i) {
            myViewholder.fontNameView.setBackgroundResource(R.drawable.bg_selected);
        } else {
            myViewholder.fontNameView.setBackgroundResource(0);
        }
        // Each entry of fonts is an asset path, and the file is read again on every bind,
        // including when a row is recycled.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), this.fonts[i]);
        myViewholder.fontNameView.setTypeface(this.typeface);
        myViewholder.fontNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FontAdapter.this.listener != null) {
                    // Passes the index captured when the row was bound, not a live adapter
                    // position.
                    FontAdapter.this.listener.onItemClick(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.fonts.length;
    }

    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    public void setOnFontClickListener(OnFontClickListener onFontClickListener) {
        this.listener = onFontClickListener;
    }

    public interface OnFontClickListener {
        void onItemClick(int i);
    }

    public class MyViewholder extends RecyclerView.ViewHolder {
        final FontAdapter adapter;
        private TextView fontNameView;

        public MyViewholder(FontAdapter fontAdapter, View view) {
            super(view);
            this.adapter = fontAdapter;
            this.fontNameView = (TextView) view.findViewById(R.id.tvFontName);
        }
    }
}
