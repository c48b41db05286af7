package garnotix.newyear.videomaker.bdayViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when playback starts or pauses, so the screen can hide or
 * show its controls.
 */
public class MyVideoView extends VideoView {
    private OnPlayPauseListener listener;

    public interface OnPlayPauseListener {
        void showControls();

        void hideControls();
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.hideControls();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.showControls();
        }
    }
}
