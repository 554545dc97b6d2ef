/*
 * Shrinks and slides an ImageView inside a CoordinatorLayout as an AppBarLayout scrolls away. The
 * first change event records the image's starting size and position and the app bar's height.
 * Every event after that turns the app bar's Y offset into a collapse percentage from 0 to 100.
 * That percentage then interpolates the size and position linearly from the recorded start values
 * to the final values read from XML.
 */
package com.cybenex.dashboard.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.resources3.StyleableIds;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<ImageView> {
    /**
     * The final values are pixel dimensions from the behavior's XML attributes; each stays 0 when
     * attrs is null or the attribute is absent.
     */
    public float finalYPosition;
    public float finalXPosition;
    public float finalHeight;
    public float finalToolbarHeight;
    public float marginLeft;
    public int startYPosition;
    public int startXPosition;
    public int startHeight;
    public int mScrollRange;
    // scroll distance of the app bar until the toolbar reaches its final height
    public float collapseRange;
    public float startHeightRange;
    public float startXRange;
    public float startYRange;

    public boolean mAppearanceinitialized = false;


    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.AvatarImageBehavior);
            finalXPosition = a.getDimension(StyleableIds.AvatarImageBehavior_finalXPosition, 0f);
            finalYPosition = a.getDimension(StyleableIds.AvatarImageBehavior_finalYPosition, 0f);
            finalHeight = a.getDimension(StyleableIds.AvatarImageBehavior_finalHeight, 0f);
            finalToolbarHeight = a.getDimension(StyleableIds.AvatarImageBehavior_finalToolbarHeight, 0f);
            marginLeft = a.getDimension(StyleableIds.AvatarImageBehavior_marginleft, 0f);
            a.recycle();
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child,
                                   View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          ImageView child, View dependency) {
        maybeInitProperties(child, dependency);

        // Adding the app bar's Y, which is 0 when expanded and negative when scrolled, gives its
        // visible height; the clamp below at finalToolbarHeight caps the percentage at 100.
        float collapsePercent = mScrollRange + dependency.getY();
        if (collapsePercent < finalToolbarHeight) {
            collapsePercent = finalToolbarHeight;
        }
        // Example: an app bar of 600 px with finalToolbarHeight 200 gives collapseRange 400; at Y
        // -200 the visible height is 400 and the percentage is (600-400)*100/400 = 50; at Y -500
        // the clamp to 200 gives 100. This assumes the app bar is taller than finalToolbarHeight.
        collapsePercent = (mScrollRange - collapsePercent) * 100 / collapseRange;
        float mHeight = (startHeightRange * collapsePercent) / 100;
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Width and height get the same value, so the image stays square; for example, startHeight
        // 200 and finalHeight 80 give 140 at 50 percent.
        lp.width = (int) (startHeight - mHeight);
        lp.height = (int) (startHeight - mHeight);
        child.setLayoutParams(lp);


        float initialXPos = startXPosition - (startXRange * collapsePercent / 100);

        // At 100 percent the computed X is marginLeft + finalXPosition; Math.max keeps X from
        // moving left of finalXPosition.
        child.setX(Math.max(initialXPos, finalXPosition));


        float initialYPos = startYPosition - (startYRange * collapsePercent / 100);
        // At 100 percent the computed Y equals finalYPosition, and Math.max keeps the image from
        // moving above it.
        child.setY(Math.max(initialYPos, finalYPosition));

        return true;
    }

    public final void maybeInitProperties(ImageView child, View dependency) {
        // Runs only once, so the captured start values assume the image and app bar were already
        // laid out in their expanded state at the first event.
        if (!mAppearanceinitialized) {
            startHeight = child.getHeight();
            startXPosition = (int) child.getX();
            startYPosition = (int) child.getY();
            mScrollRange = dependency.getHeight();
            collapseRange = mScrollRange - finalToolbarHeight;
            mAppearanceinitialized = true;
            startHeightRange = startHeight - finalHeight;
            startXRange = (startXPosition - marginLeft) - finalXPosition;
            startYRange = startYPosition - finalYPosition;
        }
    }
}
