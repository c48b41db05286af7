package garnotix.newyear.videomaker.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the videos made so far.
 */
public class bdayMyCreationActivity extends AppCompatActivity {
}
