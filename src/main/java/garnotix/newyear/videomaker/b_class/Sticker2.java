/*
 * Second sticker tab: it fills a list of drawable IDs, shows them in a grid through
 * bdayStickerAdapter, and sends the tapped ID to the host's addNewSticker. onCreateView inflates
 * the layout and calls gridItem, which loads the list before binding it. Only after that does it
 * cast the host to bdayStickerImageActivity, which must be the host's type.
 */
package garnotix.newyear.videomaker.b_class;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.a_adapter.bdayStickerAdapter;
import garnotix.newyear.videomaker.activity.bdayStickerImageActivity;

import java.util.ArrayList;

public class Sticker2 extends Fragment {
    private GridView gdStickerList2;
    /**
     * loadStickers reassigns this field, so the grid shows the instance that exists when
     * setAdapter runs.
     */
    private ArrayList<Integer> arrstrip= new ArrayList<>();
    private bdayStickerImageActivity stickerActivity;
    private int mStickerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_sticker2, container, false);
        gridItem(view);
        stickerActivity = (bdayStickerImageActivity) getActivity();
        return view;
    }

    private void gridItem(View view) {
        gdStickerList2 = (GridView) view.findViewById(R.id.gdSticker2);

        // This must run before setAdapter, because loadStickers replaces arrstrip with a new list.
        // Binding first would leave the adapter holding the old empty list while clicks read the
        // new one.
        loadStickers();
        gdStickerList2.setAdapter(new bdayStickerAdapter(getActivity(), arrstrip));

        gdStickerList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The index is valid because the adapter and this lookup share the same list.
                mStickerId = arrstrip.get(position);
                stickerActivity.addNewSticker(mStickerId);

            }
        });
    }

    /**
     * Builds a fresh list of 15 entries, each the launcher mipmap ID.
     */
    private void loadStickers()
    {
        arrstrip = new ArrayList<>();
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);
        arrstrip.add(R.mipmap.ic_launcher);

    }
}
