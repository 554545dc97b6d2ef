/*
 * A floating action item built as a LinearLayout. It inflates one layout holding a main label, a
 * second label used for sorting, and a floating action button, and reads its colors from XML
 * attributes with resource fallbacks. It is filled in one of two ways: bindMenu takes an AppMenu,
 * picks the button icon from the menu type and applies an AppStyle or the attribute colors;
 * setActionView takes a Sort and shows its title in the label chosen by directionOfView. The
 * direction, color and listener setters only store values, so they must run before setActionView,
 * setSelected or applyDefaultColors to have any visible effect. Clicks on the label or the button
 * reach the MenuCallback through onClick, and sortType chooses between the menu, sort and tab
 * paths.
 */
package com.cybenex.app.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.util.Utilities;

import app.widget.StyleMapper;

import app.resources3.AnimationResIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;

import app.image.ImageLoader;

import menu.MenuCallback;

public class ActionLayoutNew extends LinearLayout implements View.OnClickListener {

    public Activity activity;
    public TextView actionText, sortActionText;
    public FloatingActionButton actionButton;
    public String menuTitle;
    public AppMenu menu;
    /**
     * directionOfView selects the label: 2 means actionText and 1 means sortActionText. A sortType
     * of 0 keeps the menu/sort click path, while 4, 5 and 6 are passed to the listener as tab ids.
     */
    public int directionOfView, sortType;
    public Sort sort;
    public MenuCallback listener;
    /**
     * These start from the XML attributes and can be replaced by the setters below.
     * applyDefaultColors and setSelected read them at call time.
     */
    public int backgroundColor, textColor, iconColor, highlightColor;
    public String label;
    public boolean selected;


    public ActionLayoutNew(Context context) {
        this(context, null);
    }

    public ActionLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. initFromAttributes uses the view context for styled attributes
     * and inflation.
     */
    public ActionLayoutNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
        initFromAttributes(attrs);
    }

    /**
     * Only an Activity context is kept, found through any wrapping contexts. With any other
     * context, activity stays null.
     */
    private void setContext(final Context context) {
        // Any exception while walking the context chain is logged and leaves activity unset.
        try {
            Context c = context;
            // Unwraps ContextWrapper layers until it reaches an Activity or a context that is not
            // a wrapper.
            while (c instanceof ContextWrapper && !(c instanceof Activity))
                c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity)
                this.activity = (Activity) c;

        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a malformed color string, and nothing
     * in this method catches it.
     */
    private void setStyle(AppStyle style) {
        if (!TextUtils.isEmpty(style.getSubMenuBackgroundColor())) {//background color
            int colorBg = Color.parseColor(style.getSubMenuBackgroundColor());
            // The cast relies on the inflated layout giving actionText a GradientDrawable
            // background. Any other drawable type throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) actionText.getBackground();
            drawable.setColor(colorBg);
            actionText.setBackground(drawable);
            actionButton.setBackgroundTintList(ColorStateList.valueOf(colorBg));
        } else {
            applyDefaultColors();
        }

        if (!TextUtils.isEmpty(style.getSubMenuForegroundColor())) {//text color
            int colorText = Color.parseColor(style.getSubMenuForegroundColor());
            // The foreground color goes to whichever label is in use: sortActionText when it is
            // visible, actionText otherwise.
            if (sortActionText.getVisibility() == View.VISIBLE)
                sortActionText.setTextColor(colorText);
            else
                actionText.setTextColor(colorText);
            // SRC_IN keeps the icon's shape and replaces its pixels with the text color.
            actionButton.setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
        } else {
            applyDefaultColors();
        }
    }


    public final void initFromAttributes(final AttributeSet attrs) {
        // The TypedArray has to stay open until every attribute is read; it is recycled only at
        // the end of this method.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.ActionLayout);

        label = typedArray.getString(StyleableIds.ActionLayout_lable);
        StyleMapper.mapStyle(typedArray.getInt(StyleableIds.ActionLayout_type, 0));
        // Clicks start on the menu/sort path until setSortType assigns a nonzero value.
        sortType = 0;
        // When the layout omits an attribute, getColor returns the resource color given as the
        // second argument.
        textColor = typedArray.getColor(StyleableIds.ActionLayout_text_color, getResources().getColor(ColorIds.white));
        backgroundColor = typedArray.getColor(StyleableIds.ActionLayout_background_color, getResources().getColor(ColorIds.blue_button_places));
        iconColor = typedArray.getColor(StyleableIds.ActionLayout_icon_color, getResources().getColor(ColorIds.white));
        highlightColor = typedArray.getColor(StyleableIds.ActionLayout_highlight_color, getResources().getColor(ColorIds.highlighted_green));

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the item layout's children directly to this
        // LinearLayout, so the returned view is this layout and the lookups below search it.
        View view = inflater.inflate(LayoutRes.layout_actionbutton_item, this);
        actionText = (TextView) view.findViewById(ViewIds.tvAction);
        sortActionText = (TextView) view.findViewById(ViewIds.tvSortAction);
        actionButton = (FloatingActionButton) view.findViewById(ViewIds.fbAction);

        // Both the label and the button report to the same onClick.
        actionText.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        typedArray.recycle();
    }

    public void bindMenu(AppMenu menu, AppStyle style) {
        this.menu = menu;
        menuTitle = menu.getLabel();


        // Menu types 2, 5 and 10 share the content icon. A type with no case here leaves the
        // button with whatever icon it already had.
        switch (menu.getAppMenuType()) {
            case 11:// quiz
                actionButton.setImageResource(DrawableIds.ic_quiz_svg);
                break;
            case 7:// weblink
                actionButton.setImageResource(DrawableIds.ic_link_svg);
                break;
            case 5:// content
                actionButton.setImageResource(DrawableIds.ic_content_svg);
                break;
            case 10:
                actionButton.setImageResource(DrawableIds.ic_content_svg);
                break;
            case 9:
                actionButton.setImageResource(DrawableIds.ic_quick_submit_content);
                break;
            case 16:
                actionButton.setImageResource(DrawableIds.ic_user_svg);
                break;
            case 3:
                actionButton.setImageResource(DrawableIds.ic_interaction_feedback_svg);
                break;
            case 1:
                actionButton.setImageResource(DrawableIds.ic_message_svg);
                break;
            case 12:
                actionButton.setImageResource(DrawableIds.ic_quick_submit_recognition);
                break;
            case 15:
                actionButton.setImageResource(DrawableIds.ic_quick_submit_social_post);
                break;
            case 8:
                actionButton.setImageResource(DrawableIds.ic_location_svg);
                break;
            case 17:
                actionButton.setImageResource(DrawableIds.ic_what_am_i_svg);
                break;
            case 14:
                actionButton.setImageResource(DrawableIds.ic_scan_svg);
                break;
            case 13:
                actionButton.setImageResource(DrawableIds.ic_rewards_svg);
                break;
            case 6:
                actionButton.setImageResource(DrawableIds.ic_leaderboard_svg);
                break;
            case 2:
                actionButton.setImageResource(DrawableIds.ic_content_svg);
                break;
        }
        if (menu.getOptions() != null && menu.isShowInQuickLaunch() && menu.isCanSubmit()) {
            // A non-empty label is shown in actionText, and an empty or null label hides it.
            if (!TextUtils.isEmpty(menu.getLabel())) {
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(menu.getLabel());
            } else
                actionText.setVisibility(View.GONE);

        } else {
            if (!TextUtils.isEmpty(menu.getLabel())) {
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(menu.getLabel());
            } else
                actionText.setVisibility(View.GONE);
        }
        // With no AppStyle, the colors read from attributes or set through the setters are used.
        if (style != null)
            setStyle(style);
        else
            applyDefaultColors();
    }

    /**
     * Paints both label backgrounds and text, plus the button tint and icon filter, from the
     * current field values. setColor changes each label's existing GradientDrawable in place.
     */
    public final void applyDefaultColors() {
        GradientDrawable drawable = (GradientDrawable) actionText.getBackground();
        drawable.setColor(backgroundColor);
        actionText.setTextColor(textColor);
        GradientDrawable drawableS = (GradientDrawable) sortActionText.getBackground();
        drawableS.setColor(backgroundColor);
        sortActionText.setTextColor(textColor);
        actionButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
        actionButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    }


    public int getSortType() {
        return sortType;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The show animation replays on every call with VISIBLE, even if the view was already
        // visible.
        if (visibility == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), AnimationResIds.actionbutton_show);
            startAnimation(animation);
        }
    }

    public Sort getSort() {
        return sort;
    }

    @Override
    public void onClick(View v) {

        // For a label or button click with sortType 0, a bound Sort wins: its id is sent as the
        // tab. Without a Sort, the bound menu is sent instead.
        if ((v == actionText || v == actionButton) && sortType == 0) {

            if (listener != null && sort != null)
                listener.onTabSelected(sort.getId());
            else if (listener != null) {

                // The label currently on screen is copied into the menu before the callback, so
                // the listener sees the displayed text.
                if (!(TextUtils.isEmpty(actionText.getText().toString())))
                    if (menu != null)
                        menu.setLabel(actionText.getText().toString());

                listener.onMenuItemSelected(menuTitle, menu);
            }


        } else if (sortType != 0 && listener != null)
            switch (sortType) {
                case 4:
                    listener.onTabSelected(sortType);
                    break;
                case 5:
                    listener.onTabSelected(sortType);
                    break;
                case 6:
                    listener.onTabSelected(sortType);
                    break;
            }


    }

    /**
     * A null sort only clears the field and leaves the views untouched. An image URL takes
     * precedence over an icon resource id, and an icon id of 0 keeps the current icon.
     */
    public void setActionView(Sort sort) {
        this.sort = sort;
        if (sort != null) {
            label = sort.getTitle();
            if (sort.getImageUrl() != null)
                ImageLoader.getInstance().load(this.activity, sort.getImageUrl(), actionButton);
            else if (sort.getIconRes() != 0) {
                actionButton.setImageResource(sort.getIconRes());
            }
            // A direction other than 1 or 2 stores the label but shows it in neither TextView.
            if (directionOfView == 2) {
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(label);
            } else if (directionOfView == 1) {
                sortActionText.setVisibility(View.VISIBLE);
                sortActionText.setText(label);
            }
            // Repainting with the stored colors also clears any highlight applied earlier by
            // setSelected.
            applyDefaultColors();
        }
    }

    /**
     * Stores the color only. The views change at the next applyDefaultColors, setSelected or
     * setActionView.
     */
    public void setBackGroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setDirectionOfView(int directionOfView) {
        this.directionOfView = directionOfView;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setListener(MenuCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // The highlighted label follows directionOfView: 2 uses actionText and any other value
        // uses sortActionText. The selected button uses a fixed resource tint rather than
        // highlightColor, and any exception is logged.
        try {
            this.selected = selected;
            if (selected) {
                GradientDrawable drawable;
                if (directionOfView == 2)
                    drawable = (GradientDrawable) actionText.getBackground();
                else
                    drawable = (GradientDrawable) sortActionText.getBackground();
                drawable.setColor(highlightColor);
                actionButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(ColorIds.green_content_cap)));
            } else {
                GradientDrawable drawable;
                if (directionOfView == 2)
                    drawable = (GradientDrawable) actionText.getBackground();
                else
                    drawable = (GradientDrawable) sortActionText.getBackground();
                drawable.setColor(backgroundColor);

                actionButton.setBackgroundTintList(ColorStateList.valueOf(backgroundColor));
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }

    }

    /**
     * Uses a fixed string and icon. menuTitle becomes "social_post", which onClick then passes to
     * the listener together with whatever menu was bound before.
     */
    public void setSocialPostLayout(AppStyle appStyle) {
        try {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(getResources().getString(StringResources.social_post));
            actionButton.setImageResource(DrawableIds.ic_social_post);
            if (appStyle != null)
                setStyle(appStyle);
            else applyDefaultColors();
            menuTitle = "social_post";

        } catch (Exception ex) {
            Utilities.Log(ex);
        }
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Only stores the value. The visible text changes through bindMenu or setActionView.
     */
    public void setText(String label) {
        this.label = label;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
