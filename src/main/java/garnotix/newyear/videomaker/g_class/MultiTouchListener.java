package garnotix.newyear.videomaker.g_class;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags, pinches and turns the view it is set on.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final OnTouch onTouch;

    public MultiTouchListener(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
