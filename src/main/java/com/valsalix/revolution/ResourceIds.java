package com.valsalix.revolution;

/**
 * A final class with an empty body, so nothing can be read from it.
 */
public final class ResourceIds {}
