package garnotix.newyear.videomaker.bdayViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A bottom panel over the main content that slides up and down.
 */
public class VerticalSlidingPanel extends FrameLayout {

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }

    public VerticalSlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanelHeight(int height) {
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
    }

    public void setDragView(View dragView) {
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
    }

    public boolean isExpanded() {
        return false;
    }

    public void collapsePane() {
    }
}
