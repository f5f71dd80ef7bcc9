package com.valsalix.revolution;

/**
 * Declares no members and cannot be subclassed.
 */
public final class ReservedConstants {}
