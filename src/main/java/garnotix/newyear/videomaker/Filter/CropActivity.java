package garnotix.newyear.videomaker.Filter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Crops the photo being edited.
 */
public class CropActivity extends AppCompatActivity {
}
