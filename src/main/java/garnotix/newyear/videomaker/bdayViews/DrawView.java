package garnotix.newyear.videomaker.bdayViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger painting over a photo. Each stroke keeps the colour and size it was drawn with; eraser
 * strokes clear what lies under them on this view only. Undo takes the last stroke away and redo
 * puts it back until a new stroke is drawn.
 */
public class DrawView extends View {
    private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>();
    private final ArrayList<Pair<Path, Paint>> undone = new ArrayList<>();
    private int color = Color.BLACK;
    private float brushSize = 20f, eraserSize = 20f;
    private boolean erasing;

    public DrawView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setEraserSize(float size) {
        eraserSize = size;
    }

    public void setErasing(boolean erasing) {
        this.erasing = erasing;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A layer of its own, so the eraser clears strokes and not the photo drawn beneath.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (Pair<Path, Paint> stroke : strokes) {
            canvas.drawPath(stroke.first, stroke.second);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(color);
                paint.setStrokeWidth(erasing ? eraserSize : brushSize);
                if (erasing) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                strokes.add(new Pair<>(path, paint));
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                strokes.get(strokes.size() - 1).first.lineTo(event.getX(), event.getY());
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
