package app.util2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

public class ColorUtils {

    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        // mutate() stops the color filter from spreading to other drawables loaded from the same
        // resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int color) {
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    /**
     * Alpha is dropped, and alpha goes between '#' and six hex digits; e.g. ("80", 0xFF123456) gives
     * "#80123456". alpha must contain no '%', since it becomes part of the format string.
     */
    public static String formatHexColor(String alpha, int color) {
        return String.format("#" + alpha + "%06X", new Object[]{Integer.valueOf(color & 0xffffff)});
    }
}
