package app.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;

import com.cybenex.ahbottomnavigation.AHBottomNavigation;

import app.resources3.MarginDimens;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import app.tooltip.Tooltip;
import app.tooltip.TooltipOptions;
import app.tooltip.style.DefaultTooltipStyle;

import java.util.ArrayList;

/**
 * Builds the notification tooltip and adds it to the overlay items the first time only; afterwards
 * it just signals dismissal.
 */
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
        // When overlays are disabled nothing is added and the dismiss listener is not called.
        if (!OverlayMenuHelper.overlayDisabled) {
            int position = HubUtils.findNavigationItemIndex(navigation, 4);
            // If the navigation has no matching item, neither an item is added nor dismissal
            // signalled.
            if (position != -1) {
                TooltipOptions notificationOverlay = new Tooltip.TooltipBuilder(activity)
                        .anchorView(navigation.getViewAtPosition(position))
                        .backgroundColor(Color.parseColor(primaryColor))
                        .titleColor(Color.parseColor(accentColor))
                        .messageColor(Color.parseColor(accentColor))
                        .titleTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_medium.ttf"))
                        .messageTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/notosans_regular.ttf"))
                        .padding(MarginDimens.overlay_paddingSmall)
                        .title(activity.getResources().getString(StringResources.overlay_notifications))
                        .message(activity.getResources().getString(StringResources.overlay_notifications_msg))
                        .style(new DefaultTooltipStyle())
                        .listener((overlay, id) -> dismissIfDone(dismissListener, overlay, id));
                // Add it to the overlay menu items only the first time
                if (!OverlayMenuHelper.isFlagSet(activity, "overlay_menu_notification")) {
                    // The flag is set right after adding, so the tooltip appears once per flag
                    // lifetime.
                    items.add(notificationOverlay.show());
                    OverlayMenuHelper.setFlagSet(activity, "overlay_menu_notification");
                } else {
                    // Already shown before, so the step is skipped by signalling dismissal at
                    // once.
                    dismissListener.onDismiss();
                }
            }
        }
    }

    public static void dismissIfDone(OverlayMenuHelper.DismissListener dismissListener, Tooltip overlay, int id) {
        // Only ids 3, 8 and 9 close the overlay and notify the listener; other ids are ignored.
        switch (id) {

            case 9:
            case 3:
            case 8:
                // Guards against a null overlay, but the listener is still notified.
                if (overlay != null) {
                    overlay.destroy();
                }
                dismissListener.onDismiss();
                break;
            default:
                break;
        }
    }
}
