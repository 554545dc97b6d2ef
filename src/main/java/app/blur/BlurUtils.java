/*
 * Draws the source into a smaller ARGB_8888 bitmap through a canvas scaled by 1/sampling, then
 * runs three row-then-column boxBlur pairs over its pixel array; index maps a line and an offset
 * to the row-major array.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Blurs a bitmap in plain Java: the source is drawn into a copy scaled down by the options'
 * scaleType, the copy is box-blurred three times (close to a Gaussian) with the options' radius,
 * and the options' colour is laid over it.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    public static Bitmap blur(Context context, Bitmap source, BlurOptions options) {
        // Sampling below 1 counts as 1; width 1080 with scaleType 8 gives 135, and sizes below the
        // factor clamp to 1.
        int sampling = Math.max(1, options.scaleType);
        int width = Math.max(1, options.width / sampling);
        int height = Math.max(1, options.height / sampling);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        // SRC_ATOP tints only where the source has alpha; the default transparent colour leaves
        // pixels unchanged.
        paint.setColorFilter(new PorterDuffColorFilter(options.color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = Math.max(1, options.radius);
        int[] temp = new int[pixels.length];
        // Rows go from pixels into temp, then columns from temp back into pixels, so the result
        // ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, width, height, radius, true);
            boxBlur(temp, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, from in to out, with a running sum.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            // The window starts centred on index 0 with edge pixels repeated: radius 2 sums
            // positions 0,0,0,1,2, and count stays 5.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, Math.max(0, Math.min(length - 1, i)), width, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // After writing the average, the window slides by one: the pixel at i+radius+1
                // enters and the one at i-radius leaves, both clamped to the line.
                out[index(line, i, width, horizontal)] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                int add = in[index(line, Math.min(length - 1, i + radius + 1), width, horizontal)];
                int remove = in[index(line, Math.max(0, i - radius), width, horizontal)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        // Horizontal passes walk a row, with line as y; vertical passes walk a column, with line
        // as x.
        return horizontal ? line * width + i : i * width + line;
    }
}
