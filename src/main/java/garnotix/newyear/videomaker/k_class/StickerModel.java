/*
 * Pairs a StickerView1 with its index and its selected and editable flags, all set by the
 * constructor; selected has both a getter and a setter, while index and the view are only read
 * back.
 */
package garnotix.newyear.videomaker.k_class;

import garnotix.newyear.videomaker.e_class.StickerView1;

public class StickerModel {
    StickerView1 view;

    boolean selected;
    private boolean editable;
    int index;
    public StickerModel(StickerView1 view, int index, boolean selected, boolean editable) {
        this.view = view;
        this.selected = selected;
        this.editable = editable;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public StickerView1 getView() {
        return view;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
