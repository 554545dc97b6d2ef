/*
 * Caps the width a RelativeLayout may take at a percentage of the screen width, read from a styled
 * attribute when the layout is inflated from XML. The constructor must store the context before it
 * reads the attributes, because readAttributes obtains them through that field.
 */
package com.cybenex.content.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.resources3.ResStyles;
import app.resources3.StyleableIds;

import com.cybenex.util.Utilities;

public class MaxWidthPercentRelativeLayout extends RelativeLayout {

    public Context context;

    /*
     * PRIVATE MEMBERS (methods)
     *-----------------------------------------------
     */
    private void setContext(Context context) throws NullPointerException {
        if (context == null)
            throw new NullPointerException(context + " is null");

        try {
            this.context = context;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * PUBLIC MEMBERS (particulars)
     *-----------------------------------------------
     */

    // set maximum width
    public int maxWidthPercentage;

    /*
     * PUBLIC MEMBERS (methods)
     *-----------------------------------------------
     */

    /*
     * CONSTRUCTOR
     */
    public MaxWidthPercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // set context
        this.setContext(context);

        // read the attributes
        this.readAttributes(attrs);

    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            try {
                // Falls back to the default style, then to 100 when the attribute is missing. A
                // null attribute set skips this block, and so does an exception, which is logged;
                // either way the field stays 0, which disables the cap.
                TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.MaxWidthPercentRelativeLayout, 0, ResStyles.Style_Base_Body_Margin);

                try {

                    this.maxWidthPercentage = typedArray.getInt(StyleableIds.MaxWidthPercentRelativeLayout_maxWidthPercentage,100);

                } finally {
                    typedArray.recycle();
                }
            } catch (Exception ex) {
                Utilities.Log(ex);
            }

        }
    }

    /*
    * View overrides
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a 1080-pixel screen at 80 gives 864: an offered width of 1000 is narrowed
        // to 864 with its mode kept, while an offered 800 is left as is. A result of 0, or a spec
        // whose size is 0, applies no cap.
        int measureSize = (Utilities.getScreenWidth() * this.maxWidthPercentage) / 100;

        if (measureSize > 0 && measureSize < width) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureSize, MeasureSpec.getMode(widthMeasureSpec));
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
