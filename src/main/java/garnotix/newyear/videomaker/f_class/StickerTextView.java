/*
 * Specializes the draggable sticker frame with a TextView as its content and forwards text, color,
 * size, alpha, gravity, shadow and typeface settings to it. The typeface passed to setTypeface is
 * kept, so the bold and italic methods can re-apply the same family with a new style. The TextView
 * exists from construction on, because the parent constructor asks for the main view.
 */
package garnotix.newyear.videomaker.f_class;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class StickerTextView extends StickerView2 {
    private TextView textView;
    private Typeface typeface;

    public StickerTextView(Context context, OnStickerTouchListener onStickerTouchListener) {
        super(context, onStickerTouchListener);
    }

    @Override
    public View getMainView() {
        // getMainView is first called from the StickerView2 constructor, before this class's
        // constructor body runs, so the view is created lazily here; the field has no initializer,
        // so this assignment is not reset afterwards.
        if (this.textView == null) {
            this.textView = new TextView(getContext());
        }
        return this.textView;
    }

    public String getText() {
        return this.textView.getText().toString();
    }

    /**
     * Before setTypeface is called, typeface is null and the default family is used.
     */
    public void applyBoldItalic(boolean bold, boolean italic) {
        // Maps the two flags to one of four styles: bold true with italic false gives BOLD, both
        // true give BOLD_ITALIC, both false give NORMAL.
        if (bold) {
            if (italic) {
                this.textView.setTypeface(this.typeface, Typeface.BOLD_ITALIC);
            } else {
                this.textView.setTypeface(this.typeface, Typeface.BOLD);
            }
        } else if (italic) {
            this.textView.setTypeface(this.typeface, Typeface.ITALIC);
        } else {
            this.textView.setTypeface(this.typeface, Typeface.NORMAL);
        }
    }

    public void setGravity(int gravity) {
        this.textView.setGravity(gravity);
    }

    public void applyItalicBold(boolean italic, boolean bold) {
        // Same mapping as applyBoldItalic, with the parameters in the other order.
        if (italic) {
            if (bold) {
                this.textView.setTypeface(this.typeface, Typeface.BOLD_ITALIC);
            } else {
                this.textView.setTypeface(this.typeface, Typeface.ITALIC);
            }
        } else if (bold) {
            this.textView.setTypeface(this.typeface, Typeface.BOLD);
        } else {
            this.textView.setTypeface(this.typeface, Typeface.NORMAL);
        }
    }

    public void setShadowToText(boolean shadow) {
        // When on, draws a one-pixel black shadow offset one pixel right and down.
        if (shadow) {
            // A radius of 0 removes the shadow.
            this.textView.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
        } else {
            this.textView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.BLACK);
        }
    }

    public void setText(CharSequence charSequence) {
        this.textView.setText(charSequence);
    }

    public void setTextAlpha(float alpha) {
        // This is the view's alpha, in the range 0 to 1, so it fades the shadow along with the
        // text.
        this.textView.setAlpha(alpha);
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        this.textView.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        // Stored before applying so later bold or italic calls keep this family.
        this.typeface = typeface;
        this.textView.setTypeface(typeface);
    }
}
