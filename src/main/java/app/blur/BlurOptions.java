package app.blur;

import android.graphics.Color;

/**
 * Settings of one blur: the size of the source, the blur radius, the down-sampling factor
 * (scaleType: 1 keeps the size, 8 blurs an eighth-size copy) and a colour laid over the result.
 */
public class BlurOptions {
    public static final int DEFAULT_RADIUS = 25;
    public static final int DEFAULT_SCALE = 1;

    public int width;
    public int height;
    public int radius = DEFAULT_RADIUS;
    public int scaleType = DEFAULT_SCALE;
    public int color = Color.TRANSPARENT;
}
