/*
 * Holds one tab's title and icon resource id, which AHBottomNavigation reads when it builds the
 * tab's cell.
 */
package com.cybenex.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * One tab of AHBottomNavigation: a title and an icon resource.
 */
public class AHBottomNavigationItem {

    private final String title;
    private final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public String getTitle(Context context) {
        return title;
    }

    public Drawable getDrawable(Context context) {
        // A resource id of 0 gives a null drawable, which leaves the tab's icon empty. The title
        // getter ignores its context.
        return drawableRes != 0 ? ContextCompat.getDrawable(context, drawableRes) : null;
    }
}
