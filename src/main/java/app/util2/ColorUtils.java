package app.util2;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;

public class ColorUtils {

    public static Drawable getTintedDrawable(Context context, int i, int i2) {
        // mutate() stops the color filter from spreading to other drawables loaded from the same
        // resource.
        Drawable drawable = ContextCompat.getDrawable(context, i);
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(i2, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    public static Drawable tintDrawable(Context context, Drawable drawable, int i) {
        drawable.mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(i, PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    /**
     * Alpha is dropped, and str goes between '#' and six hex digits; e.g. ("80", 0xFF123456) gives
     * "#80123456". str must contain no '%', since it becomes part of the format string.
     */
    public static String formatHexColor(String str, int i) {
        return String.format("#" + str + "%06X", new Object[]{Integer.valueOf(i & 0xffffff)});
    }
}
