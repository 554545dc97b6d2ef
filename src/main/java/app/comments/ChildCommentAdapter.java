/*
 * Binds reply comments into ChildCommentViewHolder rows: author name, translated or original text,
 * avatar, relative time, edited label, like state and count, attached media and giphyMediaView.
 * Each tap becomes actionListener.onItemSelected with the holder's current adapter position and a
 * fixed action name. Translation toggles go to mediaListener, and media rows get a MediaAdapter
 * built with dataProvider. The showLike and showReply flags from setup hide the like and reply
 * areas. onItemSelected, onItemDeselected, onTranslate and onTranslateClicked have empty bodies,
 * so calls made on this adapter as a listener do nothing.
 */
package app.comments;

import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.GiphyClickListener;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cybenex.base.HENetworkApp;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.util.Utilities;

import java.util.Collections;
import java.util.List;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;

import app.helpers.TimeFormatter;

import ui.adapters.MediaAdapter;

public class ChildCommentAdapter<VH extends RecyclerView.ViewHolder> extends BaseCommentAdapter<VH, CommentReplies> implements GiphyClickListener {

    @Override
    public void bindItem(VH holder, CommentReplies item, int position) {
        // Binding goes through onBindViewHolder with an empty payload list, so a plain bind always takes the full
        // path that also binds the Giphy view.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onItemDeselected(int position, String actionType) {

    }

    @Override
    public void onItemSelected(int position, String actionType) {

    }

    @Override
    public void onTranslate(int position, boolean isChecked) {

    }

    @Override
    public void onTranslateClicked() {

    }

    @Override
    public void onGiphyClicked(String giphyId, int parentId, int childId, View view, String actionType) {

        actionListener.onItemDeselected(parentId, "onGiphyChildComment");
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // getItemViewType always returns row_nested_comment, so this cast is only reached for holders
        // made by onCreateViewHolder.
        if (getItemViewType(position) == LayoutRes.row_nested_comment) {
            ChildCommentViewHolder childCommentHolder = ((ChildCommentViewHolder) holder);
            CommentReplies comment = items.get(position);
            // The name is first set from the author's first and last name; for admin posts it is
            // overwritten further down.
            childCommentHolder.userNameView.setText(Utilities.getUserName(comment.getCommentedBy().getFirstName(), comment.getCommentedBy().getLastName()));

            if (comment.getCommentedBy().getTitle() == null) {
                childCommentHolder.titleView.setVisibility(View.GONE);
            } else {
                childCommentHolder.titleView.setVisibility(View.GONE);
                childCommentHolder.titleView.setText(comment.getCommentedBy().getTitle());
            }

            if (showLike) {
                childCommentHolder.likeLayout.setVisibility(View.VISIBLE);
            } else {
                childCommentHolder.likeLayout.setVisibility(View.GONE);
            }

            if (showReply) {
                childCommentHolder.replyLayout.setVisibility(View.VISIBLE);
            } else {
                childCommentHolder.replyLayout.setVisibility(View.GONE);
            }

            SpannableStringBuilder textToDisplay;
            // Translated text is used only when the comment is marked translated and its
            // translated text is non-empty; a translated comment with empty translated text falls
            // back to the original spannable.
            if (comment.isTranslated() && !TextUtils.isEmpty(comment.getTranslatedText())) {
                textToDisplay = comment.getTranslatedSpannable();
            } else {
                textToDisplay = comment.getCommentSpannable();
            }
            // When the chosen text is empty the text view is hidden, but its translate visibility
            // is still applied from the comment.
            if (!TextUtils.isEmpty(textToDisplay)) {
                childCommentHolder.commentText.setTranslateVisibility(comment.getVisibility());
                childCommentHolder.commentText.setVisibility(View.VISIBLE);
                childCommentHolder.commentText.setText(textToDisplay);

                // The link under the text follows isTranslated alone: translated comments offer
                // the original, others offer a translation.
                if (comment.isTranslated()) {
                    childCommentHolder.commentText.showSeeOriginal();
                } else {
                    childCommentHolder.commentText.showSeeTranslation();
                }
            } else {
                childCommentHolder.commentText.setTranslateVisibility(comment.getVisibility());
                childCommentHolder.commentText.setVisibility(View.GONE);
            }
            if (comment.isExpanded()) {
                childCommentHolder.commentText.setExpanded(true);
            } else {
                childCommentHolder.commentText.setExpanded(false);
            }
            // The read-more callback's own position and state are not used; onViewMore works from
            // the comment and holder captured here.
            childCommentHolder.commentText.setReadMoreListener((position1, isExpanded) -> onViewMore(comment, childCommentHolder, position1, isExpanded), childCommentHolder.commentText.getId(), true);
            // Translation toggles report the bind-time position rather than the holder's later
            // adapter position.
            childCommentHolder.commentText.setTranslationListener(mediaListener, position, true);

            // Admin posts replace the author's name with the admin label and build the avatar
            // initials from the admin string with an empty image URL.
            if (comment.isPostedAsAdmin()) {
                childCommentHolder.userNameView.setText(HENetworkApp.getContext().getResources().getString(StringResources.admin_small));
                childCommentHolder.profileImage.setInitialsAndUrl(Utilities.getName(context.getResources().getString(StringResources.admin), ""), "");
            } else {
                childCommentHolder.profileImage.setInitialsAndUrl(Utilities.getName(comment.getCommentedBy().getFirstName(), comment.getCommentedBy().getLastName()), comment.getCommentedBy().getAvatarUrl());
            }

            // The time and the edited label share one try, so if formatting throws, the time is
            // cleared and the edited label keeps whatever visibility the recycled view last had.
            try {
                String timeAgo = TimeFormatter.formatTimeAgo(childCommentHolder.itemView.getContext(), comment.getCommentedOn());
                if (comment.isEdited()) {
                    childCommentHolder.editedView.setText(HENetworkApp.getContext().getString(StringResources.edited));
                    childCommentHolder.editedView.setVisibility(View.VISIBLE);
                } else {
                    childCommentHolder.editedView.setVisibility(View.GONE);
                }
                childCommentHolder.timeView.setText(timeAgo);
            } catch (Exception e) {
                Utilities.Log(e);
                childCommentHolder.timeView.setText("");
            }

            // Like text, icon and color are all set on every bind, so a recycled row never keeps
            // the previous comment's liked look.
            if (comment.isLiked()) {
                childCommentHolder.likeView.setText(context.getResources().getString(StringResources.liked));
                childCommentHolder.likeIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.ic_liked));
                childCommentHolder.likeView.setTextColor(context.getResources().getColor(ColorIds.blue));
            } else {
                childCommentHolder.likeView.setText(context.getResources().getString(StringResources.like));
                childCommentHolder.likeIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.ic_like_comment));
                childCommentHolder.likeView.setTextColor(context.getResources().getColor(ColorIds.text_color_medium_dark_grey));
            }
            // The count area shows only when likeCount is above zero; at 0 it is hidden though its
            // text is still set to "0".
            childCommentHolder.likeCountLayout.setVisibility(comment.getLikeCount() > 0 ? View.VISIBLE : View.GONE);
            childCommentHolder.likeCountView.setText(String.valueOf(comment.getLikeCount()));
            childCommentHolder.likeCountView.setText(String.valueOf(comment.getLikeCount()));

            // A null or empty media list hides the recycler. Otherwise a new layout manager is set
            // right away and the adapter is attached 10 ms later through a Handler on the calling
            // thread's looper.
            if (comment.getMedias() != null && comment.getMedias().size() > 0) {
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context, 0);
                flexboxLayoutManager.setJustifyContent(0);
                childCommentHolder.mediaRecycler.setLayoutManager(flexboxLayoutManager);
                childCommentHolder.mediaRecycler.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> setupMediaAdapter(childCommentHolder, comment, position), 10);
            } else {
                childCommentHolder.mediaRecycler.setVisibility(View.GONE);
            }
            // Only a bind with no payloads rebinds giphyMediaView; a payload bind leaves the
            // view's previous binding in place.
            if (!payloads.isEmpty()) {
                Object payload = payloads.get(0);
            } else {
                // A Giphy item counts only when it and its id are non-null and the id is
                // non-empty.
                if (comment.getGiphy() != null && comment.getGiphy().getId() != null && !comment.getGiphy().getId().equalsIgnoreCase("")){
                    childCommentHolder.giphyMediaView.setVisibility(View.VISIBLE);
                    childCommentHolder.giphyMediaView.bind(comment.getGiphy(), "child_comment", childCommentHolder.getAdapterPosition(), childCommentHolder.getAdapterPosition(), this, false);
                } else {
                    childCommentHolder.giphyMediaView.setVisibility(View.GONE);
                }
            }
            // This repeats the check outside the payload branch, so visibility matches the current
            // item on payload binds as well.
            if (comment.getGiphy() != null && comment.getGiphy().getId() != null && !comment.getGiphy().getId().equalsIgnoreCase("")){
                childCommentHolder.giphyMediaView.setVisibility(View.VISIBLE);
            } else {
                childCommentHolder.giphyMediaView.setVisibility(View.GONE);
            }

            // Listeners read holder.getAdapterPosition() at click time rather than capturing position, so they
            // report the row's current adapter position.
            childCommentHolder.likeView.setOnClickListener(view -> onLikeClick(childCommentHolder, view));
            childCommentHolder.likeCountLayout.setOnClickListener(view -> onLikeCountClick(childCommentHolder, view));
            childCommentHolder.replyView.setOnClickListener(view -> onReplyClick(childCommentHolder, view));
            childCommentHolder.menuIcon.setOnClickListener(view -> onMenuClick(childCommentHolder, view));
            childCommentHolder.profileImage.setOnClickListener(view -> onUserClick(childCommentHolder, view));
            childCommentHolder.userNameView.setOnClickListener(view -> onUserNameClick(childCommentHolder, view));

        }
    }

    /**
     * Reports only when the comment is not yet expanded, using the holder's current adapter
     * position; collapsing sends nothing.
     */
    private void onViewMore(CommentReplies cmt, ChildCommentViewHolder holder, int position, boolean isExpanded) {
        if (!cmt.isExpanded()) {
            actionListener.onItemSelected(holder.getAdapterPosition(), "onViewMoreChildComment");
        }

    }

    /**
     * Runs after the 10 ms delay set in the bind, so it uses the position captured when the row
     * was bound.
     */
    private void setupMediaAdapter(ChildCommentViewHolder holder, CommentReplies comment, int position) {
        // The same position is passed twice to MediaAdapter.
        holder.mediaRecycler.setAdapter(new MediaAdapter(comment.getMedias(), context, dataProvider, "isReply", position, position));
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the only view type, which lets onCreateViewHolder
        // inflate viewType directly.
        return LayoutRes.row_nested_comment;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (viewType == LayoutRes.row_nested_comment) {
            // Any other view type returns null, which RecyclerView does not accept; getItemViewType never
            // produces another type.
            return (VH) new ChildCommentViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Like, like-count, reply and menu clicks each send a distinct action name; avatar and name
     * clicks below both send "onUser".
     */
    private void onLikeClick(ChildCommentViewHolder holder, View view) {
        actionListener.onItemSelected(holder.getAdapterPosition(), "onLikeChildComment");
    }

    private void onLikeCountClick(ChildCommentViewHolder holder, View view) {
        actionListener.onItemSelected(holder.getAdapterPosition(), "onLikeCountChildComment");
    }

    private void onReplyClick(ChildCommentViewHolder holder, View view) {
        actionListener.onItemSelected(holder.getAdapterPosition(), "onReplyChildComment");
    }

    private void onMenuClick(ChildCommentViewHolder holder, View view) {
        actionListener.onItemSelected(holder.getAdapterPosition(), "onMenuChildComment");
    }

    private void onUserClick(ChildCommentViewHolder holder, View view) {
        actionListener.onItemSelected(holder.getAdapterPosition(), "onUser");
    }

    private void onUserNameClick(ChildCommentViewHolder holder, View view) {
        actionListener.onItemSelected(holder.getAdapterPosition(), "onUser");
    }
}
