// Stand-in for the colour picker library's OnColorPickedListener (me.jfenn.colorpickerdialog),
// which can't be had here.
package me.jfenn.colorpickerdialog.interfaces;

public interface OnColorPickedListener<T> {
    void onColorPicked(T pickerView, int color);
}
