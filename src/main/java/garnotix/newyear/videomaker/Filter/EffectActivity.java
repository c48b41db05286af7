/*
 * Decodes the photo at filtercommom's path and shows it large and in a horizontal strip of
 * thumbnails, each thumbnail given one effect number through the Effects helper. Tapping a
 * thumbnail applies the same number to the large view. Done redraws the decoded photo through the
 * large view's colour filter into a new bitmap, so only what the effect sets as that filter
 * reaches the result.
 */
package garnotix.newyear.videomaker.Filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.helper.Effects;

import com.martin.ads.omoshiroilib.filtercommom;

/**
 * Applies a colour effect to the photo at filtercommom's path. The strip shows the photo without
 * effect and with each of the 22 effects; done leaves the chosen result in filtercommom's bitmap
 * (back leaves the photo unchanged there).
 */
public class EffectActivity extends AppCompatActivity {
    private Bitmap picture;
    private ImageView ivEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
        picture = BitmapFactory.decodeFile(filtercommom.getInstance().path);
        // Stored before any choice, so back leaves the decoded photo, without effect, as
        // filtercommom's bitmap.
        filtercommom.getInstance().bitmap = picture;
        ivEffect = findViewById(R.id.ivEffect);
        ivEffect.setImageBitmap(picture);
        LinearLayout llEffects = findViewById(R.id.llEffects);
        // Thumbnails are 64 dp square: at density 2 that is 128 pixels with an 8 pixel gap.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // The bound is inclusive: 23 thumbnails, numbers 0 to 22.
        for (int n = 0; n <= 22; n++) {
            final int effect = n;
            ImageView thumb = new ImageView(this);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every thumbnail shows the same full-size bitmap; only its effect differs.
            thumb.setImageBitmap(picture);
            applyEffect(thumb, effect);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyEffect(ivEffect, effect);
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 16;
            llEffects.addView(thumb, lp);
        }
        findViewById(R.id.ivEffectBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivEffectDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null filter leaves the paint without one, so the result is then a plain copy
                // of the photo.
                Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(ivEffect.getColorFilter());
                new Canvas(result).drawBitmap(picture, 0, 0, paint);
                filtercommom.getInstance().bitmap = result;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Effect 0 is the photo as it is.
     */
    private static void applyEffect(ImageView view, int n) {
        if (n == 0) {
            Effects.clearEffect(view);
        } else {
            Effects.apply(view, n);
        }
    }
}
