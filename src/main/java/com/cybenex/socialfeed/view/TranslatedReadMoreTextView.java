/*
 * Wraps a read-more text child and a translate label, both found by id among the inflated
 * children, in a vertical layout that stays hidden until it holds non-empty text. The constructor
 * reads styled attributes and localized labels, and onFinishInflate then binds the children, so
 * methods that use them without a null check need inflation to have finished. Taps on the text and
 * on the label become callbacks on the two listeners, each given the position and forceUpdate
 * values last stored by either setter.
 */
package com.cybenex.socialfeed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import listeners.FeedActionListener;
import callbacks.MediaHandler;

import clicks.DebouncedClickListener;

import app.resources3.StringResources;

import app.resources3.StyleableIds;
import app.resources3.ViewIds;

public class TranslatedReadMoreTextView extends LinearLayout implements View.OnClickListener {
    private boolean canExpand;
    private ReadMoreTextViewForSocialFeed expandableText;
    private TextView translateTextView;
    private int animDuration;
    private float animAlphaStart;
    private boolean isTextChanged;
    private Context context;
    private boolean interceptTouch;

    private String seeTranslationText;
    private String seeOriginalText;

    private boolean textSet;
    /**
     * Shared by both listeners: setTranslationListener and setReadMoreListener each overwrite
     * position and forceUpdate, so the later call decides what both callbacks receive.
     */
    private int position;
    private boolean forceUpdate;
    private FeedActionListener translationListener;
    private MediaHandler readMoreListener;

    public TranslatedReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before readAttributes, which reads the label strings through this field.
        this.context = context;
        readAttributes(attrs);
    }


    private void initViews() {
        expandableText = (ReadMoreTextViewForSocialFeed) findViewById(ViewIds.expandable_text);
        // Applies the canExpand value taken from attributes or from an earlier setCanExpand call,
        // which could not reach the child before inflation.
        expandableText.setCanExpand(canExpand);
        expandableText.setViewMoreClickListener(new MediaHandler() {
            @Override
            public void onViewMoreClicked(int position, boolean forceUpdate) {
                if (readMoreListener != null) {
                    // reports the position stored on this view, not the callback's arguments
                    readMoreListener.onViewMoreClicked(TranslatedReadMoreTextView.this.position, TranslatedReadMoreTextView.this.forceUpdate);
                }
            }
        });

        translateTextView = (TextView)findViewById(ViewIds.tvTranslate);
        // Starts with the see-translation label resolved in readAttributes.
        translateTextView.setText(seeTranslationText);

        // Label clicks go through DebouncedClickListener, which hands them on to onClick here.
        translateTextView.setOnClickListener(new DebouncedClickListener(this));

        expandableText.setOnClickListener(this);

        // Links in the text are handled by LinkMovementMethod, and the child is made clickable so
        // its own OnClickListener also receives taps.
        expandableText.setMovementMethod(LinkMovementMethod.getInstance());
        expandableText.setClickable(true);
    }

    private void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.ExpandableTextView);
        // Defaults when an attribute is absent: 300 for the duration, 0.7 for the alpha start, and
        // false for both flags.
        animDuration = a.getInt(StyleableIds.ExpandableTextView_animDuration, 300);
        animAlphaStart = a.getFloat(StyleableIds.ExpandableTextView_animAlphaStart, 0.7f);
        isTextChanged = a.getBoolean(StyleableIds.ExpandableTextView_isTextChanged, false);
        canExpand = a.getBoolean(StyleableIds.ExpandableTextView_canExpand, false);
        // The TypedArray is recycled once every value has been copied out of it.
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // Hidden until setText supplies non-empty text.
        setVisibility(View.GONE);

        seeTranslationText = context.getString(StringResources.see_translation);
        seeOriginalText = context.getString(StringResources.see_original);

    }

    public void showSeeTranslation(){
        translateTextView.setText(context.getResources().getText(StringResources.see_translation));
    }

    public void showSeeOriginal(){
        translateTextView.setText(context.getResources().getText(StringResources.see_original));
    }

    public void showTranslating(){
        translateTextView.setText(context.getResources().getText(StringResources.translating));
    }


    public CharSequence getText() {
        // Returns an empty string before inflation has bound the child.
        return expandableText == null ? "" : expandableText.getText();
    }

    public void setTranslationListener(FeedActionListener listener,int position,boolean forceUpdate){
        this.position = position;
        this.forceUpdate = forceUpdate;
        translationListener = listener;
    }

    public void setReadMoreListener(MediaHandler listener,int position,boolean forceUpdate){
        this.position = position;
        this.forceUpdate = forceUpdate;
        readMoreListener = listener;
    }


    public void setExpanded(boolean expand) {
        if (expandableText != null) {
            expandableText.expand(expand);
        }
    }

    public void setTranslateVisibility(int visibility) {
        translateTextView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // A label tap calls onTranslateClicked and then onTranslate with the stored position. A
        // tap on the text counts as read-more only when the text has no selection at either end
        // (both -1), so a tap that leaves a selection is ignored.
        if (v == translateTextView) {
            translationListener.onTranslateClicked();
            translationListener.onTranslate(position, forceUpdate);
        } else if (v == expandableText && expandableText.getSelectionStart() == -1 && expandableText.getSelectionEnd() == -1) {
            if (readMoreListener != null) {
                readMoreListener.onViewMoreClicked(position, forceUpdate);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A false return lets touches pass to the child views instead of being taken by this
        // layout.
        return interceptTouch;
    }

    public void setCanExpand(boolean canExpand){
        // Stored so that initViews can apply it if the child is not bound yet.
        this.canExpand = canExpand;
        if (expandableText != null){
            expandableText.setCanExpand(canExpand);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // Rejects horizontal, so the text and the label always stack vertically.
        if (LinearLayout.HORIZONTAL == orientation) {
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setText(@Nullable CharSequence text) {
        // textSet is raised on every call, even for empty text.
        textSet = true;
        expandableText.setText(text);
        // TextUtils.isEmpty covers both null and "", so either one hides the whole layout, label
        // included.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }


}
