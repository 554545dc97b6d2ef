/*
 * Empty final class; it has no members of its own.
 */
package app.widget;

final public class Constants3 {
}
