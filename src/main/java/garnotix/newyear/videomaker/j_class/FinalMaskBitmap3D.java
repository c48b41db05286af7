package garnotix.newyear.videomaker.j_class;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The transition masks of the slideshow themes.
 */
public class FinalMaskBitmap3D {

    public enum MaskType {
        CIRCLE_IN, CIRCLE_LEFT_BOTTOM, CIRCLE_LEFT_TOP, CIRCLE_OUT, CIRCLE_RIGHT_BOTTOM, CIRCLE_RIGHT_TOP,
        CROSS_IN, CROSS_OUT, DIAMOND_IN, DIAMOND_OUT, ECLIPSE_IN, FOUR_TRIANGLE, HORIZONTAL_COLUMN_DOWNMASK,
        HORIZONTAL_RECT, LEAF, OPEN_DOOR, PIN_WHEEL, RECT_RANDOM, SKEW_LEFT_MEARGE, SKEW_LEFT_SPLIT,
        SKEW_RIGHT_MEARGE, SKEW_RIGHT_SPLIT, SQUARE_IN, SQUARE_OUT, VERTICAL_RECT, WIND_MILL, HorizontalColumnDown
    }

    /** Stripes, columns and rows of the striped masks; cells per side of RECT_RANDOM. */
    private static final int PARTS = 8;
    /** The order in which RECT_RANDOM uncovers its cells: the same for every frame and run. */
    private static final ArrayList<Integer> RANDOM_CELLS = new ArrayList<>();

    static {
        for (int i = 0; i < PARTS * PARTS; i++) {
            RANDOM_CELLS.add(i);
        }
        Collections.shuffle(RANDOM_CELLS, new Random(2019));
    }

    /**
     * The mask that lays the next photo over the current one: opaque where the next photo shows,
     * transparent elsewhere. Nothing is opaque at progress 0 and everything at 1. The OUT shapes
     * grow out from the centre (or a corner); the IN ones (and the skew merges) are their
     * opposite, closing in from the edges: what the OUT shape leaves free at 1 - progress.
     */
    public static Bitmap getMask(MaskType type, int w, int h, float progress) {
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float p = Math.max(0f, Math.min(1f, progress));
        switch (type) {
            case CIRCLE_IN: case CROSS_IN: case DIAMOND_IN: case SQUARE_IN: case SKEW_LEFT_MEARGE: case SKEW_RIGHT_MEARGE:
                canvas.drawColor(Color.BLACK);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                p = 1f - p;
                break;
            default:
                paint.setColor(Color.BLACK);
        }
        if (p >= 1f) {
            canvas.drawRect(0, 0, w, h, paint);
        } else if (p > 0f) {
            drawShape(canvas, type, w, h, p, paint);
        }
        return mask;
    }

    private static void drawShape(Canvas c, MaskType type, float w, float h, float p, Paint paint) {
        float cx = w / 2, cy = h / 2, diagonal = (float) Math.hypot(w, h);
        switch (type) {
            case CIRCLE_IN: case CIRCLE_OUT:
                c.drawCircle(cx, cy, p * diagonal / 2, paint);
                break;
            case CIRCLE_LEFT_TOP:
                c.drawCircle(0, 0, p * diagonal, paint);
                break;
            case CIRCLE_RIGHT_TOP:
                c.drawCircle(w, 0, p * diagonal, paint);
                break;
            case CIRCLE_LEFT_BOTTOM:
                c.drawCircle(0, h, p * diagonal, paint);
                break;
            case CIRCLE_RIGHT_BOTTOM:
                c.drawCircle(w, h, p * diagonal, paint);
                break;
            case ECLIPSE_IN:
                // A disc as large as the frame slides in from the left until it covers it.
                c.drawCircle(-diagonal / 2 + p * (cx + diagonal / 2), cy, diagonal / 2, paint);
                break;
            case CROSS_IN: case CROSS_OUT:
                c.drawRect(0, cy - p * cy, w, cy + p * cy, paint);
                c.drawRect(cx - p * cx, 0, cx + p * cx, h, paint);
                break;
            case SQUARE_IN: case SQUARE_OUT:
                c.drawRect(cx - p * cx, cy - p * cy, cx + p * cx, cy + p * cy, paint);
                break;
            case DIAMOND_IN: case DIAMOND_OUT:
                polygon(c, paint, cx, cy - p * h, cx + p * w, cy, cx, cy + p * h, cx - p * w, cy);
                break;
            case FOUR_TRIANGLE:
                // One triangle on each edge, its tip moving to the centre.
                polygon(c, paint, 0, 0, w, 0, cx, p * cy);
                polygon(c, paint, w, 0, w, h, w - p * cx, cy);
                polygon(c, paint, w, h, 0, h, cx, h - p * cy);
                polygon(c, paint, 0, h, 0, 0, p * cx, cy);
                break;
            case SKEW_LEFT_SPLIT: case SKEW_LEFT_MEARGE:
                skew(c, paint, w, h, p, -w / 4);
                break;
            case SKEW_RIGHT_SPLIT: case SKEW_RIGHT_MEARGE:
                skew(c, paint, w, h, p, w / 4);
                break;
            case OPEN_DOOR:
                c.drawRect(cx - p * cx, 0, cx + p * cx, h, paint);
                break;
            case PIN_WHEEL: case WIND_MILL:
                // Four blades turning from the axes (pin wheel) or opening both ways around the
                // diagonals (wind mill).
                RectF oval = new RectF(cx - diagonal, cy - diagonal, cx + diagonal, cy + diagonal);
                for (int i = 0; i < 4; i++) {
                    if (type == MaskType.PIN_WHEEL) {
                        c.drawArc(oval, i * 90, p * 90, true, paint);
                    } else {
                        c.drawArc(oval, i * 90 + 45 - p * 45, p * 90, true, paint);
                    }
                }
                break;
            case LEAF:
                // A leaf along the diagonal, growing from the centre until it holds the frame.
                float s = p * p;
                Path leaf = new Path();
                leaf.moveTo(cx - s * w, cy - s * h);
                leaf.quadTo(cx + 1.5f * s * w, cy - 1.5f * s * h, cx + s * w, cy + s * h);
                leaf.quadTo(cx - 1.5f * s * w, cy + 1.5f * s * h, cx - s * w, cy - s * h);
                c.drawPath(leaf, paint);
                break;
            case HORIZONTAL_RECT:
                for (int i = 0; i < PARTS; i++) {
                    c.drawRect(0, i * h / PARTS, w, (i + p) * h / PARTS, paint);
                }
                break;
            case VERTICAL_RECT:
                for (int i = 0; i < PARTS; i++) {
                    c.drawRect(i * w / PARTS, 0, (i + p) * w / PARTS, h, paint);
                }
                break;
            case HORIZONTAL_COLUMN_DOWNMASK:
                // Columns fall from the top one after another, the first done halfway through.
                for (int i = 0; i < PARTS; i++) {
                    float share = Math.max(0f, Math.min(1f, 2 * p - i / (float) (PARTS - 1)));
                    c.drawRect(i * w / PARTS, 0, (i + 1) * w / PARTS, share * h, paint);
                }
                break;
            case HorizontalColumnDown:
                // Rows fill from left to right, one after another down the frame.
                for (int i = 0; i < PARTS; i++) {
                    float share = Math.max(0f, Math.min(1f, p * PARTS - i));
                    c.drawRect(0, i * h / PARTS, share * w, (i + 1) * h / PARTS, paint);
                }
                break;
            case RECT_RANDOM:
                for (int i = 0; i < Math.round(p * PARTS * PARTS); i++) {
                    int cell = RANDOM_CELLS.get(i);
                    float x = cell % PARTS * w / PARTS, y = cell / PARTS * h / PARTS;
                    c.drawRect(x, y, x + w / PARTS, y + h / PARTS, paint);
                }
                break;
        }
    }

    /** A band slanted by shift (its top moved right by shift), widening from its middle line. */
    private static void skew(Canvas c, Paint paint, float w, float h, float p, float shift) {
        float half = p * (w / 2 + Math.abs(shift)), top = w / 2 + shift, bottom = w / 2 - shift;
        polygon(c, paint, top - half, 0, top + half, 0, bottom + half, h, bottom - half, h);
    }

    private static void polygon(Canvas c, Paint paint, float... xy) {
        Path path = new Path();
        path.moveTo(xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            path.lineTo(xy[i], xy[i + 1]);
        }
        path.close();
        c.drawPath(path, paint);
    }
}
