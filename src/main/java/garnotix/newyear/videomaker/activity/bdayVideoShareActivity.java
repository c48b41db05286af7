/*
 * Plays back a finished video passed in by file path, and offers buttons to go home, open the
 * saved-videos list, or send the file to other apps. onCreate reads the path, asks the media
 * scanner to index it, probes its size with a throwaway MediaPlayer to adjust the player area,
 * then starts the VideoView and the 10 ms loop in updateSeekBar that copies position and duration
 * into the seek bar and time labels. Each share button goes through onClick, which builds an
 * ACTION_SEND intent for the file. An AdMob interstitial is loaded in onCreate and shown from the
 * album button. A Facebook Audience Network interstitial is reloaded on every onResume and shown
 * three seconds later, but only when the static thirdfb flag on bdayVideoPreviewActivity is set
 * and the ad has loaded.
 */
package garnotix.newyear.videomaker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.Activity.MainActivity;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.StartActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class bdayVideoShareActivity extends Activity implements OnClickListener {
    VideoView bg_video;
    ImageView album, home;
    RelativeLayout main, center_lay;
    LinearLayout play_lay;
    TextView start_time, end_time;
    ImageView play_pause;
    SeekBar player_seek;
    /**
     * Path of the video from the launching intent's EXTRA_TEXT; playback, the size probe and every
     * share button read it.
     */
    String videoPath;
    Animation animation;
    LinearLayout tvwhatsup, tvfb, tvinsta, tvhike, tvshare;
    /**
     * Content URI built by the four app-specific share buttons; each click overwrites it.
     */
    Uri videoURI;
    /**
     * Replaced with a new instance on every onResume by loadFBInterstitialAd.
     */
    private InterstitialAd interstitialAdFB;
    /**
     * Created once in onCreate and reused; its listener reloads it after each close.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the player and buttons use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lovevideo_playvideo_new);

        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();

        bg_video = findViewById(R.id.bg_video);
        album = findViewById(R.id.album);
        home = findViewById(R.id.home);
        main = findViewById(R.id.main);
        center_lay = findViewById(R.id.center_lay);
        play_lay = findViewById(R.id.play_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        tvwhatsup = findViewById(R.id.tvwhatsup);
        tvfb = findViewById(R.id.tvfb);
        tvinsta = findViewById(R.id.tvinsta);
        tvhike = findViewById(R.id.tvhike);
        tvshare = findViewById(R.id.tvshare);

        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // The null callback makes this fire-and-forget; it indexes the file so media apps can list
        // the new video.
        MediaScannerConnection.scanFile(bdayVideoShareActivity.this, new String[]{videoPath}, new String[]{"video/*"}, null);

        // A separate player used only to read the video's width and height; the VideoView below
        // plays the file with its own player.
        MediaPlayer mp = new MediaPlayer();

        try {
            mp.setDataSource(videoPath);
            // prepare() must finish before getVideoWidth and getVideoHeight return real sizes.
            mp.prepare();
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            // Portrait check, e.g. 720 by 1280 gives 720 < 1280, so main gets a zero height and
            // weight 9.1 and its height comes from its share of the parent's weight.
            if (videoWidth < videoHeight) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                lp.weight = 9.1f;
                main.setLayoutParams(lp);
                album.setVisibility(View.VISIBLE);
            } else {
                album.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any probe failure is only logged; playback below is still attempted with the same
            // path.
            Log.d("MYTAGLOG", "Exception : " + e.getMessage());
            e.printStackTrace();
        }
        // Sits outside the try, so the probe player is released whether or not probing threw.
        mp.release();

        try {
            bg_video.setVideoPath(videoPath);
            // When playback ends, the icon goes back to play and the bar is reset to the start.
            bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    play_pause.setImageResource(R.drawable.ic_play);
                    player_seek.setProgress(0);
                }
            });
            bg_video.start();
            // Starts the self-reposting loop; after this first call, seekUpdater keeps calling
            // updateSeekBar every 10 ms.
            updateSeekBar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(bdayVideoShareActivity.this, StartActivity.class);
                // With CLEAR_TOP, an existing StartActivity in the back stack is brought forward
                // and the screens above it are removed.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(bdayVideoShareActivity.this, bdayMyCreationActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
                // Runs after finish(), and shows the ad only if it had already loaded; otherwise
                // nothing is shown.
                showAdmobInterstitial();
            }
        });

        play_pause.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Removes any background drawable on the VideoView so the video frames are not
                // hidden behind it.
                bg_video.setBackgroundDrawable(null);
                if (bg_video.isPlaying()) {
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.ic_play);
                } else {
                    bg_video.start();
                    play_pause.setImageResource(R.drawable.ic_pause);
                }
            }
        });

        // The bar only shows progress; the user cannot drag it to seek.
        player_seek.setEnabled(false);
        tvwhatsup.setOnClickListener(this);
        tvfb.setOnClickListener(this);
        tvinsta.setOnClickListener(this);
        tvhike.setOnClickListener(this);
        tvshare.setOnClickListener(this);

    }


    /**
     * True only when an active network exists and is connected or connecting; a null NetworkInfo,
     * meaning no network, gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ninfo = cm.getActiveNetworkInfo();
        return ninfo != null && ninfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        // Checked by each branch so a deleted or moved file shows an error toast instead of
        // sending a broken intent.
        File videoFile = new File(videoPath);
        switch (v.getId()) {
            case R.id.tvwhatsup:
                if (videoFile.exists()) {
                    // The authority string must match a provider declared for this app, or
                    // getUriForFile throws.
                    videoURI = FileProvider.getUriForFile(bdayVideoShareActivity.this, "garnotix.newyear.videomaker.provider", new File(videoPath));
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("video/*");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By : " + Glob.app_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        whatsappIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                    }
                    try {
                        // Targets a fixed app package; if it is not installed, startActivity
                        // throws and the catch shows the toast.
                        whatsappIntent.setPackage("com.whatsapp");
                        startActivity(whatsappIntent);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvfb:
                if (videoFile.exists()) {
                    videoURI = FileProvider.getUriForFile(bdayVideoShareActivity.this, "garnotix.newyear.videomaker.provider", new File(videoPath));
                    Intent fbIntent = new Intent(Intent.ACTION_SEND);
                    fbIntent.setType("video/*");
                    fbIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By : " + Glob.app_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fbIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        fbIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                    }
                    try {
                        fbIntent.setPackage("com.facebook.katana");
                        startActivity(fbIntent);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvinsta:
                if (videoFile.exists()) {
                    videoURI = FileProvider.getUriForFile(bdayVideoShareActivity.this, "garnotix.newyear.videomaker.provider", new File(videoPath));
                    Intent instaIntent = new Intent(Intent.ACTION_SEND);
                    instaIntent.setType("video/*");
                    instaIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By : " + Glob.app_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        instaIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        instaIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                    }
                    try {
                        instaIntent.setPackage("com.instagram.android");
                        startActivity(instaIntent);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvhike:
                if (videoFile.exists()) {
                    videoURI = FileProvider.getUriForFile(bdayVideoShareActivity.this, "garnotix.newyear.videomaker.provider", new File(videoPath));
                    Intent hikeIntent = new Intent(Intent.ACTION_SEND);
                    hikeIntent.setType("video/*");
                    hikeIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By : " + Glob.app_link);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        hikeIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    } else {
                        hikeIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                    }
                    try {
                        hikeIntent.setPackage("com.bsb.hike");
                        startActivity(hikeIntent);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tvshare:
                if (videoFile.exists()) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + "\n" + "Created By : " + Glob.app_link);
                    // Unlike the other buttons, always sends the content URI, with no Android
                    // version check.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "garnotix.newyear.videomaker.provider", new File(videoPath)));
                    // A chooser lets the user pick any app that accepts the video, so no package
                    // is fixed.
                    startActivity(Intent.createChooser(shareIntent, "Share Video using"));
                } else {
                    Toast.makeText(getApplicationContext(), "Something wen't wrong", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Playback restarts and the icon switches to pause each time the screen returns to the
        // front.
        if (bg_video != null) {
            bg_video.start();
            play_pause.setImageResource(R.drawable.ic_pause);
        }

        loadFBInterstitialAd();
        // Gives the newly created Facebook ad three seconds to load before runnable tries to show
        // it.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onPause() {
        try {
            // Any exception here is swallowed so super.onPause() still runs.
            bg_video.pause();
            play_pause.setImageResource(R.drawable.ic_play);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * Stops the seek bar's 10 ms loop and the pending ad attempt with the screen.
     */
    @Override
    protected void onDestroy() {
        seekHandler.removeCallbacks(seekUpdater);
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Re-entry point for the seek loop; updateSeekBar posts this runnable again at the end of each
     * run.
     */
    Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };
    /**
     * Bound to the main thread's looper because it is created with the activity, so the loop may
     * update views.
     */
    Handler seekHandler = new Handler();

    /**
     * Resets the bar maximum to the duration on every tick, so position and maximum share the same
     * millisecond scale.
     */
    public void updateSeekBar() {
        player_seek.setMax(bg_video.getDuration());

        // Seconds are the total seconds minus the whole minutes; e.g. 125000 ms gives 2 minutes
        // and 125 minus 120 = 5 seconds, shown as 02:05.
        start_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()))));
        end_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()))));
        player_seek.setProgress(bg_video.getCurrentPosition());
        // Reschedules itself, so the loop runs until onDestroy removes seekUpdater.
        seekHandler.postDelayed(seekUpdater, 10);
    }

    /**
     * Carries only the delayed ad runnable, separate from seekHandler so each can be cancelled on
     * its own.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Static flag owned by bdayVideoPreviewActivity; this screen only reads it
                    // here and clears it when the ad is dismissed.
                    if (bdayVideoPreviewActivity.thirdfb) {
                        showFBInterstitial();
                    }
                }
            };

    @Override
    public void onBackPressed() {

        // Back goes to MainActivity, clearing the screens above it, instead of returning to the
        // previous screen.
        Intent i = new Intent(bdayVideoShareActivity.this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    private void loadFBInterstitialAd() {
        // Each call builds a fresh ad with the ad unit from resources and drops the reference to
        // the previous one.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitia2));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the shared flag means later resumes no longer show this ad until other
                // code sets it again.
                bdayVideoPreviewActivity.thirdfb = false;
                // Loads another ad right away so one is ready if the flag is set again.
                interstitialAdFB.loadAd();
                // Cancels a pending show so the same ad is not shown twice.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        // Showing only after loading has finished; an ad that has not loaded is skipped.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded())
            interstitialAdFB.show();
    }

    // AdMob
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        // Built once from the full-screen ad unit string; loadAdmobAd must run before isLoaded can
        // become true.
        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Requests the next ad as soon as one closes, so the album button can show
                // another.
                loadAdmobAd();
            }
        });
        return mInterstitialAd;
    }

    private void loadAdmobAd() {
        // Must not run before createAdmobInterstitial has assigned mInterstitialAdMob, or the call
        // fails on null.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {

        // Shows nothing if the ad is missing or still loading; the caller does not wait for it.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
