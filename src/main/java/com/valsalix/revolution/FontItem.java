package com.valsalix.revolution;

/**
 * One font of the font picker: its display name and its file under assets/fonts.
 */
public class FontItem {
    private final String name;
    private final String fileName;

    public FontItem(String name, String fileName) {
        this.name = name;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * "name:file", the form stored as the "currentFont" setting and split again by its readers.
     */
    @Override
    public String toString() {
        return name + ":" + fileName;
    }
}
