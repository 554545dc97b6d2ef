/*
 * Republishes the generated R.styleable arrays and attribute indexes under app.resources3 so
 * custom views can read their XML attributes through this class. Each int[] field is followed by
 * the int indexes whose names start with that array's name, and the two are used as a pair:
 * obtainStyledAttributes(attrs, ContactChips) returns a TypedArray whose slots are read with
 * ContactChips_tagTextSize and its siblings. The TypedArray is recycled after reading. Fields are
 * re-read from R on each build, so ids and indexes must not be stored or hard-coded.
 */
package app.resources3;

import com.cybenex.app.R;

/**
 * Styleable attribute arrays and indexes, each taken from the R.styleable entry of the same
 * name.
 */
public final class StyleableIds {

    /**
     * Shares the array object held by R.styleable rather than copying it, so writing into it would
     * change the attribute filter seen by every later lookup.
     */
    public static final int[] ActionLayout = R.styleable.ActionLayout;
    /**
     * Indexes are plain ints with no type link to their array. Passing ActionLayout_type to a
     * TypedArray built from another styleable array still compiles, but it reads an unrelated
     * attribute or goes out of range.
     */
    public static final int ActionLayout_background_color = R.styleable.ActionLayout_background_color;
    public static final int ActionLayout_highlight_color = R.styleable.ActionLayout_highlight_color;
    public static final int ActionLayout_icon_color = R.styleable.ActionLayout_icon_color;
    public static final int ActionLayout_lable = R.styleable.ActionLayout_lable;
    public static final int ActionLayout_text_color = R.styleable.ActionLayout_text_color;
    public static final int ActionLayout_type = R.styleable.ActionLayout_type;
    /**
     * Read the three AspectRatioImageView indexes only from a TypedArray obtained with this array;
     * the same holds for every array and index group below.
     */
    public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    public static final int AspectRatioImageView_aspectRatio = R.styleable.AspectRatioImageView_aspectRatio;
    public static final int AspectRatioImageView_aspectRatioEnabled = R.styleable.AspectRatioImageView_aspectRatioEnabled;
    public static final int AspectRatioImageView_dominantMeasurement = R.styleable.AspectRatioImageView_dominantMeasurement;
    public static final int[] AvatarImageBehavior = R.styleable.AvatarImageBehavior;
    public static final int AvatarImageBehavior_finalHeight = R.styleable.AvatarImageBehavior_finalHeight;
    public static final int AvatarImageBehavior_finalToolbarHeight = R.styleable.AvatarImageBehavior_finalToolbarHeight;
    public static final int AvatarImageBehavior_finalXPosition = R.styleable.AvatarImageBehavior_finalXPosition;
    public static final int AvatarImageBehavior_finalYPosition = R.styleable.AvatarImageBehavior_finalYPosition;
    public static final int AvatarImageBehavior_marginleft = R.styleable.AvatarImageBehavior_marginleft;
    /**
     * Adding an attribute to the ContactChips declare-styleable grows this array automatically,
     * but it can't be read until a matching index constant is added here.
     */
    public static final int[] ContactChips = R.styleable.ContactChips;
    public static final int ContactChips_deletableTextColor = R.styleable.ContactChips_deletableTextColor;
    public static final int ContactChips_deletableTextSize = R.styleable.ContactChips_deletableTextSize;
    public static final int ContactChips_isRemovable = R.styleable.ContactChips_isRemovable;
    public static final int ContactChips_tagLayoutColor = R.styleable.ContactChips_tagLayoutColor;
    public static final int ContactChips_tagTextColor = R.styleable.ContactChips_tagTextColor;
    public static final int ContactChips_tagTextSize = R.styleable.ContactChips_tagTextSize;
    public static final int[] ContentImageView = R.styleable.ContentImageView;
    public static final int ContentImageView_fixedAspect = R.styleable.ContentImageView_fixedAspect;
    public static final int ContentImageView_forever = R.styleable.ContentImageView_forever;
    public static final int ContentImageView_gifPlayCount = R.styleable.ContentImageView_gifPlayCount;
    public static final int ContentImageView_showGifIcon = R.styleable.ContentImageView_showGifIcon;
    /**
     * CustomProfileOptionsView_TitleStyle keeps the capital T of its R entry, because each field
     * name must match R exactly or this line stops compiling.
     */
    public static final int[] CustomProfileOptionsView = R.styleable.CustomProfileOptionsView;
    public static final int CustomProfileOptionsView_TitleStyle = R.styleable.CustomProfileOptionsView_TitleStyle;
    public static final int CustomProfileOptionsView_optionIcon = R.styleable.CustomProfileOptionsView_optionIcon;
    public static final int CustomProfileOptionsView_optionIconVisibility = R.styleable.CustomProfileOptionsView_optionIconVisibility;
    public static final int CustomProfileOptionsView_optionRightIcon = R.styleable.CustomProfileOptionsView_optionRightIcon;
    public static final int CustomProfileOptionsView_optionRightIconVisibility = R.styleable.CustomProfileOptionsView_optionRightIconVisibility;
    public static final int CustomProfileOptionsView_optionTitle = R.styleable.CustomProfileOptionsView_optionTitle;
    public static final int CustomProfileOptionsView_showBottomDivider = R.styleable.CustomProfileOptionsView_showBottomDivider;
    public static final int[] CustomViewProfileTitleView = R.styleable.CustomViewProfileTitleView;
    public static final int CustomViewProfileTitleView_HeaderStyle = R.styleable.CustomViewProfileTitleView_HeaderStyle;
    public static final int CustomViewProfileTitleView_optionHeader = R.styleable.CustomViewProfileTitleView_optionHeader;
    /**
     * Renaming or removing an attribute in the ExpandableTextView declare-styleable breaks the
     * build at the matching line here, before any view can read a stale index.
     */
    public static final int[] ExpandableTextView = R.styleable.ExpandableTextView;
    public static final int ExpandableTextView_animAlphaStart = R.styleable.ExpandableTextView_animAlphaStart;
    public static final int ExpandableTextView_animDuration = R.styleable.ExpandableTextView_animDuration;
    public static final int ExpandableTextView_canExpand = R.styleable.ExpandableTextView_canExpand;
    public static final int ExpandableTextView_isTextChanged = R.styleable.ExpandableTextView_isTextChanged;
    public static final int ExpandableTextView_maxCollapsedLines = R.styleable.ExpandableTextView_maxCollapsedLines;
    /**
     * A declare-styleable with one attribute yields a one-element array, so
     * MaxWidthPercentRelativeLayout_maxWidthPercentage is that array's only valid index.
     */
    public static final int[] MaxWidthPercentRelativeLayout = R.styleable.MaxWidthPercentRelativeLayout;
    public static final int MaxWidthPercentRelativeLayout_maxWidthPercentage = R.styleable.MaxWidthPercentRelativeLayout_maxWidthPercentage;
    /**
     * When a layout leaves an attribute such as PieProgress_strokeWidth unset, a TypedArray getter
     * called with a default value returns that default.
     */
    public static final int[] PieProgress = R.styleable.PieProgress;
    public static final int PieProgress_progressColor = R.styleable.PieProgress_progressColor;
    public static final int PieProgress_strokeWidth = R.styleable.PieProgress_strokeWidth;
    /**
     * ReadMoreTextView has eight indexes, the largest group here. Read them all from one
     * TypedArray before recycling it, since a recycled TypedArray must not be used again.
     */
    public static final int[] ReadMoreTextView = R.styleable.ReadMoreTextView;
    public static final int ReadMoreTextView_colorClickableText = R.styleable.ReadMoreTextView_colorClickableText;
    public static final int ReadMoreTextView_details = R.styleable.ReadMoreTextView_details;
    public static final int ReadMoreTextView_showTrimExpandedText = R.styleable.ReadMoreTextView_showTrimExpandedText;
    public static final int ReadMoreTextView_trimCollapsedText = R.styleable.ReadMoreTextView_trimCollapsedText;
    public static final int ReadMoreTextView_trimExpandedText = R.styleable.ReadMoreTextView_trimExpandedText;
    public static final int ReadMoreTextView_trimLength = R.styleable.ReadMoreTextView_trimLength;
    public static final int ReadMoreTextView_trimLines = R.styleable.ReadMoreTextView_trimLines;
    public static final int ReadMoreTextView_trimMode = R.styleable.ReadMoreTextView_trimMode;
    /**
     * RecognizedUserView_isDeletable and ContactChips_isRemovable belong to different arrays, so
     * each is valid only with its own TypedArray even if their numbers match.
     */
    public static final int[] RecognizedUserView = R.styleable.RecognizedUserView;
    public static final int RecognizedUserView_isDeletable = R.styleable.RecognizedUserView_isDeletable;
    public static final int RecognizedUserView_scroll = R.styleable.RecognizedUserView_scroll;
    public static final int[] SelectableRecycleView = R.styleable.SelectableRecycleView;
    public static final int SelectableRecycleView_isDraggable = R.styleable.SelectableRecycleView_isDraggable;
    public static final int SelectableRecycleView_isMultiSelect = R.styleable.SelectableRecycleView_isMultiSelect;
    /**
     * A new styleable array belongs here as an int[] field followed by its index fields, in the
     * same naming pattern.
     */
    public static final int[] UserProfileImageView = R.styleable.UserProfileImageView;
    public static final int UserProfileImageView_avatar_shape = R.styleable.UserProfileImageView_avatar_shape;
    public static final int UserProfileImageView_border = R.styleable.UserProfileImageView_border;
}
