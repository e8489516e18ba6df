package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import android.appwidget.AppWidgetHostView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page (or card) of widgets on screen: its place among the containers, its layout type (1 to
 * 5, which sets the number of slots) and the widgets bound into its numbered slots.
 */
public class WidgetContainer {
    public final static int COMUM_WIDGET_TYPE = 1;
    public final static int DEFAULT_WATCH_TYPE = 2;
    /**
     * The built-in watch has no host view. Real app widget ids are always above 0, so this
     * negative id never matches one.
     */
    public final static int DEFAULT_WATCH_ID = -1;

    private int position;
    private int layout_type;
    private List<Widget> widgets = new ArrayList<>();

    public WidgetContainer(int position, int layout_type) {
        this.position = position;
        this.layout_type = layout_type;
    }

    /**
     * Takes only the position and layout type of the saved container. The widgets are added by
     * the caller once it has bound a host view for each saved id.
     */
    public WidgetContainer(WidgetContainerHelper widgetContainerHelper) {
        this(widgetContainerHelper.getPosition(), widgetContainerHelper.getLayout_type());
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLayout_type() {
        return layout_type;
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    public Widget getWidgetAt(int index) {
        // Index into the list in insertion order, not a slot number. Use getWidgetAtPosition to
        // look a widget up by its slot.
        return widgets.get(index);
    }

    /**
     * Returns the widget in slot position, or null when that slot is empty.
     */
    public Widget getWidgetAtPosition(int position) {
        // Linear scan that returns the first match. This addWidget never replaces, so when two
        // widgets share a slot the one added first wins.
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).getPosition() == position)
                return widgets.get(i);
        }
        return null;
    }

    /**
     * widget is null for the default watch.
     */
    public void addWidget(int position, AppWidgetHostView widget, int type) {
        // Unlike WidgetContainerHelper.addWidget, this always appends, even when the slot is
        // already taken.
        widgets.add(new Widget(position, widget, type));
    }

    public static class Widget {
        private int position;
        private AppWidgetHostView widget;
        private int type;

        public Widget(int position, AppWidgetHostView widget, int type) {
            this.position = position;
            this.widget = widget;
            this.type = type;
        }

        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public AppWidgetHostView getWidget() {
            return widget;
        }

        public int getWidgetID() {
            // A null view stands for the default watch, so it reports -1 instead of calling into a
            // view that is not there.
            return widget != null ? widget.getAppWidgetId() : DEFAULT_WATCH_ID;
        }
    }
}
