/*
 * Shows a theme preview image sized to a square of Glob.imageSize and, on a tap of the download
 * view, queues two downloads through one ThinDownloadManager. The first saves Glob.downloadUrl
 * into FileUti.themeFolder and the second saves Glob.imageUrl into FileUti.imageDir, both named
 * Glob.fileName plus ".png". The inner listener tells the two requests apart by the ids the
 * manager returned, and only the first request moves the progress bar. When that request reports
 * 100 percent, the download view is swapped for the apply view, which closes the screen.
 */
package garnotix.newyear.videomaker.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;
import garnotix.newyear.videomaker.c_a_class.FileUti;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;
import com.thin.downloadmanager.util.Log;

public class bdayThemeDownloadFullActivity extends Activity {
    private ImageView fullImage;
    private NumberProgressBar progress;
    private RelativeLayout download,imgrel,apply;
    private Log logg;
    /**
     * One listener instance serves both requests, so each callback must tell them apart by
     * download id and not by listener.
     */
    DownloadListener downloadListener =new DownloadListener();
    private ThinDownloadManager downloadManager;
    /**
     * Ids returned by downloadManager.add; they keep Java's default of 0 until the first tap, and
     * the listener compares every callback against them.
     */
    int firstDownloadId;
    int secondDownloadId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_download_full_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fullImage = findViewById(R.id.fullimg);
        download = findViewById(R.id.download);
        apply = findViewById(R.id.apply);
        imgrel = findViewById(R.id.imgrel);
        progress = findViewById(R.id.progress);
        // The argument is the size of the manager's thread pool, so both queued requests can run
        // at the same time.
        downloadManager = new ThinDownloadManager(4);
        // Width and height both come from Glob.imageSize, so the preview container is always
        // square.
        imgrel.getLayoutParams().height = Glob.imageSize;
        imgrel.getLayoutParams().width = Glob.imageSize;
        Glide.with(getApplicationContext()).load(Glob.imageUrl).into(fullImage);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri downloadUri = Uri.parse(Glob.downloadUrl);
                Uri destinationUri = Uri.parse(FileUti.themeFolder + "/" + Glob.fileName + ".png");
                DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                        .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
                        .setDownloadContext("Download1")
                        .setStatusListener(downloadListener);


                downloadUri = Uri.parse(Glob.imageUrl);
                destinationUri = Uri.parse(FileUti.imageDir + "/" + Glob.fileName + ".png");
                DownloadRequest imageRequest = new DownloadRequest(downloadUri)
                        .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.LOW)
                        .setDownloadContext("Download1")
                        .setStatusListener(downloadListener);
                // The ids are stored at the moment of queueing; a second tap queues two new
                // requests and replaces both ids, so callbacks for the older requests then match
                // neither branch.
                firstDownloadId = downloadManager.add(downloadRequest);
                secondDownloadId = downloadManager.add(imageRequest);
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply only leaves the screen; the files are already on disk by the time this
                // view is shown.
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    class DownloadListener implements DownloadStatusListenerV1 {
        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            int id = downloadRequest.getDownloadId();

            if (id == firstDownloadId) {

            } else if (id == secondDownloadId) {
            }
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
            int id = downloadRequest.getDownloadId();

            if (id == firstDownloadId) {
                // Only a failure of the theme file resets the bar to 0; a failed preview image
                // download changes nothing on screen.
                progress.setProgress(0);

            } else if (id == secondDownloadId) {

            }
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress1) {
            int id = downloadRequest.getDownloadId();
            if (id == firstDownloadId) {

                progress.setProgress(progress1);
                // Completion is detected here at 100 percent rather than in onDownloadComplete,
                // whose branches are empty, so the swap to the apply button depends on the theme
                // file's progress alone.
                if (progress1 == 100){
                    download.setVisibility(View.GONE);
                    apply.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.INVISIBLE);
                }

            } else if (id == secondDownloadId) {

            }
        }
    }
}
