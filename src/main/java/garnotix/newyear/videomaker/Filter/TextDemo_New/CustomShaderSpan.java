/*
 * Paints the spanned characters with the given Shader, such as a gradient, set on the paint at
 * each draw.
 */
package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class CustomShaderSpan extends CharacterStyle implements UpdateAppearance {
    Shader shader;

    public CustomShaderSpan(Shader shader) {
        this.shader = shader;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setShader(shader);
    }
}
