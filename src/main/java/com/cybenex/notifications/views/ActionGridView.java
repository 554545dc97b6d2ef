package com.cybenex.notifications.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cybenex.app.model.AppReferral;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.notificationmodels.ARScan;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;
import com.cybenex.dashboard.newmodels.notificationmodels.Weblink;
import com.cybenex.socialfeed.models.FeedVideoItem;

import app.notification.NotificationActionHandler;
import app.resources3.ColorIds;
import app.resources3.ViewIds;

/**
 * One cell of a campaign's action grid: an icon in a coloured circle, the label and the sub text.
 * A tap dispatches the action by its type through NotificationActionHandler, and this view hands
 * the picked item on to the screen's ActionListener.
 */
public class ActionGridView extends RelativeLayout implements app.actions.ActionListener {

    /**
     * The screen that handles a tapped action.
     */
    public interface ActionListener {
        void onVideoClick(FeedVideoItem video);

        void onWeblinkClick(Weblink weblink);

        void onMenuClick(AppMenu appMenu);

        void onScanClick(ARScan arScan);

        void onReferralClick(AppReferral referral);
    }

    /**
     * A screen that opens campaign action items itself (the notifications tab).
     */
    public interface ItemListener {
        void openAppMenu(AppMenu menu);

        void openWebLink(Weblink weblink);

        void openAppReferral(AppReferral referral);

        void playVideo(FeedVideoItem video);

        void openScan(ARScan arScan);
    }

    /**
     * Receives the item of the tapped action, one method per action type.
     */
    public interface GridListener {
        void openAppMenu(AppMenu appMenu);

        void openAppReferral(AppReferral appReferral);

        void openScanner(ARScan scan);

        void openVideo(FeedVideoItem video);

        void openWebLink(Weblink weblink);
    }

    public ImageView iconView;
    public TextView labelView;
    public TextView subTextView;
    public ActionListener actionListener;
    public NotificationActionHandler actionHandler;

    /**
     * Hands the item of the tapped action on to the screen's listener.
     */
    public final GridListener gridListener = new GridListener() {
        @Override
        public void openAppMenu(AppMenu appMenu) {
            actionListener.onMenuClick(appMenu);
        }

        @Override
        public void openAppReferral(AppReferral appReferral) {
            actionListener.onReferralClick(appReferral);
        }

        @Override
        public void openScanner(ARScan scan) {
            actionListener.onScanClick(scan);
        }

        @Override
        public void openVideo(FeedVideoItem video) {
            actionListener.onVideoClick(video);
        }

        @Override
        public void openWebLink(Weblink weblink) {
            actionListener.onWeblinkClick(weblink);
        }
    };

    public ActionGridView(Context context) {
        super(context);
    }

    public ActionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(ViewIds.ivIcon);
        labelView = findViewById(ViewIds.tvLabel);
        subTextView = findViewById(ViewIds.tvInfo);
    }

    /**
     * Shows the action and routes a tap on this cell to the listener.
     */
    public void bindAction(ActionListener listener, NotificationCampaignAction action, int position) {
        actionListener = listener;
        actionHandler = new NotificationActionHandler(gridListener, this, action, position);
        labelView.setText(action.getLabelText());
        if (TextUtils.isEmpty(action.getSubText())) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(action.getSubText());
        }
        actionHandler.applyIconStyle();
        setOnClickListener(v -> actionHandler.dispatchAction());
    }

    @Override
    public void setCircleColor(NotificationCampaignAction action) {
        iconView.setBackground(ContextCompat.getDrawable(getContext(), action.getCircleColorRes()));
    }

    @Override
    public void setIconRes(NotificationCampaignAction action) {
        iconView.setImageResource(action.getIconRes());
    }

    @Override
    public void setIconColor(NotificationCampaignAction action) {
        iconView.setColorFilter(ContextCompat.getColor(getContext(), ColorIds.white));
    }
}
