/*
 * Settings row with a left icon, a title, an error line, a right icon and a bottom divider,
 * inflated from a layout and configured from XML attributes. The constructor reads those
 * attributes once. After that, the public setters change the title, its text appearance, the error
 * line and the divider. Views are looked up on this layout after the inflated child is added, and
 * failures during setup are printed rather than thrown.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;

public class CustomProfileOptionsView extends LinearLayout {

    public Context context;
    public ImageView optionIconView, rightIconView;
    public TextView titleView, errorView;
    public View dividerView;
    public boolean showBottomDivider;

    public CustomProfileOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // An exception here is printed and the constructor finishes, which can leave the view
            // references null.
            setContext(context);
            applyAttributes(attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContext(Context context) throws NullPointerException {
        // getClass() throws NullPointerException for a null context before it is stored.
        context.getClass();
        try {
            this.context = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyAttributes(AttributeSet attrs) throws Exception {

        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setOrientation(VERTICAL);

        View v = View.inflate(context, LayoutRes.layout_profile_options, null);
        addView(v);
        // The lookups run on this layout, which searches the child just added.
        titleView = findViewById(ViewIds.tvOptionsTitle);
        errorView = findViewById(ViewIds.tvOptionsError);
        optionIconView = findViewById(ViewIds.ivOptionsIcon);
        rightIconView = findViewById(ViewIds.ivOptionsRightIcon);
	    dividerView = findViewById(ViewIds.dividerView);

        // Without attrs none of the styling runs, so the icons, title and divider keep the
        // inflated layout's state.
        if (attrs != null) {
            // Style_UserName_medium is the default style resource and supplies values for
            // attributes that neither the XML nor the theme sets.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    StyleableIds.CustomProfileOptionsView,
                    0,
                    ResStyles.Style_UserName_medium);
            try {
                titleView.setTextAppearance(typedArray.getResourceId(StyleableIds.CustomProfileOptionsView_TitleStyle, ResStyles.Style_UserName_medium));
                // With no optionIcon the id is 0, which leaves the left icon without an image.
                optionIconView.setImageResource(typedArray.getResourceId(StyleableIds.CustomProfileOptionsView_optionIcon, 0));
                // Hidden icons use INVISIBLE, so they keep their space and the title does not
                // shift.
                if (typedArray.getBoolean(StyleableIds.CustomProfileOptionsView_optionIconVisibility, true))
                    optionIconView.setVisibility(View.VISIBLE);
                else
                    optionIconView.setVisibility(View.INVISIBLE);

                // The right icon falls back to ic_notifications_next.
                rightIconView.setImageResource(typedArray.getResourceId(StyleableIds.CustomProfileOptionsView_optionRightIcon, DrawableIds.ic_notifications_next));
                if (typedArray.getBoolean(StyleableIds.CustomProfileOptionsView_optionRightIconVisibility, true))
                    rightIconView.setVisibility(View.VISIBLE);
                else
                    rightIconView.setVisibility(View.INVISIBLE);

                // optionTitle must be a string resource reference; a literal string or a missing
                // value yields id 0, and the title is left unset.
                int titleRes = typedArray.getResourceId(StyleableIds.CustomProfileOptionsView_optionTitle, 0);
                if (titleRes != 0)
                    titleView.setText(titleRes);
                // The divider is hidden unless showBottomDivider is true.
                showBottomDivider = typedArray.getBoolean(StyleableIds.CustomProfileOptionsView_showBottomDivider,
                        false);
                setmShowDivider(showBottomDivider);

            } finally {
                // Recycled in finally, so the TypedArray is released even if a setter throws.
                typedArray.recycle();
            }
        }
    }

    public TextView getErrorTextView() {
        return errorView;
    }

    /**
     * Returns an empty string when the title view was never found.
     */
    public String getTitleText() {
        if (titleView != null) {
            return titleView.getText().toString();
        }
        return "";
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setErrorMessage(String errorMessage) {
        // A null or empty message removes the error line with GONE; otherwise the line is shown
        // with the text.
        if (!TextUtils.isEmpty(errorMessage)) {
            errorView.setVisibility(VISIBLE);
            errorView.setText(errorMessage);
        } else {
            errorView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // The null check covers a failed setup that left titleView unset.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitleTextAppearance(int textAppearance) {
        if (titleView != null) {
            titleView.setTextAppearance(textAppearance);
        }
    }

    public void setmShowDivider(boolean _showBottomDivider) {
        this.showBottomDivider = _showBottomDivider;
        // The divider is either shown or removed with GONE, so a hidden divider takes no space.
        if (_showBottomDivider)
            dividerView.setVisibility(View.VISIBLE);
        else dividerView.setVisibility(View.GONE);
    }
}
