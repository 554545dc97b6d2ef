/*
 * Inflates the reward-list row layout into this view and keeps its child views; bindReward then
 * fills them from one RewardClaim, so the constructor must have run first. Each bind resets
 * visibility, image and click handling, so a view reused for another claim keeps nothing from the
 * previous one.
 */
package com.cybenex.rewards.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.rewards.new_models.RewardClaim;

import app.helpers.ImageLoader;
import app.helpers.TimeFormatter;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import callbacks.ItemClickListener;
import clicks.DebouncedClickListener;

/**
 * A claimed reward in a feed, laid out like a row of the claimed-rewards list. Tapping it reports
 * action 25 (open the claimed reward) to the host.
 */
public class RewardView extends FrameLayout {

    /**
     * Action code the host receives when the reward is tapped.
     */
    public static final int ACTION_OPEN_REWARD_CLAIM = 25;

    /**
     * Set once in the constructor from the inflated row; bindReward writes into them.
     */
    public TextView pointsText;
    public TextView dateText;
    public TextView titleText;
    public UserProfileImageView avatarImage;
    public Button claimButton;
    public View mainLayout;

    public RewardView(Context context) {
        this(context, null);
    }

    public RewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this FrameLayout makes the row its child, so the lookups below find the
        // row's own views.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_reward_list, this, true);
        pointsText = view.findViewById(ViewIds.tvPoints);
        claimButton = view.findViewById(ViewIds.claim_rewards);
        dateText = view.findViewById(ViewIds.tvDate);
        avatarImage = view.findViewById(ViewIds.rewards_img);
        titleText = view.findViewById(ViewIds.rewards_title);
        mainLayout = view.findViewById(ViewIds.rlMain);
    }

    /**
     * Shows the claim: title, the redeemed date or else the claimed date, image and points.
     */
    public void bindReward(ItemClickListener host, RewardClaim claim, int position) {
        // A null claim hides the whole view and returns before any child is changed.
        if (claim == null) {
            setVisibility(View.GONE);
            return;
        }
        // Needed because an earlier null bind may have left the view GONE.
        setVisibility(View.VISIBLE);
        Context context = getContext();
        titleText.setText(claim.getTitle());

        // The redeemed date wins over the claimed date; with neither set, the date line is hidden.
        if (!TextUtils.isEmpty(claim.getRedeemedOn())) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(context.getString(StringResources.redeemed_on) + TimeFormatter.formatDateAndTime(claim.getRedeemedOn(), "dd MMM, yyyy"));
        } else if (!TextUtils.isEmpty(claim.getClaimedOn())) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(context.getString(StringResources.claimed_on) + TimeFormatter.formatDateAndTime(claim.getClaimedOn(), "dd MMM, yyyy"));
        } else {
            dateText.setVisibility(View.GONE);
        }

        // Clears what an earlier bind left, before the new image or the default is set.
        avatarImage.setImageBitmap(null);
        avatarImage.setBackground(null);
        if (claim.getImage() != null && !TextUtils.isEmpty(claim.getImage().getImageUrl())) {
            ImageLoader.loadImageWithSize(context, claim.getImage().getImageUrl(), avatarImage, DrawableIds.reward_default2);
        } else {
            avatarImage.setImageResource(DrawableIds.reward_default2);
        }

        // Zero or negative points hide the text; for 5 points the count both picks the plural form
        // and fills the number.
        if (claim.getPoints() > 0) {
            pointsText.setVisibility(View.VISIBLE);
            pointsText.setText(context.getResources().getQuantityString(PluralRes.plurals_points, claim.getPoints(), claim.getPoints()));
        } else {
            pointsText.setVisibility(View.GONE);
        }

        // The shared row layout has a claim button, which a claimed reward never shows.
        claimButton.setVisibility(View.GONE);
        // The listener keeps this bind's claim and position; a null host makes the tap do nothing.
        mainLayout.setOnClickListener(new DebouncedClickListener(v -> {
            if (host != null) {
                host.onItemActionSelected(ACTION_OPEN_REWARD_CLAIM, claim, position);
            }
        }));
    }
}
