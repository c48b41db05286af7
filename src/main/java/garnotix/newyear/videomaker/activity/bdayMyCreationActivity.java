/*
 * Rebuilds the shared creation list from disk each time the screen is created. It hands that same
 * list object to the adapter, so the adapter and Glob work on one list. An observer that overrides
 * only onChanged keeps the empty text in step after notifyDataSetChanged.
 */
package garnotix.newyear.videomaker.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.a_adapter.bdayMyCreationAdapter;
import garnotix.newyear.videomaker.c_a_class.FileUti;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Lists the videos made so far: the MP4 files of the app folder, newest first, in
 * Glob.creationList. A text tells when there are none, also after the last one is deleted.
 */
public class bdayMyCreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // Cleared first so that coming back to this screen does not list each video twice.
        Glob.creationList.clear();
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty.
        File[] files = FileUti.appDirectory.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b before a gives newest first. Long.compare avoids the overflow
                    // that a subtraction cast to int could give.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                // The suffix check ignores case, so VIDEO.MP4 counts, and isFile skips folders.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    Glob.creationList.add(file.getAbsolutePath());
                }
            }
        }
        final TextView noVideo = findViewById(R.id.tvNoVideo);
        RecyclerView.AdapterDataObserver emptyText = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                noVideo.setVisibility(Glob.creationList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        };
        // Called by hand once for the starting state, since the observer fires only on later
        // changes.
        emptyText.onChanged();
        bdayMyCreationAdapter adapter = new bdayMyCreationAdapter(this, Glob.creationList, this);
        adapter.registerAdapterDataObserver(emptyText);
        RecyclerView list = findViewById(R.id.rvCreations);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
