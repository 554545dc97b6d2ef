/*
 * Inflates a header layout with one TextView and styles and labels it from the view's XML
 * attributes. setTitle and setTitleTextAppearance change the text or look later, and both skip the
 * change if titleView was never found.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;

public class CustomViewProfileTitleView extends LinearLayout {
    public TextView titleView;
    public Context context;

    public CustomViewProfileTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null context or a failed inflation is printed and swallowed, leaving titleView null.
        try {
            setContext(context);
            applyAttributes(attrs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setContext(Context context) throws NullPointerException
    {
        if (null == context)
            throw new NullPointerException();

        try {
            this.context = context;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void applyAttributes(AttributeSet attributeSet) throws Exception {

        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        setLayoutParams(layoutParams);

        setOrientation(LinearLayout.VERTICAL);

        View v = inflate(context, LayoutRes.layout_profile_header_title, null);
        addView(v);
        // The search runs on this view, which finds the TextView inside the child just added.
        titleView = findViewById(ViewIds.tvOptionsTitle);

        if(attributeSet != null) {
            // Style_Base_Header serves both as the default style and as the fallback header style
            // below, so an unset HeaderStyle attribute still gets that look.
            TypedArray a = context.obtainStyledAttributes(attributeSet,
                    StyleableIds.CustomViewProfileTitleView, 0, ResStyles.Style_Base_Header);
            try {
                titleView.setTextAppearance(a.getResourceId(
                        StyleableIds.CustomViewProfileTitleView_HeaderStyle, ResStyles.Style_Base_Header));
                int titleTxt = a.getResourceId(StyleableIds.CustomViewProfileTitleView_optionHeader, 0);
                titleView.setText(titleTxt);

            } finally {
                // Recycling in finally returns the TypedArray even if setting the style or the
                // text throws.
                a.recycle();
            }
        }
    }

    public void setTitle(String title) {
        if(titleView != null){
            titleView.setText(title);
        }
    }

    /**
     * The argument is passed to setTextAppearance as a style resource id.
     */
    public void setTitleTextAppearance(int colorResId) {
        if(titleView != null){
            titleView.setTextAppearance(colorResId);
        }
    }
}
