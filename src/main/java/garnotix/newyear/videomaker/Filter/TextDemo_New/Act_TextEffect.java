package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Makes a styled text into a picture for the photo editor.
 */
public class Act_TextEffect extends AppCompatActivity {
    public static Bitmap finalBitmapText;
}
