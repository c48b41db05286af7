/*
 * Draws a filled white triangle pointing up, sized from the view's current width and height.
 */
package garnotix.newyear.videomaker.bdayViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The arrow on a sliding panel's header that shows the panel can be dragged: a plain triangle.
 */
public class ExpandIconView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public ExpandIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on every draw from fractions of the size, so it follows any resize.
        // For a 100 by 40 view the corners are (20, 26), (50, 14) and (80, 26).
        arrow.reset();
        arrow.moveTo(getWidth() * 0.2f, getHeight() * 0.65f);
        arrow.lineTo(getWidth() * 0.5f, getHeight() * 0.35f);
        arrow.lineTo(getWidth() * 0.8f, getHeight() * 0.65f);
        arrow.close();
        canvas.drawPath(arrow, paint);
    }
}
