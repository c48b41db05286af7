package garnotix.newyear.videomaker.bdayViews;

import android.content.Context;
import android.view.View;

/**
 * Finger painting over a photo.
 */
public class DrawView extends View {

    public DrawView(Context context) {
        super(context);
    }

    public void setColor(int color) {
    }

    public void setBrushSize(float size) {
    }

    public void setEraserSize(float size) {
    }

    public void setErasing(boolean erasing) {
    }

    public void undo() {
    }

    public void redo() {
    }
}
