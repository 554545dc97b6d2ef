package com.cybenex.socialfeed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import callbacks.MediaHandler;

/**
 * Post text that shows at most COLLAPSED_LINES lines until it is expanded. A tap on collapsed,
 * expandable text asks the view-more listener to open the rest.
 */
public class ReadMoreTextViewForSocialFeed extends AppCompatTextView {

    public static final int COLLAPSED_LINES = 5;

    public boolean canExpand = true;
    public boolean expanded;
    public MediaHandler viewMoreClickListener;

    public ReadMoreTextViewForSocialFeed(Context context) {
        super(context);
        expand(false);
    }

    public ReadMoreTextViewForSocialFeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        expand(false);
    }

    public ReadMoreTextViewForSocialFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        expand(false);
    }

    public void setCanExpand(boolean canExpand) {
        this.canExpand = canExpand;
    }

    public void setViewMoreClickListener(MediaHandler listener) {
        this.viewMoreClickListener = listener;
    }

    /**
     * Shows all lines, or only the first COLLAPSED_LINES with an ellipsis.
     */
    public void expand(boolean expand) {
        expanded = expand;
        setMaxLines(expand ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(expand ? null : TextUtils.TruncateAt.END);
    }

    @Override
    public boolean performClick() {
        if (!expanded && canExpand && viewMoreClickListener != null) {
            viewMoreClickListener.onViewMoreClicked(0, false);
        }
        return super.performClick();
    }
}
