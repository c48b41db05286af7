/*
 * Plays the video whose path arrives in the intent's EXTRA_TEXT extra and offers ways to share it.
 * A Handler reposts progressUpdater every 100 ms to copy the VideoView position into the seek bar
 * and the two time labels. The runnable stops reposting once the completion listener sets
 * completed, and it is also removed when a seek drag starts or ends, in showControls and in
 * onDestroy. MyVideoView calls back into showControls, which stops updates and fades the play
 * button in, and hideControls, which restarts updates and fades the button out. Sharing passes a
 * FileProvider content Uri, either to one package after an install check or to a general chooser.
 */
package garnotix.newyear.videomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.bdayViews.MyVideoView;
import garnotix.newyear.videomaker.c_a_class.FileUti;
import garnotix.newyear.videomaker.helper.MyApplication;

import java.io.File;

public class bdayVideoPlayActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.OnPlayPauseListener {
    /**
     * Last position in milliseconds read by the updater; onStopTrackingTouch also overwrites it,
     * and the next tick replaces that value.
     */
    private int currentPosition;
    /**
     * Set when playback completes so the updater stops reposting itself; a tap that starts
     * playback clears it again.
     */
    private boolean completed;
    private File videoFile;
    private String videoPath;
    private SeekBar seekBar;
    private Toolbar toolbar;
    private TextView currentTimeView;
    private TextView durationView;
    private ImageView playPauseButton;
    private MyVideoView videoView;
    private Handler handler = new Handler();
    private Long elapsedTime = 0L;
    /**
     * Each tick reads the position and duration in milliseconds and formats them with
     * FileUti.formatTime. The seek bar takes the raw position because its max is the duration.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            if (!bdayVideoPlayActivity.this.completed) {
                bdayVideoPlayActivity.this.currentPosition = bdayVideoPlayActivity.this.videoView.getCurrentPosition();
                bdayVideoPlayActivity.this.elapsedTime = bdayVideoPlayActivity.this.elapsedTime + 100;
                bdayVideoPlayActivity.this.currentTimeView.setText(FileUti.formatTime(bdayVideoPlayActivity.this.videoView.getCurrentPosition()));
                bdayVideoPlayActivity.this.durationView.setText(FileUti.formatTime(bdayVideoPlayActivity.this.videoView.getDuration()));
                bdayVideoPlayActivity.this.seekBar.setProgress(bdayVideoPlayActivity.this.currentPosition);
                // The runnable reposts itself, so the chain of ticks keeps running until completed
                // is true or removeCallbacks cancels the pending post.
                bdayVideoPlayActivity.this.handler.postDelayed(this, 100);
            }
        }
    };

    private void setupListeners() {
        this.videoView.setOnPlayPauseListner(this);

        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                try {
                    // Moves to 100 ms before playback starts. The seek bar max is then set to the
                    // duration in milliseconds, so seek bar progress and player position share one
                    // unit.
                    mp.seekTo(100);
                    bdayVideoPlayActivity.this.seekBar.setMax(mp.getDuration());
                    bdayVideoPlayActivity.this.calculateSeekPosition(mp.getDuration(), mp.getDuration());
                    bdayVideoPlayActivity.this.currentTimeView.setText(FileUti.formatTime(mp.getCurrentPosition()));
                    bdayVideoPlayActivity.this.durationView.setText(FileUti.formatTime(mp.getDuration()));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.list_item_video_clicker).setOnClickListener(this);
        findViewById(R.id.imgFacebook).setOnClickListener(this);
        findViewById(R.id.imgWhatsApp).setOnClickListener(this);
        findViewById(R.id.imgInstagram).setOnClickListener(this);
        findViewById(R.id.imgShare).setOnClickListener(this);
        this.videoView.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Setting the flag before removing callbacks means a tick that is already queued
                // will run once and not repost itself.
                bdayVideoPlayActivity.this.completed = true;
                bdayVideoPlayActivity.this.handler.removeCallbacks(bdayVideoPlayActivity.this.progressUpdater);
                bdayVideoPlayActivity.this.currentTimeView.setText(FileUti.formatTime(mp.getDuration()));
                bdayVideoPlayActivity.this.durationView.setText(FileUti.formatTime(mp.getDuration()));
                if (!(bdayVideoPlayActivity.this.handler == null || bdayVideoPlayActivity.this.progressUpdater == null)) {
                    bdayVideoPlayActivity.this.handler.removeCallbacks(bdayVideoPlayActivity.this.progressUpdater);
                }

                // Fade in animation
                AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setDuration(500);
                fadeInAnimation.setFillAfter(true);
                bdayVideoPlayActivity.this.playPauseButton.startAnimation(fadeInAnimation);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        bdayVideoPlayActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });

            }
        });
    }

    private void findViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.videoView = (MyVideoView) findViewById(R.id.videoView);
        this.currentTimeView = (TextView) findViewById(R.id.tvDuration1);
        this.durationView = (TextView) findViewById(R.id.tvDuration);
        this.playPauseButton = (ImageView) findViewById(R.id.ivPlayPause);
        this.seekBar = (SeekBar) findViewById(R.id.sbVideo);

    }

    private void setupToolbar() {
        setSupportActionBar(this.toolbar);
        // onCreate has already read the path; here it is read again and also wrapped in videoFile,
        // which shareToApp uses.
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        this.videoFile = new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) this.toolbar.findViewById(R.id.toolbar_title)).setText("SHARE");
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Returns true if the package is installed. A missing package gives
     * false instead of an exception.
     */
    private boolean isAppInstalled(String packageName, Context mcontext) {
        try {
            mcontext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgFacebook:
                shareToApp("com.facebook.katana", "Facebook");
                return;
            case R.id.imgInstagram:
                shareToApp("com.instagram.android", "Instagram");
                return;
            case R.id.imgShare:
                // The content Uri comes from videoPath, while shareToApp uses videoFile; both are
                // built from the same intent extra.
                Uri videoUri = FileProvider.getUriForFile(this, "garnotix.newyear.videomaker.provider", new File(this.videoPath));
                Intent share = new Intent("android.intent.action.SEND");
                share.setType("video/mp4");
                // Shares the app's content Uri of the video (starting the send grants the reader
                // access) with a text that links to this app's store page.
                share.putExtra("android.intent.extra.STREAM", videoUri);
                share.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share Video"));
                return;
            case R.id.imgWhatsApp:
                shareToApp("com.whatsapp", "Whatsapp");
                return;
            // The play button, the overlay clicker and the video itself all toggle playback the
            // same way.
            case R.id.ivPlayPause:
            case R.id.list_item_video_clicker:
            case R.id.videoView:
                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                    return;
                } else {
                    this.videoView.start();
                    // Clearing completed lets progressUpdater repost again once hideControls
                    // schedules it.
                    this.completed = false;
                    return;
                }
            default:
                return;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.i("jj", "onCreate: " + MyApplication.debugValue);
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        // findViews must run first, because setupToolbar and setupListeners dereference the view
        // fields it fills.
        findViews();
        setupToolbar();
        setupListeners();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(view, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    protected void onDestroy() {
        // Stops playback and drops any pending tick so the runnable cannot touch views after the
        // activity is destroyed.
        this.videoView.stopPlayback();
        this.handler.removeCallbacks(this.progressUpdater);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
        // Playback is paused whenever the activity leaves the foreground; nothing in this class
        // starts it again on return.
        this.videoView.pause();
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Ticks are stopped while the thumb is dragged so the updater does not pull it back to the
     * playing position.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressUpdater);
        this.currentPosition = calculateSeekPosition(seekBar.getProgress(), this.videoView.getDuration());
        // The seek target is the raw seek bar progress, which is already in milliseconds because
        // the bar's max was set to the duration.
        this.videoView.seekTo(seekBar.getProgress());
        // Updates restart only if playback continues; when paused, hideControls restarts them on
        // the next play.
        if (this.videoView.isPlaying()) {
            scheduleProgressUpdate();
        }
    }

    @Override
    public void showControls() {
        // Cancels the tick chain so the position display freezes while the controls are shown.
        if (!(this.handler == null || this.progressUpdater == null)) {
            this.handler.removeCallbacks(this.progressUpdater);
        }

        // Fade in animation
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bdayVideoPlayActivity.this.playPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    @Override
    public void hideControls() {
        // Restarts the tick chain before the button fades out, so the time display resumes with
        // playback.
        scheduleProgressUpdate();

        // Fade-out animation
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setFillAfter(true);
        this.playPauseButton.startAnimation(fadeOutAnimation);

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button stays visible for the fade, and only onAnimationEnd hides it, so it
                // stays hidden and untappable until showControls.
                bdayVideoPlayActivity.this.playPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bdayVideoPlayActivity.this.playPauseButton.setVisibility(View.INVISIBLE);
            }
        });
    }

    public int calculateSeekPosition(int progress, int maxDuration) {
        // Treats progress as a percentage of the duration rounded down to whole seconds and
        // returns milliseconds. For example, progress 50 and maxDuration 61500 give 61500/1000 =
        // 61 by integer division, then 0.5 * 61 = 30.5, truncated to 30, giving 30000.
        return ((int) (progress / 100.0d * (maxDuration / 1000))) * 1000;
    }

    public void shareToApp(String packageName, String appName) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "garnotix.newyear.videomaker.provider", this.videoFile));
        shareIntent.setType("video/mp4");
        // The chooser is limited to the given package only if that package is installed; otherwise
        // no intent is started and a toast asks the user to install the app.
        if (isAppInstalled(packageName, this)) {
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
    }

    public void scheduleProgressUpdate() {
        try {
            // Removing before posting keeps a single chain of ticks, so repeated calls do not
            // stack parallel update loops.
            this.handler.removeCallbacks(this.progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressUpdater, 100);
    }
}
