package app.resources3;

import com.cybenex.app.R;

/**
 * Dimension resource ids, each taken from the R.dimen entry of the same name.
 */
public final class MarginDimens {

    public static final int album_dp_6 = R.dimen.album_dp_6;
    public static final int margin_10 = R.dimen.margin_10;
    public static final int margin_30 = R.dimen.margin_30;
    public static final int overlay_line1 = R.dimen.overlay_line1;
    public static final int overlay_paddingSmall = R.dimen.overlay_paddingSmall;
    public static final int width_circle_stroke = R.dimen.width_circle_stroke;
}
