/*
 * Card view that recalculates its measured width after normal measurement, as a share of the
 * screen width chosen by milestoneSize, and then remeasures its children to that width.
 */
package com.cybenex.dashboard.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.cardview.widget.CardView;

public class CustomMilestoneBannerCardView extends CardView {
    public int screenWidth = 0;
    public int milestoneSize = 0;
    public CustomMilestoneBannerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width is read once here, which requires an Activity context.
        screenWidth = metrics.widthPixels;
    }

    /**
     * Size 1 always gets 92 percent of the screen. Size 2 clamps the measured share to between 45
     * and 80 percent, and any other size to between 40 and 80. For example, with a 1080 px screen,
     * size 2 and a measured width of 300, the ratio 0.28 is below 0.45, so the width becomes 486.
     */
    public void adjustWidthToMilestone(){
        double ratio = (float) getMeasuredWidth() / (float) screenWidth;
        int calculatedWidth = getMeasuredWidth();
        if(milestoneSize == 1){
            calculatedWidth = (int) (screenWidth * 0.92);
        }else if(milestoneSize == 2){
            if(ratio > 0.8){
                calculatedWidth = (int) (screenWidth * 0.8);
            }else if(ratio < 0.45){
                calculatedWidth = (int) (screenWidth * 0.45);
            }
        }else {
            if(ratio > 0.8){
                calculatedWidth = (int) (screenWidth * 0.8);
            }else if(ratio < 0.4){
                calculatedWidth = (int) (screenWidth * 0.4);
            }
        }

        setMeasuredDimension(calculatedWidth, getMeasuredHeight());
        // Children are measured exactly to the new width and the unchanged height, so their layout
        // matches the adjusted card.
        measureChildren(
                MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustWidthToMilestone();
    }

    /**
     * Does not request a layout; the new size takes effect on the next measure pass.
     */
    public void setMilestoneSize(int size) {
        milestoneSize = size;
    }
}
