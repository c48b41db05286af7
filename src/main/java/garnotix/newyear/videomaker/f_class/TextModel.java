/*
 * Groups an ordering number with a text sticker and its text; all three are set in the constructor
 * and read through getters.
 */
package garnotix.newyear.videomaker.f_class;

public class TextModel {
    int order;
    StickerTextView sticker;
    CharSequence text;

    public TextModel(int order, StickerTextView sticker, CharSequence text) {
        this.sticker = sticker;
        this.order = order;
        this.text = text;
    }

    public int getOrder() {
        return this.order;
    }

    public StickerTextView getSticker() {
        return this.sticker;
    }

    public CharSequence getText() {
        return this.text;
    }
}
