/*
 * Defines two chat kinds, Single and Multiple, which carry no extra data.
 */
package app.chat.type;

public enum ChatType {
    Single,
    Multiple
}
