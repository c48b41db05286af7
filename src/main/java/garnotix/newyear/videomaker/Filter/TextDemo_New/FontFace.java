/*
 * Loads eighteen typefaces from assets/font, one static method per file, named f1 through f18.
 * Each call goes back to the asset manager, with nothing cached in this class, so callers that use
 * a font often can hold on to the Typeface they get. The extensions differ between .TTF and .ttf
 * and must match the packaged file names exactly.
 */
package garnotix.newyear.videomaker.Filter.TextDemo_New;

import android.content.Context;
import android.graphics.Typeface;

public class FontFace {
    /**
     * If the asset is not found, Typeface.createFromAsset throws a RuntimeException, so a renamed
     * or removed font file fails here when the font is loaded rather than at build time.
     */
    public static Typeface f1(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f1.TTF");
    }

    public static Typeface f2(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f2.TTF");
    }

    public static Typeface f3(Context context) {
        // The lower-case extension here differs from f1 and f2, and asset lookup uses the name
        // exactly as written.
        return Typeface.createFromAsset(context.getAssets(), "font/f3.ttf");
    }

    public static Typeface f4(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f4.ttf");
    }
    public static Typeface f5(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f5.ttf");
    }
    public static Typeface f6(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f6.TTF");
    }
    public static Typeface f7(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f7.TTF");
    }
    public static Typeface f8(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f8.TTF");
    }
    public static Typeface f9(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f9.TTF");
    }

    public static Typeface f10(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f10.TTF");
    }

    public static Typeface f11(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f11.ttf");
    }
    public static Typeface f12(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f12.TTF");
    }
    public static Typeface f13(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f13.ttf");
    }

    public static Typeface f14(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f14.TTF");
    }

    public static Typeface f15(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f15.TTF");
    }

    public static Typeface f16(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f16.ttf");
    }

    public static Typeface f17(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f17.TTF");
    }

    /**
     * Returns the last of the eighteen faces. Adding another means adding its asset file under
     * font/ and writing a matching method here.
     */
    public static Typeface f18(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "font/f18.TTF");
    }

}
