/*
 * Shows leaderboard rows for a list of UserLeaderboardItem entries, plus an optional trailing
 * spinner row. The spinner is an ordinary list entry whose rank is 3 and whose user is null, and
 * getItemViewType recognises it by that rank; every other entry becomes a rank row.
 * onBindViewHolder styles each rank row by its current rank, marks the signed-in user's row with
 * an arrow and reports taps through the ItemClickListener. addProgress and removeProgress append
 * and drop the spinner entry in the shared list and notify the view.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import clicks.DebouncedClickListener;
import callbacks.ItemClickListener;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.users.newmodels.LeaderBoardUserModel;
import com.cybenex.users.newmodels.UserLeaderboardItem;

import java.util.ArrayList;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import androidx.core.content.ContextCompat;

public class LeaderboardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference and assumed non-null by getItemCount and addProgress. A loading entry is
     * any item whose rank equals TYPE_LOADING.
     */
    private ArrayList<UserLeaderboardItem> items;
    private Context context;
    private ItemClickListener clickListener;

    public LeaderboardAdapter2(Context context, ArrayList<UserLeaderboardItem> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    private static final int TYPE_RANK = 2;
    /**
     * Each item's getRank() is compared against this value, so the loading marker's rank and its
     * view type are the same number.
     */
    private static final int TYPE_LOADING = 3;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_LOADING:
                View progressView = inflater.inflate(LayoutRes.progress_item, parent, false);
                viewHolder = new ProgressViewHolder(progressView);
                break;
            case TYPE_RANK:
            // Unknown view types are inflated as rank rows.
            default:
                View rankView = inflater.inflate(LayoutRes.row_leaderboard_item_new, parent, false);
                viewHolder = new LeaderboardViewHolder(rankView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case TYPE_RANK:
                final LeaderboardViewHolder rankViewHolder = (LeaderboardViewHolder) holder;
                final LeaderBoardUserModel model = items.get(position).getUser();
                // The arrow shows only on the signed-in user's row, with its visibility and icon
                // taken from the model. Other rows hide it, so a recycled holder does not keep it.
                if (items.get(position).getUser().getUserId() == NewPreferenceHelper.loadUserId(context)) {
                    rankViewHolder.rankIndicator.setVisibility(model.getVisibility());
                    rankViewHolder.rankIndicator.setImageResource(model.getArrowIcon());
                } else {
                    rankViewHolder.rankIndicator.setVisibility(View.GONE);
                }
                // Ranks 1 to 3 get a medal image. Any other rank sets fixed resource colours on
                // the container, the name text and the rank text, gives the rank text its
                // background and clears the medal image.
                if (items.get(position).getUser().getCurrentRank() == 1) {
                    rankViewHolder.rankImage.setVisibility(View.VISIBLE);
                    rankViewHolder.rankImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_medal_line1));
                } else if (items.get(position).getUser().getCurrentRank() == 2) {
                    rankViewHolder.rankImage.setVisibility(View.VISIBLE);
                    rankViewHolder.rankImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_medal_line2));
                } else if (items.get(position).getUser().getCurrentRank() == 3) {
                    rankViewHolder.rankImage.setVisibility(View.VISIBLE);
                    rankViewHolder.rankImage.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_medal_line3));
                } else {
                    rankViewHolder.containerLayout.setBackgroundColor(ContextCompat.getColor(context, ColorIds.white));
                    rankViewHolder.nameText.setTextColor(ContextCompat.getColor(context, ColorIds.text_color));
                    rankViewHolder.rankText.setBackground(ContextCompat.getDrawable(context, DrawableIds.leaderboard_background));
                    rankViewHolder.rankText.setTextColor(ContextCompat.getColor(context,ColorIds.text_color));
                    rankViewHolder.rankImage.setImageDrawable(null);
                }

                rankViewHolder.nameText.setText(model.getUserName());

                // A null or empty title hides the activity line instead of showing it blank.
                if (TextUtils.isEmpty(model.getTitle())) {
                    rankViewHolder.activityText.setVisibility(View.GONE);
                } else {
                    rankViewHolder.activityText.setText(model.getTitle());
                    rankViewHolder.activityText.setVisibility(View.VISIBLE);
                }
                rankViewHolder.rankText.setText(model.getRankText());
                // A null or empty URL is normalised to an empty string before it is passed to the
                // profile view together with the display name.
                if (!TextUtils.isEmpty(model.getProfileImageUrl())) {
                    rankViewHolder.profileImage.setInitialsAndUrl(model.getDisplayName(), model.getProfileImageUrl());
                } else {
                    rankViewHolder.profileImage.setInitialsAndUrl(model.getDisplayName(), "");
                }

                // Each bind attaches a new debounced listener that replaces the previous one. On
                // tap, it reports action code 16 with the user id of the entry at the bound
                // position, read from items at click time.
                rankViewHolder.rootView.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemActionSelected(16, items.get(position).getUser().getUserId(), position);
                        }
                    }
                }));
                break;
            case TYPE_LOADING:
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the rank field is checked, so the loading entry and its null user never reach the
        // rank binding.
        if (items.get(position).getRank() == TYPE_LOADING)
            return TYPE_LOADING;
        else {
            return TYPE_RANK;
        }
    }


    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(ViewIds.progressBar);
            // A value of -1 means the theme has no button color, so the spinner falls back to a
            // color resource tint.
            if (ToolbarTheme.getButtonBackgroundColor(v.getContext()) != -1)
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(v.getContext()), android.graphics.PorterDuff.Mode.SRC_IN);
            else
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }


    public void removeProgress() {
        // Drops the last entry only if it is the loading marker. Notifying at the new size reports
        // the removed index: 6 entries ending in the marker become 5, and removal is reported at
        // 5.
        if (items != null && !items.isEmpty()) {
            if (items.get(items.size() - 1).getRank() == TYPE_LOADING) {
                items.remove(items.size() - 1);
                notifyItemRemoved(items.size());
            }
        }

    }

    public void addProgress() {
        // Appends a marker with rank 3 and no user and reports the insertion at its index. No
        // check is made for an existing marker, so each call adds another spinner row.
        UserLeaderboardItem res = new UserLeaderboardItem();
        res.setRank(3);
        res.setUser(null);
        items.add(res);
        notifyItemInserted(items.size()-1);

    }


    public class LeaderboardViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public RelativeLayout containerLayout;
        public TextView nameText;
        public LinearLayout rankLayout;
        public TextView rankText;
        public ImageView rankIndicator, rankImage;
        public UserProfileImageView profileImage;
        public TextView activityText;


        /**
         * Looks up each row view once so that every bind reuses it. rankLayout is found here, but
         * onBindViewHolder never sets it.
         */
        public LeaderboardViewHolder(View v) {
            super(v);
            rootView = v;
            containerLayout = (RelativeLayout) v.findViewById(ViewIds.rlContainer);
            nameText = (TextView) v.findViewById(ViewIds.tvName);
            rankText = (TextView) v.findViewById(ViewIds.tvRank);
            profileImage = (UserProfileImageView) v.findViewById(ViewIds.ivUserProfile);
            rankIndicator = (ImageView) v.findViewById(ViewIds.ivRankIndicator);
            rankLayout = (LinearLayout) v.findViewById(ViewIds.llRank);
            rankImage = (ImageView) v.findViewById(ViewIds.ivRank);
            activityText = v.findViewById(ViewIds.tvActivityDescription);
        }
    }


}
