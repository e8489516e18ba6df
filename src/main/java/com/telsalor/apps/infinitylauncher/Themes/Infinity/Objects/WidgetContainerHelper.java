/*
 * Converts a WidgetContainer into a saved record whose slots and widget ids are held as strings.
 * The copy constructor takes the position and layout type, then passes each widget through
 * addWidget. A widget with a null host view is written as the built-in watch's negative id.
 * addWidget keeps at most one entry per slot string. compareTo orders records by position alone,
 * so sorting a list of records gives the container order.
 */
package com.telsalor.apps.infinitylauncher.Themes.Infinity.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved form of a WidgetContainer, as Behavior_values writes and reads it: slots and widget
 * ids are kept as strings, and containers sort by their position.
 */
public class WidgetContainerHelper implements Comparable<WidgetContainerHelper> {
    private int position;
    private int layout_type;
    private List<Widget> widgets = new ArrayList<>();

    public WidgetContainerHelper(int position, int layout_type) {
        this.position = position;
        this.layout_type = layout_type;
    }

    public WidgetContainerHelper(WidgetContainer widgetContainer) {
        this(widgetContainer.getPosition(), widgetContainer.getLayout_type());
        for (int i = 0; i < widgetContainer.getWidgets().size(); i++) {
            WidgetContainer.Widget widget = widgetContainer.getWidgetAt(i);
            // Concatenating with "" turns each int into a string, so a widget in slot 2 with id 57
            // is saved as ("2", "57"). Because the copy goes through addWidget, two widgets
            // sharing a slot in the container leave only the later one here.
            addWidget(widget.getPosition() + "", widget.getWidgetID() + "", widget.getType());
        }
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

    /**
     * A slot holds one widget, so a widget already saved in that slot is replaced.
     */
    public void addWidget(String position, String widgetID, int type) {
        // The slot match uses string equals, so "2" and "02" would count as two different slots.
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).getPosition().equals(position)) {
                widgets.set(i, new Widget(position, widgetID, type));
                return;
            }
        }
        widgets.add(new Widget(position, widgetID, type));
    }

    @Override
    public int compareTo(WidgetContainerHelper other) {
        // Integer.compare gives a negative, zero or positive result without the overflow that
        // subtracting two far-apart positions could give. Records with equal positions compare as
        // 0.
        return Integer.compare(position, other.getPosition());
    }

    public static class Widget {
        private String position;
        private String widgetID;
        private int type;

        public Widget(String position, String widgetID, int type) {
            this.position = position;
            this.widgetID = widgetID;
            this.type = type;
        }

        public String getPosition() {
            return position;
        }

        public String getWidgetID() {
            return widgetID;
        }

        public int getType() {
            return type;
        }
    }
}
