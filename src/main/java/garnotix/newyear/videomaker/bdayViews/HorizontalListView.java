/*
 * Shows every adapter item as a child view in one left-to-right row and scrolls that row with a
 * gesture detector and an OverScroller. Data changes only set a flag and ask for layout; onLayout
 * then rebinds each position, reusing the child at the same index. The scroll position is always
 * passed through clamp, after layout and during flings alike.
 */
package garnotix.newyear.videomaker.bdayViews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A list that scrolls sideways. It holds a view for every item of its (short) adapter, laid out in
 * a row; dragging and flinging scroll the row and a tap clicks the item under the finger.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private boolean dataChanged;
    /**
     * Any change or invalidation of the adapter's data leads to a full rebind at the next layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling. Returning true lets the detector receive the
                // rest of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x. A finger moving 30 px left from
                // scrollX 100 asks for 130, which is then clamped.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated so that a leftward flick scrolls toward the row's end. The
                // upper bound is the largest position clamp allows.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, clamp(Integer.MAX_VALUE), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset to turn a view x into the children's layout coordinates.
                // Child i sits at adapter position i.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The old children are dropped so that views from the previous adapter are not passed back
        // as convert views.
        adapter.registerDataSetObserver(observer);
        removeAllViewsInLayout();
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Lays the row out from the left, after binding every item again (reusing its view) when the
     * data changed.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With no adapter, every child is removed. With unchanged data, the existing children are
        // only laid out again.
        int count = adapter == null ? 0 : dataChanged ? adapter.getCount() : getChildCount();
        if (getChildCount() > count) {
            removeViewsInLayout(count, getChildCount() - count);
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int x = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = dataChanged ? adapter.getView(i, old, this) : old;
            // When the adapter returns a different view, it takes the old view's index, so indices
            // keep matching positions.
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, i, params == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) : params, true);
            }
            // The width comes from the child's own layout width against an unspecified parent, and
            // the height is the padded height exactly. Children of 100, 150 and 80 px with 10 px
            // left padding start at 10, 110 and 260.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + height);
            x += child.getMeasuredWidth();
        }
        dataChanged = false;
        // The row may have shrunk, so the current scroll is pulled back into range.
        scrollTo(clamp(getScrollX()), 0);
    }

    /**
     * Keeps a scroll position between the row's start and the point where its end meets the right
     * edge.
     */
    private int clamp(int scrollX) {
        // With the row above, 10 px right padding and a 300 px width, end is 350 and scrolling
        // stops at 50. A row narrower than the view gives 0.
        int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
        return Math.max(0, Math.min(scrollX, end - getWidth()));
    }

    @Override
    public void computeScroll() {
        // While a fling runs, each frame moves to its clamped position and asks for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
