package app.actions;

import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;

/**
 * Styles one campaign action cell from its action: the circle behind the icon, the icon and the
 * icon's colour.
 */
public interface ActionListener {

    void setCircleColor(NotificationCampaignAction action);

    void setIconRes(NotificationCampaignAction action);

    void setIconColor(NotificationCampaignAction action);
}
