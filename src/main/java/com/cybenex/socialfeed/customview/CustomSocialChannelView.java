/*
 * Builds a horizontal row in code: a square channel image, a title that takes the remaining width,
 * and an arrow image at the end. The setters only forward to these three child views, so callers
 * can hide the image or the arrow on their own.
 */
package com.cybenex.socialfeed.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenex.customview.UserProfileImageView;

/**
 * The channel chosen for a post: the channel's image (or its initials), its title, and an arrow
 * showing that another channel can be picked.
 */
public class CustomSocialChannelView extends LinearLayout {

    public UserProfileImageView channelImage;
    public TextView titleView;
    public ImageView nextButton;

    /**
     * Passing null attributes lets both constructors build the same children.
     */
    public CustomSocialChannelView(Context context) {
        this(context, null);
    }

    public CustomSocialChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        channelImage = new UserProfileImageView(context, null);
        // 32dp in pixels. At a density of 3.0 this is 96px, and the title's start margin, a
        // quarter of it, is 24px (8dp).
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(channelImage, new LayoutParams(size, size));
        titleView = new TextView(context);
        // Zero width with weight 1 makes the title fill the space between image and arrow, which
        // pushes the arrow to the end.
        LayoutParams titleParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleParams.setMarginStart(size / 4);
        addView(titleView, titleParams);
        nextButton = new ImageView(context);
        // The platform's play icon serves as the arrow.
        nextButton.setImageResource(android.R.drawable.ic_media_play);
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the channel image, or the initials when the url is empty.
     */
    public void setChannelInfo(String initials, String imageUrl) {
        channelImage.setInitialsAndUrl(initials, imageUrl);
    }

    public void setIvIconVisibility(int visibility) {
        // Hides only the image; the title and arrow stay where they are.
        channelImage.setVisibility(visibility);
    }

    public void setNextButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }
}
