/*
 * Draws a shadow under the spanned text, using the stored radius, x/y offsets and color each time
 * the text is drawn.
 */
package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class CustomShadowSpan extends CharacterStyle {
    public float Radius;
    public float Dx;
    public float Dy;
    public int color;

    public CustomShadowSpan(float radius, float dx, float dy, int color) {
        this.Radius = radius;
        this.Dx = dx;
        this.Dy = dy;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setShadowLayer(Radius, Dx, Dy, color);
    }
}
