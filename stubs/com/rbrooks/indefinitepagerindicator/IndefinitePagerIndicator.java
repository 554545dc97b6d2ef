package com.rbrooks.indefinitepagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the IndefinitePagerIndicator library's dots view, which the registry does not
 * serve. The app only inflates it from a layout and shows or hides it, so it is a plain view.
 */
public class IndefinitePagerIndicator extends View {

    public IndefinitePagerIndicator(Context context) {
        super(context);
    }

    public IndefinitePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
