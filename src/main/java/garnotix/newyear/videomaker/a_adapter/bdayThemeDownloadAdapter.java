/*
 * Lists Blog entries as theme rows, loading each row's image from getContent with Glide. The label
 * reads "Apply" if a PNG named after the entry's category already sits in FileUti.themeFolder, and
 * "Download" if not. Rows have no click handling here.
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

import garnotix.newyear.videomaker.Blog;
import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.c_a_class.FileUti;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class bdayThemeDownloadAdapter extends RecyclerView.Adapter<bdayThemeDownloadAdapter.MyHolder> {

    /**
     * Adapter-wide fields shared by all rows, rewritten by each holder constructor and again on
     * every bind.
     */
    ImageView thumbnail;
    TextView actionText;
    Activity activity;
    private Context context;
    private List<Blog> blogs;

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int i) {

        // The views of this row: a recycled row is not the one made last.
        thumbnail = (ImageView) holder.itemView.findViewById(R.id.img);
        actionText = (TextView) holder.itemView.findViewById(R.id.downloadtxt);
        Glide.with(context).load(blogs.get(i).getContent()).into(thumbnail);
        String themeDir = String.valueOf(FileUti.themeFolder);
        String filename = blogs.get(i).getCategory();
        File themefile;
        // A theme counts as downloaded when themeFolder holds a PNG named after its category.
        // For example, category "party" means "<themeFolder>/party.png".
        themefile = new File(themeDir + "/" + filename + ".png");
        if (themefile.exists()) {

            actionText.setText("Apply");
        } else {
            actionText.setText("Download");
        }

    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    /**
     * Keeps the caller's list by reference, so getItemCount follows it.
     */
    public bdayThemeDownloadAdapter(List<Blog> blogs, Context context, Activity activity) {
        this.blogs = blogs;
        this.context = context;
        this.activity = activity;
    }


    /**
     * Stores no views of its own; its constructor writes the adapter-wide fields, which
     * onBindViewHolder looks up again for each row.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public MyHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            actionText = (TextView) itemView.findViewById(R.id.downloadtxt);
        }
    }
}
