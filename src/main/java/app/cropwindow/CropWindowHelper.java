/*
 * Declares an empty final class in the crop window package.
 */
package app.cropwindow;

public final class CropWindowHelper {
}
