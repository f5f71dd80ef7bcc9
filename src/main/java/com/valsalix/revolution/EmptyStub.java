/*
 * Declares an empty final class with no members or behavior.
 */
package com.valsalix.revolution;

public final class EmptyStub {
}
