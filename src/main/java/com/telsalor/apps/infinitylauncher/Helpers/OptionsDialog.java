/*
 * Each call to show builds a new dialog: it inflates the options layout, wires its four buttons,
 * then creates and shows the dialog. The click handlers read the alertDialog field, which show
 * assigns before the dialog appears, so a tap always dismisses the dialog it sits in. Cancel only
 * dismisses and tells the listener nothing.
 */
package com.telsalor.apps.infinitylauncher.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsalor.apps.infinitylauncher.R;

/**
 * The long-press options of a screen: the launcher settings, the options of the widget page shown
 * and, only when the screen has a bottom widget bar, the options of that bar. Each choice closes
 * the dialog and then tells the listener.
 */
public class OptionsDialog {
    private Context context;
    private Activity activity;
    /**
     * False unless the four-argument constructor sets it; its only effect is whether the
     * bottom-bar button is shown.
     */
    private boolean bottomWidgets = false;
    private onOptionsClick onOptionsClick;
    /**
     * Assigned by each call to show and read only by the button handlers; it is null until show
     * first runs.
     */
    private AlertDialog alertDialog;

    public OptionsDialog(Context context, Activity activity, onOptionsClick onOptionsClick) {
        // For screens without a bottom widget bar, whose bottom-bar button then stays hidden.
        this(context, false, activity, onOptionsClick);
    }

    public OptionsDialog(Context context, boolean bottomWidgets, Activity activity, onOptionsClick onOptionsClick) {
        this.context = context;
        this.bottomWidgets = bottomWidgets;
        this.activity = activity;
        this.onOptionsClick = onOptionsClick;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The new LinearLayout is passed only so the root's layout parameters resolve;
        // attachToRoot false keeps the view out of it, since the dialog takes it through setView.
        View vi = inflater.inflate(R.layout.theme_infinity_fragment_alert_dialog_options, new LinearLayout(context), false);

        vi.findViewById(R.id.btSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the dialog is already closing whatever the
                // callback then opens.
                alertDialog.dismiss();
                onOptionsClick.onOptions();
            }
        });

        vi.findViewById(R.id.btWidgetsOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onOptionsClick.onWidgetsOptions();
            }
        });

        TextView btWidgetsOptionsBottom = vi.findViewById(R.id.btWidgetsOptionsBottom);
        // GONE rather than INVISIBLE, so a screen without a bottom bar leaves no empty row; the
        // click listener is still set, but a hidden button takes no taps.
        btWidgetsOptionsBottom.setVisibility(bottomWidgets ? View.VISIBLE : View.GONE);
        btWidgetsOptionsBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onOptionsClick.onWidgetsOptionsBottom();
            }
        });

        vi.findViewById(R.id.btCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        builder.setView(vi);
        alertDialog = builder.create();
        // A transparent window background lets only the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    public interface onOptionsClick {
        void onOptions();

        void onWidgetsOptions();

        /**
         * Only screens with a bottom widget bar offer this choice, so it does nothing unless
         * overridden.
         */
        default void onWidgetsOptionsBottom() {
        }
    }
}
