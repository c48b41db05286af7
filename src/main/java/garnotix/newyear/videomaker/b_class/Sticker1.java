/*
 * Shows a grid of sticker drawable resource IDs and hands the tapped one to the hosting sticker
 * activity. onCreateView inflates the tab layout, and gridItem fills the list and binds it to the
 * grid through bdayStickerAdapter. The click listener then looks up the tapped position in that
 * same list and calls addNewSticker on the activity. The host must be a bdayStickerImageActivity,
 * or the cast in onCreateView throws.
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

public class Sticker1 extends Fragment {
    private GridView gdStickerList;
    /**
     * Backs both the adapter and the click lookup, so grid position n maps to element n.
     */
    private ArrayList<Integer> stickerList = new ArrayList<>();
    private bdayStickerImageActivity stickerActivity;
    private int mSticker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_sticker1, container, false);
        gridItem(view);
        // This is assigned after the listener is installed, which works because the listener reads
        // the field only when an item is tapped.
        stickerActivity = (bdayStickerImageActivity) getActivity();
        return view;
    }



    private void gridItem(View view) {
        gdStickerList = (GridView) view.findViewById(R.id.gdSticker1);
        addSticker();
        gdStickerList.setAdapter(new bdayStickerAdapter(getActivity(), stickerList));

        gdStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position comes from the list given to the adapter, so it is in range for any
                // cell the grid shows.
                mSticker = stickerList.get(position);
                stickerActivity.addNewSticker(mSticker);
            }
        });
    }

    /**
     * Appends 17 entries, each the launcher mipmap ID.
     */
    private void addSticker() {
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
        stickerList.add(R.mipmap.ic_launcher);
    }

}
