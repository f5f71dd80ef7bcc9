/*
 * Declares an empty, final class with no fields, constructors or methods.
 */
package com.valsalix.revolution;

public final class AdHolder {
}
