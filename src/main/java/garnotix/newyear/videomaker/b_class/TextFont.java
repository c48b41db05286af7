/*
 * Builds the font tab from a fixed list of asset paths whose order matches the adapter's
 * positions. A tapped index therefore picks both the mark and the file that is loaded.
 */
package garnotix.newyear.videomaker.b_class;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.activity.bdayTextActivity;
import garnotix.newyear.videomaker.f_class.FontAdapter;

/**
 * Text font tab. Each row shows a font asset in its own face; a tap marks it and sets it on the
 * host bdayTextActivity's current text.
 */
public class TextFont extends Fragment {
    /**
     * The file names mix .TTF and .ttf. Asset paths are case sensitive, so each entry must match
     * the packaged file exactly.
     */
    private static final String[] FONTS = {"font/f1.TTF", "font/f2.TTF", "font/f3.ttf", "font/f4.ttf", "font/f5.ttf",
            "font/f6.TTF", "font/f7.TTF", "font/f8.TTF", "font/f9.TTF", "font/f10.TTF", "font/f11.ttf", "font/f12.TTF",
            "font/f13.ttf", "font/f14.TTF", "font/f15.TTF", "font/f16.ttf", "font/f17.TTF", "font/f18.TTF"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_textfont, container, false);
        // Cast without a check, so this tab works only inside bdayTextActivity, which also
        // supplies the asset manager.
        final bdayTextActivity textActivity = (bdayTextActivity) getActivity();
        final FontAdapter fontAdapter = new FontAdapter(textActivity, FONTS);
        fontAdapter.setOnFontClickListener(new FontAdapter.OnFontClickListener() {
            @Override
            public void onItemClick(int i) {
                // The mark is moved before the redraw so the tapped row shows as chosen.
                fontAdapter.setSelectedPosition(i);
                fontAdapter.notifyDataSetChanged();
                // A new Typeface is read from assets on every tap.
                textActivity.setStickerTypeface(Typeface.createFromAsset(textActivity.getAssets(), FONTS[i]));
            }
        });
        RecyclerView rvFont = (RecyclerView) view.findViewById(R.id.rvFont);
        rvFont.setLayoutManager(new LinearLayoutManager(textActivity));
        rvFont.setAdapter(fontAdapter);
        return view;
    }
}
