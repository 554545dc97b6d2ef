package com.cybenex.util.roundedimageview;

import android.app.Activity;
import android.view.View;

/**
 * The rounded image of a feed post with a single image, measured to the size the post gives it.
 */
public class FeedSingleImageView extends RoundedImageView {

    private final View host;
    private final int imageWidth;
    private final int imageHeight;

    public FeedSingleImageView(Activity activity, View host, int imageWidth, int imageHeight) {
        super(activity);
        this.host = host;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0 && imageHeight > 0) {
            setMeasuredDimension(imageWidth, imageHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
