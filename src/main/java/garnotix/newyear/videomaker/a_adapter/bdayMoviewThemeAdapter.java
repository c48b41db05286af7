/*
 * Shows every theme as a row with a thumbnail and name, and marks the one equal to
 * MyApplication.selectedTheme in yellow with a different border. Tapping another theme switches
 * the app's theme state in a fixed order. It starts a background delete of the old theme's files
 * and clears MyApplication.themeFrames. It then sets and saves the new theme, resets the
 * activity's preview and starts ImageCreatorService. A full refresh then moves the highlight to
 * the new row.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Service.ImageCreatorService;
import garnotix.newyear.videomaker.THEMES;
import garnotix.newyear.videomaker.activity.bdayVideoPreviewActivity;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

public class bdayMoviewThemeAdapter extends RecyclerView.Adapter<bdayMoviewThemeAdapter.MyHolder> {

    /**
     * Receives resetPreview calls and serves as the context for Glide, resources and the service
     * start.
     */
    private bdayVideoPreviewActivity activity;

    private ArrayList<THEMES> themes;
    private LayoutInflater inflater;
    /**
     * Application object used to save and read back the chosen theme name.
     */
    private MyApplication app = MyApplication.getInstance();

    public bdayMoviewThemeAdapter(bdayVideoPreviewActivity activity) {
        this.activity = activity;
        // Rows follow the enum's declaration order, so position i is the theme with ordinal i.
        themes = new ArrayList<>(Arrays.asList(THEMES.values()));
        inflater = LayoutInflater.from(activity);
        app = MyApplication.getInstance();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(this, inflater.inflate(R.layout.movie_theme_items, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int i) {

        final THEMES t = themes.get(i);
        Glide.with(activity).load(t.getThumbResId()).into(holder.thumbnail);
        holder.themeName.setText(t.toString());


        // Enum constants are single instances, so identity comparison is enough to find the
        // selected row.
        if (t == MyApplication.selectedTheme) {
            holder.themeName.setTextColor(activity.getResources().getColor(R.color.yellow));
        } else {
            holder.themeName.setTextColor(activity.getResources().getColor(R.color.white));
        }

        if (t == MyApplication.selectedTheme) {
            holder.clickableLayout.setBackground(activity.getResources().getDrawable(R.drawable.back_boarder_1));
        } else {
            holder.clickableLayout.setBackground(activity.getResources().getDrawable(R.drawable.back_boarder));

        }


        holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the row that is already selected does nothing, so no files are deleted
                // and no service is started.
                if (themes.get(i) != MyApplication.selectedTheme) {

                    // The old theme's name is taken before selectedTheme is reassigned on the
                    // lines below; swapping these steps would delete the new theme's files
                    // instead.
                    runInBackground(MyApplication.selectedTheme.toString());
                    MyApplication.themeFrames.clear();
                    MyApplication.selectedTheme = themes.get(i);
                    app.saveTheme(activity, MyApplication.selectedTheme.toString());

                    activity.resetPreview();

                    Intent service = new Intent(activity, ImageCreatorService.class);
                    // The service gets the name as read back through getSavedTheme, after
                    // saveTheme has been called with the new one.
                    service.putExtra("selected_theme", app.getSavedTheme(activity));
                    activity.startService(service);


                    //update the selected theme ui
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Caches the thumbnail, name and clickable views found once when a row is inflated.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView themeName;
        private LinearLayout clickableLayout;
        private View itemView;
        final bdayMoviewThemeAdapter adapter;

        public MyHolder(bdayMoviewThemeAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            thumbnail = (ImageView) itemView.findViewById(R.id.ivThumb);
            themeName = (TextView) itemView.findViewById(R.id.tvThemeName);
            clickableLayout = (LinearLayout) itemView.findViewById(R.id.clickableView);
            this.itemView = itemView;
        }
    }

    /**
     * Runs the file deletion on its own thread so the UI thread is not held up; nothing waits for
     * it, so it can still be running when the service starts.
     */
    private void runInBackground(final String key) {

        new Thread() {
            @Override
            public void run() {

                FileUti.deleteThemeFiles(key);
            }
        }.start();
    }
}
