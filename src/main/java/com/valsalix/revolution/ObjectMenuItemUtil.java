/*
 * Declares a final class with no members in this package.
 */
package com.valsalix.revolution;

public final class ObjectMenuItemUtil {}
