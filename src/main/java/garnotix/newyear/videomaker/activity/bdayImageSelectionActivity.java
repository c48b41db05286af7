package garnotix.newyear.videomaker.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks the photos for a video.
 */
public class bdayImageSelectionActivity extends AppCompatActivity {
    public static boolean secondfb = false;
    public boolean isEditMode = false;
}
