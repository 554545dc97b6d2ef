/*
 * Exposes the generated R.style ids under app.resources3, so code can name a style or theme
 * through ResStyles instead of R directly. Every field copies the R.style entry of the same name,
 * so renaming or removing a style breaks the build at the matching line here.
 */
package app.resources3;

import com.cybenex.app.R;

/**
 * Style and theme resource ids, each taken from the R.style entry of the same name.
 */
public final class ResStyles {

    /**
     * Values are the resource ids generated for this build and can change between builds, so pass
     * them to theme or dialog calls at runtime and never persist them.
     */
    public static final int Album_Dialog_Folder = R.style.Album_Dialog_Folder;
    public static final int AppCompatAlertDialogStyle = R.style.AppCompatAlertDialogStyle;
    public static final int BottomSheetDialogStyle = R.style.BottomSheetDialogStyle;
    public static final int ChatBottomSheetDialogStyle = R.style.ChatBottomSheetDialogStyle;
    public static final int DialogStyle = R.style.DialogStyle;
    public static final int LoadingDialogTheme = R.style.LoadingDialogTheme;
    public static final int MilestoneBottomSheetDialogStyle = R.style.MilestoneBottomSheetDialogStyle;
    public static final int Style_Base_Body = R.style.Style_Base_Body;
    public static final int Style_Base_Body_Margin = R.style.Style_Base_Body_Margin;
    public static final int Style_Base_Header = R.style.Style_Base_Header;
    public static final int Style_Base_SubBody = R.style.Style_Base_SubBody;
    public static final int Style_Chip_Text = R.style.Style_Chip_Text;
    public static final int Style_UserName_medium = R.style.Style_UserName_medium;
    public static final int interactionResultCorrectAnsCount = R.style.interactionResultCorrectAnsCount;
    public static final int interactionResultCorrectAnsText = R.style.interactionResultCorrectAnsText;
    public static final int interactionResultWrongAnsCount = R.style.interactionResultWrongAnsCount;
    public static final int interactionResultWrongAnsText = R.style.interactionResultWrongAnsText;
}
