// Stand-in for the LineColorPicker library's OnColorChangedListener: told the colour picked.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
