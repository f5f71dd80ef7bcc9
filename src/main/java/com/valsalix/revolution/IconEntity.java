package com.valsalix.revolution;

/**
 * Immutable icon row: screen, slot position, style, source, action, title and color, all set
 * once.
 */
public class IconEntity {

    private final int id;

    private final int screen;

    private final int position;

    private final String style;

    private final String src;

    private final String action;

    private final String title;

    private final String color;


    /**
     * Arguments come in icon_table's column order: id, action, launch data (src), title, screen,
     * slot (position), icon key (style), color.
     */
    public IconEntity(int id, String action, String src, String title, int screen, int position, String style, String color) {
        this.action = action;
        this.screen = screen;
        this.style = style;
        this.title = title;
        this.position = position;
        this.id = id;
        this.src = src;
        this.color = color;
    }

    public String getAction() {
        return action;
    }

    public String getColor() {
        return color;
    }

    public int getPage() {
        return screen;
    }

    public int getId() {
        return id;
    }

    public int getSlot() {
        return position;
    }

    public String getIconKey() {
        return style;
    }

    public String getLaunchData() {
        return src;
    }

    public String getName() {
        return title;
    }

    /**
     * Logging form; the separator spacing changes from src onward.
     */
    @Override
    public String toString() {
        return getPage() + "|" + getAction() + "|" + getIconKey() + "|" + getName() + "|" + getSlot() + "|" + getId() + " | " + getLaunchData() + " | " + getColor();
    }
}
