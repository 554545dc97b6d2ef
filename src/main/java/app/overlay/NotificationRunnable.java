/*
 * Shows a tap-target prompt over a bottom-navigation item, found via
 * HubUtils.findNavigationItemIndex with key 4, at most once per flag. The prompt is styled with
 * parsed colour strings and asset fonts. run checks the shared OverlayMenuHelper.overlayDisabled
 * switch first. On a first showing it adds the shown prompt to the shared items list and sets the
 * "overlay_menu_notification" flag. Otherwise it calls onDismiss at once so the caller can move
 * on. Once shown, the prompt's state listener routes through dismissIfDone, which ends the prompt
 * and notifies the same dismiss listener.
 */
package app.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;

import com.cybenex.ahbottomnavigation.AHBottomNavigation;

import app.resources3.MarginDimens;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.ArrayList;

public class NotificationRunnable implements Runnable {
    public final AHBottomNavigation navigation;
    public final Activity activity;
    public final String primaryColor;
    public final String accentColor;
    public final OverlayMenuHelper.DismissListener dismissListener;
    public final ArrayList items;

    public NotificationRunnable(AHBottomNavigation navigation,
                                Activity activity,
                                String primaryColor,
                                String accentColor,
                                OverlayMenuHelper.DismissListener dismissListener,
                                ArrayList items) {
        this.navigation = navigation;
        this.activity = activity;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.dismissListener = dismissListener;
        this.items = items;
    }

    @Override
    public void run() {
        // When overlays are disabled, or the item is not found (-1), nothing is shown and
        // onDismiss is not called either.
        if (!OverlayMenuHelper.overlayDisabled) {
            int position = HubUtils.findNavigationItemIndex(navigation, 4);
            if (position != -1) {
                // Color.parseColor throws IllegalArgumentException for an unparseable colour
                // string. The builder is made even when the flag is already set and then goes
                // unused.
                MaterialTapTargetPrompt.Builder notificationOverlay = new MaterialTapTargetPrompt.Builder(activity)
                        .setTarget(navigation.getViewAtPosition(position))
                        .setBackgroundColour(Color.parseColor(primaryColor))
                        .setPrimaryTextColour(Color.parseColor(accentColor))
                        .setSecondaryTextColour(Color.parseColor(accentColor))
                        .setPrimaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                        .setSecondaryTextTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                        .setFocalPadding(MarginDimens.overlay_paddingSmall)
                        .setPrimaryText(activity.getResources().getString(StringResources.overlay_notifications))
                        .setSecondaryText(activity.getResources().getString(StringResources.overlay_notifications_msg))
                        .setAnimationInterpolator(new FastOutSlowInInterpolator())
                        .setPromptStateChangeListener((overlay, id) -> dismissIfDone(dismissListener, overlay, id));
                // Add it to the overlay menu items only the first time
                if (!OverlayMenuHelper.isFlagSet(activity, "overlay_menu_notification")) {
                    // The flag is set only after show(), and the shown prompt goes on the shared
                    // items list, so other holders of that list can reach it.
                    items.add(notificationOverlay.show());
                    OverlayMenuHelper.setFlagSet(activity, "overlay_menu_notification");
                } else {
                    // Already shown on an earlier run: reports the step as finished right away
                    // without showing anything.
                    dismissListener.onDismiss();
                }
            }
        }
    }

    /**
     * For state ids 9, 3 and 8, dismisses the prompt (if non-null) and then calls onDismiss; any
     * other id is ignored. dismissListener must be non-null for those three ids.
     */
    public static void dismissIfDone(OverlayMenuHelper.DismissListener dismissListener, MaterialTapTargetPrompt overlay, int id) {
        switch (id) {

            case 9:
            case 3:
            case 8:
                if (overlay != null) {
                    overlay.dismiss();
                }
                dismissListener.onDismiss();
                break;
            default:
                break;
        }
    }
}
