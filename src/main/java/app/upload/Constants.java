/*
 * Final class in the upload package that declares no members.
 */
package app.upload;

public final class Constants {
}
