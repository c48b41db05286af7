/*
 * Pairs a StickerTextView with its index and its selected and editable flags, all set by the
 * constructor; afterwards only selected has a setter, and index and the sticker are only read
 * back.
 */
package garnotix.newyear.videomaker.k_class;

import garnotix.newyear.videomaker.f_class.StickerTextView;

public class AddTextModel {
   StickerTextView sticker;
   boolean selected;
    private boolean editable;
    int index;

    public AddTextModel(StickerTextView sticker, int index, boolean selected, boolean editable) {
        this.sticker = sticker;
        this.selected = selected;
        this.editable = editable;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public StickerTextView getSticker() {
        return sticker;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
