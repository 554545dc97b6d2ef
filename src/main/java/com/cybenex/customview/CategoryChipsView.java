/*
 * Lays out Category chips as wrapped rows of inflated chip views inside a RelativeLayout. Tags
 * live in a list: addTag only appends, while removeTagAt, removeTag and clearTags rebuild the
 * views through layoutTags. Nothing is built until the first global layout callback sets laidOut,
 * and row wrapping uses the width saved in onSizeChanged. Expanded mode builds one chip per tag.
 * Collapsed mode builds the first tag plus a "+N" count chip when more tags exist. With a delete
 * listener set, a close click removes that tag and reports it, and a click on the count chip goes
 * to the select listener.
 */
package com.cybenex.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenex.content.new_models.Category;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class CategoryChipsView extends RelativeLayout {

    public static final int WHITE_COLOR = Color.parseColor("#ffffff");
    public static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#676767");
    /**
     * Fallback for deletableTextSize, passed to getDimension as a raw value.
     */
    public static final int DEFAULT_DELETABLE_TEXT_SIZE = 14;

    /**
     * When true, layoutTags builds a chip for every tag. layoutTags also forces it true whenever
     * exactly two tags are held.
     */
    public boolean expanded = false;
    /**
     * Chip order follows this list, and the positions captured for close clicks are indexes into
     * it.
     */
    public List<Category> tags = new ArrayList<Category>();

    public int tagTextColor;
    public float tagTextSize;
    public int tagLayoutColor;
    public int deletableTextColor;
    public float deletableTextSize;
    public Typeface typeface;
    public LayoutInflater inflater;
    public boolean removable;
    public boolean enabledFlag = true;
    /**
     * Set once by onLayoutReady. Until then layoutTags only updates expanded and returns without
     * building views.
     */
    public boolean laidOut = false;
    /**
     * Last width from onSizeChanged, in pixels. layoutTags uses it for the row-fit test and for
     * the minimum chip width of a quarter of it.
     */
    public int width;
    public int height;
    public Display display;
    public ViewTreeObserver viewTreeObserver;
    public OnTagSelectListener tagSelectListener;
    public OnTagDeleteListener tagDeleteListener;
    /**
     * Static, so each new instance's initAttributes sets it for all instances to 100dp converted
     * to pixels.
     */
    public static int maxTagWidth = 100;
    public Context context;

    public CategoryChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs, 0);
    }

    public void addTag(Category tag) {
        tags.add(tag);
    }

    /**
     * Rebuilds every chip view from tags. Chips get view ids 1, 2, 3 and so on, and are placed
     * with RelativeLayout rules. Each chip goes RIGHT_OF the previous id, aligned with the row's
     * first chip, or BELOW that first chip when it will not fit. w tracks the width used in the
     * current row, starting from the horizontal padding.
     */
    public void layoutTags() {
        // Two tags always display expanded, so a collapsed "+1" form never appears for exactly two
        // tags.
        if(tags.size()==2){
            expanded=true;
        }

        if (!laidOut) {
            return;
        }
        // Chips are recreated from scratch on each call, so earlier click lambdas and their
        // captured indexes are dropped.
        removeAllViews();
        int viewId = 1;
        float w = getPaddingLeft() + getPaddingRight();
        int currentRowId = 1;

        int index = 0;
        if (expanded) {
            for (final Category tag : tags) {
                final View convertView = inflater.inflate(LayoutRes.categorychiptag, null);
                convertView.getBackground().setColorFilter(ContextCompat.getColor(getContext(), ColorIds.category_chip_bg_color), PorterDuff.Mode.SRC_IN);
                convertView.setId(viewId);
                final TextView tv = (TextView) convertView.findViewById(ViewIds.tag_txt);
                tv.setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_color));
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                String tagText = tag.getName();
                // Names over 30 characters are cut to 30 plus "..." before measuring, so the
                // measured width matches the shown text.
                if (tagText.length() > 30) {
                    tagText = tagText.substring(0, 30) + "...";
                }
                tv.setText(tagText);
                tv.setPadding(10, 10, 10, 10);
                // Estimated chip width is the text width plus the 10px left and right padding.
                // Example: with width 1000, text measuring 100 gives 120, which is raised to the
                // 250 quarter-width floor and becomes 320 after the +70 below.
                float cellwidth = tv.getPaint().measureText(tagText) + 20;
                if (cellwidth < (width / 4.0)) {
                    cellwidth = (float) (width / 4.0);
                }
                ImageView ivClose = convertView.findViewById(ViewIds.ivClose);
                Drawable unwrappedDrawable = AppCompatResources.getDrawable(context, DrawableIds.ic_close);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable,ContextCompat.getColor(getContext(),ColorIds.color_comment_dot));
                ivClose.setImageDrawable(wrappedDrawable);
                if (removable) {
                    ivClose.setVisibility(View.VISIBLE);
                    // The lambda needs an effectively final copy. It captures this chip's list
                    // index at build time, and the index stays current because every removal
                    // rebuilds all chips.
                    int finalIndex = index;
                    ivClose.setOnClickListener(view -> onDeleteClicked(tag, finalIndex, view));
                }else{
                    ivClose.setVisibility(View.GONE);
                }
                // Adds a fixed 70px allowance to the estimate before the fit test.
                cellwidth = cellwidth+50+20;
                LayoutParams layoutparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutparams.setMargins(0, 0, 0, 0);
                // Fit test with the worked example (width 1000, no padding, every chip 320). Chip
                // 1 ends at 320 and chip 2 at 660 after its 20px gap. Chip 3 ends at 1000 because
                // 1000 > 980. Chip 4 fails 1000 > 1320, so it starts a new row.
                if (width > w + cellwidth) {
                    layoutparams.addRule(RelativeLayout.ALIGN_TOP, currentRowId);
                    layoutparams.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
                    // Only chips after the first get the 20px gap, and the gap is counted in w.
                    if (viewId > 1) {
                        layoutparams.leftMargin = 20;
                        w += 20;
                    }
                } else {
                    // A new row goes below the previous row's first chip, and this chip becomes
                    // the new row anchor. w restarts from the padding before this chip's width is
                    // added.
                    layoutparams.addRule(RelativeLayout.BELOW, currentRowId);
                    layoutparams.topMargin = 20;
                    currentRowId = viewId;
                    w = getPaddingLeft() + getPaddingRight();
                }
                w += cellwidth;
                addView(convertView, layoutparams);
                viewId++;
                index++;
            }
        } else {
            // Collapsed: only the first tag and a "+N" chip for the rest are shown
            int tagViewId = 0;
            for (final Category tag : tags) {
                // Collapsed mode builds at most two chips, at index 0 and 1, then returns out of
                // layoutTags.
                if (index > 1) {
                    return;
                }
                final View convertView = inflater.inflate(LayoutRes.categorychiptag, null);
                convertView.getBackground().setColorFilter(ContextCompat.getColor(getContext(), ColorIds.category_chip_bg_color), PorterDuff.Mode.SRC_IN);
                convertView.setId(viewId);
                final TextView tv = (TextView) convertView.findViewById(ViewIds.tag_txt);
                tv.setTextColor(ContextCompat.getColor(getContext(), ColorIds.text_color));
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tv.getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                lp.setMarginEnd(lp.getMarginEnd());
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);

                if (index == 1) {
                    // The count chip drops its right and end margins. The first chip keeps the
                    // margins from the inflated layout.
                    lp.setMargins(lp.leftMargin, lp.topMargin, 0, lp.bottomMargin);
                    lp.setMarginEnd(0);
                    tv.setLayoutParams(lp);
                    // The count covers all remaining tags, so five tags show "+4".
                    tv.setText("+" + (tags.size() - 1));
                    tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

                    // onTagClicked checks for the view tag "1", so only this count chip reaches
                    // the select listener. The first chip is tagged "COLLAPSE".
                    convertView.setTag(index+"");

                } else {
                    tv.setLayoutParams(lp);
                    tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
                    String tagText = tag.getName();
                    if (tagText.length() > 30) {
                        tagText = tagText.substring(0, 30) + "...";
                    }
                    tv.setText(tagText);
                    convertView.setTag("COLLAPSE");

                }
                int finalTagViewId = tagViewId;
                convertView.setOnClickListener(view -> onTagClicked(tag, finalTagViewId, view));
                tv.setPadding(10, 10, 10, 10);
                // Width is measured from the tag's own name, even for the count chip. The second
                // chip is therefore sized as if it showed the second tag's name.
                String tagText = tag.getName();
                if (tagText.length() > 30) {
                    tagText = tagText.substring(0, 30) + "...";
                }
                float cellwidth = tv.getPaint().measureText(tagText) + 20;
                if (cellwidth < (width / 4.0)) {
                    cellwidth = (float) (width / 4.0);
                }
                ImageView ivClose = convertView.findViewById(ViewIds.ivClose);
                Drawable unwrappedDrawable = AppCompatResources.getDrawable(context, DrawableIds.ic_close);
                Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
                DrawableCompat.setTint(wrappedDrawable,ContextCompat.getColor(getContext(),ColorIds.color_comment_dot));
                ivClose.setImageDrawable(wrappedDrawable);
                if (removable) {
                    ivClose.setVisibility(View.VISIBLE);
                    // The count chip never shows a close icon, even when removable.
                    if (index == 1) {
                        ivClose.setVisibility(View.GONE);
                        ivClose.setOnClickListener(null);
                    } else {
                        ivClose.setVisibility(View.VISIBLE);
                        int closeTagViewId = tagViewId;
                        // closeTagViewId equals the list index here, because tagViewId advances
                        // together with index.
                        ivClose.setOnClickListener(view -> onCloseClicked(tag, closeTagViewId,view));
                    }
                }else{
                    ivClose.setVisibility(View.GONE);
                }

                cellwidth = cellwidth+50+20;

                LayoutParams layoutparams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutparams.setMargins(0, 0, 0, 0);
                if (width > w + cellwidth) {
                    layoutparams.addRule(RelativeLayout.ALIGN_TOP, currentRowId);
                    layoutparams.addRule(RelativeLayout.RIGHT_OF, viewId - 1);
                    if (viewId > 1) {
                        layoutparams.leftMargin = 20;
                        w += 20;
                    }
                } else {
                    layoutparams.addRule(RelativeLayout.BELOW, currentRowId);
                    layoutparams.topMargin = 20;
                    currentRowId = viewId;
                    w = getPaddingLeft() + getPaddingRight();
                }
                w += cellwidth;
                addView(convertView, layoutparams);
                viewId++;
                index++;
                tagViewId++;
            }
        }
    }

    /**
     * Reads the ContactChips attributes and registers the global layout listener that triggers the
     * first layoutTags. Defaults are a white layout colour, #676767 text colours and a text size
     * of 14, which getDimension returns unchanged as a pixel value.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        maxTagWidth = Utilities.dpToPx(100, getResources());
        typeface = ToolbarTheme.loadTypeface(context, "fonts/roboto_light.ttf");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        viewTreeObserver = getViewTreeObserver();
        // The listener stays registered. The laidOut guard in onLayoutReady makes later layout
        // passes do nothing.
        viewTreeObserver.addOnGlobalLayoutListener(() -> onLayoutReady());
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, StyleableIds.ContactChips, defStyleAttr, defStyleAttr);
        tagLayoutColor = attributeArray.getColor(StyleableIds.ContactChips_tagLayoutColor, WHITE_COLOR);
        tagTextColor = attributeArray.getColor(StyleableIds.ContactChips_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
        tagTextSize = attributeArray.getDimension(StyleableIds.ContactChips_tagTextSize, 14.0F);
        removable = attributeArray.getBoolean(StyleableIds.ContactChips_isRemovable, false);
        deletableTextColor = attributeArray.getColor(StyleableIds.ContactChips_deletableTextColor, DEFAULT_TAG_TEXT_COLOR);
        deletableTextSize = attributeArray.getDimension(StyleableIds.ContactChips_deletableTextSize, DEFAULT_DELETABLE_TEXT_SIZE);
        // The values are already stored in fields, so the TypedArray is recycled right after the
        // reads.
        attributeArray.recycle();
    }

    public List<Category> getTags() {
        return tags;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Removes every tag whose categoryId equals the given tag's, compared with ==.
     */
    public final void removeTagsMatching(Category tag) {
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                if (tags.get(i).getCategoryId() == tag.getCategoryId()) {
                    removeTagAt(i);
                    // removeTagAt shifts later elements left, so i steps back to recheck the
                    // element now at the same index. Each removal also rebuilds the chips.
                    i--;
                }
            }
        }
    }

    /**
     * Removal only happens when a delete listener is set. The listener receives the index captured
     * at build time, after the list has already shifted.
     */
    public final void onDeleteClicked(Category tag, int position, View view) {
        if (tagDeleteListener != null) {
            removeTagAt(position);
            tagDeleteListener.onTagDeleted(tag, position);
        }
    }

    public final void onTagClicked(Category tag, int position, View view) {
        // Only the view tagged "1", the collapsed count chip, passes this check.
        if(view!=null && view.getTag().equals("1")) {
            if (tagSelectListener != null) {
                tagSelectListener.onTagSelected(tag, position);
            }
        }
    }

    public final void onCloseClicked(Category tag, int position, View view) {
        if (tagDeleteListener != null) {
            removeTagAt(position);
            tagDeleteListener.onTagDeleted(tag, position);
        }
    }

    public final void onLayoutReady() {
        if (!laidOut) {
            laidOut = true;
            layoutTags();
        }
    }

    /**
     * ArrayList.remove throws IndexOutOfBoundsException for an index outside the list, before any
     * layout happens.
     */
    public void removeTagAt(int index) {
        tags.remove(index);
        layoutTags();
    }

    public void clearTags() {
        // Replaces the list instead of clearing it, so a list returned earlier by getTags keeps
        // its contents.
        tags = new ArrayList<Category>();
        layoutTags();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only records the size. Chips are not laid out again until the next layoutTags call.
        width = w;
        height = h;
    }

    public void removeTag(Category tag) {
        removeTagsMatching(tag);
        // removeTagsMatching already rebuilds the chips once per match. This call rebuilds them
        // even when nothing matched.
        layoutTags();
    }

    public void setExpanded(boolean expanded) {
        // Does not rebuild the views, so layoutTags must be called afterwards for the change to
        // show.
        this.expanded = expanded;
    }

    public void setEnabledFlag(boolean enableFlag) {
        enabledFlag = enableFlag;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener tagDelListener) {
        tagDeleteListener = tagDelListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener tagSelectListener) {
        this.tagSelectListener = tagSelectListener;
    }

    public interface OnTagDeleteListener {
        public void onTagDeleted(Category tag, int index);
    }

    public interface OnTagSelectListener {
        public void onTagSelected(Category tag, int index);
    }
}
