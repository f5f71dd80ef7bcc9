package com.valsalix.revolution;

/**
 * One choice of a settings spinner: the label shown and the value it stands for (for a search
 * engine, the URL prefix the query is appended to).
 */
public class SpinnerOption {
    private final String label;
    private final String url;

    public SpinnerOption(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
