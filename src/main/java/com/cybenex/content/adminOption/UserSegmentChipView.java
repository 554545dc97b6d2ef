/*
 * Shows one of five item lists (segments, profile attributes, users, locations, departments) as
 * chips that wrap into rows inside a RelativeLayout. The add methods only append to a list. The
 * first global layout pass sets laidOut and builds chips for each non-empty list in a fixed order.
 * After that, each remove or clear call rebuilds its own category. Every layout method removes all
 * child views, estimates each chip's width from its measured label text and positions it with
 * RelativeLayout rules, using chip ids 1..n as anchors. Close icons appear only when removable is
 * set. A close tap removes the item, rebuilds that category and notifies the delete listener, but
 * only when one is set.
 */
package com.cybenex.content.adminOption;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybenex.base.model.Department;
import com.cybenex.base.model.UserData;
import com.cybenex.location.new_models.Location;
import com.cybenex.users.newmodels.UserProfileAttribute;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import app.resources3.LayoutRes;
import app.resources3.StyleableIds;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

public class UserSegmentChipView extends RelativeLayout {

    public static final int DEFAULT_TAG_LAYOUT_COLOR = Color.parseColor("#ffffff");
    public static final int DEFAULT_TAG_TEXT_COLOR = Color.parseColor("#676767");
    public static final int DEFAULT_DELETABLE_TEXT_COLOR = Color.parseColor("#676767");
    public Context context;
    public int tagLayoutColor;
    public int tagTextColor;
    public float tagTextSize;
    public int deletableTextColor;
    public float deletableTextSize;
    public Display display;
    public boolean removable;
    public int viewWidth;
    public int viewHeight;
    /**
     * This field is static, so each view's init overwrites it for every instance, with 100dp
     * converted to pixels.
     */
    public static int maxChipWidth = 100;
    public boolean shouldLayout = true;
    public ViewTreeObserver layoutObserver;
    public OnTagDeleteListener deleteListener;
    public List<UserSegment> segments = new ArrayList<>();
    public List<UserProfileAttribute> attributes = new ArrayList<>();
    public List<UserData> users = new ArrayList<>();
    public List<Location> locations = new ArrayList<>();
    public List<Department> departments = new ArrayList<>();
    public Typeface typeface;
    public LayoutInflater inflater;
    /**
     * The layout methods return at once until this is true, so items added beforehand are drawn
     * only when the first global layout arrives.
     */
    public boolean laidOut = false;
    /**
     * This limit is used by the user, location and department chips. Attribute chips use a literal
     * 30, and segment chips use 50 for measuring only.
     */
    public int maxLabelLength = 30;
    /**
     * Only layoutSegmentChips writes this field, so it holds the close icon of the last segment
     * chip built. The other layout methods use a local variable instead.
     */
    public ImageView closeIcon;

    public UserSegmentChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // This is the only constructor, and it passes defStyle 0. The styled attributes therefore
        // come from the view's XML, with the defaults in init for anything unset.
        init(context, attrs, 0);
    }

    public final void init(Context context, AttributeSet attrs, int defStyle) {
        maxChipWidth = Utilities.dpToPx(100, getResources());
        typeface = ToolbarTheme.loadTypeface(context, "fonts/roboto_light.ttf");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        layoutObserver = getViewTreeObserver();
        // The listener is never removed, so it fires on every layout pass. laidOut makes only the
        // first pass do any work.
        layoutObserver.addOnGlobalLayoutListener(this::onLayoutReady);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.ContactChips, defStyle, defStyle);
        tagLayoutColor = typedArray.getColor(StyleableIds.ContactChips_tagLayoutColor, DEFAULT_TAG_LAYOUT_COLOR);
        tagTextColor = typedArray.getColor(StyleableIds.ContactChips_tagTextColor, DEFAULT_TAG_TEXT_COLOR);
        // getDimension returns pixels, so the 14.0 fallback is 14 pixels, not 14sp.
        tagTextSize = typedArray.getDimension(StyleableIds.ContactChips_tagTextSize, 14.0F);
        removable = typedArray.getBoolean(StyleableIds.ContactChips_isRemovable, false);
        deletableTextColor = typedArray.getColor(StyleableIds.ContactChips_deletableTextColor, DEFAULT_TAG_TEXT_COLOR);
        // An unset deletable text size falls back to the tag text size.
        deletableTextSize = typedArray.getDimension(StyleableIds.ContactChips_deletableTextSize, tagTextSize);
        // The TypedArray is recycled only after the last attribute read; reading from it
        // afterwards is not allowed.
        typedArray.recycle();
    }

    /**
     * Taps on a chip's label land here and on the other chip-click handlers, which have empty
     * bodies.
     */
    public final void onDepartmentChipClicked(final Department department, final int chipIndex, View chipLayout) {

    }

    public final void onDepartmentCloseClicked(Department department, int chipIndex, View chipLayout) {
        // Removal and relayout happen before the listener runs, so the listener sees the list
        // without the item. chipIndex is the item's position at the last layout.
        if (deleteListener != null) {
            removeDepartment(chipIndex, department);
            deleteListener.onDepartmentDeleted(department, chipIndex);
        }
    }

    public final void onLocationChipClicked(final Location location, final int chipIndex, View chipLayout) {
    }

    public final void onLocationCloseClicked(Location location, int chipIndex, View chipLayout) {
        if (deleteListener != null) {
            removeLocation(chipIndex, location);
            deleteListener.onLocationDeleted(location, chipIndex);
        }
    }

    public final void onUserChipClicked(final UserData user, final int chipIndex, View chipLayout) {

    }

    public final void onUserCloseClicked(UserData user, int chipIndex, View chipLayout) {
        if (deleteListener != null) {
            removeUser(chipIndex, user);
            deleteListener.onUserDeleted(user, chipIndex);
        }
    }

    public final void onAttributeChipClicked(final UserProfileAttribute attribute, final int chipIndex, View chipLayout) {

    }

    public final void onAttributeCloseClicked(UserProfileAttribute attribute, int chipIndex, View chipLayout) {
        if (deleteListener != null) {
            removeAttribute(chipIndex, attribute);
            deleteListener.onAttributeDeleted(attribute, chipIndex);
        }
    }

    public final void onSegmentChipClicked(final UserSegment segment, final int chipIndex, View chipLayout) {
    }

    public final void onSegmentCloseClicked(UserSegment segment, int chipIndex, View chipLayout) {
        if (deleteListener != null) {
            removeSegment(chipIndex, segment);
            deleteListener.onSegmentDeleted(segment, chipIndex);
        }
    }

    /**
     * The non-empty categories are laid out in this order, and each pass clears the views of the
     * one before it. So the last non-empty category is the one left visible.
     */
    public final void onLayoutReady() {
        // laidOut is set before the calls, because each layout method returns early while it is
        // false. For example, with only users and departments non-empty, the user chips are built
        // and then replaced by the department chips.
        if (!laidOut) {
            laidOut = true;
            if (!segments.isEmpty()) layoutSegmentChips();
            if (!attributes.isEmpty()) layoutAttributeChips();
            if (!users.isEmpty()) layoutUserChips();
            if (!locations.isEmpty()) layoutLocationChips();
            if (!departments.isEmpty()) layoutDepartmentChips();
        }
    }

    public List<UserSegment> getTags() {
        // This returns the live list, so changes the caller makes show up on the next segment
        // layout. After clearSegments, the old reference no longer tracks this view.
        return segments;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
    }

    public void removeSegment(int chipIndex, UserSegment segment) {
        // Removal goes by equals and drops the first match. The rebuild wipes whichever category's
        // chips were showing and draws segments in their place.
        segments.remove(segment);
        layoutSegmentChips();
    }

    public void clearSegments() {
        // A new empty list replaces the old one, so the rebuild only removes all child views and
        // the view is left empty.
        segments = new ArrayList<>();
        layoutSegmentChips();
    }

    public void clearAttributes() {
        attributes = new ArrayList<>();
        layoutAttributeChips();
    }

    public void clearUsers() {
        users = new ArrayList<>();
        layoutUserChips();
    }

    public void clearLocations() {
        locations = new ArrayList<>();
        layoutLocationChips();
    }

    public void clearDepartments() {
        departments = new ArrayList<>();
        layoutDepartmentChips();
    }

    public void removeAttribute(int chipIndex, UserProfileAttribute attribute) {
        attributes.remove(attribute);
        layoutAttributeChips();
    }

    public void removeUser(int chipIndex, UserData user) {
        users.remove(user);
        layoutUserChips();
    }

    public void removeLocation(int chipIndex, Location location) {
        locations.remove(location);
        layoutLocationChips();
    }

    public void removeDepartment(int chipIndex, Department department) {
        departments.remove(department);
        layoutDepartmentChips();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The layout methods use viewWidth as the row limit. Global layout listeners run after
        // layout, so the first onLayoutReady sees the size stored here.
        viewWidth = width;
        viewHeight = height;
    }

    public void addSegment(UserSegment segment) {
        // This does not relayout. A new chip appears only at the first global layout or the next
        // remove or clear of this category.
        segments.add(segment);
    }

    public void addAttribute(UserProfileAttribute attribute) {
        attributes.add(attribute);
    }

    public void addUser(UserData user) {
        users.add(user);
    }

    public void addLocation(Location location) {
        locations.add(location);
    }

    public void addDepartment(Department department) {
        departments.add(department);
    }

    /**
     * Rebuilds all children as segment chips. The chip id doubles as the RelativeLayout anchor,
     * and rowWidth tracks how much of the current row is used, padding included. Worked example
     * with viewWidth 1000, no padding and chips of 320: chip 1 gives 320; chip 2 fits (640 < 1000)
     * and sets rowWidth to 660 with its gap; chip 3 checks 660 + 320 = 980 and fits, so rowWidth
     * reaches 1000; chip 4 checks 1320 and goes below chip 1, becoming the new row anchor.
     */
    public void layoutSegmentChips() {
        if (!laidOut) {
            return;
        }
        removeAllViews();
        int chipId = 1;
        // rowAnchorId is the id of the first chip in the current row. Chips on that row align
        // their tops to it, and the next row goes below it.
        int rowAnchorId = 1;
        float rowWidth = getPaddingLeft() + getPaddingRight();
        int position = 0;
        for (final UserSegment segment:segments) {
            // With a null root, the layout params from the chip XML are not applied. The params
            // built below are the only ones used.
            View chipView = inflater.inflate(LayoutRes.categorychiptag, null);
            chipView.setId(chipId);
            TextView tvTagName = chipView.findViewById(ViewIds.tag_txt);
            tvTagName.setSingleLine(true);
            tvTagName.setEllipsize(TextUtils.TruncateAt.END);
            tvTagName.setText(segment.getName());
            tvTagName.setPadding(10, 10, 10, 10);
            final int chipIndex = position;
            tvTagName.setOnClickListener(view -> onSegmentChipClicked(segment, chipIndex, view));
            String label = segment.getName();
            // The label is used only for measuring. The TextView still shows the full name, which
            // the single-line ellipsis cuts off on screen.
            if (segment.getName().length() > 50) {
                label = segment.getName().substring(0, 50);
            }
            // Width is the measured text (with two spaces each side) plus 20, with a floor of a
            // quarter of the view. For example, in a 1000-pixel view a 150-pixel text gives 170,
            // which is raised to 250.
            float textWidth = tvTagName.getPaint().measureText("  " + label + "  ") + 20.0F;
            if (textWidth < viewWidth / 4.0) {
                textWidth = (float) (viewWidth / 4.0);
            }
            closeIcon = chipView.findViewById(ViewIds.ivClose);
            closeIcon.bringToFront();
            if (removable) {
                closeIcon.setVisibility(VISIBLE);
                closeIcon.setOnClickListener(view -> onSegmentCloseClicked(segment, chipIndex, view));
            } else {
                closeIcon.setVisibility(GONE);
            }
            // A fixed 70 is added to the text width whether or not the close icon is shown.
            float chipWidth = textWidth + 70.0F;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            // A chip starts a new row when rowWidth plus its own width reaches viewWidth. This
            // check does not count the 20-pixel gap added in the else branch.
            if (viewWidth <= rowWidth + chipWidth) {
                // No room left: start a new row below the first chip of the current row
                layoutParams.addRule(RelativeLayout.BELOW, rowAnchorId);
                layoutParams.topMargin = 20;
                // The chip that starts a row has no RIGHT_OF rule, so it sits at the left edge. It
                // becomes the anchor for the rest of its row.
                rowAnchorId = chipId;
                rowWidth = getPaddingLeft() + getPaddingRight();
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, rowAnchorId);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, chipId - 1);
                // Only the first chip overall has no gap before it. Every later chip in a row gets
                // a 20-pixel left margin, which is also added to rowWidth.
                if (chipId > 1) {
                    layoutParams.leftMargin = 20;
                    rowWidth += 20.0F;
                }
            }
            rowWidth += chipWidth;
            addView(chipView, layoutParams);
            chipId += 1;
            // position stays equal to chipId minus 1 and is captured as chipIndex by the click
            // lambdas.
            position += 1;
        }
    }

    /**
     * Same row algorithm as the segment chips, but the label is the first name and there is no
     * quarter-width minimum. Labels longer than maxLabelLength are cut and given "..."; for
     * example, a 35-character name becomes 30 characters plus "...", which is both shown and
     * measured.
     */
    public void layoutUserChips() {
        if (!laidOut) {
            return;
        }
        removeAllViews();
        int chipId = 1;
        int rowAnchorId = 1;
        float rowWidth = getPaddingLeft() + getPaddingRight();
        int position = 0;
        for (final UserData user :users) {
            View chipView = inflater.inflate(LayoutRes.categorychiptag, null);
            chipView.setId(chipId);
            TextView tvTagName = chipView.findViewById(ViewIds.tag_txt);
            tvTagName.setSingleLine(true);
            tvTagName.setEllipsize(TextUtils.TruncateAt.END);
            String label = user.getFirstName();
            if (label.length() > maxLabelLength) {
                label = label.substring(0, maxLabelLength) + "...";
            }
            tvTagName.setText(label);
            tvTagName.setPadding(10, 10, 10, 10);
            final int chipIndex = position;
            tvTagName.setOnClickListener(view -> onUserChipClicked(user, chipIndex, view));
            float textWidth = tvTagName.getPaint().measureText("  " + label + "  ") + 20.0F;
            ImageView closeIcon = chipView.findViewById(ViewIds.ivClose);
            closeIcon.bringToFront();
            if (removable) {
                closeIcon.setVisibility(VISIBLE);
                closeIcon.setOnClickListener(view -> onUserCloseClicked(user, chipIndex, view));
            } else {
                closeIcon.setVisibility(GONE);
            }
            float chipWidth = textWidth + 70.0F;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            if (viewWidth <= rowWidth + chipWidth) {
                // No room left: start a new row below the first chip of the current row
                layoutParams.addRule(RelativeLayout.BELOW, rowAnchorId);
                layoutParams.topMargin = 20;
                rowAnchorId = chipId;
                rowWidth = getPaddingLeft() + getPaddingRight();
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, rowAnchorId);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, chipId - 1);
                if (chipId > 1) {
                    layoutParams.leftMargin = 20;
                    rowWidth += 20.0F;
                }
            }
            rowWidth += chipWidth;
            addView(chipView, layoutParams);
            chipId += 1;
            position += 1;
        }
    }

    /**
     * Builds location chips with the same rows and truncation as the user chips, using the
     * location name as the label.
     */
    public void layoutLocationChips() {
        if (!laidOut) {
            return;
        }
        removeAllViews();
        int chipId = 1;
        int rowAnchorId = 1;
        float rowWidth = getPaddingLeft() + getPaddingRight();
        int position = 0;
        for (final Location location :locations) {
            View chipView = inflater.inflate(LayoutRes.categorychiptag, null);
            chipView.setId(chipId);
            TextView tvTagName = chipView.findViewById(ViewIds.tag_txt);
            tvTagName.setSingleLine(true);
            tvTagName.setEllipsize(TextUtils.TruncateAt.END);
            String label = location.getName();
            if (label.length() > maxLabelLength) {
                label = label.substring(0, maxLabelLength) + "...";
            }
            tvTagName.setText(label);
            tvTagName.setPadding(10, 10, 10, 10);
            final int chipIndex = position;
            tvTagName.setOnClickListener(view -> onLocationChipClicked(location, chipIndex, view));
            float textWidth = tvTagName.getPaint().measureText("  " + label + "  ") + 20.0F;
            ImageView closeIcon = chipView.findViewById(ViewIds.ivClose);
            closeIcon.bringToFront();
            if (removable) {
                closeIcon.setVisibility(VISIBLE);
                closeIcon.setOnClickListener(view -> onLocationCloseClicked(location, chipIndex, view));
            } else {
                closeIcon.setVisibility(GONE);
            }
            float chipWidth = textWidth + 70.0F;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            if (viewWidth <= rowWidth + chipWidth) {
                // No room left: start a new row below the first chip of the current row
                layoutParams.addRule(RelativeLayout.BELOW, rowAnchorId);
                layoutParams.topMargin = 20;
                rowAnchorId = chipId;
                rowWidth = getPaddingLeft() + getPaddingRight();
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, rowAnchorId);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, chipId - 1);
                if (chipId > 1) {
                    layoutParams.leftMargin = 20;
                    rowWidth += 20.0F;
                }
            }
            rowWidth += chipWidth;
            addView(chipView, layoutParams);
            chipId += 1;
            position += 1;
        }
    }

    /**
     * Builds department chips the same way as the location chips, using the department name as the
     * label.
     */
    public void layoutDepartmentChips() {
        if (!laidOut) {
            return;
        }
        removeAllViews();
        int chipId = 1;
        int rowAnchorId = 1;
        float rowWidth = getPaddingLeft() + getPaddingRight();
        int position = 0;
        for (final Department department :departments) {
            View chipView = inflater.inflate(LayoutRes.categorychiptag, null);
            chipView.setId(chipId);
            TextView tvTagName = chipView.findViewById(ViewIds.tag_txt);
            tvTagName.setSingleLine(true);
            tvTagName.setEllipsize(TextUtils.TruncateAt.END);
            String label = department.getName();
            if (label.length() > maxLabelLength) {
                label = label.substring(0, maxLabelLength) + "...";
            }
            tvTagName.setText(label);
            tvTagName.setPadding(10, 10, 10, 10);
            final int chipIndex = position;
            tvTagName.setOnClickListener(view -> onDepartmentChipClicked(department, chipIndex, view));
            float textWidth = tvTagName.getPaint().measureText("  " + label + "  ") + 20.0F;
            ImageView closeIcon = chipView.findViewById(ViewIds.ivClose);
            closeIcon.bringToFront();
            if (removable) {
                closeIcon.setVisibility(VISIBLE);
                closeIcon.setOnClickListener(view -> onDepartmentCloseClicked(department, chipIndex, view));
            } else {
                closeIcon.setVisibility(GONE);
            }
            float chipWidth = textWidth + 70.0F;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            if (viewWidth <= rowWidth + chipWidth) {
                // No room left: start a new row below the first chip of the current row
                layoutParams.addRule(RelativeLayout.BELOW, rowAnchorId);
                layoutParams.topMargin = 20;
                rowAnchorId = chipId;
                rowWidth = getPaddingLeft() + getPaddingRight();
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, rowAnchorId);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, chipId - 1);
                if (chipId > 1) {
                    layoutParams.leftMargin = 20;
                    rowWidth += 20.0F;
                }
            }
            rowWidth += chipWidth;
            addView(chipView, layoutParams);
            chipId += 1;
            position += 1;
        }
    }



    /**
     * Like the user chips, but it truncates at a fixed 30 characters plus "..." and, like the
     * segment chips, raises any chip narrower than a quarter of viewWidth to that width.
     */
    public void layoutAttributeChips() {
        if (!laidOut) {
            return;
        }
        removeAllViews();
        int chipId = 1;
        int rowAnchorId = 1;
        float rowWidth = getPaddingLeft() + getPaddingRight();
        int position = 0;
        for (final UserProfileAttribute attribute:attributes) {
            View chipView = inflater.inflate(LayoutRes.categorychiptag, null);
            chipView.setId(chipId);
            TextView tvTagName = chipView.findViewById(ViewIds.tag_txt);
            tvTagName.setSingleLine(true);
            tvTagName.setEllipsize(TextUtils.TruncateAt.END);
            String label = attribute.getAttributeLabel();
            // A fixed 30 here, not maxLabelLength, so changing that field has no effect on
            // attribute chips.
            if (label.length() > 30) {
                label = label.substring(0, 30) + "...";
            }
            tvTagName.setText(label);
            tvTagName.setPadding(10, 10, 10, 10);
            final int chipIndex = position;
            tvTagName.setOnClickListener(view -> onAttributeChipClicked(attribute, chipIndex, view));
            float textWidth = tvTagName.getPaint().measureText("  " + label + "  ") + 20.0F;
            if (textWidth < viewWidth / 4.0) {
                textWidth = (float) (viewWidth / 4.0);
            }
            ImageView closeIcon = chipView.findViewById(ViewIds.ivClose);
            closeIcon.bringToFront();
            if (removable) {
                closeIcon.setVisibility(VISIBLE);
                closeIcon.setOnClickListener(view -> onAttributeCloseClicked(attribute, chipIndex, view));
            } else {
                closeIcon.setVisibility(GONE);
            }
            float chipWidth = textWidth + 70.0F;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            if (viewWidth <= rowWidth + chipWidth) {
                // No room left: start a new row below the first chip of the current row
                layoutParams.addRule(RelativeLayout.BELOW, rowAnchorId);
                layoutParams.topMargin = 20;
                rowAnchorId = chipId;
                rowWidth = getPaddingLeft() + getPaddingRight();
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, rowAnchorId);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, chipId - 1);
                if (chipId > 1) {
                    layoutParams.leftMargin = 20;
                    rowWidth += 20.0F;
                }
            }
            rowWidth += chipWidth;
            addView(chipView, layoutParams);
            chipId += 1;
            position += 1;
        }
    }

    public interface OnTagDeleteListener {
        /**
         * Each callback receives the item already removed from its list and the index it had at
         * the last layout.
         */
        void onSegmentDeleted(UserSegment segment, int chipIndex);
        void  onAttributeDeleted(UserProfileAttribute attribute, int chipIndex);
        void  onUserDeleted(UserData user, int chipIndex);
        void  onLocationDeleted(Location location, int chipIndex);
        void  onDepartmentDeleted(Department department, int chipIndex);
    }

    public interface OnTagSelectListener {
    }
}
