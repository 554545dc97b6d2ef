/*
 * Drives a series of tap-target prompts (MaterialTapTargetPrompt) that each point at one view,
 * stores a boolean preference for every prompt it shows, and reports the end of a series through
 * DismissListener. There are two kinds of series. In a list-driven series, a show method displays
 * OverlayItem n, the prompt's listener posts an advance step 100 ms later, and that step calls a
 * show method for item n+1. In the fixed series started by showOverlayMenu, the bottom-navigation
 * prompts for social, chat, recognition and notifications are linked through per-item listener
 * factories, and a prompt already seen is passed over by feeding state 8 straight into its
 * builder's listener. Every method and every series shares the static flags overlayDisabled,
 * overlayShowing and overlayPending; each close or skip handler sets overlayDisabled, and later
 * show and advance steps check it before showing anything.
 */
package app.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.helpers.AppContextHolder;
import app.resources3.StringResources;
import app.resources3.HubUtils;
import app.resources3.MarginDimens;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.cybenex.ahbottomnavigation.AHBottomNavigation;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only static methods and fields, so the three flags below are shared by every series
 * running in the process.
 */
public class OverlayMenuHelper {

    /**
     * Callback for the end of a series. Depending on the path, it runs when the last step
     * finishes, when a close or skip button is used, or at once when nothing is left to show. Some
     * paths end without calling it, such as a -1 navigation index or an exception caught and
     * logged by a starter.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Set to true by every close and skip handler here, and nothing in this class sets it back to
     * false. While it is true, showOverlayIfEnabled only marks items seen, the advance steps show
     * no further prompt, and showChatRecognitionOverlay and showRecognitionOrNotificationOverlay
     * do nothing.
     */
    public static boolean overlayDisabled = false;
    /**
     * Set true only where showOverlayMenu shows the chat or recognition prompt. It is set false
     * when a series ends, when a close or skip handler runs, and on showOverlayMenu's early exits.
     */
    public static boolean overlayShowing = false;
    /**
     * Set true together with overlayShowing when showOverlayMenu shows the chat or recognition
     * prompt, and cleared only by chainListener just before it forwards the end of the series.
     * While it is set, showOverlayMenu's early exits skip the caller's listener and leave that
     * call to chainListener.
     */
    public static boolean overlayPending = false;

    /**
     * Starts a list-driven series over the OverlayItems whose isVisible() is false. The theme
     * colours come from ToolbarTheme.loadStyles, with fixed hex fallbacks. The target layout is
     * shown and raised, and showOverlayButton takes over at index 0, using the first available
     * item's description as the preference key to save. A null entry makes the filter throw inside
     * the try; the error is only logged, so nothing is shown and the listener is not called.
     * showOverlayFromPreferences differs only in skipping nulls.
     */
    public static void showOverlayFromPreferencesUnchecked(Activity activity, ArrayList<OverlayItem> overlayMenuList, int targetLayoutId, int buttonOverlayId, DismissListener dismissListener) {
        HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(activity);
        try {
            // A missing key falls back to the fixed colour. If loadStyles returned null,
            // containsKey throws and the catch below logs it, ending the call with no prompt and
            // no listener call.
            final String buttonBackground = toolbarMap.containsKey("app_button_background_color") ? toolbarMap.get("app_button_background_color") : "#0d47a1";
            final String buttonForeGround = toolbarMap.containsKey("app_button_foreground_color") ? toolbarMap.get("app_button_foreground_color") : "#FFFFFF";

            ArrayList<OverlayItem> availableOverlayItems = new ArrayList<>();
            // An item counts as available when isVisible() is false. If any exists, the chain
            // runs over those items only, starting with the first; showOverlayButton then stops
            // at the end of that list.
            for (int i = 0; i < overlayMenuList.size(); i++) {
                if (!overlayMenuList.get(i).isVisible()) {
                    availableOverlayItems.add(overlayMenuList.get(i));
                }
            }

            if (availableOverlayItems.size() > 0) {
                // findViewById is generic here, so the id must name a RelativeLayout. Otherwise
                // the assignment throws ClassCastException, which the catch only logs.
                RelativeLayout rootView = activity.findViewById(targetLayoutId);
                rootView.setVisibility(View.VISIBLE);
                rootView.bringToFront();

                // Example: items [A visible, B not, C not] filter to [B, C]. B is shown at index 0
                // of the filtered list, and B's description is the key saved as seen.
                showOverlayButton(activity, rootView, buttonOverlayId, availableOverlayItems.get(0).getDescription(), 0,
                        availableOverlayItems, buttonBackground, buttonForeGround, dismissListener);
            }


        } catch (Exception e) {
            // Catches anything thrown while the series is being set up, including Color.parseColor
            // rejecting a theme colour string inside showOverlayButton. It only logs, so
            // dismissListener is not called in that case.
            Utilities.Log(e);
        }
    }

    /**
     * Same set-up as showOverlayFromPreferencesUnchecked, but the filtered list only decides
     * whether to start. The series then runs over the full list from index 0, keyed by the first
     * entry's description. If that entry is already visible, showOverlayButton ends at once: it
     * saves the key, clears overlayShowing and calls the listener. A null first entry makes
     * getDescription throw, and that error is only logged.
     */
    public static void showOverlayFromPreferencesUncheckedAlt(Activity activity, ArrayList<OverlayItem> overlayMenuList, int targetLayoutId, int buttonOverlayId, DismissListener dismissListener) {
        HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(activity);
        try {
            final String buttonBackground = toolbarMap.containsKey("app_button_background_color") ? toolbarMap.get("app_button_background_color") : "#0d47a1";
            final String buttonForeGround = toolbarMap.containsKey("app_button_foreground_color") ? toolbarMap.get("app_button_foreground_color") : "#FFFFFF";

            ArrayList<OverlayItem> availableOverlayItems = new ArrayList<>();
            for (int i = 0; i < overlayMenuList.size(); i++) {
                if (!overlayMenuList.get(i).isVisible()) {
                    availableOverlayItems.add(overlayMenuList.get(i));
                }
            }

            if (availableOverlayItems.size() > 0) {
                RelativeLayout rootView = activity.findViewById(targetLayoutId);
                rootView.setVisibility(View.VISIBLE);
                rootView.bringToFront();

                showOverlayButton(activity, rootView, buttonOverlayId, overlayMenuList.get(0).getDescription(), 0,
                        overlayMenuList, buttonBackground, buttonForeGround, dismissListener);
            }


        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Starter that honours overlayDisabled and the current fragment. Unseen items are those with
     * isVisible() false, and the first one decides the path. The menus and featured keys go to
     * showFeaturedOverlayAlt, which uses a rectangle focal; any other key goes to
     * showOverlayButtonAlt. Either path runs only while the dashboard's current fragment is
     * HomeFragment. Unlike the preference starters, a null entry here throws out to the caller.
     */
    public static void showOverlayIfEnabled(Activity activity, ArrayList<OverlayItem> overlayItems, int targetLayoutId, int buttonOverlayId, String refreshTrigger, DismissListener dismissListener) {
        // When overlays are disabled, mark every item as seen and stop
        if (overlayDisabled) {
            // Saves each item's description as seen and returns without calling dismissListener,
            // so this path gives the caller no end signal.
            markAllOverlaysSeen(activity, overlayItems);

            overlayShowing = false;
            return;
        }

        // Define background and textcolor here for building button overlay
        String buttonBackground = "#0d47a1";
        String buttonForeGround = "#FFFFFF";
        HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(activity);
        // Colours are read in their own try, so a null map is logged here, the fallbacks set above
        // are kept, and the method goes on.
        try {
            if (toolbarMap.containsKey("app_button_background_color"))
                buttonBackground = toolbarMap.get("app_button_background_color");

            if (toolbarMap.containsKey("app_button_foreground_color"))
                buttonForeGround = toolbarMap.get("app_button_foreground_color");
        } catch (Exception e) {
            Utilities.Log(e);
        }

        // Will look for items that are not "seen" already
        ArrayList<OverlayItem> availableOverlayItems = new ArrayList<>();
        for (int i = 0; i < overlayItems.size(); i++) {
            if (!overlayItems.get(i).isVisible()) {
                availableOverlayItems.add(overlayItems.get(i));
            }
        }

        // Found one or more items that have not been seen, so show the first one
        // on the home fragment
        if (availableOverlayItems.size() > 0) {
            RelativeLayout rootView = activity.findViewById(targetLayoutId);

            rootView.setVisibility(View.VISIBLE);
            rootView.bringToFront();

            // Example: unseen items [overlay_menu_featured, X] start with showFeaturedOverlayAlt
            // at index 0, keyed by overlay_menu_featured. Unseen items [X, overlay_menu_featured]
            // start with showOverlayButtonAlt instead.
            if (availableOverlayItems.get(0).getDescription().equals("overlay_menu_menus") || availableOverlayItems.get(0).getDescription().equals("overlay_menu_featured")) {
                if (isOnHomeFragment(activity))
                    showFeaturedOverlayAlt(activity, rootView, buttonOverlayId, availableOverlayItems.get(0).getDescription(), 0, availableOverlayItems, buttonBackground, buttonForeGround, dismissListener);
            } else {
                if (isOnHomeFragment(activity)) {
                    showOverlayButtonAlt(activity, rootView, buttonOverlayId, availableOverlayItems.get(0).getDescription(), 0,
                            availableOverlayItems, buttonBackground, buttonForeGround, dismissListener);
                }
            }
        }
    }

    /**
     * Null-tolerant starter. Null entries and entries whose isVisible() is true are dropped before
     * the series starts at index 0 of the filtered list, with the first kept item's description as
     * the key that showOverlayButton saves. If nothing is left after filtering, nothing is shown
     * and dismissListener is not called.
     */
    public static void showOverlayFromPreferences(Activity activity, ArrayList<OverlayItem> overlayMenuList, int targetLayoutId, int buttonOverlayId, DismissListener dismissListener) {
        HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(activity);
        try {
            final String buttonBackground = toolbarMap.containsKey("app_button_background_color") ? toolbarMap.get("app_button_background_color") : "#0d47a1";
            final String buttonForeGround = toolbarMap.containsKey("app_button_foreground_color") ? toolbarMap.get("app_button_foreground_color") : "#FFFFFF";

            ArrayList<OverlayItem> availableOverlayItems = new ArrayList<>();
            for (int i = 0; i < overlayMenuList.size(); i++) {
                if (overlayMenuList.get(i) != null && !overlayMenuList.get(i).isVisible()) {  //NOSONAR
                    availableOverlayItems.add(overlayMenuList.get(i));
                }
            }

            if (availableOverlayItems.size() > 0) {
                RelativeLayout rootView = activity.findViewById(targetLayoutId);
                rootView.setVisibility(View.VISIBLE);
                rootView.bringToFront();

                // The chain runs over the filtered list, so it starts at the first unseen item
                // and skips null or already visible entries.
                showOverlayButton(activity, rootView, buttonOverlayId, availableOverlayItems.get(0).getDescription(), 0,
                        availableOverlayItems, buttonBackground, buttonForeGround, dismissListener);
            }


        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Uses the same filtered check as showOverlayFromPreferences to decide whether to start, but
     * the series then runs over the unfiltered list from index 0, with the first entry's
     * description as the key. If that entry is null, getDescription throws and the error is
     * logged. If it is already visible, showOverlayButton ends the series straight away.
     */
    public static void showOverlayFromPreferencesAlt(Activity activity, ArrayList<OverlayItem> overlayMenuList, int targetLayoutId, int buttonOverlayId, DismissListener dismissListener) {
        HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(activity);
        try {
            final String buttonBackground = toolbarMap.containsKey("app_button_background_color") ? toolbarMap.get("app_button_background_color") : "#0d47a1";
            final String buttonForeGround = toolbarMap.containsKey("app_button_foreground_color") ? toolbarMap.get("app_button_foreground_color") : "#FFFFFF";

            ArrayList<OverlayItem> availableOverlayItems = new ArrayList<>();
            for (int i = 0; i < overlayMenuList.size(); i++) {
                if (overlayMenuList.get(i) != null && !overlayMenuList.get(i).isVisible()) {  //NOSONAR
                    availableOverlayItems.add(overlayMenuList.get(i));
                }
            }

            if (availableOverlayItems.size() > 0) {
                RelativeLayout rootView = activity.findViewById(targetLayoutId);
                rootView.setVisibility(View.VISIBLE);
                rootView.bringToFront();

                showOverlayButton(activity, rootView, buttonOverlayId, overlayMenuList.get(0).getDescription(), 0,
                        overlayMenuList, buttonBackground, buttonForeGround, dismissListener);
            }


        } catch (Exception e) {
            Utilities.Log(e);
        }

    }

    /**
     * Starts the fixed bottom-navigation series. Four preference flags record which of the social,
     * chat, recognition and notification prompts were shown, and one of three branches picks the
     * first step. The chat or recognition prompt comes first when social and notification are both
     * seen. The social prompt comes first when social is unseen, or when notification is unseen
     * while overlays are enabled. Otherwise the series ends at once. Later steps are reached
     * through the prompt listeners, each of which posts the next show method.
     */
    public static void showOverlayMenu(Activity activity, final AHBottomNavigation chatBottomNavigation, final OverlayMenuHelper.DismissListener dismissListener) throws Exception {
        boolean socialMenuSeen = false;
        boolean chatMenuSeen = false;
        boolean recognitionMenuSeen = false;
        boolean notificationMenuSeen = false;

        // Check preferences to see if all menus were processed
        if (isFlagSet(activity, "overlay_menu_social")) {
            socialMenuSeen = true;
        }
        if (isFlagSet(activity, "overlay_menu_chat")) {
            chatMenuSeen = true;
        }
        if (isFlagSet(activity, "overlay_menu_recognition")) {
            recognitionMenuSeen = true;
        }
        if (isFlagSet(activity, "overlay_menu_notification")) {
            notificationMenuSeen = true;
        }

        // If all menus seen, bail out
        if (socialMenuSeen && chatMenuSeen && recognitionMenuSeen && notificationMenuSeen) {
            overlayShowing = false;
            // If a chain started by an earlier call is still pending, its chainListener is left to
            // report the end and this exit stays silent; otherwise the caller is told at once.
            if (!overlayPending) {
                dismissListener.onDismiss();
            }

            return;
        }

        String buttonBackground = "#0d47a1";
        String buttonForeGround = "#FFFFFF";
        final HashMap<String, String> toolbarMap = ToolbarTheme.loadStyles(activity);
        // Unlike the list-driven starters, this method tolerates a null style map and keeps the
        // fixed colours.
        if (toolbarMap != null) {
            if (toolbarMap.containsKey("app_button_background_color"))
                buttonBackground = toolbarMap.get("app_button_background_color");

            if (toolbarMap.containsKey("app_button_foreground_color"))
                buttonForeGround = toolbarMap.get("app_button_foreground_color");
        }


        final RelativeLayout layout = activity.findViewById(ViewIds.targetLayout);
        // The layout is raised here only when social, notification and recognition are all unseen.
        // The branches below raise it again before each prompt they show.
        if (!socialMenuSeen && !notificationMenuSeen && !recognitionMenuSeen) {
            layout.setVisibility(View.VISIBLE);
            layout.bringToFront();
        }

        // The skip button is looked up inside the target layout, pinned to the top with the
        // overlay_line1 top margin, painted in the theme colours and made visible before any
        // branch runs. A colour string that Color.parseColor cannot read throws
        // IllegalArgumentException, and nothing here catches it.
        Button button = layout.findViewById(ViewIds.btnSkip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1),
                activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10));
        button.setLayoutParams(params);
        button.setBackgroundColor(Color.parseColor(buttonBackground));
        button.setTextColor(Color.parseColor(buttonForeGround));
        button.setVisibility(View.VISIBLE);
        button.bringToFront();


        // Here's where we build out the overlay menu
        final ArrayList<MaterialTapTargetPrompt> overlayMenuList = new ArrayList<>();
        // Clears the pending flag before the caller is told that the chain has ended.
        final OverlayMenuHelper.DismissListener chainListener = () -> {
            overlayPending = false;
            dismissListener.onDismiss();
        };
        // Branch A. Example: social and notification are seen, chat is unseen and recognition is
        // available, so the chat prompt targets the navigation view found for key 2 and the series
        // continues through chatMenuListener. If chat is seen or recognition is unavailable, the
        // recognition prompt is tried when any post is permitted. If neither applies, the series
        // ends here unless a chain is pending.
        if (socialMenuSeen && notificationMenuSeen && (!chatMenuSeen || !recognitionMenuSeen)) {
            int bottomIndex;

            if (!chatMenuSeen && HubUtils.isRecognitionAvailable(activity)) {
                // A result of -1 means no matching navigation item. Then nothing is shown and no
                // listener is called, so this call gives the caller no end signal.
                bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 2);
                if (bottomIndex != -1) {
                    MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                            .setBackgroundColour(Color.parseColor(buttonBackground))
                            .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                            .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                            .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                            .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                            .setFocalPadding(MarginDimens.overlay_paddingSmall)
                            .setPrimaryText(activity.getResources().getString(StringResources.messages))
                            .setSecondaryText(activity.getResources().getString(StringResources.overlay_action_menu_msg))
                            .setIdleAnimationEnabled(true)
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener(chatMenuListener(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, chainListener));

                    // Re-reads the chat flag instead of using chatMenuSeen. Only while it is still
                    // unset are the layout raised, both state flags set, and the prompt shown and
                    // recorded.
                    if (!isFlagSet(activity, "overlay_menu_chat")) {
                        layout.setVisibility(View.VISIBLE);
                        layout.bringToFront();

                        // With overlayPending set, the end of this series is reported by
                        // chainListener, which clears the flag.
                        overlayShowing = true;
                        overlayPending = true;

                        // show() returns the displayed prompt, which is kept in overlayMenuList so
                        // that onMenuButtonClicked can dismiss it.
                        overlayMenuList.add(tooltipOptions.show());
                        setFlagSet(activity, "overlay_menu_chat");
                    }
                }
            } else if (!recognitionMenuSeen && HubUtils.isAnyPostPermitted(activity)) {
                // Here we know that we're using recognition instead of chat or they're not available

                bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 3);
                if (bottomIndex != -1) {
                    MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                            .setBackgroundColour(Color.parseColor(buttonBackground))
                            .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                            .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                            .setFocalPadding(MarginDimens.overlay_paddingSmall)
                            .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                            .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                            .setPrimaryText(activity.getResources().getString(StringResources.overlay_recognition))
                            .setSecondaryText(activity.getResources().getString(StringResources.overlay_recognition_msg))
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener(recognitionMenuListener(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, chainListener));

                    // Same check for recognition. If the flag has been set since it was read
                    // above, the else passes this prompt over.
                    if (!isFlagSet(activity, "overlay_menu_recognition")) {
                        layout.setVisibility(View.VISIBLE);
                        layout.bringToFront();

                        overlayShowing = true;
                        overlayPending = true;

                        overlayMenuList.add(tooltipOptions.show());
                        setFlagSet(activity, "overlay_menu_recognition");
                    } else {
                        // Invokes this builder's listener with no prompt and state 8. The
                        // recognition handler then skips dismissal and still posts the next step.
                        tooltipOptions.onPromptStateChanged(null, 8);
                    }
                }
            } else if (!overlayPending) {
                // Neither prompt applies, so the caller is told here unless a pending chain will
                // report instead.
                dismissListener.onDismiss();
            }
        } else if (!socialMenuSeen || (!notificationMenuSeen && !overlayDisabled)) {
            // Key 1 targets the social item. The social listener moves on to
            // showChatRecognitionOverlay 100 ms after a qualifying state change.
            final int bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 1);
            if (bottomIndex != -1) {
                MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                        .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                        .setBackgroundColour(Color.parseColor(buttonBackground))
                        .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                        .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                        .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                        .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                        .setFocalPadding(MarginDimens.overlay_paddingSmall)
                        .setPrimaryText(activity.getResources().getString(StringResources.social))
                        .setSecondaryText(activity.getResources().getString(StringResources.overlay_social_msg))
                        .setAnimationInterpolator(new FastOutSlowInInterpolator())
                        .setPromptStateChangeListener(socialMenuListener(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener));

                if (!isFlagSet(activity, "overlay_menu_social")) {
                    layout.setVisibility(View.VISIBLE);
                    layout.bringToFront();

                    overlayMenuList.add(tooltipOptions.show());
                    setFlagSet(activity, "overlay_menu_social");
                } else {
                    // Social is already seen, so this is the case where notification is unseen.
                    // The layout is raised and state 8 is fed to the social listener, which posts
                    // showChatRecognitionOverlay so the series resumes at chat, recognition or
                    // notifications.
                    layout.setVisibility(View.VISIBLE);
                    layout.bringToFront();

                    tooltipOptions.onPromptStateChanged(null, 8);
                }
            } else {
                // No social item in the navigation: the series ends at once and the layout is
                // hidden.
                overlayShowing = false;
                dismissListener.onDismiss();

                layout.setVisibility(View.GONE);
            }
        } else {  //NOSONAR
            // Reached only with social seen, notification unseen and overlayDisabled true, because
            // branch A takes every case where social and notification are both seen.
            overlayShowing = false;
            dismissListener.onDismiss();

            layout.setVisibility(View.GONE);
        }
        
        // Set on every path that gets this far, including those that already ended the series. A
        // click dismisses every prompt collected in overlayMenuList and ends through
        // chainListener, which also clears overlayPending.
        button.setOnClickListener((view) -> onMenuButtonClicked(activity, overlayMenuList, chainListener, layout, view));
    }

    /**
     * Returns true only when the activity is a DashboardActivity whose current fragment is a
     * HomeFragment; any other activity gives false.
     */
    public static boolean isOnHomeFragment(Activity activity) {

        if (activity instanceof DashboardActivity) {
            DashboardActivity dashboardActivity = (DashboardActivity) activity;
            if (dashboardActivity.getCurrentFragment() instanceof HomeFragment)
                return true;
        }

        return false;
    }

    /**
     * Shows item overlayItemIndex of a list-driven series around its anchor view and wires the
     * shared close button. An index past the end, a null entry or an entry already visible ends
     * the series instead. On both the end path and the show path, the key saved is
     * overlayRefreshTrigger, which callers pass as that item's description. The prompt's state
     * changes go to MenuItemClickListener, along with the same index, list, layout and colours.
     */
    public static void showOverlayButton(final Activity activity, final RelativeLayout rootLayout,
                                         int buttonOverlayId, final String overlayRefreshTrigger, int overlayItemIndex,
                                         ArrayList<OverlayItem> overlayItems,
                                         String buttonBackground, String buttonForeground, final DismissListener dismissListener) {

        // Example: with two items, index 2 fails the size check, so the key passed in is saved as
        // seen, overlayShowing is cleared and the listener is called once.
        if (overlayItemIndex >= overlayItems.size() || overlayItems.get(overlayItemIndex) == null || overlayItems.get(overlayItemIndex).isVisible()) {
            // Here we bail out because there are no more overlays to process
            NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

            overlayShowing = false;
            dismissListener.onDismiss();
            return;
        }

        // The close button is looked up in the activity, not in the root layout. Its click
        // listener is replaced on every call, so it closes only the latest prompt.
        final AppCompatButton closeOverlay = activity.findViewById(buttonOverlayId);
        closeOverlay.setText(StringResources.skip1);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Based on the overlay selection, position the close button accordingly
        if (!overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_quick_menus")
                && !overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_social")
                && !overlayItems.get(overlayItemIndex).getDescription().equals("overlay_submit_recognition")) {

            // Default placement is at the bottom of the parent, with the overlay_line1 gap below
            // the button.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1));
            closeOverlay.setLayoutParams(params);
        } else {
            // Quick menus, social and submit-recognition items put the button at the top instead,
            // with the same gap above it.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10));
            closeOverlay.setLayoutParams(params);
        }

        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.bringToFront();

        closeOverlay.setBackgroundColor(Color.parseColor(buttonBackground));
        closeOverlay.setTextColor(Color.parseColor(buttonForeground));
        Utilities.e("Title",overlayItems.get(overlayItemIndex).getTitle());
        Utilities.e("Message",overlayItems.get(overlayItemIndex).getSubtitle());
        // Both typefaces are loaded from the app's assets on every call, and createFromAsset
        // throws if a font file is missing.
        MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(overlayItems.get(overlayItemIndex).getAnchor())
                .setBackgroundColour(Color.parseColor(buttonBackground))
                .setPrimaryTextColour(Color.parseColor(buttonForeground))
                .setSecondaryTextColour(Color.parseColor(buttonForeground))
                .setFocalPadding(MarginDimens.overlay_paddingSmall)
                .setPrimaryText(overlayItems.get(overlayItemIndex).getTitle())
                .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                .setSecondaryText(overlayItems.get(overlayItemIndex).getSubtitle())
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setPromptStateChangeListener(new MenuItemClickListener(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground));

        // A hidden anchor is made visible before show(), so the prompt targets a view that is
        // displayed.
        if (overlayItems.get(overlayItemIndex).getAnchor().getVisibility() != View.VISIBLE) {
            overlayItems.get(overlayItemIndex).getAnchor().setVisibility(View.VISIBLE);
        }

        if (rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        // Mark this overlay as seen
        setFlagSet(activity, overlayRefreshTrigger);

        // The seen flag is written above, before show(), so the item counts as seen even if this
        // prompt is never closed.
        MaterialTapTargetPrompt tooltip = tooltipOptions.show();

        // Closing through the button disables all overlays, marks every item in the list seen (not
        // only this one), dismisses this prompt and calls the listener, so the rest of the series
        // is not shown.
        closeOverlay.setOnClickListener((view) -> onOverlayCloseClicked(activity, overlayRefreshTrigger, rootLayout, overlayItems, tooltip, dismissListener, view));
    }

    /**
     * Same steps as showOverlayButton, used by showOverlayIfEnabled. Only the quick-menus and
     * social keys move the close button to the top. State changes go to MenuItemLongClickListener,
     * and the close button runs onOverlayCloseClickedFromSkip, which has the same effect as
     * onOverlayCloseClicked.
     */
    public static void showOverlayButtonAlt(final Activity activity, final RelativeLayout rootLayout,
                                            int buttonOverlayId, final String overlayRefreshTrigger, int overlayItemIndex,
                                            ArrayList<OverlayItem> overlayItems,
                                            String buttonBackground, String buttonForeground, final DismissListener dismissListener) {

        if (overlayItemIndex >= overlayItems.size() || overlayItems.get(overlayItemIndex) == null || overlayItems.get(overlayItemIndex).isVisible()) {
            // Here we bail out because there are no more overlays to process
            NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

            overlayShowing = false;
            dismissListener.onDismiss();
            return;
        }

        final AppCompatButton closeOverlay = activity.findViewById(buttonOverlayId);
        closeOverlay.setText(StringResources.skip1);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Based on the overlay selection, position the close button accordingly
        if (!overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_quick_menus")
                && !overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_social")) {

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1));
            closeOverlay.setLayoutParams(params);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10));
            closeOverlay.setLayoutParams(params);
        }

        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.bringToFront();

        closeOverlay.setBackgroundColor(Color.parseColor(buttonBackground));
        closeOverlay.setTextColor(Color.parseColor(buttonForeground));
        Utilities.e("Title",overlayItems.get(overlayItemIndex).getTitle());
        Utilities.e("Message",overlayItems.get(overlayItemIndex).getSubtitle());
        MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                .setPrimaryText(overlayItems.get(overlayItemIndex).getTitle())
                .setSecondaryText(overlayItems.get(overlayItemIndex).getSubtitle())
                .setTarget(overlayItems.get(overlayItemIndex).getAnchor())
                .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                .setBackgroundColour(Color.parseColor(buttonBackground))
                .setPrimaryTextColour(Color.parseColor(buttonForeground))
                .setSecondaryTextColour(Color.parseColor(buttonForeground))
                .setFocalPadding(MarginDimens.overlay_paddingSmall)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setPromptStateChangeListener(new MenuItemLongClickListener(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground));

        if (overlayItems.get(overlayItemIndex).getAnchor().getVisibility() != View.VISIBLE) {
            overlayItems.get(overlayItemIndex).getAnchor().setVisibility(View.VISIBLE);
        }

        if (rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        // Mark this overlay as seen
        setFlagSet(activity, overlayRefreshTrigger);

        MaterialTapTargetPrompt tooltip = tooltipOptions.show();

        closeOverlay.setOnClickListener((view) -> onOverlayCloseClickedFromSkip(activity, overlayRefreshTrigger, rootLayout, overlayItems, tooltip, dismissListener, view));
    }

    /**
     * Factory for the chat prompt's listener. On states 9, 3 or 8 it dismisses the prompt and, 100
     * ms later, calls showRecognitionOrNotificationOverlay with the same colours, prompt list and
     * listener.
     */
    public static MaterialTapTargetPrompt.PromptStateChangeListener chatMenuListener(Activity activity, AHBottomNavigation chatBottomNavigation, String buttonBackground, String buttonForeGround, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener) {
        return (tooltip1, reason) -> dismissAndShowOverlay(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener, tooltip1, reason);

    }

    /**
     * Handler behind socialMenuListener. States other than 9, 3 and 8 are ignored, so the series
     * advances only on those. The prompt is null when a caller feeds state 8 for an item seen
     * earlier; dismissal is then skipped, but the next step is still posted.
     */
    public static void dismissAndShowChatOverlay(Activity activity, AHBottomNavigation chatBottomNavigation, String buttonBackground, String buttonForeGround, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener, MaterialTapTargetPrompt tooltip, int reason) {
        // Only these close reasons move on to the next overlay
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltip != null) {
                    tooltip.dismiss();
                }

                // new Handler() binds to the calling thread's Looper, so the next step runs on
                // that thread's queue about 100 ms after this callback returns.
                new Handler().postDelayed(() -> showChatRecognitionOverlay(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener), 100);  //NOSONAR
                break;
        }
    }

    /**
     * Factory for the social prompt's listener, which leads to showChatRecognitionOverlay.
     */
    public static MaterialTapTargetPrompt.PromptStateChangeListener socialMenuListener(Activity activity, AHBottomNavigation chatBottomNavigation, String buttonBackground, String buttonForeGround, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener) {
        return (tooltip1, reason) -> dismissAndShowChatOverlay(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener, tooltip1, reason);
    }

    /**
     * Handler behind recognitionMenuListener. On states 9, 3 or 8 it dismisses any prompt and
     * posts NotificationRunnable 100 ms later. Its parameters come in a different order from the
     * other handlers: navigation before activity, and listener before prompt list.
     */
    public static void dismissAndShowDelayedOverlay(AHBottomNavigation chatBottomNavigation, Activity activity, String buttonBackground, String buttonForeGround, DismissListener dismissListener, ArrayList<MaterialTapTargetPrompt> overlayMenuList, MaterialTapTargetPrompt tooltip, int reason) {
        // Only these close reasons move on to the next overlay
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltip != null) {
                    tooltip.dismiss();
                }

                new Handler().postDelayed(new NotificationRunnable(chatBottomNavigation, activity, buttonBackground, buttonForeGround, dismissListener, overlayMenuList), 100); //NOSONAR
                break;
        }
    }

    /**
     * The lambda reorders its captured values into the parameter order of
     * dismissAndShowDelayedOverlay.
     */
    public static MaterialTapTargetPrompt.PromptStateChangeListener recognitionMenuListener(Activity activity, AHBottomNavigation chatBottomNavigation, String buttonBackground, String buttonForeGround, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener) {
        return (tooltip1, reason) -> dismissAndShowDelayedOverlay(chatBottomNavigation, activity, buttonBackground, buttonForeGround, dismissListener, overlayMenuList, tooltip1, reason);
    }

    /**
     * Handler behind chatMenuListener. On states 9, 3 or 8 it moves on to
     * showRecognitionOrNotificationOverlay after 100 ms.
     */
    public static void dismissAndShowOverlay(Activity activity, AHBottomNavigation chatBottomNavigation, String buttonBackground, String buttonForeGround, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener, MaterialTapTargetPrompt tooltip, int reason) {
        // Only these close reasons move on to the next overlay
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltip != null) {
                    tooltip.dismiss();
                }

                new Handler().postDelayed(() -> showRecognitionOrNotificationOverlay(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener), 100); //NOSONAR
                break;
        }
    }

    /**
     * Step that follows social. It picks the first prompt that applies: chat when recognition is
     * available (key 2), else recognition when any post is permitted (key 3), else notifications
     * (key 4). A seen chat or recognition prompt is passed over by feeding state 8 to its
     * listener, while a seen notification prompt ends the series. It does nothing while overlays
     * are disabled, and a -1 index ends the call with no listener call.
     */
    public static void showChatRecognitionOverlay(Activity activity, AHBottomNavigation chatBottomNavigation, String buttonBackground, String buttonForeGround, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener) {
        if (!overlayDisabled) {
            int bottomIndex;
            if (HubUtils.isRecognitionAvailable(activity)) {
                bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 2);
                if (bottomIndex != -1) {
                    MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                            .setBackgroundColour(Color.parseColor(buttonBackground))
                            .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                            .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                            .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                            .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                            .setFocalPadding(MarginDimens.overlay_paddingSmall)
                            .setPrimaryText(activity.getResources().getString(StringResources.messages))
                            .setIdleAnimationEnabled(true)
                            .setSecondaryText(activity.getResources().getString(StringResources.overlay_action_menu_msg))
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener(chatMenuListener(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener));

                    if (!isFlagSet(activity, "overlay_menu_chat")) {
                        overlayMenuList.add(tooltipOptions.show());
                        setFlagSet(activity, "overlay_menu_chat");
                    } else {
                        // Passing state 8 to chatMenuListener posts
                        // showRecognitionOrNotificationOverlay, so a seen chat prompt does not
                        // stop the series.
                        tooltipOptions.onPromptStateChanged(null, 8);
                    }
                }
            } else if (HubUtils.isAnyPostPermitted(activity)) {
                // Here we know that we're using recognition instead of chat or they're not available

                bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 3);
                if (bottomIndex != -1) {
                    MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                            .setBackgroundColour(Color.parseColor(buttonBackground))
                            .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                            .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                            .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                            .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                            .setFocalPadding(MarginDimens.overlay_paddingSmall)
                            .setPrimaryText(activity.getResources().getString(StringResources.overlay_recognition))
                            .setSecondaryText(activity.getResources().getString(StringResources.overlay_recognition_msg))
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener(recognitionMenuListener(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener));

                    if (!isFlagSet(activity, "overlay_menu_recognition")) {
                        overlayMenuList.add(tooltipOptions.show());
                        setFlagSet(activity, "overlay_menu_recognition");
                    } else {
                        // Passing state 8 to recognitionMenuListener posts NotificationRunnable,
                        // so the series still reaches its last step.
                        tooltipOptions.onPromptStateChanged(null, 8);
                    }
                }
            } else {
                // Neither chat nor recognition applies, so the notifications item (key 4) is the
                // last prompt, and its listener ends the series through dismissOnSelectionMenu.
                bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 4);
                if (bottomIndex != -1) {
                    MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                            .setBackgroundColour(Color.parseColor(buttonBackground))
                            .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                            .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                            .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                            .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                            .setFocalPadding(MarginDimens.overlay_paddingSmall)
                            .setPrimaryText(activity.getResources().getString(StringResources.overlay_notifications))
                            .setSecondaryText(activity.getResources().getString(StringResources.overlay_notifications_msg))
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener((tooltip, reason) -> dismissOnSelectionMenu(dismissListener, tooltip, reason));

                    if (!isFlagSet(activity, "overlay_menu_notification")) {
                        overlayMenuList.add(tooltipOptions.show());
                        setFlagSet(activity, "overlay_menu_notification");
                    } else {
                        // Notifications already seen, so the series ends at once without a prompt.
                        dismissListener.onDismiss();
                    }
                }
            }
        }
    }

    /**
     * Final handler for the notifications prompt shown by showChatRecognitionOverlay. On states 9,
     * 3 or 8 it dismisses the prompt and calls the listener directly, with no delay and no further
     * step. The body is the same as dismissOnSelection.
     */
    public static void dismissOnSelectionMenu(DismissListener dismissListener, MaterialTapTargetPrompt tooltip, int reason) {
        // Only these close reasons end the overlay sequence
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltip != null) {
                    tooltip.dismiss();
                }
                dismissListener.onDismiss();
                break;
        }
    }

    /**
     * Step that follows chat. It shows recognition (key 3) when any post is permitted, otherwise
     * notifications (key 4). A seen notification prompt ends the series at once. It does nothing
     * while overlays are disabled, and a -1 index ends the call with no listener call.
     */
    public static void showRecognitionOrNotificationOverlay(Activity activity, AHBottomNavigation chatBottomNavigation, String buttonBackground, String buttonForeGround, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener) {
        if (!overlayDisabled) {
            int bottomIndex;
            if (HubUtils.isAnyPostPermitted(activity)) {
                bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 3);
                if (bottomIndex != -1) {
                    MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                            .setBackgroundColour(Color.parseColor(buttonBackground))
                            .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                            .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                            .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                            .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                            .setFocalPadding(MarginDimens.overlay_paddingSmall)
                            .setPrimaryText(activity.getResources().getString(StringResources.overlay_recognition))
                            .setSecondaryText(activity.getResources().getString(StringResources.overlay_recognition_msg))
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener(recognitionMenuListener(activity, chatBottomNavigation, buttonBackground, buttonForeGround, overlayMenuList, dismissListener));

                    if (!isFlagSet(activity, "overlay_menu_recognition")) {
                        overlayMenuList.add(tooltipOptions.show());
                        setFlagSet(activity, "overlay_menu_recognition");
                    } else {
                        // Reason 8 is fed to the recognition listener, which destroys nothing
                        // (tooltip is null) and posts the notification step, which ends the tour.
                        tooltipOptions.onPromptStateChanged(null, 8);
                    }
                }
            } else {
                // Also taken whenever posts are not permitted, which leaves notifications as the
                // only prompt still to offer.
                bottomIndex = HubUtils.findNavigationItemIndex(chatBottomNavigation, 4);
                if (bottomIndex != -1) {
                    MaterialTapTargetPrompt.Builder tooltipOptions = new MaterialTapTargetPrompt.Builder(activity)
                            .setTarget(chatBottomNavigation.getViewAtPosition(bottomIndex))
                            .setBackgroundColour(Color.parseColor(buttonBackground))
                            .setPrimaryTextColour(Color.parseColor(buttonForeGround))
                            .setSecondaryTextColour(Color.parseColor(buttonForeGround))
                            .setFocalPadding(MarginDimens.overlay_paddingSmall)
                            .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                            .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                            .setPrimaryText(activity.getResources().getString(StringResources.overlay_notifications))
                            .setSecondaryText(activity.getResources().getString(StringResources.overlay_notifications_msg))
                            .setAnimationInterpolator(new FastOutSlowInInterpolator())
                            .setPromptStateChangeListener((tooltip, reason) -> dismissOnSelection(dismissListener, tooltip, reason));

                    if (!isFlagSet(activity, "overlay_menu_notification")) {
                        overlayMenuList.add(tooltipOptions.show());
                        setFlagSet(activity, "overlay_menu_notification");
                    } else {
                        dismissListener.onDismiss();
                    }
                }
            }
        }
    }

    /**
     * Ends the series from the notifications prompt shown by showRecognitionOrNotificationOverlay,
     * behaving exactly like dismissOnSelectionMenu.
     */
    public static void dismissOnSelection(DismissListener dismissListener, MaterialTapTargetPrompt tooltip, int reason) {
        // Only these close reasons end the overlay sequence
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltip != null) {
                    tooltip.dismiss();
                }
                dismissListener.onDismiss();
                break;
        }
    }

    /**
     * Shows a featured-style item with a RectanglePromptFocal. Its prompt listener runs
     * advanceOverlayStepDelayedFromBack, and the close button runs onOverlayCloseClickedFromBack.
     * It ends the series on the same conditions as showOverlayButton. Unlike that method, it
     * neither makes the anchor visible nor sets the close button's text, and it only raises the
     * root, so the caller must already have shown it.
     */
    public static void showFeaturedOverlayAlt(final Activity activity, final RelativeLayout rootLayout,
                                              final int buttonOverlayId, final String overlayRefreshTrigger, final int overlayItemIndex,
                                              final ArrayList<OverlayItem> overlayItems,
                                              final String buttonBackground, final String buttonForeground, final DismissListener dismissListener) {

        if (overlayItemIndex >= overlayItems.size() || overlayItems.get(overlayItemIndex) == null || overlayItems.get(overlayItemIndex).isVisible()) {
            // Here we bail out because there are no more overlays to process
            overlayShowing = false;
            NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

            dismissListener.onDismiss();
            return;
        }

        // show() is chained onto the builder, so the prompt is displayed before the seen flag is
        // written and before the close button is positioned.
        final MaterialTapTargetPrompt tooltipContainer = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(overlayItems.get(overlayItemIndex).getAnchor())
                .setBackgroundColour(Color.parseColor(buttonBackground))
                .setPrimaryTextColour(Color.parseColor(buttonForeground))
                .setSecondaryTextColour(Color.parseColor(buttonForeground))
                .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                .setFocalPadding(MarginDimens.overlay_paddingSmall)
                .setPrimaryText(overlayItems.get(overlayItemIndex).getTitle())
                .setSecondaryText(overlayItems.get(overlayItemIndex).getSubtitle())
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setPromptFocal(new RectanglePromptFocal())
                .setPromptStateChangeListener((tooltip, reason) -> advanceOverlayStepDelayedFromBack(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground, tooltip, reason))
                .show();

        // Mark this overlay as seen
        setFlagSet(activity, overlayRefreshTrigger);

        rootLayout.bringToFront();

        // Setting a click listener makes the root layout clickable, so taps on the background are
        // consumed by it instead of reaching the views underneath.
        rootLayout.setOnClickListener((View view) -> onOverlayLayoutClickedAlt(view));

        // Positions the close button as showOverlayButton does, except that the sort key, rather
        // than submit-recognition, joins quick menus and social at the top.
        final AppCompatButton closeOverlay = activity.findViewById(buttonOverlayId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Based on the overlay selection, position the close button accordingly
        if (!overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_quick_menus")
                && !overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_social")
                && !overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_sort")) {

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1));
            closeOverlay.setLayoutParams(params);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10));
            closeOverlay.setLayoutParams(params);
        }

        closeOverlay.setBackgroundColor(Color.parseColor(buttonBackground));
        closeOverlay.setTextColor(Color.parseColor(buttonForeground));

        // Closing here disables overlays, and onOverlayCloseClickedFromBack marks every listed
        // item seen.
        closeOverlay.setOnClickListener((view) -> onOverlayCloseClickedFromBack(activity, overlayRefreshTrigger, rootLayout, overlayItems, tooltipContainer, dismissListener, view));
    }

    /**
     * Same as showFeaturedOverlayAlt, except that the prompt listener goes through
     * advanceOverlayStepDelayed to advanceOverlayStep and the close button runs
     * onOverlayCloseClickedFromNext. Every advance step calls this method for the menus and
     * featured keys.
     */
    public static void showFeaturedOverlay(final Activity activity, final RelativeLayout rootLayout,
                                           final int buttonOverlayId, final String overlayRefreshTrigger, final int overlayItemIndex,
                                           final ArrayList<OverlayItem> overlayItems,
                                           final String buttonBackground, final String buttonForeground, final DismissListener dismissListener) {

        if (overlayItemIndex >= overlayItems.size() || overlayItems.get(overlayItemIndex) == null || overlayItems.get(overlayItemIndex).isVisible()) {
            // Here we bail out because there are no more overlays to process
            overlayShowing = false;
            NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

            dismissListener.onDismiss();
            return;
        }

        final MaterialTapTargetPrompt tooltipContainer = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(overlayItems.get(overlayItemIndex).getAnchor())
                .setBackgroundColour(Color.parseColor(buttonBackground))
                .setPrimaryTextColour(Color.parseColor(buttonForeground))
                .setSecondaryTextColour(Color.parseColor(buttonForeground))
                .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                .setFocalPadding(MarginDimens.overlay_paddingSmall)
                .setPrimaryText(overlayItems.get(overlayItemIndex).getTitle())
                .setSecondaryText(overlayItems.get(overlayItemIndex).getSubtitle())
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setPromptFocal(new RectanglePromptFocal())
                .setPromptStateChangeListener((tooltip, reason) -> advanceOverlayStepDelayed(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground, tooltip, reason))
                .show();

        // Mark this overlay as seen
        setFlagSet(activity, overlayRefreshTrigger);

        rootLayout.bringToFront();

        rootLayout.setOnClickListener((View view) -> onOverlayLayoutClicked(view));

        final AppCompatButton closeOverlay = activity.findViewById(buttonOverlayId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Based on the overlay selection, position the close button accordingly
        if (!overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_quick_menus")
                && !overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_social")
                && !overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_sort")) {

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1));
            closeOverlay.setLayoutParams(params);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.overlay_line1),
                    activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10), activity.getResources().getDimensionPixelOffset(MarginDimens.margin_10));
            closeOverlay.setLayoutParams(params);
        }

        closeOverlay.setBackgroundColor(Color.parseColor(buttonBackground));
        closeOverlay.setTextColor(Color.parseColor(buttonForeground));

        closeOverlay.setOnClickListener((view) -> onOverlayCloseClickedFromNext(activity, overlayRefreshTrigger, rootLayout, overlayItems, tooltipContainer, dismissListener, view));
    }

    /**
     * Close handler for showFeaturedOverlayAlt. Because overlayDisabled is set and the root
     * hidden, an advance step still queued on the Handler will not show another prompt.
     */
    public static void onOverlayCloseClickedFromBack(Activity activity, final String overlayRefreshTrigger, RelativeLayout rootLayout, ArrayList<OverlayItem> overlayItems, MaterialTapTargetPrompt tooltipContainer, DismissListener dismissListener, View view) {
        // Disable further overlays and mark every item as seen
        overlayShowing = false;
        overlayDisabled = true;

        NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

        rootLayout.setVisibility(View.GONE);

        // Each item's description is saved as seen, not only the current key.
        markAllOverlaysSeen(activity, overlayItems);

        if (tooltipContainer != null)
            tooltipContainer.dismiss();

        dismissListener.onDismiss();
    }

    /**
     * Receives the background taps from showFeaturedOverlayAlt's root layout.
     */
    public static void onOverlayLayoutClickedAlt(View view) {
        // Intentionally empty: swallows clicks on the overlay background
    }

    /**
     * Advance step of the Back flavour. Example: in a list of three, index 1 becomes 2; since 2 <
     * 3, the root is shown if it was hidden, and item 2 goes to showFeaturedOverlay for the menus
     * or featured keys, or to showOverlayButton otherwise. Index 2 becomes 3, which hides the
     * root, clears overlayShowing and calls the listener. The featured check reads the next
     * entry's description before any null check, so that entry must not be null.
     */
    public static void advanceOverlayStepFromBack(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground) {

        // Only the local copy is incremented; each prompt's listener captured its own index.
        overlayItemIndex++;

        if (overlayItemIndex >= overlayItems.size()) {
            rootLayout.setVisibility(View.GONE);

            overlayShowing = false;
            dismissListener.onDismiss();

        } else if (rootLayout.getVisibility() != View.VISIBLE && !overlayDisabled) {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        // Skipped when the end was reached above or overlays were disabled in the meantime. In the
        // disabled case this step does not call the listener.
        if (rootLayout.getVisibility() == View.VISIBLE && !overlayDisabled) {
            if (overlayItemIndex < overlayItems.size() && (overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_menus") || overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_featured"))) {
                showFeaturedOverlay(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex, overlayItems, buttonBackground, buttonForeground, dismissListener);
            } else if (overlayItemIndex < overlayItems.size() && overlayItems.get(overlayItemIndex) != null) {

                showOverlayButton(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex,
                        overlayItems, buttonBackground, buttonForeground, dismissListener);
            }
        }
    }

    /**
     * Listener body for showFeaturedOverlayAlt's prompt. On states 9, 3 or 8 it dismisses the
     * prompt and posts advanceOverlayStepFromBack 100 ms later with the same index, which that
     * step increments.
     */
    public static void advanceOverlayStepDelayedFromBack(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground, MaterialTapTargetPrompt tooltipContainer, int reason) {

        // Only these close reasons move on to the next overlay
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltipContainer != null) {
                    tooltipContainer.dismiss();
                }

                new Handler().postDelayed(() -> advanceOverlayStepFromBack(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground), 100);  //NOSONAR

                break;
        }
    }

    /**
     * Close handler for showOverlayButtonAlt. It disables overlays, saves the current key, hides
     * the root, marks every listed item seen, dismisses this prompt and then calls the listener.
     */
    public static void onOverlayCloseClickedFromSkip(Activity activity, final String overlayRefreshTrigger, RelativeLayout rootLayout, ArrayList<OverlayItem> overlayItems, MaterialTapTargetPrompt tooltipContainer, DismissListener dismissListener, View view) {
        // Disable further overlays and mark every item as seen
        overlayShowing = false;
        overlayDisabled = true;

        NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

        rootLayout.setVisibility(View.GONE);

        markAllOverlaysSeen(activity, overlayItems);

        if (tooltipContainer != null)
            tooltipContainer.dismiss();

        dismissListener.onDismiss();
    }

    /**
     * Skip flavour of the advance step, reached through advanceOverlayStepDelayedFromSkip and
     * advanceOverlayStepDelayedWrapper. Its body matches advanceOverlayStepFromBack, including
     * reading the next entry's description before checking that entry for null.
     */
    public static void advanceOverlayStepFromSkip(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground) {

        overlayItemIndex++;

        if (overlayItemIndex >= overlayItems.size()) {
            rootLayout.setVisibility(View.GONE);

            overlayShowing = false;
            dismissListener.onDismiss();
        } else if (rootLayout.getVisibility() != View.VISIBLE && !overlayDisabled) {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        if (rootLayout.getVisibility() == View.VISIBLE && !overlayDisabled) {
            if (overlayItemIndex < overlayItems.size() && (overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_menus") || overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_featured"))) {
                showFeaturedOverlay(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex, overlayItems, buttonBackground, buttonForeground, dismissListener);
            } else if (overlayItemIndex < overlayItems.size() && overlayItems.get(overlayItemIndex) != null) {
                showOverlayButton(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex,
                        overlayItems, buttonBackground, buttonForeground, dismissListener);
            }
        }
    }

    /**
     * On states 9, 3 or 8, dismisses the prompt if one is given and posts
     * advanceOverlayStepFromSkip 100 ms later.
     */
    public static void advanceOverlayStepDelayedFromSkip(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground, MaterialTapTargetPrompt tooltipContainer, int reason) {

        // Only these close reasons move on to the next overlay
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltipContainer != null) {
                    tooltipContainer.dismiss();
                }

                new Handler().postDelayed(() -> advanceOverlayStepFromSkip(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground), 100);  //NOSONAR

                break;
        }
    }

    /**
     * Close handler for showFeaturedOverlay, with the same steps as onOverlayCloseClicked.
     */
    public static void onOverlayCloseClickedFromNext(Activity activity, final String overlayRefreshTrigger, RelativeLayout rootLayout, ArrayList<OverlayItem> overlayItems, MaterialTapTargetPrompt tooltipContainer, DismissListener dismissListener, View view) {
        // Disable further overlays and mark every item as seen
        overlayShowing = false;
        overlayDisabled = true;

        NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

        rootLayout.setVisibility(View.GONE);

        markAllOverlaysSeen(activity, overlayItems);

        if (tooltipContainer != null)
            tooltipContainer.dismiss();

        dismissListener.onDismiss();
    }

    /**
     * Next flavour of the advance step, reached through advanceOverlayStepDelayedFromNext or
     * advanceOverlayStepDelayedAlt. Its body is the same as advanceOverlayStepFromBack.
     */
    public static void advanceOverlayStepFromNext(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground) {
        overlayItemIndex++;

        if (overlayItemIndex >= overlayItems.size()) {
            rootLayout.setVisibility(View.GONE);

            overlayShowing = false;
            dismissListener.onDismiss();
        } else if (rootLayout.getVisibility() != View.VISIBLE && !overlayDisabled) {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        if (rootLayout.getVisibility() == View.VISIBLE && !overlayDisabled) {
            if (overlayItemIndex < overlayItems.size() && (overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_menus") || overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_featured"))) {
                showFeaturedOverlay(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex, overlayItems, buttonBackground, buttonForeground, dismissListener);
            } else if (overlayItemIndex < overlayItems.size() && overlayItems.get(overlayItemIndex) != null) {

                showOverlayButton(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex,
                        overlayItems, buttonBackground, buttonForeground, dismissListener);
            }
        }
    }

    /**
     * On states 9, 3 or 8, dismisses the prompt if one is given and posts
     * advanceOverlayStepFromNext 100 ms later.
     */
    public static void advanceOverlayStepDelayedFromNext(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground, MaterialTapTargetPrompt tooltipContainer, int reason) {
        // Only these close reasons move on to the next overlay
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltipContainer != null) {
                    tooltipContainer.dismiss();
                }

                new Handler().postDelayed(() -> advanceOverlayStepFromNext(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground), 100);  //NOSONAR

                break;
        }
    }

    /**
     * Skip handler for showOverlayMenu's series. Besides disabling overlays, it always records
     * notifications as seen, records chat only when recognition is available, and records
     * recognition only when any post is permitted; the social flag is left as it is. Every prompt
     * shown in this series is dismissed, then the listener (chainListener, which clears
     * overlayPending) is called before the layout is hidden.
     */
    public static void onMenuButtonClicked(Activity activity, ArrayList<MaterialTapTargetPrompt> overlayMenuList, DismissListener dismissListener, RelativeLayout layout, View view) {
        overlayDisabled = true;
        overlayShowing = false;

        OverlayMenuHelper.setFlagSet(activity, "overlay_menu_notification");
        if (HubUtils.isRecognitionAvailable(activity))
            OverlayMenuHelper.setFlagSet(activity, "overlay_menu_chat");
        if (HubUtils.isAnyPostPermitted(activity))
            OverlayMenuHelper.setFlagSet(activity, "overlay_menu_recognition");

        if (!overlayMenuList.isEmpty()) {
            for (MaterialTapTargetPrompt t : overlayMenuList) {
                t.dismiss();
            }
        }

        dismissListener.onDismiss();
        layout.setVisibility(View.GONE);
    }

    /**
     * Passes every argument unchanged to advanceOverlayStepDelayedFromSkip.
     */
    public static void advanceOverlayStepDelayedWrapper(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground, MaterialTapTargetPrompt tooltipContainer, int reason) {
        advanceOverlayStepDelayedFromSkip(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground, tooltipContainer, reason);
    }

    /**
     * Passes every argument unchanged to advanceOverlayStepDelayedFromNext.
     */
    public static void advanceOverlayStepDelayedAlt(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground, MaterialTapTargetPrompt tooltipContainer, int reason) {
        advanceOverlayStepDelayedFromNext(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground, tooltipContainer, reason);
    }

    /**
     * Receives the background taps from showFeaturedOverlay's root layout.
     */
    public static void onOverlayLayoutClicked(View view) {
        // Intentionally empty: swallows clicks on the overlay background
    }

    /**
     * Advance step used by showFeaturedOverlay's prompt, with the same flow as the flavoured
     * steps. Here the next entry is checked for null before its description is read, so a null
     * entry gets no prompt and no listener call.
     */
    public static void advanceOverlayStep(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground) {

        overlayItemIndex++;

        if (overlayItemIndex >= overlayItems.size()) {
            rootLayout.setVisibility(View.GONE);

            overlayShowing = false;
            dismissListener.onDismiss();
        } else if (rootLayout.getVisibility() != View.VISIBLE && !overlayDisabled) {
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();
        }

        if (rootLayout.getVisibility() == View.VISIBLE && !overlayDisabled) {
            if (overlayItemIndex < overlayItems.size() && overlayItems.get(overlayItemIndex) != null && (overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_menus") || overlayItems.get(overlayItemIndex).getDescription().equals("overlay_menu_featured"))) {
                showFeaturedOverlay(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex, overlayItems, buttonBackground, buttonForeground, dismissListener);
            } else if (overlayItemIndex < overlayItems.size() && overlayItems.get(overlayItemIndex) != null) {

                showOverlayButton(activity, rootLayout, buttonOverlayId, overlayItems.get(overlayItemIndex).getDescription(), overlayItemIndex,
                        overlayItems, buttonBackground, buttonForeground, dismissListener);
            }
        }
    }

    /**
     * On states 9, 3 or 8, dismisses the prompt if one is given and posts advanceOverlayStep 100
     * ms later.
     */
    public static void advanceOverlayStepDelayed(int overlayItemIndex, ArrayList<OverlayItem> overlayItems, RelativeLayout rootLayout, DismissListener dismissListener, Activity activity, int buttonOverlayId, String buttonBackground, String buttonForeground, MaterialTapTargetPrompt tooltipContainer, int reason) {

        // Only these close reasons move on to the next overlay
        switch (reason) {
            case 9:
            case 3:
            case 8:
                if (tooltipContainer != null) {
                    tooltipContainer.dismiss();
                }
                new Handler().postDelayed(() -> advanceOverlayStep(overlayItemIndex, overlayItems, rootLayout, dismissListener, activity, buttonOverlayId, buttonBackground, buttonForeground), 100);  //NOSONAR

                break;
        }
    }

    /**
     * Close handler for showOverlayButton. It sets the flags, saves the current key, hides the
     * root, marks every listed item seen and dismisses the prompt before calling the listener, so
     * the listener runs after all that state is in place.
     */
    public static void onOverlayCloseClicked(Activity activity, final String overlayRefreshTrigger, RelativeLayout rootLayout, ArrayList<OverlayItem> overlayItems, MaterialTapTargetPrompt tooltipContainer, DismissListener dismissListener, View view) {

        // Disable further overlays and mark every item as seen
        overlayShowing = false;
        overlayDisabled = true;

        NewPreferenceHelper.saveBooleanValue(activity, overlayRefreshTrigger, true);

        rootLayout.setVisibility(View.GONE);

        markAllOverlaysSeen(activity, overlayItems);

        if (tooltipContainer != null)
            tooltipContainer.dismiss();

        dismissListener.onDismiss();
    }

    /**
     * Saves true under each item's description in list order; a null entry throws before the rest
     * are saved.
     */
    public static void markAllOverlaysSeen(Activity activity, ArrayList<OverlayItem> overlayItems) {
        for (int i = 0; i < overlayItems.size(); i++) {
            NewPreferenceHelper.saveBooleanValue(activity, overlayItems.get(i).getDescription(), true);
        }
    }

    /**
     * Writes through the application context from AppContextHolder, so it needs no activity and
     * can also store false; the declared Exception is passed on to the caller.
     */
    public static void setPreferenceFlag(String pref, boolean seen) throws Exception {

        NewPreferenceHelper.saveBooleanValue(AppContextHolder.getApplication(), pref, seen);
    }

    /**
     * Stores true under the key through the activity. Every show method uses it to record a prompt
     * as seen.
     */
    public static void setFlagSet(Activity activity, String pref) {
        NewPreferenceHelper.saveBooleanValue(activity, pref, true);
    }

    /**
     * Returns the stored boolean for the key as NewPreferenceHelper reports it. showOverlayMenu
     * and the fixed-series steps treat true as seen.
     */
    public static boolean isFlagSet(Activity activity, String pref) {

        return NewPreferenceHelper.getBooleanValue(activity, pref);
    }
}
