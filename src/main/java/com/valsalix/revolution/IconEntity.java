package com.valsalix.revolution;

/**
 * Immutable icon row: screen, slot position, style, source, package, title and color, all set
 * once.
 */
public class IconEntity {

    private final int id;

    private final int screen;

    private final int position;

    private final String style;

    private final String src;

    private final String packageName;

    private final String title;

    private final String color;


    /**
     * Argument order differs from field order: screen, packageName, style, title, position, id,
     * src, color; callers must follow it.
     */
    public IconEntity(int screen, String packageName, String style, String title, int position, int id, String src, String color) {
        this.packageName = packageName;
        this.screen = screen;
        this.style = style;
        this.title = title;
        this.position = position;
        this.id = id;
        this.src = src;
        this.color = color;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getColor() {
        return color;
    }

    public int getScreen() {
        return screen;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getStyle() {
        return style;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Logging form; the separator spacing changes from src onward.
     */
    @Override
    public String toString() {
        return getScreen() + "|" + getPackageName() + "|" + getStyle() + "|" + getTitle() + "|" + getPosition() + "|" + getId() + " | " + getSrc() + " | " + getColor();
    }
}
