package garnotix.newyear.videomaker.e_class;

import android.content.Context;
import android.view.View;

/**
 * A sticker placed on a photo by the sticker screen.
 */
public class StickerView1 extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }

    public StickerView1(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public void setOperationListener(OperationListener listener) {
    }
}
