/*
 * Holds an immutable pair of key and value strings, matched against icon targets and display names
 * for notification dots.
 */
package com.valsalix.revolution;

public class IconKeyValue {

    private final String key;
    private final String value;

    public IconKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
