package garnotix.newyear.videomaker.Filter;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Applies a colour effect to the photo being edited.
 */
public class EffectActivity extends AppCompatActivity {
}
