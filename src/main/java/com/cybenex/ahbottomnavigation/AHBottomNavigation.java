/*
 * Builds a row of equal-width tab cells in code and keeps four lists in step, indexed by tab
 * position: the items, their cell views, their badge views and their badge texts. addItem appends
 * to all four and creates the cell, and removeAllItems empties them together and resets the
 * selection, so positions start again at 0. The selected index lives in currentItem. Every
 * selection change goes through setCurrentItem, which refreshes cell opacity and then notifies the
 * listener. Sizes are given in dp and turned into pixels with the screen density.
 */
package com.cybenex.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: one cell per item with its icon and title, the current tab drawn fully opaque
 * and the others faded, and a badge per tab set with setNotification (an empty text hides it).
 * A tap selects the tab and tells the OnTabSelectedListener, which also learns whether the tab
 * was already selected.
 */
public class AHBottomNavigation extends FrameLayout {

    /**
     * Told about every selection made by a tap or by setCurrentItem with the callback.
     */
    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    /**
     * Alpha for every cell other than currentItem; the selected cell uses 1.
     */
    private static final float INACTIVE_ALPHA = 0.6f;

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private final List<TextView> badgeViews = new ArrayList<>();
    /**
     * Badge texts per position, with null stored as "". addItem seeds an empty entry so that
     * setNotification can set one by index.
     */
    private final List<String> notifications = new ArrayList<>();
    /**
     * Horizontal row that holds the cells. It is the only child of this frame and is 56dp tall.
     */
    private final LinearLayout container;
    private OnTabSelectedListener tabSelectedListener;
    /**
     * -1 means nothing is selected, so updateSelection fades every cell. It stays -1 after addItem
     * until setCurrentItem is called.
     */
    private int currentItem = -1;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, dp(56)));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void addItem(AHBottomNavigationItem item) {
        items.add(item);
        notifications.add("");
        // The new item is last, so its index is size - 1. Its cell and badge views are then
        // appended to their lists at that same index.
        createItemView(items.size() - 1);
    }

    public void removeAllItems() {
        items.clear();
        itemViews.clear();
        badgeViews.clear();
        notifications.clear();
        container.removeAllViews();
        // Reset so that a later setCurrentItem(0) on the new items reports wasSelected as false.
        currentItem = -1;
    }

    public int getItemsCount() {
        return items.size();
    }

    public AHBottomNavigationItem getItem(int position) {
        return items.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * The cell of the tab at position, e.g. as an anchor for a tooltip; null when out of range.
     */
    public View getViewAtPosition(int position) {
        return position >= 0 && position < itemViews.size() ? itemViews.get(position) : null;
    }

    public void setCurrentItem(int position) {
        setCurrentItem(position, true);
    }

    /**
     * Selects the tab; with useCallback the listener is told as for a tap.
     */
    public void setCurrentItem(int position, boolean useCallback) {
        // Out-of-range positions, including any call made before addItem, are ignored without
        // touching the selection or calling the listener.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // Compared before currentItem changes, so tapping the current tab again gives wasSelected
        // true.
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateSelection();
        if (useCallback && tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    /**
     * Shows text as the tab's badge; null or empty hides it.
     */
    public void setNotification(String title, int itemPosition) {
        if (itemPosition < 0 || itemPosition >= items.size()) {
            return;
        }
        notifications.set(itemPosition, title == null ? "" : title);
        TextView badge = badgeViews.get(itemPosition);
        badge.setText(title);
        badge.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }

    private void createItemView(int position) {
        Context context = getContext();
        AHBottomNavigationItem item = items.get(position);

        FrameLayout cell = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(item.getDrawable(context));
        content.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));

        TextView title = new TextView(context);
        title.setText(item.getTitle(context));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER);
        content.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cell.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView badge = new TextView(context);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setTextColor(Color.WHITE);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setCornerRadius(dp(8));
        badgeBackground.setColor(Color.RED);
        badge.setBackground(badgeBackground);
        badge.setVisibility(GONE);
        // The badge sits at the top centre of the cell, shifted 16dp right of centre and 4dp down.
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(16);
        badgeParams.topMargin = dp(4);
        cell.addView(badge, badgeParams);

        // The lambda captures this cell's position, and a tap always goes through setCurrentItem
        // with the callback.
        cell.setOnClickListener(v -> setCurrentItem(position, true));
        // Width 0 with weight 1 gives each cell an equal share of the row; for example, four tabs
        // each take a quarter.
        container.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        itemViews.add(cell);
        badgeViews.add(badge);
        // Run so the new cell gets its opacity at once; with nothing selected it starts faded.
        updateSelection();
    }

    private void updateSelection() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setAlpha(i == currentItem ? 1f : INACTIVE_ALPHA);
        }
    }

    private int dp(int value) {
        // Density-scaled pixels, rounded: at density 2.75, dp(56) = 154 and dp(16) = 44.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
