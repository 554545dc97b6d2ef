/*
 * Shows post text that can collapse to a set number of lines and animate open or shut, plus a
 * translate link below it. Attributes read in the constructor set the line limit, animation
 * duration and starting alpha, and onFinishInflate looks up the three child views by id. setText
 * or bindText marks the view for a special onMeasure pass. That pass records the full text height,
 * the collapsed height and the vertical space taken by the other children. toggle uses those
 * values to animate the layout height with ExpandAnimation, and it stores each row's collapsed
 * state in a shared SparseBooleanArray keyed by position. A tap on the translate link goes to the
 * FeedActionListener given in setTranslationListener.
 */
package com.cybenex.socialfeed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import listeners.FeedActionListener;
import callbacks.MediaHandler;

import clicks.DebouncedClickListener;

import app.resources3.StringResources;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;

import text.LinkTouchHandler;

public class TranslatedAndExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;
    /**
     * With the default of 0, any text with at least one line counts as longer than the limit.
     */
    private static final int DEFAULT_MAX_COLLAPSED_LINES = 0;
    public FeedActionListener translationListener;
    public TextView expandableTextView;
    public TextView moreLessView;
    public TextView translateView;
    /**
     * true while the text is cut to maxCollapsedLines; toggle flips it and bindText restores it
     * per position.
     */
    public boolean collapsed = true;
    public int collapsedHeight;
    public int animDuration;
    public float animAlphaStart;
    /**
     * Set by setText so the next onMeasure recomputes the heights; that pass clears it, which
     * keeps the work to one pass per text change.
     */
    public boolean needsMeasure;
    public boolean isTextChanged;
    public int maxCollapsedLines;
    /**
     * Vertical space taken by everything except the text view, measured after layout;
     * ExpandAnimation subtracts it to get the text's own max height.
     */
    public int heightOffset;
    /**
     * Full pixel height of the text with no line limit, including compound padding.
     */
    public int fullHeightOffset;
    /**
     * Returned from onInterceptTouchEvent, so children receive no touches while a toggle animation
     * runs.
     */
    public boolean blockTouch;
    /**
     * Owned by the caller and shared across rows; maps position to collapsed flag so recycled rows
     * reopen in the state the user left.
     */
    public SparseBooleanArray collapsedStates;
    public int position;
    public Context context;
    public String seeMoreText, seeLessText, seeTranslationText, seeOriginalText;
    public MediaHandler viewMoreListener;
    public int translationPosition;
    public boolean translationFlag;

    public TranslatedAndExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void applyAlpha(View view, float alpha) {
        // supportsAlpha always returns true, so setAlpha is used; the zero-length, fill-after
        // AlphaAnimation path is not reached.
        if (supportsAlpha()) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    public static boolean supportsAlpha() {
        return true;
    }

    public CharSequence getText() {
        if (expandableTextView == null) {
            return "";
        }
        return expandableTextView.getText();
    }

    @Override
    public void onFinishInflate() {
        // Children can only be found once inflation has finished, so the lookups run here rather
        // than in the constructor.
        bindViews();
    }

    /**
     * The layout must contain views with these three ids, or the setup calls below fail on null.
     */
    public final void bindViews() {
        expandableTextView = (TextView) findViewById(ViewIds.expandable_text);
        expandableTextView.setMovementMethod(new LinkTouchHandler());
        translateView = (TextView) findViewById(ViewIds.tvTranslate);
        translateView.setText(seeTranslationText);
        moreLessView = (TextView) findViewById(ViewIds.tvMoreLess);
        // Only the translate link is debounced; the text view shares this handler but onClick
        // ignores it.
        translateView.setOnClickListener(new DebouncedClickListener(this));
        expandableTextView.setOnClickListener(this);
    }

    public final void readAttributes(AttributeSet attrs) {
        // The styled array is recycled straight after the four reads, so later code relies only on
        // the copied fields.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.ExpandableTextView);

        maxCollapsedLines = typedArray.getInt(StyleableIds.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_COLLAPSED_LINES);
        animDuration = typedArray.getInt(StyleableIds.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
        animAlphaStart = typedArray.getFloat(StyleableIds.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);
        isTextChanged = typedArray.getBoolean(StyleableIds.ExpandableTextView_isTextChanged, false);
        typedArray.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; setText makes it visible only for non-empty text.
        setVisibility(View.GONE);
        if (isTextChanged) {
            // Labels are built by joining two string resources, for example the "read" text
            // followed by the "more" text.
            seeMoreText = context.getString(StringResources.read) + context.getString(StringResources.more);
            seeLessText = context.getString(StringResources.read) + context.getString(StringResources.less);
        } else {
            seeMoreText = context.getString(StringResources.read) + context.getString(StringResources.more);
            seeLessText = context.getString(StringResources.read) + context.getString(StringResources.less);
        }
        seeTranslationText = context.getString(StringResources.see_translation);
        seeOriginalText = context.getString(StringResources.see_original);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            // Only vertical stacking is supported because the height maths assumes the children
            // sit one above another.
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(View v) {
        // The listener is told about the tap first, then asked to translate this post's position
        // with the screen flag; it must be set through setTranslationListener beforehand.
        if (v == translateView) {
            translationListener.onTranslateClicked();
            translationListener.onTranslate(translationPosition, translationFlag);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return blockTouch;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Outside a pending text change, or while hidden, measurement is the normal one with the
        // current line limit.
        if (!needsMeasure || this.getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;
        moreLessView.setVisibility(GONE);
        // The text is first measured with no line limit to learn its real line count and full
        // height.
        expandableTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text that already fits within the limit keeps the full measurement and needs no
        // collapsing.
        if (expandableTextView.getLineCount() <= maxCollapsedLines) {
            return;
        }
        // Read from the text's Layout, so it must run after the unrestricted measure above.
        fullHeightOffset = getTextHeight(expandableTextView);
        if (collapsed) {
            // Only a collapsed view is cut back to the limit; an expanded one stays at full
            // height.
            expandableTextView.setMaxLines(maxCollapsedLines);
        }
        moreLessView.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed) {
            // The offset is read after layout, since getHeight values are only final then; for
            // example a 200 px view holding a 150 px text view gives 50.
            expandableTextView.post(new Runnable() {
                @Override
                public void run() {
                    heightOffset = getHeight() - expandableTextView.getHeight();
                }
            });
            // The measured height with the limit applied becomes the target height when toggle
            // later collapses the view.
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void toggle() {
        // Toggling does nothing unless the more/less view is visible.
        if(moreLessView.getVisibility()!= VISIBLE)
            return;
        // The new state is written to both the field and the shared array so the row restores it
        // after recycling.
        boolean varCollapsed = collapsed = !collapsed;
        if (collapsedStates != null) {
            collapsedStates.put(position, varCollapsed);
        }
        blockTouch = true;
        Animation animation;
        if (collapsed) {
            // Collapsing animates from the current height back to the height recorded in
            // onMeasure.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding adds the difference between full and current text height: a 200 px view
            // with 150 px of text and a 400 px full height grows to 450 px.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullHeightOffset - expandableTextView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                applyAlpha(expandableTextView, animAlphaStart);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared at the end so the fill-after transform does not stay on
                // the view, and touches are allowed again.
                clearAnimation();
                blockTouch = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        clearAnimation();
        startAnimation(animation);
    }

    public static int getTextHeight(TextView textView) {
        Layout layout = textView.getLayout();
        // getLineTop at the line count gives the bottom of the last line; for example, three 20 px
        // lines give 60 px before padding. The text must already be laid out, otherwise getLayout
        // returns null.
        int y = layout.getLineTop(textView.getLineCount());
        return y + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    public void collapse() {
        // Acts only when the view is currently collapsed and longer than the limit, so the toggle
        // here expands it. The link then reads "see original".
        if (collapsed && expandableTextView.getLineCount() > maxCollapsedLines)
            toggle();
        translateView.setText(context.getResources().getText(StringResources.see_original));
    }
    public void showSeeTranslation() {
        translateView.setText(context.getResources().getText(StringResources.see_translation));
    }

    public void showTranslating() {
        translateView.setText(context.getResources().getText(StringResources.translating));
    }

    public void bindText(CharSequence contentText, SparseBooleanArray collapsedStates, int position) {
        this.collapsedStates = collapsedStates;
        this.position = position;
        // Positions never stored default to collapsed.
        this.collapsed = collapsedStates.get(position, true);
        setText(contentText);
        // Resets the height to wrap content, because ExpandAnimation leaves a fixed pixel height
        // in the layout params that would otherwise carry over to the next text.
        getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public void setTranslationListener(FeedActionListener listener, int position, boolean isFromDetailsScreen) {
        translationPosition = position;
        translationFlag = isFromDetailsScreen;
        this.translationListener = listener;
    }

    public void setTranslateVisibility(int visible) {
        translateView.setVisibility(visible);
    }

    public void setText(CharSequence text) {
        needsMeasure = true;
        expandableTextView.setText(text);
        // Null or empty text hides the whole view, link included.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setExpandedFlag(boolean fromDetailsScreen) {
        // On the details screen the text starts expanded; everywhere else it starts collapsed.
        collapsed = !fromDetailsScreen;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
    }

    public void setViewMoreClickListener(MediaHandler viewMoreListener) {
        this.viewMoreListener = viewMoreListener;
    }

    public interface OnExpandStateChangeListener {
    }

    /**
     * Drives the whole view's height frame by frame and keeps the text view's max height and alpha
     * in step with it.
     */
    public class ExpandAnimation extends Animation {
        public final int fromHeight;

        public final int toHeight;

        public final View target;

        public ExpandAnimation(View target, int fromHeight, int toHeight) {
            this.target = target;
            this.fromHeight = fromHeight;
            this.toHeight = toHeight;
            setDuration(animDuration);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear interpolation between the two heights: going from 200 to 450 at time 0.4
            // gives 300.
            float newHeight = (int) ((toHeight - fromHeight) * interpolatedTime + fromHeight);
            // The text may use the new height minus the space the other children need; with a 50
            // px offset, a 300 px frame allows 250 px of text.
            expandableTextView.setMaxHeight((int) newHeight - heightOffset);
            if (Float.compare(animAlphaStart, 1.0f) != 0) {
                // Alpha rises from the start value to fully opaque; at time 0.4 with start 0.7 it
                // is 0.82. A start value of exactly 1 skips the alpha updates.
                applyAlpha(expandableTextView, animAlphaStart + interpolatedTime * (1.0f - animAlphaStart));
            }
            // Writing the height into the layout params and requesting layout each frame is what
            // actually resizes the view.
            target.getLayoutParams().height = (int) newHeight;
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Reports that the bounds change, so the framework treats this as a size animation
            // rather than a pure transform.
            return true;
        }
    }
}
