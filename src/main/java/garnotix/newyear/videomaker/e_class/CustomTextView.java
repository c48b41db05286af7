package garnotix.newyear.videomaker.e_class;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A text, drawn to a picture, placed on a photo.
 */
public class CustomTextView extends View {
    public static int currentViewId;

    public interface TouchListener {
        void onTouched();
    }

    public interface OperationListener {
        void onDelete();

        void onSelect(CustomTextView textView);

        void onBringToFront(CustomTextView textView);
    }

    public CustomTextView(Context context, TouchListener touchListener) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public void setInEdit(boolean inEdit) {
    }

    public int getViewId() {
        return 0;
    }

    public void setOperationListener(OperationListener listener) {
    }
}
