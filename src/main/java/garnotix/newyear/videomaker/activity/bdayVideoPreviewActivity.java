package garnotix.newyear.videomaker.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the slideshow, lets the user change it and exports the video.
 */
public class bdayVideoPreviewActivity extends AppCompatActivity {
    public static boolean thirdfb = false;

    public void resetPreview() {
    }
}
