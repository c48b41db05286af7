// Stand-in for the LineColorPicker library's LineColorPicker: a row of equal colour cells, the
// selected one drawn full height and the others inset. A tap picks the cell under the finger.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selected = -1;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        super(context);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A new palette starts with no cell selected. */
    public void setColors(int[] colors) {
        this.colors = colors;
        selected = -1;
        invalidate();
    }

    /** Selects the first cell of that colour, or none if the palette lacks it. */
    public void setSelectedColor(int color) {
        selected = -1;
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                break;
            }
        }
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors.length == 0) {
            return;
        }
        float cell = cellWidth();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float inset = (bottom - top) / 4;
        for (int i = 0; i < colors.length; i++) {
            float left = getPaddingLeft() + i * cell;
            paint.setColor(colors[i]);
            if (i == selected) {
                canvas.drawRect(left, top, left + cell, bottom, paint);
            } else {
                canvas.drawRect(left, top + inset, left + cell, bottom - inset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) {
                int cell = (int) ((x - getPaddingLeft()) / cellWidth());
                selected = Math.max(0, Math.min(colors.length - 1, cell));
                invalidate();
                performClick();
                if (listener != null) {
                    listener.onColorChanged(colors[selected]);
                }
            }
        }
        return true;
    }

    private float cellWidth() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / colors.length;
    }
}
