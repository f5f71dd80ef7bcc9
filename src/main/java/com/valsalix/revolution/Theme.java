/*
 * Holds one theme's store SKU, title, directory, day and night colour strings, author, website,
 * purchase flag and thumbnail URLs. The constructor sets them once into final fields, the getters
 * read them back unchanged, and toString renders every value into one string.
 */
package com.valsalix.revolution;

import androidx.annotation.NonNull;

import java.util.List;

public class Theme {
    private final String sku;
    private final String title;
    private final String directory;
    private final String themeColor;
    private final String themeColorNight;
    private final String author;
    private final String website;
    /**
     * Boxed, but always filled from the constructor's primitive boolean, so the unboxing in
     * isPurchased never meets null.
     */
    private final Boolean purchased;
    private final List<String> thumbnailUrls;

    /**
     * Arguments are stored exactly as given, with no null, empty or format checks.
     */
    public Theme(String sku, String title, String directory, String themeColor, String themeColorNight, String author, String website, boolean purchased, List<String> thumbnailUrls) {
        this.sku = sku;
        this.title = title;
        this.directory = directory;
        this.themeColor = themeColor;
        this.themeColorNight = themeColorNight;
        this.author = author;
        this.website = website;
        this.purchased = purchased;
        // The list is kept by reference, so changes made to it through the caller's reference or
        // through getThumbnailUrls are visible through the other.
        this.thumbnailUrls = thumbnailUrls;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public String getAuthor() {
        return author;
    }

    public String getDirectory() {
        return directory;
    }

    public String getSku() {
        return sku;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public String getThemeColorNight() {
        return themeColorNight;
    }

    public String getTitle() {
        return title;
    }

    public String getWebsite() {
        return website;
    }

    public List<String> getThumbnailUrls() {
        return thumbnailUrls;
    }

    @NonNull
    @Override
    public String toString() {
        // Each value is read through its getter and wrapped in single quotes, and the URL list is
        // printed with its own toString.
        return "object_theme{" +
                "theSKU='" + getSku() + '\'' +
                "theTitle='" + getTitle() + '\'' +
                ", theDirectory='" + getDirectory() + '\'' +
                ", theThemeColor='" + getThemeColor() + '\'' +
                ", theThemeColorNight='" + getThemeColorNight() + '\'' +
                ", theAuthor='" + getAuthor() + '\'' +
                ", theWebsite='" + getWebsite() + '\'' +
                ", isPurchased='" + isPurchased() + '\'' +
                ", thumbnailURLs'" + getThumbnailUrls() + '\'' +
                '}';
    }
}
