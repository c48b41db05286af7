package garnotix.newyear.videomaker.g_class;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags, pinches and turns the view it is set on: one finger moves it, two fingers also scale it
 * by the change of their distance and turn it by the change of their angle.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final OnTouch onTouch;
    private boolean tracking;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            onTouch.onTouch();
        }
        boolean two = event.getPointerCount() > 1;
        // The fingers in the parent's coordinates, which the view's own moves do not change.
        float[] p = {event.getX(0), event.getY(0), event.getX(two ? 1 : 0), event.getY(two ? 1 : 0)};
        view.getMatrix().mapPoints(p);
        float x = (p[0] + p[2]) / 2, y = (p[1] + p[3]) / 2;
        float span = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
        float angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        if (action == MotionEvent.ACTION_MOVE && tracking) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            if (two && lastSpan > 0) {
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        // A finger lifting starts the measures again at the next move, so the view does not jump.
        tracking = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE;
        lastX = x;
        lastY = y;
        lastSpan = span;
        lastAngle = angle;
        return true;
    }
}
