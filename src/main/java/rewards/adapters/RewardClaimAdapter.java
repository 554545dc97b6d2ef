/*
 * Lists a user's reward claims in a RecyclerView, with a null entry at the end that stands for a
 * loading row. getItemViewType returns 1 for a claim and 0 for null, onCreateViewHolder inflates
 * the claim row or the spinner to match, and onBindViewHolder fills the claim row with its date
 * line, title, image and points and wires row clicks to the ClaimListener. onViewRecycled clears
 * the avatar's Glide request before the holder is reused. addLoadingItem and removeLoadingItem add
 * and drop the trailing null, and refresh rebinds everything after the caller edits the list.
 */
package rewards.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.rewards.new_models.RewardClaim;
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

public class RewardClaimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<RewardClaim> claims;
    public Activity activity;
    public ClaimListener listener;
    public boolean showExpiry;

    public RewardClaimAdapter(Context context, ArrayList<RewardClaim> rewards, ClaimListener listener, boolean show){
        // The context is cast to Activity, so any other kind of Context throws ClassCastException
        // here.
        this.activity = (Activity)context;
        this.claims = rewards;
        this.listener = listener;
        this.showExpiry = show;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Type 1 is a claim; the only other value getItemViewType produces is 0 for a null entry,
        // which gets the progress layout.
        if(viewType == 1) {
            //claim list
            View itemView = LayoutInflater.from(activity).inflate(LayoutRes.item_reward_list, parent, false);
            return new ClaimViewHolder(itemView);
        } else {
            //progress bar
            View itemView = LayoutInflater.from(activity).inflate(LayoutRes.progress_item, parent, false);
            return new ProgressViewHolder(itemView);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder){
        // Glide's clear cancels any pending load on the avatar. An exception there is logged so
        // recycling still finishes.
        super.onViewRecycled(holder);
        if(holder instanceof ClaimViewHolder) {
            ClaimViewHolder claimViewHolder  = (ClaimViewHolder)holder;
            try {
                if(claimViewHolder.avatarImage != null){
                    com.bumptech.glide.Glide.with(claimViewHolder.avatarImage.getContext()).clear(claimViewHolder.avatarImage);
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
            ClaimViewHolder rHolder = (ClaimViewHolder) holder;
            final RewardClaim claim = claims.get(position);

            // The redeemed date takes priority, then the claimed date, and with neither the date
            // line is hidden. Example: claimedOn set and redeemedOn empty shows the claimed-on
            // label followed by the date in "dd MMM, yyyy" form.
            if(TextUtils.isEmpty(claim.getRedeemedOn())){
                if(TextUtils.isEmpty(claim.getClaimedOn())){
                    rHolder.dateText.setVisibility(View.GONE);
                } else {
                    rHolder.dateText.setVisibility(View.VISIBLE);
                    rHolder.dateText.setText(activity.getString(StringResources.claimed_on) + TimeFormatter.formatDateAndTime(claim.getClaimedOn(), "dd MMM, yyyy"));
                }
            } else {
                rHolder.dateText.setVisibility(View.VISIBLE);
                rHolder.dateText.setText(activity.getString(StringResources.redeemed_on) + TimeFormatter.formatDateAndTime(claim.getRedeemedOn(), "dd MMM, yyyy"));
            }

            // The claim itself decides, through useAlternateTitle, which of its two titles is
            // shown.
            if(claim.useAlternateTitle()){
                rHolder.titleText.setText(claim.getAlternateTitle());
            } else {
                rHolder.titleText.setText(claim.getTitle());
            }

            //load image
            if(claim.getImage() != null && claim.getImage().getType() == 0){
                rHolder.avatarImage.setImageBitmap(null);
                rHolder.avatarImage.setBackground(null);
                ImageLoader.loadImageWithSize(activity, claim.getImage().getUrl(), rHolder.avatarImage, DrawableIds.reward_default2);
            } else {
                rHolder.avatarImage.setImageBitmap(null);
                rHolder.avatarImage.setBackground(null);
                app.image.ImageLoader.getInstance().loadWithPlaceholder(activity, "", rHolder.avatarImage, DrawableIds.reward_default2);
            }

            // Points are shown only when above zero. getQuantityString chooses the singular or
            // plural wording from the count, so 1 and 25 get different forms.
            if(claim.getPoints() > 0) {
                rHolder.pointsText.setVisibility(View.VISIBLE);
                if(claim.getPoints() == 1){
                    String points = activity.getResources().getQuantityString(PluralRes.plurals_points, claim.getPoints(), claim.getPoints());
                    rHolder.pointsText.setText(points);
                } else {
                    String points = activity.getResources().getQuantityString(PluralRes.plurals_points, claim.getPoints(), claim.getPoints());
                    rHolder.pointsText.setText(points);
                }
            } else {
                rHolder.pointsText.setVisibility(View.GONE);
            }

            // This sets the text for every claim, zero points included, but leaves the visibility
            // chosen above, so a zero-point row still has its text hidden.
            String points = activity.getResources().getQuantityString(PluralRes.plurals_points, claim.getPoints(), claim.getPoints());
            rHolder.pointsText.setText(points);

            // Claim rows always hide the claim button, and its click listener is still attached
            // below.
            rHolder.claimButton.setVisibility(View.GONE);

            // Both clicks are debounced, and the listener is read through getListener only when
            // the click happens. Each click passes the claim and position captured at this bind.
            rHolder.claimButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener(RewardClaimAdapter.this).onClaim(claim, position);
                }
            }));
            rHolder.mainLayout.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener(RewardClaimAdapter.this).onOpen(claim, position);
                }
            }));
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebinds every row after the claims list changed.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Reads the adapter's listener field at call time, so a listener assigned after binding is the
     * one that clicks reach.
     */
    public static ClaimListener getListener(RewardClaimAdapter adapter){
        return adapter.listener;
    }

    /**
     * Drops the last entry only if it is the null loading entry. Example: [c1, c2, null] becomes
     * [c1, c2] and position 2 is reported as removed.
     */
    public void removeLoadingItem() {
        if(claims != null && !claims.isEmpty()) {
            if (claims.get(claims.size() - 1) == null) {
                claims.remove(claims.size() - 1);
                notifyItemRemoved(claims.size());
            }
        }
    }

    /**
     * Appends the null loading entry and reports it at the new last index; each call adds another
     * spinner row.
     */
    public void addLoadingItem() {
        claims.add(null);
        notifyItemInserted(claims.size() - 1);
    }

    @Override
    public int getItemCount(){
        // Counts the list directly, so claims has to be non-null whenever the RecyclerView asks
        // for the count.
        return claims.size();
    }

    @Override
    public int getItemViewType(int position){
        return claims.get(position) == null ? 0 : 1;
    }

    /**
     * Both callbacks receive the claim and the adapter position captured when its row was bound.
     */
    public interface ClaimListener {
        void onClaim(RewardClaim claim, int position);
        void onOpen(RewardClaim claim, int position);
    }

    public class ClaimViewHolder extends RecyclerView.ViewHolder {
        public TextView pointsText;
        public TextView dateText;
        public TextView titleText;
        public UserProfileImageView avatarImage;
        public Button claimButton;
        public LinearLayout titleLayout;
        public RelativeLayout mainLayout;

        public ClaimViewHolder(View view) {
            super(view);
            pointsText = (TextView) view.findViewById(ViewIds.tvPoints);
            claimButton = (Button) view.findViewById(ViewIds.claim_rewards);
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

            // The spinner takes the theme's button background color unless that lookup returns -1,
            // in which case it falls back to the color resource.
            if(ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1) {
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), PorterDuff.Mode.SRC_IN);
            } else {
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
