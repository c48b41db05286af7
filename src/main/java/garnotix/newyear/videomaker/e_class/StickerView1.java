/*
 * Adapts StickerView's callbacks to a listener interface that receives this view typed as
 * StickerView1.
 */
package garnotix.newyear.videomaker.e_class;

import android.content.Context;

import garnotix.newyear.videomaker.Filter.TextDemo_New.StickerView;

/**
 * A sticker placed on a photo by the sticker screen: a StickerView that reports to its own
 * listener type.
 */
public class StickerView1 extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }

    public StickerView1(Context context) {
        super(context);
    }

    public void setOperationListener(final OperationListener listener) {
        // Wraps the given listener in a StickerView listener. Each event is forwarded to it with
        // this StickerView1 in place of the plain StickerView.
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                listener.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                listener.onEdit(StickerView1.this);
            }

            @Override
            public void onTop(StickerView stickerView) {
                listener.onTop(StickerView1.this);
            }
        });
    }
}
