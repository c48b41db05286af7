/*
 * Lists video file paths, each row showing the file name and a Glide-drawn thumbnail of the video.
 * Rows have no click handling here. The constructor keeps the caller's list by reference, so the
 * row count follows that list after a notify.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class bdayShareCreation extends RecyclerView.Adapter<bdayShareCreation.MyHolder> {
    Activity activity;
    private Context context;
    private String currentPath;
    private List<String> paths;

    public bdayShareCreation(Context context, ArrayList<String> paths, Activity activity) {
        this.context = context;
        this.paths = paths;
        this.activity = activity;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cardvideo_list_share, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int i) {
        // Overwritten on every bind, so it holds only the path of the row bound last.
        this.currentPath = this.paths.get(i);
        // The empty string prefix turns the file name into the text set on the title.
        holder.titleView.setText("" + new File(this.currentPath).getName());
        Glide.with(this.context).load(this.currentPath).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    /**
     * Holds the title and thumbnail views of one row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        final bdayShareCreation adapter;
        public TextView titleView;
        public ImageView thumbnail;

        public MyHolder(bdayShareCreation adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }
}
