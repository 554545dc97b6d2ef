package ui.decoration;

import android.graphics.drawable.ColorDrawable;

/**
 * A DividerDrawer that paints a plain colour (the Album picker's colour drawer). The album grids
 * pass 0, a transparent gap.
 */
public class ResourceDividerDrawer extends DividerDrawer {

    public ResourceDividerDrawer(int color, int horizontalInset, int verticalInset) {
        super(new ColorDrawable(color), horizontalInset, verticalInset);
    }
}
