package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture sticker that is moved, scaled and turned by touch. The view covers its parent; the
 * picture is drawn through a matrix. One finger on the picture drags it; the handle (bottom right
 * corner) or a second finger scales and turns it. In edit it shows a border, the delete corner
 * (top left, red) and the handle (blue). Touches off the picture fall through to the views below.
 */
public class StickerView extends View {
    private static final int NONE = 0, DRAG = 1, TURN = 2, PINCH = 3, DELETE = 4;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float corner;
    private Bitmap bitmap;
    private boolean placed;
    private boolean inEdit;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY;
    // The two points of a turn when it began: the fixed one (centre or first finger), the moving one.
    private final float[] start = new float[4];

    public StickerView(Context context) {
        super(context);
        corner = 14 * getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /**
     * The first placement centres the picture, at most half the view's smaller side.
     */
    private boolean ready() {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        if (!placed) {
            float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
            placed = true;
        }
        return true;
    }

    /**
     * The picture's corners on the view: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] p = corners();
            Path border = new Path();
            border.moveTo(p[0], p[1]);
            border.lineTo(p[2], p[3]);
            border.lineTo(p[4], p[5]);
            border.lineTo(p[6], p[7]);
            border.close();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(corner / 7);
            paint.setColor(Color.WHITE);
            canvas.drawPath(border, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(p[0], p[1], corner, paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p[4], p[5], corner, paint);
        }
    }

    private boolean near(float px, float py, float x, float y) {
        return Math.hypot(px - x, py - y) <= corner * 1.5f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private void beginTurn(int turnMode, float x0, float y0, float x1, float y1) {
        mode = turnMode;
        startMatrix.set(matrix);
        start[0] = x0;
        start[1] = y0;
        start[2] = x1;
        start[3] = y1;
    }

    /**
     * Scales and turns about the fixed point by how the moving point went round it, and follows
     * the fixed point when it moves (the first finger of two).
     */
    private void turn(float x0, float y0, float x1, float y1) {
        double from = Math.hypot(start[2] - start[0], start[3] - start[1]);
        double to = Math.hypot(x1 - x0, y1 - y0);
        if (from < 1 || to < corner) {
            return;
        }
        double degrees = Math.toDegrees(Math.atan2(y1 - y0, x1 - x0) - Math.atan2(start[3] - start[1], start[2] - start[0]));
        matrix.set(startMatrix);
        matrix.postScale((float) (to / from), (float) (to / from), start[0], start[1]);
        matrix.postRotate((float) degrees, start[0], start[1]);
        matrix.postTranslate(x0 - start[0], y0 - start[1]);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ready()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] p = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && near(p[0], p[1], x, y)) {
                    mode = DELETE;
                    return true;
                }
                if (inEdit && near(p[4], p[5], x, y)) {
                    beginTurn(TURN, (p[0] + p[4]) / 2, (p[1] + p[5]) / 2, x, y);
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                } else {
                    return false;
                }
                if (listener != null) {
                    listener.onEdit(this);
                    listener.onTop(this);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG && event.getPointerCount() == 2) {
                    beginTurn(PINCH, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == PINCH) {
                    turn(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else if (mode == TURN) {
                    turn(start[0], start[1], x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && near(p[0], p[1], x, y) && listener != null) {
                    listener.onDeleteClick();
                }
                mode = NONE;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
