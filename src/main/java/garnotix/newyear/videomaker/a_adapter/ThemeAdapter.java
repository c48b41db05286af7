/*
 * Shows theme thumbnails, one per string in the given list, each loaded by Glide into a square
 * cell sized from the screen width. Rows are inflated with the inflater fetched in the
 * constructor, and each bind resizes that row's card and then loads its image.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.helper.MyApplication;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyViewHolder> {

    /**
     * Holds the caller's own list rather than a copy, so rows follow later changes to it once the
     * adapter is notified.
     */
    private List<String> items;
    LayoutInflater inflater;
    private Context context;
    private MyApplication app = MyApplication.getInstance();
    LinearLayout mainCard;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;

        public MyViewHolder(View view) {
            super(view);
            this.thumbImage = (ImageView) view.findViewById(R.id.thumbimageView);
            mainCard = (LinearLayout) view.findViewById(R.id.maincard);
        }
    }

    public ThemeAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ThemeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false attaches nothing yet; RecyclerView adds the row itself, while parent still
        // supplies the layout params for the inflated root.
        return new ThemeAdapter.MyViewHolder(inflater.inflate(R.layout.frameitems, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.MyViewHolder holder, final int position) {
        // Each cell is square, with a side of screen width divided by 5.5. For example, a width of
        // 1080 gives (int) 196.36, which is 196 px. The card is this row's, not the last made.
        mainCard = (LinearLayout) holder.itemView.findViewById(R.id.maincard);
        mainCard.getLayoutParams().height = (int) (Glob.screenWidth / 5.5);
        mainCard.getLayoutParams().width = (int) (Glob.screenWidth / 5.5);

        // FIT_XY stretches each image to fill the square cell and ignores its aspect ratio.
        holder.thumbImage.setScaleType(ImageView.ScaleType.FIT_XY);

        // Glide is bound to the application object, so these loads are not tied to an activity's
        // lifecycle.
        Glide.with(app).load(items.get(position)).into(holder.thumbImage);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
