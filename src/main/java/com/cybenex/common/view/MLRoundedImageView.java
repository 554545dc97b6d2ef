package com.cybenex.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cybenex.util.roundedimageview.RoundedImageView;

/**
 * An image view with rounded corners, as used for the group image of the create-group screen.
 */
public class MLRoundedImageView extends RoundedImageView {

    public MLRoundedImageView(Context context) {
        super(context);
    }

    public MLRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MLRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
