/*
 * RecyclerView adapter that lists who reacted and with which reaction, one ReactionDetails per
 * row, with name, reaction text and profile image. Rows for the current user, matched by comparing
 * the reacting user's id with the stored user id, show a remove button and become clickable. A
 * click passes the row's reaction and a message id taken from the first data entry of
 * reactionModel to ReactionClickListener. The list is held by reference, so outside changes only
 * appear after the adapter is notified.
 */
package app.reactions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.hechat.new_models.reactions.ReactionDetails;
import com.cybenex.hechat.new_models.reactions.ReactionListResponse;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.LayoutRes;
import app.resources3.ViewIds;

public class ReactedUsersAdapter extends RecyclerView.Adapter<ReactedUsersAdapter.ReactedUserViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    /**
     * Assigned directly from the constructor argument, not copied, and getItemCount reads its size
     * on each call.
     */
    public ArrayList<ReactionDetails> reactionDetails;
    /**
     * Only data entry 0 is read, for the message id, at the moment an own-reaction row is clicked.
     */
    public ReactionListResponse reactionModel;
    public ReactionClickListener clickListener;

    /**
     * Receives the reaction string and message id from clicks on the current user's own rows.
     */
    public interface ReactionClickListener {
        void onReactionClick(String reaction, String messageId);
    }

    public ReactedUsersAdapter(ArrayList<ReactionDetails> reactionDetails, ReactionListResponse reactionModel, Context context, ReactionClickListener clickListener) {
        this.context = context;
        // Created once from the constructor context and reused for every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
        this.reactionModel = reactionModel;
        this.reactionDetails = reactionDetails;
        this.clickListener = clickListener;
    }

    @Override
    public ReactedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.reacted_user, parent, false);
        return new ReactedUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReactedUserViewHolder holder, int position) {
        // details is effectively final, so the click listener below can capture this row's entry.
        ReactionDetails details = reactionDetails.get(position);

        // Only the current user's own reaction can be removed
        if (details.getReactedBy().getUserId() == NewPreferenceHelper.loadUserId(context)) {
            holder.removeButton.setVisibility(View.VISIBLE);
            // The click listener is set only in this branch and cleared in the other, so a recycled
            // holder does not keep a listener from an earlier binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message id is read when the row is clicked, not when it is bound, so it
                    // reflects reactionModel's data at click time.
                    clickListener.onReactionClick(details.getReaction(), reactionModel.getData().get(0).getMessageId());
                }
            });
        } else {
            holder.removeButton.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);

        }
        // Two helpers are used: getUserName for the displayed name, getName for the initials given
        // to the profile image.
        holder.userName.setText(Utilities.getUserName(details.getReactedBy().getFirstName(), details.getReactedBy().getLastName()));
        holder.reactionText.setText(details.getReaction());

        String imageURL = details.getReactedBy().getImageUrl();
        // Both the initials and the URL are passed on every bind, so a recycled image view gets
        // this row's user.
        holder.profileImage.setInitialsAndUrl(Utilities.getName(details.getReactedBy().getFirstName(), details.getReactedBy().getLastName()), imageURL);
    }

    @Override
    public int getItemCount() {
        return reactionDetails.size();
    }


    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ReactedUserViewHolder extends RecyclerView.ViewHolder  {
        public TextView userName;
        public TextView removeButton;
        public TextView reactionText;
        public UserProfileImageView profileImage;

        /**
         * Child views are looked up once at creation and cached for every later bind.
         */
        public ReactedUserViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(ViewIds.tvUserName);
            removeButton = (TextView) v.findViewById(ViewIds.remove);
            reactionText = (TextView) v.findViewById(ViewIds.reaction);
            profileImage = (UserProfileImageView) v.findViewById(ViewIds.ivUserProfile);
        }

    }
}
