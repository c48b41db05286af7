package garnotix.newyear.videomaker.bdayViews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A bottom panel over the main content that slides up and down. It holds two children: the main
 * content, laid out above the collapsed panel, then the panel. Collapsed, the panel shows its top
 * setPanelHeight pixels; expanded, it covers the whole layout. Dragging or tapping the drag view
 * moves it. The slide offset is 1 when collapsed and 0 when expanded.
 */
public class VerticalSlidingPanel extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }

    private final int touchSlop;
    private int panelHeight;
    private View dragView;
    private PanelSlideListener listener;
    private float slideOffset = 1f;
    private boolean tracking, dragging;
    private float downY, downOffset;

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Touches on the panel stay in it instead of reaching the content underneath.
        getChildAt(1).setClickable(true);
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        requestLayout();
    }

    /**
     * The drag view's children always get their own touches; the panel takes the gesture over only
     * once the finger has moved past the touch slop.
     */
    public void setEnableDragViewTouchEvents(boolean enabled) {
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return slideOffset == 0f;
    }

    public void collapsePane() {
        settle(1f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - panelHeight), MeasureSpec.EXACTLY));
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int range = slideRange();
        getChildAt(0).layout(0, 0, r - l, range);
        int top = Math.round(slideOffset * range);
        getChildAt(1).layout(0, top, r - l, top + b - t);
    }

    private int slideRange() {
        return Math.max(1, getHeight() - panelHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                if (dragView != null) {
                    rect.set(0, 0, dragView.getWidth(), dragView.getHeight());
                    offsetDescendantRectToMyCoords(dragView, rect);
                }
                tracking = rect.contains((int) ev.getX(), (int) ev.getY());
                dragging = false;
                downY = ev.getY();
                downOffset = slideOffset;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = tracking && Math.abs(ev.getY() - downY) > touchSlop;
                return dragging;
            case MotionEvent.ACTION_UP:
                // A tap on the drag view opens a collapsed panel and closes an open one.
                if (tracking) {
                    settle(isExpanded() ? 1f : 0f);
                }
                tracking = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            slide(Math.max(0f, Math.min(1f, downOffset + (ev.getY() - downY) / slideRange())));
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = tracking = false;
            settle(slideOffset < 0.5f ? 0f : 1f);
        }
        return true;
    }

    private void slide(float offset) {
        slideOffset = offset;
        requestLayout();
        if (listener != null) {
            listener.onPanelSlide(getChildAt(1), offset);
        }
    }

    private void settle(float offset) {
        slide(offset);
        if (listener != null && offset == 0f) {
            listener.onPanelExpanded(getChildAt(1));
        } else if (listener != null) {
            listener.onPanelCollapsed(getChildAt(1));
        }
    }
}
