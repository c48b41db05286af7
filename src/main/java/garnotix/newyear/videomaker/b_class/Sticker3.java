/*
 * Third sticker tab, built the same way as the other two but with its own layout, grid ID and
 * list. gridItem loads a fresh list of IDs, gives it to bdayStickerAdapter and installs a click
 * listener. That listener maps the tapped position back to the list and passes the ID to the
 * host's addNewSticker. The host is cast to bdayStickerImageActivity after the grid is set up,
 * which is enough because it is needed only on a tap.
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

public class Sticker3 extends Fragment {
    private GridView gdStickerList3;
    /**
     * This starts empty and is swapped for a new list by loadStickers, so the adapter and the
     * click handler both use the swapped-in instance.
     */
    private ArrayList<Integer> arrstrip = new ArrayList<>();
    private bdayStickerImageActivity stickerActivity;
    private int mStickerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_sticker3, container, false);
        gridItem(view);
        stickerActivity = (bdayStickerImageActivity) getActivity();
        return view;
    }

    private void gridItem(View view) {
        gdStickerList3 = (GridView) view.findViewById(R.id.gdSticker3);


        // Loading first is required: binding before the swap would leave the adapter on the empty
        // starting list.
        loadStickers();
        gdStickerList3.setAdapter(new bdayStickerAdapter(getActivity(), arrstrip));

        gdStickerList3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap reads the ID from the list the adapter shows, so each cell forwards its
                // own entry.
                mStickerId = arrstrip.get(position);
                stickerActivity.addNewSticker(mStickerId);

            }
        });
    }

    /**
     * Replaces the list with 24 entries, each the launcher mipmap ID.
     */
    private void loadStickers() {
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
