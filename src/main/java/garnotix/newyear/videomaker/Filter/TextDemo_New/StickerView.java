package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A picture sticker that is moved, scaled and turned by touch.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setImageResource(int resId) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(OperationListener listener) {
    }
}
