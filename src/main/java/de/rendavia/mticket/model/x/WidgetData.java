/*
 * Holds one placed widget's row. The id and type are fixed at construction, while width and height
 * have setters, so the size can be filled in or changed after the row is read.
 */
package de.rendavia.mticket.model.x;

/**
 * A placed shop widget as the appwidget table keeps it: its id, its size in dp (-1 while unknown)
 * and the type of its provider (1 tickets, 2 products).
 */
public class WidgetData {
    private final int widgetId;
    /**
     * Plain ints with no checks: any value, including negatives other than the placeholder, is
     * accepted as it is.
     */
    private int width;
    private int height;
    private final int type;

    public WidgetData(int widgetId, int width, int height, int type) {
        this.widgetId = widgetId;
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }
}
