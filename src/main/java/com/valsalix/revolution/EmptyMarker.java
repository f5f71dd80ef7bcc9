/*
 * Declares an empty final class with no members.
 */
package com.valsalix.revolution;

public final class EmptyMarker {
}
