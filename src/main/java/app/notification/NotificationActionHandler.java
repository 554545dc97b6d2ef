/*
 * Routes one notification campaign action to the UI callbacks that handle it. applyIconStyle
 * passes the action to three ActionListener styling calls. dispatchAction reads the action's type
 * string and calls the GridListener method for that type with the matching payload taken from the
 * action.
 */
package app.notification;

import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;
import com.cybenex.notifications.views.ActionGridView;

import app.actions.ActionListener;

public class NotificationActionHandler {

    /**
     * Type strings matched by dispatchAction; String switch cases compare with equals, so a type
     * must match exactly, including case.
     */
    private static final String WEB_LINK = "web-link";
    private static final String APP_REFERRAL = "app-referral";
    private static final String SCAN = "scan";
    private static final String APP_MENU = "app-menu";
    private static final String VIDEO = "video";

    public ActionListener listener;
    public NotificationCampaignAction action;
    public ActionGridView.GridListener gridListener;

    public NotificationActionHandler(ActionGridView.GridListener gridListener, ActionListener listener,
                                     NotificationCampaignAction action,
                                     int actionCount) {
        this.listener = listener;
        this.action = action;
        this.gridListener = gridListener;
    }

    public void applyIconStyle() {
        listener.setCircleColor(action);
        listener.setIconRes(action);
        listener.setIconColor(action);
    }

    public void openAppMenu() {
        gridListener.openAppMenu(action.getAppMenu());
    }

    public void openAppReferral() {
        gridListener.openAppReferral(action.getAppReferral());
    }

    public void openScanner() {
        gridListener.openScanner(action.getScan());
    }

    public void openVideo() {
        gridListener.openVideo(action.getVideo());
    }

    public void openWebLink() {
        gridListener.openWebLink(action.getWebLink());
    }

    /**
     * A type outside the five constants falls to the empty default and does nothing, and a null
     * type throws NullPointerException at the switch; for example, type "video" calls
     * gridListener.openVideo with action.getVideo().
     */
    public void dispatchAction() {
        String actionType = action.getType();

        switch (actionType) {
            case WEB_LINK:
                openWebLink();
                break;
            case APP_REFERRAL:
                openAppReferral();
                break;
            case SCAN:
                openScanner();
                break;
            case VIDEO:
                openVideo();
                break;
            case APP_MENU:
                openAppMenu();
                break;
            default:
        }
    }
}
