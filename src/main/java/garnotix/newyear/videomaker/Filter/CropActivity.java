/*
 * Crops the shared photo in Glob.bitmap to a rectangle dragged over a view. The outer activity and
 * its inner view share two fields: rect, in photo pixels, and matrix, which maps photo pixels to
 * view pixels and is set when the view gets its size. Touches are mapped back through the inverse
 * matrix and clamped into the photo before they change rect. Done cuts the rounded rect out of the
 * photo.
 */
package garnotix.newyear.videomaker.Filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import garnotix.newyear.videomaker.R;
import garnotix.newyear.videomaker.Splash.TokanData.Glob;

/**
 * Crops the photo being edited (Glob.bitmap) to the rectangle the user drags over it; done leaves
 * the cropped photo in Glob.bitmap.
 */
public class CropActivity extends AppCompatActivity {
    // The kept part in photo pixels; the whole photo until the user drags.
    private final RectF rect = new RectF();
    // Photo pixels to view pixels.
    private final Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Set before the view is added, so the first draw dims nothing and done without a drag
        // keeps the whole photo.
        rect.set(0, 0, Glob.bitmap.getWidth(), Glob.bitmap.getHeight());
        ((FrameLayout) findViewById(R.id.frmCrop)).addView(new CropView(this));
        findViewById(R.id.ivCropBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivCropDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect r = new Rect();
                rect.round(r);
                // A tap without a drag leaves a zero-size rect, since down and up fall at one
                // point, so this skips the crop and Glob.bitmap stays as it was.
                if (r.width() > 0 && r.height() > 0) {
                    Glob.bitmap = Bitmap.createBitmap(Glob.bitmap, r.left, r.top, r.width(), r.height());
                }
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows the photo fitted in the view with the part outside the rectangle dimmed. A drag spans
     * a new rectangle from where it starts to where it is.
     */
    private class CropView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private float startX, startY;

        CropView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER keeps the aspect ratio: a 1000 by 500 photo in a 500 by 800 view scales by
            // 0.5 to 500 by 250, placed 275 pixels from the top.
            matrix.setRectToRect(new RectF(0, 0, Glob.bitmap.getWidth(), Glob.bitmap.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(Glob.bitmap, matrix, paint);
            RectF shown = new RectF();
            matrix.mapRect(shown, rect);
            Path outside = new Path();
            // Even-odd filling leaves the inner rectangle as a hole, so only the area outside the
            // kept part is darkened.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            outside.addRect(shown, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xB3000000);
            canvas.drawPath(outside, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.WHITE);
            canvas.drawRect(shown, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            // Clamping keeps rect inside the photo, so the rounded Rect passed to createBitmap
            // never reaches past its edges.
            float x = Math.max(0, Math.min(Glob.bitmap.getWidth(), p[0]));
            float y = Math.max(0, Math.min(Glob.bitmap.getHeight(), p[1]));
            // Down fixes the anchor; every later event, up and cancel included, spans rect from it
            // to the current point.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startX = x;
                startY = y;
            } else {
                rect.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
                invalidate();
            }
            return true;
        }
    }
}
