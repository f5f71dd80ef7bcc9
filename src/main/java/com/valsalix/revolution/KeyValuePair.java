/*
 * Immutable pair of strings, readable directly within the package or through the getters.
 */
package com.valsalix.revolution;

/**
 * Key value data class.
 */
public class KeyValuePair {

    final String key;
    final String value;

    public KeyValuePair(String key, String value) {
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
