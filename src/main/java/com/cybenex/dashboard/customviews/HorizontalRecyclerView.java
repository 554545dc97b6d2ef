/*
 * A paging recycler view that can size itself by an aspect ratio read from the
 * AspectRatioImageView XML attributes. onMeasure lets the parent class measure first, then
 * recomputes one side from the other when the feature is on. run guards the inherited step against
 * an empty list, a missing layout manager or a layout manager that cannot scroll horizontally.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources3.StyleableIds;

import com.omega_r.libs.omegarecyclerview.viewpager.OmegaPagerRecyclerView;

public class HorizontalRecyclerView extends OmegaPagerRecyclerView {
    public float aspectRatio;
    public boolean aspectRatioEnabled;
    public int dominantMeasurement;

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The defaults are a ratio of 1, the feature off, and width as the dominant side (0).
        final TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableIds.AspectRatioImageView);

        aspectRatio = a.getFloat(StyleableIds.AspectRatioImageView_aspectRatio, 1f);
        aspectRatioEnabled = a.getBoolean(StyleableIds.AspectRatioImageView_aspectRatioEnabled, false);
        dominantMeasurement = a.getInt(StyleableIds.AspectRatioImageView_dominantMeasurement, 0);
        a.recycle();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public boolean getAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With the feature off, the parent class's measurement stands.
        if (!aspectRatioEnabled) return;

        final int newWidth, newHeight;
        // For example, with a measured width of 1080 and a ratio of 0.5, case 0 keeps 1080 and
        // sets the height to 540. Case 1 keeps the height and multiplies it by the ratio to get
        // the width.
        switch (dominantMeasurement) {
            case 0: { // width
                newWidth = getMeasuredWidth();
                newHeight = (int) (newWidth * aspectRatio);
                break;
            }
            case 1: { // height
                newHeight = getMeasuredHeight();
                newWidth = (int) (newHeight * aspectRatio);
                break;
            }
            default:
                // Only 0 and 1 are accepted by the setter, but the value read from XML is not
                // checked, so any other value fails here at measure time.
                throw new IllegalStateException("Unknown measurement with ID " +
                        dominantMeasurement);
        }

        setMeasuredDimension(newWidth, newHeight);
    }

    @Override
    public void run() {
        try{
            // With no items, no layout manager, or no horizontal scrolling, the inherited step is
            // skipped. Any exception it throws is printed rather than propagated.
            if(getItemCount() == 0 || getLayoutManager() == null){
                return;
            }
            if(!getLayoutManager().canScrollHorizontally()){
                return;
            }
            super.run();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        // A new layout is requested only when the feature is on. Otherwise the ratio waits for the
        // next measure that applies it.
        if (aspectRatioEnabled) requestLayout();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        // No layout is requested here, so the change takes effect on the next measure pass.
        this.aspectRatioEnabled = enabled;
    }

    public void setDominantMeasurement(int measurement) {
        if (measurement != 1 && measurement != 0)
            throw new IllegalArgumentException("Invalid measurement type.");
        dominantMeasurement = measurement;
        requestLayout();
    }
}
