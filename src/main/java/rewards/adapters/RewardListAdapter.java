/*
 * Lists rewards in a RecyclerView, with a trailing null entry that draws a loading spinner. The
 * showExpiry flag, set at construction, switches every row between two modes. With it set, a row
 * shows the expiry date and a claim button that hides once availableClaims drops to zero or below;
 * without it, a row shows the redeemed or claimed date and no button. getItemViewType returns 1
 * for a reward and 0 for null, the create and bind methods follow that split, and clicks pass
 * through onClaimClick and onOpenClick to the RewardListener. onViewRecycled clears the avatar's
 * Glide request, and addLoadingItem and removeLoadingItem manage the trailing null.
 */
package rewards.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.rewards.new_models.Reward;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.helpers.ImageLoader;
import app.helpers.TimeFormatter;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.PluralRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;

public class RewardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Reward> rewards;
    public Activity activity;
    public RewardListener listener;
    public boolean showExpiry;

    public RewardListAdapter(Context context, ArrayList<Reward> rewards, RewardListener listener, boolean show){
        // The context is cast to Activity, so any other kind of Context throws ClassCastException
        // here.
        this.activity = (Activity)context;
        this.rewards = rewards;
        this.listener = listener;
        this.showExpiry = show;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Type 1 is a reward; null entries come back as 0 and get the progress layout.
        if(viewType == 1) {
            //reward list
            View itemView = LayoutInflater.from(activity).inflate(LayoutRes.item_reward_list, parent, false);
            return new RewardListViewHolder(itemView);
        } else {
            //progress bar
            View itemView = LayoutInflater.from(activity).inflate(LayoutRes.progress_item, parent, false);
            return new ProgressViewHolder(itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder){
        // Clears any Glide load on the avatar once the row is recycled. Failures are logged and
        // ignored.
        super.onViewRecycled(holder);
        if(holder instanceof RewardListViewHolder) {
            RewardListViewHolder rewardListViewHolder  = (RewardListViewHolder)holder;
            try {
                if(rewardListViewHolder.avatarImage != null){
                    com.bumptech.glide.Glide.with(rewardListViewHolder.avatarImage.getContext()).clear(rewardListViewHolder.avatarImage);
                }
            } catch(Exception e){
                Utilities.Log(e);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null){
            return;
        }
        if(holder.getItemViewType() == 1){
            RewardListViewHolder rHolder = (RewardListViewHolder) holder;
            final Reward reward = rewards.get(position);

            // In expiry mode only expiresOn counts: set, it shows the expires-on label and date;
            // empty, the line is hidden, whatever the claim or redeem dates are.
            if (showExpiry) {
                if (TextUtils.isEmpty(reward.getExpiresOn())) {
                    rHolder.dateText.setVisibility(View.GONE);
                } else {
                    rHolder.dateText.setVisibility(View.VISIBLE);
                    rHolder.dateText.setText(activity.getString(StringResources.expires_on) + TimeFormatter.formatDateAndTime(reward.getExpiresOn(), "dd MMM, yyyy"));
                }
            } else {
                // Otherwise the redeemed date wins over the claimed date, and with neither the
                // line is hidden. Example: redeemedOn set shows the redeemed-on label plus "dd
                // MMM, yyyy".
                if (TextUtils.isEmpty(reward.getRedeemedOn())) {
                    if(TextUtils.isEmpty(reward.getClaimedOn())){
                        rHolder.dateText.setVisibility(View.GONE);
                    } else {
                        rHolder.dateText.setVisibility(View.VISIBLE);
                        rHolder.dateText.setText(activity.getString(StringResources.claimed_on) + TimeFormatter.formatDateAndTime(reward.getClaimedOn(), "dd MMM, yyyy"));
                    }
                } else {
                    rHolder.dateText.setVisibility(View.VISIBLE);
                    rHolder.dateText.setText(activity.getString(StringResources.redeemed_on) + TimeFormatter.formatDateAndTime(reward.getRedeemedOn(), "dd MMM, yyyy"));
                }
            }

            rHolder.titleText.setText(reward.getTitle());
            //load image
            if(reward.getImage() != null && reward.getImage().getType() == 0){
                rHolder.avatarImage.setImageBitmap(null);
                rHolder.avatarImage.setBackground(null);
                ImageLoader.loadImageWithSize(activity, reward.getImage().getUrl(), rHolder.avatarImage, DrawableIds.reward_default2);
            } else {
                rHolder.avatarImage.setImageBitmap(null);
                rHolder.avatarImage.setBackground(null);
                app.image.ImageLoader.getInstance().loadWithPlaceholder(activity, "", rHolder.avatarImage, DrawableIds.reward_default2);
            }

            // Points are visible only when above zero, and getQuantityString picks the wording
            // from the count.
            if(reward.getPoints() > 0) {
                rHolder.pointsText.setVisibility(View.VISIBLE);
                if(reward.getPoints() == 1){
                    String points = activity.getResources().getQuantityString(PluralRes.plurals_points, reward.getPoints(), reward.getPoints());
                    rHolder.pointsText.setText(points);
                } else {
                    String points = activity.getResources().getQuantityString(PluralRes.plurals_points, reward.getPoints(), reward.getPoints());
                    rHolder.pointsText.setText(points);
                }
            } else {
                rHolder.pointsText.setVisibility(View.GONE);
            }

            // The text is set again for every reward, but visibility stays as chosen above, so
            // zero points remain hidden.
            String points = activity.getResources().getQuantityString(PluralRes.plurals_points, reward.getPoints(), reward.getPoints());
            rHolder.pointsText.setText(points);

            // In expiry mode the button shows unless availableClaims is non-null and at most 0.
            // Example: 0 hides it, while 3 or null leave it visible.
            if (showExpiry) {
                rHolder.claimButton.setVisibility(View.VISIBLE);
                if (reward.getAvailableClaims() != null && reward.getAvailableClaims() <= 0) {
                    rHolder.claimButton.setVisibility(View.GONE);
                }
            } else {
                rHolder.claimButton.setVisibility(View.GONE);
            }

            // Each click is debounced and then forwarded through onClaimClick or onOpenClick with
            // the reward and the position captured at this bind.
            rHolder.claimButton.setOnClickListener(new DebouncedClickListener(v -> onClaimClick(reward, position, v)));
            rHolder.mainLayout.setOnClickListener(new DebouncedClickListener(v -> onOpenClick(reward, position, v)));
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void removeLoadingItem() {
        if(rewards != null && !rewards.isEmpty()) {
            if (rewards.get(rewards.size() - 1) == null) {
                rewards.remove(rewards.size() - 1);
                notifyItemRemoved(rewards.size());
            }
        }
    }

    /**
     * Only the reward and position reach the listener; the clicked view is not passed on.
     */
    public final void onClaimClick(Reward reward, int position, View view){
        listener.onClaim(reward, position);
    }

    public final void onOpenClick(Reward reward, int position, View view){
        listener.onOpen(reward, position);
    }

    /**
     * Appends the null loading entry and reports it inserted at the new last index.
     */
    public void addLoadingItem() {
        rewards.add(null);
        notifyItemInserted(rewards.size() - 1);
    }

    @Override
    public int getItemCount(){
        // Counts the list directly, so rewards has to be non-null whenever the RecyclerView asks
        // for the count.
        return rewards.size();
    }

    @Override
    public int getItemViewType(int position){
        return rewards.get(position) == null ? 0 : 1;
    }

    public interface RewardListener {
        void onClaim(Reward reward, int position);
        void onOpen(Reward reward, int position);
    }

    public class RewardListViewHolder extends RecyclerView.ViewHolder {
        public TextView pointsText;
        public TextView dateText;
        public TextView titleText;
        public UserProfileImageView avatarImage;
        public AppCompatButton claimButton;
        public LinearLayout titleLayout;
        public RelativeLayout mainLayout;

        public RewardListViewHolder(View view) {
            super(view);
            pointsText = (TextView) view.findViewById(ViewIds.tvPoints);
            claimButton = (AppCompatButton) view.findViewById(ViewIds.claim_rewards);

            // The claim button is themed once, when the holder is created, with the theme's button
            // background and foreground colors, so binds do not repeat it.
            ToolbarTheme.setButtonColors(claimButton, ToolbarTheme.getButtonBackgroundColor(claimButton.getContext()), ToolbarTheme.getButtonForegroundColor(claimButton.getContext()));
            dateText = (TextView) view.findViewById(ViewIds.tvDate);
            avatarImage = (UserProfileImageView) view.findViewById(ViewIds.rewards_img);
            titleText = (TextView) view.findViewById(ViewIds.rewards_title);
            mainLayout = (RelativeLayout) view.findViewById(ViewIds.rlMain);
            titleLayout = (LinearLayout) view.findViewById(ViewIds.rlTitle);
        }
    }

    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);

            // Tints the spinner with the theme's button background unless that lookup returns -1,
            // then falls back to the color resource.
            if(ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
