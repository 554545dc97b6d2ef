/*
 * A SearchView that takes the toolbar's background colour and asks for focus as soon as it is
 * built. Both steps run once, from the three-argument constructor.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SearchView;

import app.toolbar.ToolbarTheme;

public class SearchCustomView extends SearchView {

    public SearchCustomView(Context context, AttributeSet attrs) {
        // Delegates with appcompat's searchViewStyle attribute so the theme's search view style
        // applies, and setupAppearance still runs exactly once.
        this(context, attrs, androidx.appcompat.R.attr.searchViewStyle);
    }

    private void setupAppearance() {
        setBackgroundColor(ToolbarTheme.getToolbarBackgroundColor(this.getContext()));
        // Set focus to search view as soon as it's inflated
        this.requestFocus();
    }

    public SearchCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupAppearance();
    }


}
