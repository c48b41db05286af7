/*
 * Lists the app's photo folders, sorted by name ignoring case, each shown with its first image and
 * a checkbox marking the folder currently selected in the application object. The constructor
 * reads folder names and the folder-to-images map from MyApplication and selects the first folder,
 * and binding reads each folder's images back from MyApplication. Tapping a row stores that folder
 * as selected, passes its first image to the registered listener, and redraws all rows so that
 * only the chosen checkbox stays ticked.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.i_class.OnItemClickListner;
import garnotix.newyear.videomaker.k_class.Folder;
import garnotix.newyear.videomaker.k_class.ImageData;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class bdayAlbumAdapterById extends RecyclerView.Adapter<bdayAlbumAdapterById.MyView> {

    private LayoutInflater inflater;
    Context context;
    private MyApplication app = MyApplication.getInstance();
    private HashMap<String, ArrayList<ImageData>> imagesByFolder = new HashMap<>();
    private ArrayList<String> folderNames = new ArrayList<>();
    public static String placeholderTag = "jj";
    private OnItemClickListner<Object> itemClickListener;
    private ArrayList<Folder> folders = new ArrayList<>();

    public bdayAlbumAdapterById(Context context) {

        this.app = MyApplication.getInstance();
        try {
        // Any exception thrown during this setup reaches the outer catch below, which only prints
        // the stack trace.
        this.folderNames = new ArrayList<>(this.app.getAllFolders().keySet());
        this.imagesByFolder.putAll(MyApplication.imagesByFolder);
        this.context = context;
        // Case is ignored, so "beach" sorts before "Birthday"; getFolderName and binding both use
        // this order.
        Collections.sort(this.folderNames, new Comparator<String>() {
            public int compare(String first, String second) {
                return first.compareToIgnoreCase(second);
            }
        });

        int position;
        for (position = 0; position < this.folderNames.size(); ++position) {
            this.folders.add(new Folder(this.folderNames.get(position), this.app.getImagesByFolder(this.folderNames.get(position)).size()));
        }

        // Orders by image count, smallest first: counts 5 and 12 give 5 - 12 = -7, so the folder
        // with 5 images comes first.
        Collections.sort(this.folders, new Comparator<Folder>() {
            public int compare(Folder first, Folder second) {
                return first.getImageCount() - second.getImageCount();
            }
        });


        try {
            // With no folders, get(0) throws, and the catch still creates the inflater.
            this.app.setSelectedFolder(this.folderNames.get(0));
            this.inflater = LayoutInflater.from(context);
        } catch (Exception e) {
            this.inflater = LayoutInflater.from(context);
        }
        }

        catch (Exception e)
        {

            e.printStackTrace();

        }

    }

    public bdayAlbumAdapterById.MyView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyView(this.inflater.inflate(R.layout.items, parent, false));
    }

    public void onBindViewHolder(final MyView holder, int position) {
        final String folderName = this.getFolderName(position);
        // Assumes every listed folder has at least one image; that first image supplies both the
        // title and the thumbnail.
        final ImageData imageData = this.app.getImagesByFolder(folderName).get(0);

        holder.clickableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bdayAlbumAdapterById.this.app.setSelectedFolder(folderName);
                if (bdayAlbumAdapterById.this.itemClickListener != null) {
                    bdayAlbumAdapterById.this.itemClickListener.onItemClick(v, imageData);
                }

                // Redraws every row so that each checkbox is checked again against the new
                // selection.
                bdayAlbumAdapterById.this.notifyDataSetChanged();
            }
        });
        holder.title.setSelected(true);
        holder.title.setText(imageData.folderName);

        Glide.with(this.context).load(imageData.imagePath).into(holder.thumbnail);
        // At most one row is checked, because folder names come from a map's key set and are
        // unique.
        holder.cbSelect.setChecked(folderName.equals(this.app.getSelectedFolder()));
    }

    public int getItemCount() {
        return this.folderNames.size();
    }

    /**
     * Maps an adapter position to the folder name at that index in the case-insensitive sorted
     * order.
     */
    public String getFolderName(int position) {
        return this.folderNames.get(position);
    }

    public void setOnItemClickListener(OnItemClickListner<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class MyView extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView title;
        View clickableView;
        View rootView;
        CheckBox cbSelect;

        public MyView(View view1) {
            super(view1);
            this.rootView = view1;
            this.thumbnail = (ImageView) view1.findViewById(R.id.imageView1);
            this.title = (TextView) view1.findViewById(R.id.textView1);
            this.cbSelect = (CheckBox) view1.findViewById(R.id.cbSelect);
            this.clickableView = view1.findViewById(R.id.clickableView);

        }
    }
}
