// Stand-in for the colour picker library's ColorPickerDialog (me.jfenn.colorpickerdialog), which
// can't be had here: a dialog with the title, a swatch of the current colour and a row of swatches,
// one per preset. A tap on a swatch hands its colour (made opaque when alpha is off) to the listener
// and closes the dialog.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/**
 * Shows a title, a swatch of the current colour and one swatch per preset, and a tap on any swatch
 * hands that colour to the listener and closes the dialog. Unlike the library dialog, it has no
 * picker views for choosing an arbitrary colour, so with no presets only the current colour can be
 * picked.
 */
public class ColorPickerDialog extends DialogFragment {

    private String title;
    private int[] presets = new int[0];
    private boolean alphaEnabled = true;
    private int cornerRadiusPx;
    private int color = Color.BLACK;
    private OnColorPickedListener<ColorPickerDialog> listener;

    public ColorPickerDialog withTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        this.presets = presets;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withCornerRadiusPx(int cornerRadiusPx) {
        this.cornerRadiusPx = cornerRadiusPx;
        return this;
    }

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int margin = size / 8;

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);

        LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
        currentParams.setMargins(margin, margin, margin, margin * 2);
        content.addView(swatch(color), currentParams);

        LinearLayout row = new LinearLayout(requireContext());
        for (int preset : presets) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1f);
            params.setMargins(margin, margin, margin, margin);
            row.addView(swatch(preset), params);
        }
        content.addView(row);

        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(content)
                .create();
    }

    // A rounded square of the colour, described by its hex value, that picks it when tapped.
    private View swatch(int swatchColor) {
        final int picked = alphaEnabled ? swatchColor : swatchColor | 0xFF000000;

        GradientDrawable background = new GradientDrawable();
        background.setColor(picked);
        background.setCornerRadius(cornerRadiusPx);
        background.setStroke(1, Color.GRAY);

        View view = new View(requireContext());
        view.setBackground(background);
        view.setContentDescription(String.format("#%08X", picked));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onColorPicked(ColorPickerDialog.this, picked);
                dismiss();
            }
        });
        return view;
    }
}
