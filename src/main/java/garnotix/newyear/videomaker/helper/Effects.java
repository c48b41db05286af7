/*
 * Builds a colour matrix for each numbered effect and sets it as the ImageView's colour filter.
 * The numbered applyEffect and applyFilter methods all pass their number to apply, while
 * applyEffectNone and applyFilter0 remove the filter.
 */
package garnotix.newyear.videomaker.helper;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The colour effects of the photo screens. Each one is a colour filter on the ImageView, so it
 * shows on screen and in any capture of the view; applyFilterN shows effect N on a thumbnail.
 */
public class Effects {
    /**
     * Only static helpers, so no instances.
     */
    private Effects() {
    }

    /**
     * Effect n, 1 to 22, as a colour matrix.
     */
    static ColorMatrix matrix(int n) {
        // Starts as the identity, which each case replaces or builds on.
        ColorMatrix m = new ColorMatrix();
        switch (n) {
            // Saturation 0 turns each pixel grey.
            case 1: m.setSaturation(0f); break;
            // postConcat applies the tint after the greying, so a grey of 200 becomes red 214,
            // green 190 and blue 156.
            case 2: m.setSaturation(0f); m.postConcat(scale(1.07f, 0.95f, 0.78f, 0f)); break;
            // Each channel becomes 255 minus itself, while alpha is kept.
            case 3: m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break;
            case 4: m.setSaturation(2f); break;
            case 5: m.setSaturation(0.4f); break;
            case 6: m.set(scale(1.2f, 1.05f, 0.8f, 0f)); break;
            case 7: m.set(scale(0.8f, 1.0f, 1.25f, 0f)); break;
            // Adds 45 to every channel, and results are held within 0 to 255.
            case 8: m.set(scale(1f, 1f, 1f, 45f)); break;
            case 9: m.set(scale(0.65f, 0.65f, 0.65f, 0f)); break;
            // Scales by 1.5 and then subtracts 64: 100 becomes 86 and 200 becomes 236, while 255
            // would reach 318 and is held at 255.
            case 10: m.set(scale(1.5f, 1.5f, 1.5f, -64f)); break;
            // 0.6 times plus 51 maps black to 51 and white to 204, which narrows the range.
            case 11: m.set(scale(0.6f, 0.6f, 0.6f, 51f)); break;
            case 12: m.set(scale(1.35f, 0.8f, 0.8f, 0f)); break;
            case 13: m.set(scale(0.8f, 1.35f, 0.8f, 0f)); break;
            case 14: m.set(scale(0.8f, 0.8f, 1.35f, 0f)); break;
            case 15: hue(m, 60f); break;
            case 16: hue(m, 120f); break;
            case 17: hue(m, 180f); break;
            case 18: hue(m, 240f); break;
            case 19: m.set(scale(1.2f, 0.7f, 1.3f, 0f)); break;
            case 20: m.setSaturation(0.5f); m.postConcat(scale(1.1f, 1f, 0.8f, 20f)); break;
            // After greying, 1.6 times minus 80 sends 50 to 0, 100 to 80 and 200 to 240.
            case 21: m.setSaturation(0f); m.postConcat(scale(1.6f, 1.6f, 1.6f, -80f)); break;
            // Covers 22 and also any number outside 1 to 21.
            default: m.set(scale(1.25f, 1.1f, 0.6f, 0f)); break;
        }
        return m;
    }

    private static ColorMatrix scale(float r, float g, float b, float offset) {
        // A diagonal matrix: each colour channel is multiplied by its own factor and gets the same
        // offset, while alpha passes through unchanged.
        return new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    private static void hue(ColorMatrix m, float degrees) {
        // Turns the colours about the grey axis by the given angle.
        double a = Math.toRadians(degrees);
        float c = (float) Math.cos(a);
        float s = (float) Math.sin(a);
        // These three weights sum to 1. Because of that, every row's cosine terms and sine terms
        // add up to zero, so a grey pixel stays the same grey at any angle, and at 0 degrees the
        // matrix is the identity.
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        m.set(new float[]{
                lr + c * (1 - lr) + s * (-lr), lg + c * (-lg) + s * (-lg), lb + c * (-lb) + s * (1 - lb), 0, 0,
                lr + c * (-lr) + s * 0.143f, lg + c * (1 - lg) + s * 0.140f, lb + c * (-lb) + s * (-0.283f), 0, 0,
                lr + c * (-lr) + s * (-(1 - lr)), lg + c * (-lg) + s * lg, lb + c * (1 - lb) + s * lb, 0, 0,
                0, 0, 0, 1, 0});
    }

    public static void apply(ImageView view, int n) {
        // Each call sets a new filter, which replaces any filter before it, so effects never
        // stack.
        view.setColorFilter(new ColorMatrixColorFilter(matrix(n)));
    }

    public static void clearEffect(ImageView view) {
        view.clearColorFilter();
    }

    public static void applyEffectNone(ImageView view) {
        clearEffect(view);
    }

    public static void applyEffect1(ImageView view) { apply(view, 1); }
    public static void applyEffect2(ImageView view) { apply(view, 2); }
    public static void applyEffect3(ImageView view) { apply(view, 3); }
    public static void applyEffect4(ImageView view) { apply(view, 4); }
    public static void applyEffect5(ImageView view) { apply(view, 5); }
    public static void applyEffect6(ImageView view) { apply(view, 6); }
    public static void applyEffect7(ImageView view) { apply(view, 7); }
    public static void applyEffect8(ImageView view) { apply(view, 8); }
    public static void applyEffect9(ImageView view) { apply(view, 9); }
    public static void applyEffect10(ImageView view) { apply(view, 10); }
    public static void applyEffect11(ImageView view) { apply(view, 11); }
    public static void applyEffect12(ImageView view) { apply(view, 12); }
    public static void applyEffect13(ImageView view) { apply(view, 13); }
    public static void applyEffect14(ImageView view) { apply(view, 14); }
    public static void applyEffect15(ImageView view) { apply(view, 15); }
    public static void applyEffect16(ImageView view) { apply(view, 16); }
    public static void applyEffect17(ImageView view) { apply(view, 17); }
    public static void applyEffect18(ImageView view) { apply(view, 18); }
    public static void applyEffect19(ImageView view) { apply(view, 19); }
    public static void applyEffect20(ImageView view) { apply(view, 20); }
    public static void applyEffect21(ImageView view) { apply(view, 21); }
    public static void applyEffect22(ImageView view) { apply(view, 22); }

    public static void applyFilter0(ImageView view) { clearEffect(view); }
    /**
     * The filter methods stop at 18; effects 19 to 22 are reached only through applyEffect19 to
     * applyEffect22 or through apply directly.
     */
    public static void applyFilter1(ImageView view) { apply(view, 1); }
    public static void applyFilter2(ImageView view) { apply(view, 2); }
    public static void applyFilter3(ImageView view) { apply(view, 3); }
    public static void applyFilter4(ImageView view) { apply(view, 4); }
    public static void applyFilter5(ImageView view) { apply(view, 5); }
    public static void applyFilter6(ImageView view) { apply(view, 6); }
    public static void applyFilter7(ImageView view) { apply(view, 7); }
    public static void applyFilter8(ImageView view) { apply(view, 8); }
    public static void applyFilter9(ImageView view) { apply(view, 9); }
    public static void applyFilter10(ImageView view) { apply(view, 10); }
    public static void applyFilter11(ImageView view) { apply(view, 11); }
    public static void applyFilter12(ImageView view) { apply(view, 12); }
    public static void applyFilter13(ImageView view) { apply(view, 13); }
    public static void applyFilter14(ImageView view) { apply(view, 14); }
    public static void applyFilter15(ImageView view) { apply(view, 15); }
    public static void applyFilter16(ImageView view) { apply(view, 16); }
    public static void applyFilter17(ImageView view) { apply(view, 17); }
    public static void applyFilter18(ImageView view) { apply(view, 18); }
}
