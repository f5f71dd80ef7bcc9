/*
 * Holds one placed widget's values: id, source string, grid position, size, scale, screen page and
 * an editing flag, all fixed at construction. getSrc turns a null source into an empty string, and
 * toString prints every field with labels.
 */
package com.valsalix.revolution;

public class WidgetInfo {
    private final String src;
    private final boolean editing;
    private final int screen, x, y, width, height;
    private final float scale;
    private final int id;

    /**
     * Argument order is id, src, x, y, width, height, scale, screen, editing; the fields are
     * assigned in a different order, which has no effect.
     */
    public WidgetInfo(int id, String src, int x, int y, int width, int height, float scale, int screen, boolean editing) {
        this.id = id;
        this.src = src;
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        this.scale = scale;
        this.screen = screen;
        this.editing = editing;
    }

    public int getId() {
        return id;
    }

    public int getHeight() {
        return height;
    }

    public float getScale() {
        return scale;
    }

    public int getScreen() {
        return screen;
    }

    public String getSrc() {

        // Callers never see null. toString also goes through here, so a null source prints as
        // "src: " followed by nothing.
        if(src == null) {
            return "";
        }else {
            return src;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public String toString(){
        // Prints every field through its getter, e.g. "7 | src:  | x: 0 | y: 1 | width: 2 |
        // height: 2 | scale: 1.0 | screen: 0 | editing: false".
        return getId() + " | src: " + getSrc() + " | x: " + getX() + " | y: " + getY() + " | width: " +
                getWidth() + " | height: " + getHeight() + " | scale: " + getScale() + " | screen: " + getScreen()
                + " | editing: " + isEditing();
    }
}
