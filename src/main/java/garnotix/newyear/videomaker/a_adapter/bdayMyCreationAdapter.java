/*
 * Lists saved video files by path, each row showing the file name, its duration, its size and a
 * Glide thumbnail. Duration comes from opening a MediaPlayer on the file just long enough to read
 * it. Share first has MediaScannerConnection scan the file and then opens a send chooser with the
 * resulting URI. Delete asks for confirmation, removes the file and its path, and refreshes every
 * row. Tapping a row opens bdayVideoPlayActivity with the path as EXTRA_TEXT. The list given to
 * the constructor is kept as the same object, so removals made here are visible to its owner.
 */
package garnotix.newyear.videomaker.a_adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.activity.bdayVideoPlayActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class bdayMyCreationAdapter extends RecyclerView.Adapter<bdayMyCreationAdapter.MyHolder> {
    private Context context;
    private List<String> creations;
    /**
     * Duration in milliseconds of the row bound most recently; every bind overwrites it.
     */
    private int duration;
    /**
     * Root view of the row bound most recently; its listener is set from within the bind.
     */
    private RelativeLayout clickableLayout;
    /**
     * Position of the row tapped last, read right away to pick the path to play.
     */
    private int selectedPosition;
    private String videoPath;
    Activity activity;

    public bdayMyCreationAdapter(Context context, ArrayList<String> creations, Activity activity) {
        this.context = context;
        // The caller's list is stored, not copied.
        this.creations = creations;
        this.activity = activity;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_item, parent, false);
        return new MyHolder(this, itemView);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // videoPath is one shared field overwritten on every bind. The click handlers read
        // creations.get(position) again instead of relying on it.
        this.videoPath = this.creations.get(position);
        holder.titleView.setText("Title : " + new File(this.videoPath).getName());
        try {
            // MediaPlayer.create returns null when the file cannot be opened; such a row shows a
            // zero duration and keeps its actions. The player only reads the duration.
            MediaPlayer player = MediaPlayer.create(context, Uri.parse(this.videoPath));
            this.duration = player == null ? 0 : player.getDuration();
            if (player != null) {
                player.release();
            }
            // Minutes and leftover seconds: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
            // shown as "2:5 " because seconds are not zero-padded.
            String videoDuration = String.format("%d:%d ", TimeUnit.MILLISECONDS.toMinutes(this.duration), TimeUnit.MILLISECONDS.toSeconds(this.duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(this.duration)));
            holder.durationView.setText("Duration : " + videoDuration);
            File videoFile = new File(this.videoPath);

            holder.sizeView.setText("Size : " + formatFileSize(videoFile));
            // Glide is given the video path and draws a frame of it as the thumbnail.
            Glide.with(this.context).load(this.videoPath).into(holder.thumbnail);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The path is taken from the bind position at click time.
                    bdayMyCreationAdapter.this.videoPath = bdayMyCreationAdapter.this.creations.get(position);
                    bdayMyCreationAdapter.this.shareVideo("Share Video", bdayMyCreationAdapter.this.videoPath);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(bdayMyCreationAdapter.this.context);
                    builder.setMessage("Are you sure to delete ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            bdayMyCreationAdapter.this.videoPath = bdayMyCreationAdapter.this.creations.get(position);
                            File videoFile = new File(bdayMyCreationAdapter.this.videoPath);
                            // The path leaves the list only when the file existed, yet the list is
                            // refreshed either way.
                            if (videoFile.exists()) {
                                videoFile.delete();
                                // Removes by value, so the first entry equal to this path goes,
                                // not necessarily the one at position.
                                bdayMyCreationAdapter.this.creations.remove(bdayMyCreationAdapter.this.videoPath);
                            }
                            // Rebinding every row matters because each click handler captured its
                            // own position, and those positions shift after a removal.
                            bdayMyCreationAdapter.this.notifyDataSetChanged();
                            // The empty message depends on Glob.creationList, not on this
                            // adapter's own list, unless both are the same list.
                            if (Glob.creationList.size() == 0) {
                                Toast.makeText(bdayMyCreationAdapter.this.context, "No Video Found..", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();
                }
            });
            // The row's root view must be a RelativeLayout; any other layout root makes this cast
            // throw.
            this.clickableLayout = (RelativeLayout) holder.itemView;
            this.clickableLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    bdayMyCreationAdapter.this.selectedPosition = position;
                    Intent intent = new Intent(bdayMyCreationAdapter.this.context, bdayVideoPlayActivity.class);
                    // The path is looked up by selectedPosition, which was set on the line above.
                    intent.putExtra(Intent.EXTRA_TEXT, bdayMyCreationAdapter.this.creations.get(bdayMyCreationAdapter.this.selectedPosition));
                    bdayMyCreationAdapter.this.context.startActivity(intent);
                }
            });
        } catch (NullPointerException e) {
        }
    }

    @Override
    public int getItemCount() {
        return this.creations.size();
    }

    /**
     * Holds the views of one creation row, found by id once when the row is inflated.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        final bdayMyCreationAdapter adapter;
        public ImageView deleteButton;
        public TextView durationView;
        public ImageView overflowButton;
        public ImageView playPauseButton;
        public ImageView shareButton;
        public TextView sizeView;
        public ImageView thumbnail;
        public TextView titleView;

        public MyHolder(bdayMyCreationAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.sizeView = (TextView) view.findViewById(R.id.size);
            this.durationView = (TextView) view.findViewById(R.id.duration);
            this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            this.overflowButton = (ImageView) view.findViewById(R.id.overflow);
            this.playPauseButton = (ImageView) view.findViewById(R.id.playpause);
            this.shareButton = (ImageView) view.findViewById(R.id.share);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete);
        }
    }

    public static String formatFileSize(File videoFile) {
        // A missing path or a directory gives "Unknown".
        if (!videoFile.isFile()) {
            return "Unknown";
        }
        double size = videoFile.length();
        if (size < 1024.0d) {
            // The length is a double, so 500 bytes shows as "500.0B".
            return String.valueOf(size).concat("B");
        }
        // From 1048576 bytes up the size is shown in MB, rounded to two decimals: 1572864 gives
        // 1.5MB. Sizes from 1024 to below that limit fall through to KB: 1536 gives 1.5KB.
        if (size >= 1048576.0d) {
            return String.valueOf(Math.round((size / 1048576.0d) * 100.0d) / 100.0d).concat("MB");
        }
        return String.valueOf(Math.round((size / 1024.0d) * 100.0d) / 100.0d).concat("KB");
    }

    /**
     * The chooser opens only after the scan completes, so the share intent carries the URI the
     * scanner returned instead of a raw file path.
     */
    public void shareVideo(String shareText, String orgFilePath) {
        MediaScannerConnection.scanFile(this.context, new String[]{orgFilePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                bdayMyCreationAdapter.this.context.startActivity(Intent.createChooser(intent, "Share Video using"));
            }
        });
    }
}
