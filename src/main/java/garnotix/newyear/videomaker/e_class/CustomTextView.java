package garnotix.newyear.videomaker.e_class;

import android.content.Context;

import garnotix.newyear.videomaker.Filter.TextDemo_New.StickerView;

/**
 * A text, drawn to a picture, placed on a photo: a StickerView that reports to its own listener
 * types. A touch on it first calls the TouchListener, then onSelect; currentViewId is then this
 * view's id.
 */
public class CustomTextView extends StickerView {
    public static int currentViewId;
    private static int viewCount;
    private final int viewId = ++viewCount;
    private OperationListener listener;

    public interface TouchListener {
        void onTouched();
    }

    public interface OperationListener {
        void onDelete();

        void onSelect(CustomTextView textView);

        void onBringToFront(CustomTextView textView);
    }

    public CustomTextView(Context context, final TouchListener touchListener) {
        super(context);
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                currentViewId = viewId;
                if (listener != null) {
                    listener.onDelete();
                }
            }

            @Override
            public void onEdit(StickerView stickerView) {
                currentViewId = viewId;
                touchListener.onTouched();
                if (listener != null) {
                    listener.onSelect(CustomTextView.this);
                }
            }

            @Override
            public void onTop(StickerView stickerView) {
                if (listener != null) {
                    listener.onBringToFront(CustomTextView.this);
                }
            }
        });
    }

    public int getViewId() {
        return viewId;
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }
}
