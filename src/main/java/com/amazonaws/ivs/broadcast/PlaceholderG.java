/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.amazonaws.ivs.broadcast;

public final class PlaceholderG {
}
