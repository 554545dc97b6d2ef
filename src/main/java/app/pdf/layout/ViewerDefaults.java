/*
 * Mutable static defaults for the PDF viewer: page spacing, edge ratio, a bitmap size cap, zoom
 * limits, and the thumbnail size and drag threshold for scrolling.
 */
package app.pdf.layout;

public class ViewerDefaults {
    public static int pageSpacing =20;
    public static float edgeRatio = 0.3f;
    public static float maxBitmapSize = 256f;
    public static boolean enabled;

    public static class ZoomLimits {
        public static float minZoom = 1.0f;
        public static float maxZoom = 10f;
    }

    public static class ScrollDefaults {
        public static int thumbnailSize = 120;
        public static int dragThreshold = 8;
    }
}
