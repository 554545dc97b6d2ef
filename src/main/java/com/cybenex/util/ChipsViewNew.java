package com.cybenex.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenex.base.model.UserData;
import com.cybenex.customview.UserProfileImageView;

import java.util.ArrayList;
import java.util.List;

import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

/**
 * Lays out user tags as chips in rows using RelativeLayout rules, breaking lines by measured
 * width. View ids 1..n are assigned per tag, so ids from other children may collide.
 */
public class ChipsViewNew extends RelativeLayout {

    public Context context;

    public static final int defaultTagLayoutColor = 0xffaa66cc;
    public static final int defaultTagTextColor = 0xff1A1A1A;
    public static final int defaultDeletableTextColor = 0xff1A1A1A;

    public int tagLayoutColor;
    public int tagTextColor;
    public float tagTextSize;
    public int deletableTextColor;
    public float deletableTextSize;
    public boolean chipStyle=true;
    public LayoutInflater inflater;
    public Display display;
    public ViewTreeObserver viewTreeObserver;
    public int width;
    public int height;
    public List<UserData> tags = new ArrayList<>();
    public Typeface typeface;
    public boolean initialized=false;

    public TagSelectListener tagSelectListener;
    public TagDeleteListener tagDeleteListener;
    public boolean removable;
    public static int maxTagWidth=100;


    public ChipsViewNew(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init(context, attr, 0);
    }

    /**
     * Does nothing until the first global layout, because width is only known after onSizeChanged.
     */
    public void layoutTags() {
        if (!initialized) {
            return;
        }
        this.removeAllViews();

        float totalWidth = getPaddingLeft() + getPaddingRight();
        float deleteTagWidth; // To add Deletable width to Chip width

        View tagLayout;
        TextView tagTextView;
        TextView tagRemoveTextView;

        // Each chip's id is its 1-based position; RIGHT_OF j - 1 and BELOW k refer to these ids.
        int j = 1; // Set tag view ID for relative Layout Params

        int k = 1; // Previous Line ID

        for (int i = 0; i < tags.size(); i++) {
            final  UserData tagList = tags.get(i);
            tagLayout = inflater.inflate(LayoutRes.tag, null);
            deleteTagWidth = 0;
            tagLayout.setId(j);
            tagTextView = tagLayout.findViewById(ViewIds.tag_txt);
            // Every name except the last gets a trailing comma.
            if (i < tags.size() - 1)
                tagTextView.setText(Utilities.getUserName(tagList.getFirstName(),tagList.getLastName()) + ",");
            else
                tagTextView.setText(Utilities.getUserName(tagList.getFirstName(),tagList.getLastName()));
            tagTextView.setPadding(1, 0, 0, 0);
            if(chipStyle) {
                tagTextView.setTextAppearance(context, ResStyles.Style_Chip_Text);
            }
            else
                tagTextView.setTextAppearance(context, ResStyles.Style_Base_Body);
            tagTextView.setTextColor(getResources().getColor(ColorIds.social_feed_username_color));

            final int finalI = i;
            tagTextView.setOnClickListener(v -> onTagClick(tagList, finalI, v));

            //Sum up width for Lines
            Utilities.v("Text WIDTH", "" + tagTextView.getPaint().measureText(tagList.getFirstName()));
            // The width estimate uses the text without the comma, plus 2 px of slack.
            deleteTagWidth = deleteTagWidth + tagTextView.getPaint().measureText(Utilities.getUserName(tagList.getFirstName(),tagList.getLastName())) + 2;

            tagRemoveTextView = tagLayout.findViewById(ViewIds.delete_txt);

            // Add Cross Symbol
            if (removable) {
                tagRemoveTextView.setVisibility(VISIBLE);
                tagRemoveTextView.setText("×");
                tagRemoveTextView.setPadding(1, 1, 1, 1);
                tagRemoveTextView.setTextAppearance(context,ResStyles.Style_Chip_Text);
                tagRemoveTextView.setTypeface(typeface);
                final int finalI1 = i;
                tagRemoveTextView.setOnClickListener(v -> onDeleteClick(tagList, finalI1, v));
                Utilities.v("CROSS WIDTH", "" + tagRemoveTextView.getPaint().measureText("×"));
                // The cross width is counted even though the view is hidden just below, so
                // removable rows wrap earlier.
                deleteTagWidth = deleteTagWidth + tagRemoveTextView.getPaint().measureText("×") + 2;
                tagRemoveTextView.setVisibility(GONE);

            } else {
                tagRemoveTextView.setVisibility(View.GONE);
            }

            UserProfileImageView userProfileImageView = tagLayout.findViewById(ViewIds.ivUser);
            if(chipStyle)
                userProfileImageView.setVisibility(VISIBLE);
            else
                userProfileImageView.setVisibility(GONE);
            String avatar=tagList.getAvatarUrl();
            userProfileImageView.setInitialsAndUrlWhite(Utilities.getName(tagList.getFirstName(), ""), avatar,false);
            // 22 px is added as a fixed allowance for the avatar, even when chipStyle hides it.
            deleteTagWidth=deleteTagWidth+22;

            // Add margin to each view
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);

            // Check the previous line
            if (width <= totalWidth + deleteTagWidth + 1) {  // Line exceeds
                params.addRule(BELOW, k);
                // The chip that starts the row becomes the anchor for the following ALIGN_TOP
                // rules.
                k = j;
                totalWidth = (float) (getPaddingLeft() + getPaddingRight());
                params.topMargin = 1;
            } else {
                params.addRule(ALIGN_TOP, k);
                params.addRule(RIGHT_OF, j - 1);
                if (j > 1) {
                    params.leftMargin = 1;
                    // Adds the 1 px left margin to the running width.
                    totalWidth++;
                }
            }

            totalWidth = totalWidth + deleteTagWidth;

            addView(tagLayout, params);
            j++;

        }

    }

    /**
     * Init.
     *
     * @param context  the context
     * @param attr     the attr
     * @param defStyle the def style
     */
    public final void init(Context context, AttributeSet attr, int defStyle) {

        // Static, so the last view to initialise sets it for all instances.
        maxTagWidth= Utilities.dpToPx(100,getResources());
        typeface = ToolbarTheme.loadTypeface(context,"fonts/roboto_light.ttf");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(() -> onLayoutReady());

        TypedArray a = context.obtainStyledAttributes(attr, StyleableIds.ContactChips, defStyle, defStyle);
        tagLayoutColor = a.getColor(StyleableIds.ContactChips_tagLayoutColor, defaultTagLayoutColor);
        tagTextColor = a.getColor(StyleableIds.ContactChips_tagTextColor, defaultTagTextColor);
        tagTextSize = a.getDimension(StyleableIds.ContactChips_tagTextSize, 14);

        removable = a.getBoolean(StyleableIds.ContactChips_isRemovable, false);

        deletableTextColor = a.getColor(StyleableIds.ContactChips_deletableTextColor, defaultTagTextColor);
        // An unset deletable text size falls back to the tag text size.
        deletableTextSize = a.getDimension(StyleableIds.ContactChips_deletableTextSize, tagTextSize);
        a.recycle();

    }

    /**
     * Remove matching tag.
     *
     * @param tag the tag
     */
    public final void removeMatchingTag(UserData tag) {
        // After removeTagAt the list shrinks and i steps back, so a match right after another
        // match is removed too; each removal also relays out.
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).getUserId()==tag.getUserId()) {
                    removeTagAt(i);
                    i--;
                }
            }
        }

    }

    /**
     * On tag click.
     *
     * @param tag   the tag
     * @param index the index
     * @param v     the clicked view
     */
    public final void onTagClick(UserData tag, int index, View v) {
        if (tagSelectListener != null) {
            tagSelectListener.onTagSelect(tag, index);
        }
    }


   public List<UserData> getTags()
   {
        return tags;
   }

    /**
     * On delete click.
     *
     * @param tag   the tag
     * @param index the index
     * @param v     the clicked view
     */
    public final void onDeleteClick(UserData tag, int index, View v) {
        if (tagDeleteListener != null) {
            // The tag is removed only when a delete listener is set, and the listener receives the
            // index from before the removal.
            removeTagAt(index);
            tagDeleteListener.onTagDelete(tag, index);
        }
    }

    /**
     * On layout ready.
     */
    public final void onLayoutReady() {
        if (!initialized) {
            initialized = true;
            layoutTags();
        }
    }


    /**
     * Remove tag at.
     *
     * @param index the index
     */
    public void removeTagAt(int index) {
        tags.remove(index);
        layoutTags();
    }

    /**
     * Clear all tags.
     */
    public void clearTags() {
        // Replaces the list object, so a list obtained earlier from getTags no longer reflects the
        // view.
        tags = new ArrayList<>();
        layoutTags();
    }

    /**
     * Remove tag.
     *
     * @param tag the tag
     */
    public void removeTag(UserData tag) {
        removeMatchingTag(tag);
        layoutTags();
    }

    public void setChipStyle(boolean chipStyle)
    {
        this.chipStyle=chipStyle;
    }

    /**
     * Set on size changed.
     *
     * @param w    the w
     * @param h    the h
     * @param oldw the oldw
     * @param oldh the oldh
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only stored; the layout is not redone here, so rows follow the new width on the next
        // layoutTags call.
        this.width = w;
        this.height = h;

    }

    /**
     * Set tag delete listener.
     *
     * @param tagDeleteListener the tag delete listener
     */
    public void setOnTagDeleteListener(TagDeleteListener tagDeleteListener) {
        this.tagDeleteListener = tagDeleteListener;
    }

    /**
     * Set tag select listener.
     *
     * @param tagSelectListener the tag select listener
     */
    public void setOnTagSelectListener(TagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    /**
     * The interface Tag select listener.
     */
    public interface TagSelectListener {
        /**
         * On tag select.
         *
         * @param tag   the tag
         * @param index the index
         */
        void onTagSelect(UserData tag, int index);
    }

    /**
     * The interface Tag delete listener.
     */
    public interface TagDeleteListener {
        /**
         * On tag delete.
         *
         * @param tag   the tag
         * @param index the index
         */
        void onTagDelete(UserData tag, int index);
    }


}
