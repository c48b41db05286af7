/*
 * Plays still frames made by ImageCreatorService in step with the theme's music, then turns them
 * into an MP4 with ffmpeg. onCreate registers the screen as MyApplication.progressReceiver, resets
 * playback and starts the service. Calls to onProgress set framesReady, which both the tick
 * runnable and export read. The tick posts itself every frame interval on the main thread.
 * setPlaying, onPause and onDestroy remove it so that only one chain runs. Tools that return
 * RESULT_OK restart frame making and playback.
 */
package garnotix.newyear.videomaker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.RecyclerItemClickListener;
import garnotix.newyear.videomaker.Service.ImageCreatorService;
import garnotix.newyear.videomaker.THEMES;
import garnotix.newyear.videomaker.a_adapter.ThemeAdapter;
import garnotix.newyear.videomaker.a_adapter.bdayMoviewThemeAdapter;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;
import garnotix.newyear.videomaker.i_class.OnProgressReceiver;
import garnotix.newyear.videomaker.mergevideodata.OnEditorListener;
import garnotix.newyear.videomaker.mergevideodata.models.CmdList;
import garnotix.newyear.videomaker.mergevideodata.models.EpEditor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Plays the slideshow, lets the user change it and exports the video.
 */
public class bdayVideoPreviewActivity extends AppCompatActivity implements OnProgressReceiver {
    public static boolean thirdfb = false;

    /**
     * The photo tools, opened for a result with request code index + 1; the first and the last
     * are told that they come from here.
     */
    private static final int[] TOOL_IDS = {R.id.btnArrange, R.id.btnClip, R.id.btnFilter, R.id.btnDraw, R.id.btnSticker, R.id.btnText, R.id.btnAddPhotos};
    /**
     * Kept in the same order as TOOL_IDS. Index 0 is the arrange screen TemporaryActivity, whose
     * request code 1 onActivityResult treats apart. The last is the photo picker, which reads
     * extra_from_preview as edit mode.
     */
    private static final Class<?>[] TOOLS = {TemporaryActivity.class, bdayClipEditActivity.class, bdayFilterImageActivity.class, bdayDrawImageActivity.class, bdayStickerImageActivity.class, bdayTextActivity.class, bdayImageSelectionActivity.class};

    private ImageView ivPreview, ivFrame, ivPlayPause, ivDone;
    private View llProgress;
    private TextView tvProgress, tvTime;
    private ProgressBar pbProgress;
    private ThemeAdapter frameAdapter;
    /** Thumbnails in the frame list, and the full frames under them (null: more frames, no frame). */
    private final ArrayList<String> frameThumbs = new ArrayList<>();
    private final ArrayList<String> framePaths = new ArrayList<>();
    /**
     * Full path of the overlay chosen in the frame list. Null means none, and export then maps the
     * slideshow without an overlay.
     */
    private String selectedFrame;
    /**
     * Recreated by resetPreview for the current theme. It may stay null when MediaPlayer.create
     * fails, so every use checks it.
     */
    private MediaPlayer player;
    private final Handler handler = new Handler();
    /**
     * Index of the next frame to show in MyApplication.themeFrames. It runs one past the frame on
     * screen, which is what the time label counts.
     */
    private int frameIndex;
    /**
     * Whether the user wants playback. onResume re-applies it after onPause has stopped the tick.
     */
    private boolean playing;
    /**
     * Set by onProgress reaching 1 and cleared by resetPreview. Until then the tick waits at the
     * end of the list instead of looping, and export refuses to run.
     */
    private boolean framesReady;

    /**
     * Shows the next frame once it is made, waits (music paused) while it is not, and starts over
     * with the music after the last one.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ArrayList<String> frames = MyApplication.themeFrames;
            // Loops only when all frames are made. While they are not, reaching the end falls
            // through and the tick waits.
            if (framesReady && frameIndex >= frames.size()) {
                frameIndex = 0;
                if (player != null) {
                    player.seekTo(0);
                }
            }
            boolean next = frameIndex < frames.size();
            if (next) {
                // Decodes the file on the main thread on each tick and advances the index after
                // reading it.
                ivPreview.setImageBitmap(BitmapFactory.decodeFile(frames.get(frameIndex++)));
            }
            // Starts or pauses the music only when its state differs from whether a frame was
            // shown, so the audio waits with the picture.
            if (player != null && next != player.isPlaying()) {
                if (next) {
                    player.start();
                } else {
                    player.pause();
                }
            }
            // Times are frames over FRAME_RATE, in milliseconds. If FRAME_RATE were 25, frame 50
            // of 250 would read 2000 ms of 10000 ms.
            tvTime.setText(FileUti.formatTime(frameIndex * 1000 / ImageCreatorService.FRAME_RATE) + " / " + FileUti.formatTime(frames.size() * 1000 / ImageCreatorService.FRAME_RATE));
            // The delay 1000 / FRAME_RATE uses integer division, for example 40 ms at 25 frames a
            // second or 33 ms at 30.
            handler.postDelayed(this, 1000 / ImageCreatorService.FRAME_RATE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        try {
            MyApplication.selectedTheme = THEMES.valueOf(MyApplication.getInstance().getSavedTheme(this));
        } catch (IllegalArgumentException e) {
            // An unknown saved name keeps the theme already selected.
        }
        ivPreview = findViewById(R.id.ivPreview);
        ivFrame = findViewById(R.id.ivFrame);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        ivDone = findViewById(R.id.ivDone);
        llProgress = findViewById(R.id.llProgress);
        tvProgress = findViewById(R.id.tvProgress);
        tvTime = findViewById(R.id.tvTime);
        pbProgress = findViewById(R.id.pbProgress);

        RecyclerView rvThemes = findViewById(R.id.rvThemes);
        rvThemes.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvThemes.setAdapter(new bdayMoviewThemeAdapter(this));
        RecyclerView rvFrames = findViewById(R.id.rvFrames);
        rvFrames.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        frameAdapter = new ThemeAdapter(this, frameThumbs);
        rvFrames.setAdapter(frameAdapter);
        rvFrames.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                chooseFrame(position);
            }
        }));

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlaying(!playing);
            }
        });
        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        });
        // The loop copies i into a final variable, since the anonymous listener cannot use the
        // changing loop variable.
        for (int i = 0; i < TOOL_IDS.length; i++) {
            final int tool = i;
            findViewById(TOOL_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(bdayVideoPreviewActivity.this, TOOLS[tool]);
                    if (tool == 0 || tool == TOOLS.length - 1) {
                        intent.putExtra("extra_from_preview", true);
                    }
                    // Request codes start at 1, so index 0 becomes code 1, and onActivityResult
                    // maps them back by the same order.
                    startActivityForResult(intent, tool + 1);
                }
            });
        }

        // Registered before the frame maker is started below.
        MyApplication.progressReceiver = this;
        // Clears framesReady and shows the progress box before new frames are requested, so an old
        // ready state cannot let export run.
        resetPreview();
        makeFrames();
    }

    /**
     * A tool that changed the photos has the frames made again (the arrange screen has already
     * said from which photo on) and the slideshow starts over.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and request codes outside 1 to TOOLS.length, belong to no tool here
        // and are ignored.
        if (resultCode == RESULT_OK && requestCode >= 1 && requestCode <= TOOLS.length) {
            // Marks the photos as changed in the shared MyApplication fields before the service is
            // started again.
            MyApplication.imagesChanged = true;
            if (requestCode != 1) {
                MyApplication.minChangedPosition = 0;
            }
            resetPreview();
            makeFrames();
        }
    }

    private void makeFrames() {
        Intent service = new Intent(this, ImageCreatorService.class);
        service.putExtra("selected_theme", MyApplication.selectedTheme.toString());
        startService(service);
    }

    /**
     * Plays from the first frame with the selected theme's music from its start; the frames
     * count as made only once the frame maker says so again.
     */
    public void resetPreview() {
        framesReady = false;
        llProgress.setVisibility(View.VISIBLE);
        frameIndex = 0;
        if (player != null) {
            // The old player is released before a new one is made, so only one player holds the
            // audio.
            player.release();
        }
        // MediaPlayer.create returns null if the player cannot be created, which every later use
        // allows for.
        player = MediaPlayer.create(this, MyApplication.selectedTheme.getAudioResId());
        if (player != null) {
            player.setLooping(true);
        }
        // Starts the tick. The music begins only once a frame is shown.
        setPlaying(true);
    }

    private void setPlaying(boolean play) {
        playing = play;
        // Removing first keeps a single tick chain even when play is set twice, as onResume does.
        handler.removeCallbacks(tick);
        if (play) {
            // Posted at once, so the first frame shows without waiting a frame interval.
            handler.post(tick);
        } else if (player != null && player.isPlaying()) {
            player.pause();
        }
        ivPlayPause.setImageResource(play ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    @Override
    public void onProgress(float progress) {
        // progress runs from 0 to 1, and only at 1 do the frames count as ready. For example, 0.5
        // shows 50 on the bar with the box still visible.
        framesReady = progress >= 1f;
        pbProgress.setProgress((int) (progress * 100));
        llProgress.setVisibility(framesReady ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onPercent(float percent) {
        // The cast to int drops the fraction, so 42.7 shows Making frames 42%.
        tvProgress.setText("Making frames " + (int) percent + "%");
    }

    /**
     * Lists "more frames", "no frame", then the frames copied from the app and the downloaded
     * ones, each shown by its thumbnail.
     */
    private void loadFrames() {
        frameThumbs.clear();
        framePaths.clear();
        // The two fixed rows hold positions 0 and 1, which chooseFrame reads as more frames and no
        // frame. Their null paths keep framePaths in step with frameThumbs, index by index.
        for (int icon : new int[]{R.drawable.ic_add, R.drawable.ic_remove}) {
            frameThumbs.add("android.resource://" + getPackageName() + "/" + icon);
            framePaths.add(null);
        }
        // Frames copied with the app come first, then downloaded ones, each set sorted by name.
        addFrames(new File(FileUti.appDirectory, ".Framethumb"), new File(FileUti.appDirectory, ".Frame"));
        addFrames(FileUti.imageDir, FileUti.themeFolder);
        frameAdapter.notifyDataSetChanged();
    }

    private void addFrames(File thumbs, File frames) {
        // list() returns null when the folder is missing, for example before any frame is
        // downloaded, and then nothing is added.
        String[] names = thumbs.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            // A thumbnail counts only when a frame with the same file name exists in the frames
            // folder, so both lists grow together.
            if (new File(frames, name).exists()) {
                frameThumbs.add(new File(thumbs, name).getPath());
                framePaths.add(new File(frames, name).getPath());
            }
        }
    }

    private void chooseFrame(int position) {
        if (position == 0) {
            // Position 0 opens the download screen. onResume then reloads the list when this
            // screen comes back.
            startActivity(new Intent(this, bdayThemeDownloadActivity.class));
        } else if (position > 0) {
            selectedFrame = framePaths.get(position);
            if (selectedFrame == null) {
                ivFrame.setImageDrawable(null);
            } else {
                ivFrame.setImageBitmap(BitmapFactory.decodeFile(selectedFrame));
            }
        }
    }

    /**
     * Once every frame is made, ffmpeg joins them at the frame rate with the theme's music (looped
     * and cut to the slideshow's length) and the chosen frame over them, into an MP4 in the app's
     * folder, on a background thread; the share screen then opens with it.
     */
    private void export() {
        final int count = MyApplication.themeFrames.size();
        // Both checks are needed, since get(0) below would fail on an empty list even when the
        // frames are ready.
        if (!framesReady || count == 0) {
            Toast.makeText(this, "Please wait until the frames are made", Toast.LENGTH_SHORT).show();
            return;
        }
        setPlaying(false);
        // Disabled so a second tap cannot start another export. exported re-enables it.
        ivDone.setEnabled(false);
        // Creates the folder if needed, since ffmpeg writes the file but not its folder.
        FileUti.appDirectory.mkdirs();
        // Locale.US keeps the time stamp in ASCII digits whatever the device language.
        final File video = new File(FileUti.appDirectory, "Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
        final File music = new File(getCacheDir(), "music.mp3");
        final int audio = MyApplication.selectedTheme.getAudioResId();
        // Length in microseconds, computed in long arithmetic as count times a million over
        // FRAME_RATE. For example, 90 frames at 30 a second give 3,000,000 µs, passed below as -t
        // 3.0.
        final long durationUs = count * 1000000L / ImageCreatorService.FRAME_RATE;
        final CmdList cmd = new CmdList();
        // Input 0 is the image sequence in the first frame's folder, read through the %05d
        // pattern, so frames must be named by five-digit numbers there. Input 1 is the music,
        // looped without end by -stream_loop -1 and cut by -t.
        cmd.addAll(Arrays.asList("ffmpeg", "-framerate", String.valueOf(ImageCreatorService.FRAME_RATE),
                "-i", new File(MyApplication.themeFrames.get(0)).getParent() + "/%05d.jpg",
                "-stream_loop", "-1", "-i", music.getPath()));
        if (selectedFrame != null) {
            int size = ImageCreatorService.FRAME_SIZE;
            // Input 2 is the overlay. It is scaled to a FRAME_SIZE square and laid at the top-left
            // corner over input 0 as [v].
            cmd.addAll(Arrays.asList("-i", selectedFrame, "-filter_complex",
                    "[2:v]scale=" + size + ":" + size + "[f];[0:v][f]overlay=0:0[v]", "-map", "[v]"));
        } else {
            cmd.addAll(Arrays.asList("-map", "0:v"));
        }
        // libx264 with yuv420p gives H.264 that common players open. -y overwrites an existing
        // file of that name.
        cmd.addAll(Arrays.asList("-map", "1:a", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-t", String.valueOf(durationUs / 1e6), "-y", video.getPath()));
        llProgress.setVisibility(View.VISIBLE);
        new Thread() {
            @Override
            public void run() {
                // ffmpeg reads inputs by file path, so the raw music resource is first copied out
                // of the app package into the cache. Try-with-resources closes both streams.
                try (InputStream in = getResources().openRawResource(audio); OutputStream out = new FileOutputStream(music)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    exported(null);
                    return;
                }
                EpEditor.execCmd(cmd, durationUs, new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        exported(video);
                    }

                    @Override
                    public void onFailure() {
                        // A failed run removes any partial file before reporting.
                        video.delete();
                        exported(null);
                    }

                    @Override
                    public void onProgress(final float percent) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is posted to the main thread before it touches the
                                // views.
                                tvProgress.setText("Saving video " + (int) percent + "%");
                                pbProgress.setProgress((int) percent);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /** On the main thread: opens the share screen with the video, or says that it failed. */
    private void exported(final File video) {
        // Both success and failure arrive from the worker thread, hence the switch to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                llProgress.setVisibility(View.GONE);
                ivDone.setEnabled(true);
                if (video == null) {
                    Toast.makeText(bdayVideoPreviewActivity.this, "The video could not be saved", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(bdayVideoPreviewActivity.this, bdayVideoShareActivity.class);
                intent.putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return so that frames downloaded in the meantime appear.
        loadFrames();
        setPlaying(playing);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the tick without touching playing, so onResume restarts whatever the user had
        // chosen.
        handler.removeCallbacks(tick);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
        }
        // Cleared only if the receiver is still this screen, so a newer preview that registered
        // itself keeps its place.
        if (MyApplication.progressReceiver == this) {
            MyApplication.progressReceiver = null;
        }
    }
}
