/*
 * Declares a final class with no fields or methods, so it holds nothing.
 */
package com.valsalix.revolution;

public final class IconConstants {}
