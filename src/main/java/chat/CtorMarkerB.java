/*
 * Declares an empty final class with no fields or methods.
 */
package chat;

public final class CtorMarkerB {}
