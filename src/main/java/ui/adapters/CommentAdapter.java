/*
 * Binds a flat list of comments to a RecyclerView. Each comment row shows the comment plus at most
 * its first reply, and extra rows act as a loading spinner or a load-previous button. getItemCount
 * and getItemViewType work out the row kind from the list itself: a null entry becomes the
 * spinner, and a last comment flagged isNextComments adds one slot past the end for the load-more
 * row. Taps on a row change no data here; each one only sends the holder's current position and an
 * action string to the ActionHandler. updateComments swaps in a new list through DiffUtil, and
 * CommentDiffCallback can emit a Giphy payload that makes onBindViewHolder rebind text and counts
 * without rebinding the Giphy views.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CommentActionListener;
import listeners.FeedActionListener;
import callbacks.GiphyClickListener;
import callbacks.MediaHandler;

import app.helpers.TimeFormatter;
import app.resources2.ResourceIds;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.view.GiphyMediaView;
import com.cybenex.socialfeed.view.TranslatedReadMoreTextView;
import com.cybenex.util.Utilities;

import media.callbacks.PositionListener;

import app.paging.ActionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Holders keep no comment of their own. Every bind reads the comment at its position from comments
 * and the adapter's shared fields, and every click sends only a position, so changing these fields
 * affects all rows.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May hold null entries, each shown as a progress row. It starts empty, and updateComments
     * replaces its contents in place, so the list object itself never changes.
     */
    public ArrayList<Comment> comments = new ArrayList<>();
    ActionHandler actionHandler;
    CommentActionListener replyHandler;
    FeedActionListener viewPool;
    MediaHandler mediaPool;
    GiphyClickListener giphyHandler;
    PositionListener commentListener;
    int pageSize;
    int replyLimit;
    boolean showFooter;
    /**
     * Compared with getCommentId in bindHighlight to pick the one comment that flashes.
     */
    int highlightCommentId;
    /**
     * Adapter-wide, not per holder. Once the first matching bind sets it, no later bind of any row
     * shows the highlight again, including a rebind of the same comment after scrolling.
     */
    boolean highlightShown = false;
    Context context;
    /**
     * Together with showLikeButtons, applied to both the parent and the inline reply in
     * bindCounts; these flags hide the button layouts, not the like or reply counts.
     */
    boolean showReplyButtons;
    boolean showLikeButtons;

    /**
     * Holder for the extra slot past the end of comments; its text and click listener are set in
     * onBindViewHolder.
     */
    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        final TextView loadMoreText;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText =  itemView.findViewById(ViewIds.tvSeeMoreComments_bottom);
        }
    }

    /**
     * Holder for a null entry in comments; only the spinner's tint is set here.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public ProgressViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(ViewIds.progressBar);
            // The spinner takes the toolbar theme's button color, unless the theme returns -1, in
            // which case the feed username color is used instead.
            if(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()) != -1)
                progressBar.getIndeterminateDrawable().setColorFilter(ToolbarTheme.getButtonBackgroundColor(itemView.getContext()), PorterDuff.Mode.SRC_IN);
            else
                progressBar.getIndeterminateDrawable().setColorFilter(progressBar.getContext().getResources().getColor(ColorIds.social_feed_username_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * One comment row holding two fixed blocks of views: the parent comment and a single inline
     * reply, which always shows replies.get(0). Any further replies are shown only as a count in
     * loadRepliesText, never as extra rows.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        final UserProfileImageView parentUserImage, childUserImage;
        final TextView parentUserName, parentUserTitle, parentTime, parentEdited, parentLikeText, parentLikeCount, parentReplyCount, parentReplyText;
        final TranslatedReadMoreTextView parentText, childText;
        final LinearLayout parentLikeCountLayout, parentReplyCountLayout, parentLikeLayout, parentReplyLayout;
        final RecyclerView parentMediaList, childMediaList;
        final ImageView parentMenu, parentLikeIcon;
        final RelativeLayout parentLayout;
        final View highlightBackground;
        final LinearLayout commentLayout;
        final GiphyMediaView parentGiphy, childGiphy;

        final TextView loadRepliesText, childReplyText, childLikeText, childUserName, childUserTitle, childTime, childLikeCount, childReplyCount, childEdited;
        final RelativeLayout childLayout;
        final LinearLayout childLikeCountLayout, childReplyCountLayout, childLikeLayout, childReplyLayout;
        final ImageView childMenu, childLikeIcon;

        /**
         * Only looks up views; nothing is bound and no listener is attached until bindComment or
         * rebindComment runs.
         */
        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            //Parent
            parentLayout = itemView.findViewById(ViewIds.rel_main_parent);
            commentLayout = itemView.findViewById(ViewIds.llComment);
            highlightBackground = itemView.findViewById(ViewIds.rel_bg_animation);
            parentMenu = itemView.findViewById(ViewIds.ivMenusComment);
            parentUserName = itemView.findViewById(ViewIds.tvCommentedUserName);
            parentText = itemView.findViewById(ViewIds.expand_text_viewww);
            parentUserImage = itemView.findViewById(ViewIds.ivCommentedUser);
            parentLikeText = itemView.findViewById(ViewIds.tvCommentLike);
            parentTime = itemView.findViewById(ViewIds.tvCommentTime);
            parentReplyCount = itemView.findViewById(ViewIds.tvReplyCount);
            parentUserTitle = itemView.findViewById(ViewIds.tvCommentedUserTitle);
            parentReplyText = itemView.findViewById(ViewIds.tvCommentReply);
            parentLikeCount = itemView.findViewById(ViewIds.tvCommentLikeCount);
            parentLikeCountLayout = itemView.findViewById(ViewIds.lin_like_count);
            parentReplyCountLayout = itemView.findViewById(ViewIds.lin_reply_count);
            parentMediaList = itemView.findViewById(ViewIds.rvCommentMedia);
            parentLikeIcon = itemView.findViewById(ViewIds.ivLike);
            parentLikeLayout = itemView.findViewById(ViewIds.rlLike);
            parentReplyLayout = itemView.findViewById(ViewIds.lin_reply_main);
            parentEdited = itemView.findViewById(ViewIds.tv_edited);
            parentGiphy = itemView.findViewById(ViewIds.giphyMediaView);

            // Child
            loadRepliesText = itemView.findViewById(ViewIds.tvLoadComments);
            childReplyText = itemView.findViewById(ViewIds.tvCommentReplyChild);
            childLikeText = itemView.findViewById(ViewIds.tvCommentLikeChild);
            childMenu = itemView.findViewById(ViewIds.ivMenusChild);
            childLayout = itemView.findViewById(ViewIds.layout_childd_comment);
            childUserImage = itemView.findViewById(ViewIds.ivCommentedUserChild);
            childTime = itemView.findViewById(ViewIds.tvCommentTimeChild);
            childText = itemView.findViewById(ViewIds.tvCommentChild);
            childUserTitle = itemView.findViewById(ViewIds.tvCommentedUserTitleChild);
            childUserName = itemView.findViewById(ViewIds.tvCommentedUserNameChild);
            childLikeCount = itemView.findViewById(ViewIds.tvCommentLikeCountChild);
            childReplyCount = itemView.findViewById(ViewIds.tvReplyCountChild);
            childLikeCountLayout = itemView.findViewById(ViewIds.lin_like_countChild);
            childReplyCountLayout = itemView.findViewById(ViewIds.lin_reply_countChild);
            childMediaList = itemView.findViewById(ViewIds.rvCommentMediaChild);
            childLikeIcon = itemView.findViewById(ViewIds.ivLikeChild);
            childLikeLayout = itemView.findViewById(ViewIds.rlLikeChild);
            childReplyLayout = itemView.findViewById(ViewIds.lin_child_reply_main);
            childEdited = itemView.findViewById(ViewIds.tv_edited_child);
            childGiphy = itemView.findViewById(ViewIds.giphyMediaViewChild);
        }

        /**
         * Full bind, used when there is no payload: header, text, counts and buttons, the inline
         * reply, listeners, highlight, then both Giphy views. The two Giphy binds are the only
         * steps rebindComment leaves out.
         */
        public void bindComment(Comment comment, int position) {
            bindHeader(comment);
            bindParentText(comment, position);
            bindCounts(comment, position);
            bindChild(comment, position);
            setClickListeners(comment, position);
            bindHighlight(comment, position);
            bindParentGiphy(comment, position);
            bindChildGiphy(comment, position);
        }

        /**
         * Shows the parent Giphy only when it has a non-null, non-empty id. The bind passes
         * getAdapterPosition() rather than the position argument, with the tag parent_comment and
         * index 0.
         */
        private void bindParentGiphy(Comment comment, int position) {
            if(comment.getGiphy() != null && comment.getGiphy().getId() != null && !comment.getGiphy().getId().equals("")){
                parentGiphy.setVisibility(View.VISIBLE);
                parentGiphy.bind(comment.getGiphy(),"parent_comment",getAdapterPosition(),0, giphyHandler, true);

            }else{
                parentGiphy.setVisibility(View.GONE);
            }
        }

        /**
         * Mirrors bindParentGiphy for the inline reply. It reads only replies.get(0), so a Giphy
         * on any later reply is never shown in this row.
         */
        private void bindChildGiphy(Comment comment, int position) {

            if(comment.getReplies() != null && !comment.getReplies().isEmpty()){
                // An empty replies list is treated like a null one and hides the child Giphy.
                if(comment.getReplies().get(0).getGiphy() != null && comment.getReplies().get(0).getGiphy().getId() != null&& !comment.getReplies().get(0).getGiphy().getId().equals("")) {
                    childGiphy.setVisibility(View.VISIBLE);
                    childGiphy.bind(comment.getReplies().get(0).getGiphy(),"child_comment", getAdapterPosition(), 0, giphyHandler, true);

                }else{
                    childGiphy.setVisibility(View.GONE);
                }
            }else{
                childGiphy.setVisibility(View.GONE);
            }

        }

        /**
         * Payload bind, chosen by onBindViewHolder for the Giphy change payload. It runs the same
         * steps as bindComment but skips the Giphy binds, so parentGiphy and childGiphy keep the
         * media and visibility from the last full bind.
         */
        public void rebindComment(Comment comment, int position) {
            bindHeader(comment);
            bindParentText(comment, position);
            bindCounts(comment, position);
            bindChild(comment, position);
            setClickListeners(comment, position);
            bindHighlight(comment, position);
        }


        /**
         * No listener captures the comment or the position of this bind. Each handler calls
         * getAdapterPosition() when tapped, so taps stay correct after rows move without a rebind.
         * Calling this on every bind replaces the previous listeners.
         */
        private void setClickListeners(Comment comment, int position) {
            loadRepliesText.setOnClickListener(v -> onLoadRepliesClick(v));
            parentReplyCountLayout.setOnClickListener(v -> onLoadMoreCommentsClick(v));
            parentLikeCountLayout.setOnClickListener(v -> onLikeCountClick(v));
            childLikeCountLayout.setOnClickListener(v -> onChildLikeCountClick(v));
            parentUserImage.setOnClickListener(v -> onParentImageClick(v));
            parentUserName.setOnClickListener(v -> onParentUserNameClick(v));
            childUserImage.setOnClickListener(v -> onChildUserImageClick(v));
            childUserName.setOnClickListener(v -> onChildUserNameClick(v));
            parentLikeText.setOnClickListener(v -> onParentLikeClick(v));
            parentReplyText.setOnClickListener(v -> onParentReplyClick(v));
            parentMenu.setOnClickListener(v -> onParentMenuClick(v));
            childLikeText.setOnClickListener(v -> onChildLikeClick(v));
            childReplyText.setOnClickListener(v -> onChildReplyClick(v));
            childMenu.setOnClickListener(v -> onChildMenuClick(v));
            childUserName.setOnClickListener(v -> onChildNameTap(v));
        }

        /**
         * Flashes the row when it holds highlightCommentId and no row has flashed yet: the
         * background is shown, then fades to alpha 0 over 2000 ms. Every other bind hides the
         * background and sets the plain drawable. For example, with highlightCommentId 42, the
         * first bind of comment 42 flashes and sets highlightShown, and a later bind of 42 takes
         * the else branch.
         */
        private void bindHighlight(Comment comment, int position) {
            if (comment.getCommentId() == highlightCommentId && !highlightShown) {
                highlightShown = true;
                highlightBackground.setVisibility(View.VISIBLE);
                highlightBackground.setBackground(context.getResources().getDrawable(DrawableIds.bg_selected_point));
                // A ViewPropertyAnimator starts on its own on the next frame, so no start() call
                // is needed.
                highlightBackground.animate().alpha(0.0f).setDuration(2000);
            } else {
                highlightBackground.setVisibility(View.GONE);
                highlightBackground.setBackground(context.getResources().getDrawable(DrawableIds.new_light_gray_comment_drawble));
            }
        }

        /**
         * Besides the counts, this sets the translation listeners, the read-more listener of the
         * reply, the visibility of the like and reply buttons, the parent media list, the like
         * state and the time line.
         */
        private void bindCounts(Comment comment, int position) {
            // The like count layout appears only for a positive count. The reply count layout is
            // always visible and only its number hides at zero, so the layout stays tappable and
            // still sends onLoadMoreComment.
            parentLikeCountLayout.setVisibility(comment.getLikeCount() > 0 ? View.VISIBLE : View.GONE);
            parentReplyCount.setVisibility(comment.getReplyCount() > 0 ? View.VISIBLE : View.GONE);
            String replies = String.valueOf(comment.getReplyCount());
            parentReplyCount.setText(replies);
            parentLikeCount.setText(String.valueOf(comment.getLikeCount()));
            parentReplyCountLayout.setVisibility(View.VISIBLE);

            // Parent and reply get the same position, so only the boolean tells them apart: false
            // for the parent, true for the reply.
            parentText.setTranslationListener(viewPool, position,false);
            childText.setTranslationListener(viewPool, position,true);

            if (showLikeButtons) {
                parentLikeLayout.setVisibility(View.VISIBLE);
                childLikeLayout.setVisibility(View.VISIBLE);
            } else {
                parentLikeLayout.setVisibility(View.GONE);
                childLikeLayout.setVisibility(View.GONE);
            }
            if (showReplyButtons) {
                parentReplyLayout.setVisibility(View.VISIBLE);
                childReplyLayout.setVisibility(View.VISIBLE);
            } else {
                parentReplyLayout.setVisibility(View.GONE);
                childReplyLayout.setVisibility(View.GONE);
            }
            // Each bind that has media sets a new FlexboxLayoutManager that lays items in a row,
            // packed toward the start. The MediaAdapter is attached 10 ms later by a posted task
            // that captures the comment and position of this bind.
            if (comment.getMedias() != null && comment.getMedias().size() > 0) {
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW);
                layoutManager.setJustifyContent(JustifyContent.FLEX_START);
                parentMediaList.setLayoutManager(layoutManager);
                parentMediaList.setVisibility(View.VISIBLE);
                // new Handler() uses the Looper of the current thread, which is the main thread
                // while binding, so the delayed task runs on the UI thread.
                new Handler().postDelayed(() -> {
                    bindParentMedia(comment, position);
                }, 10);

            } else {
                parentMediaList.setVisibility(View.GONE);
            }
            // The icon, text color and label all follow isLiked, so a recycled holder never keeps
            // the like state of the previous comment.
            if (comment.isLiked()) {
                parentLikeIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.ic_liked));
                parentLikeText.setTextColor(context.getResources().getColor(ColorIds.blue));
                parentLikeText.setText(context.getResources().getString(StringResources.liked));
            }
            else {
                parentLikeIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.ic_like_comment));
                parentLikeText.setTextColor(context.getResources().getColor(ColorIds.text_color_medium_dark_grey));
                parentLikeText.setText(context.getResources().getString(StringResources.like));
            }

            // The reply's read-more listener is set here, while the parent's is set in
            // bindParentText; true marks the reply.
            childText.setReadMoreListener(mediaPool, position,true);

            // An exception from formatting leaves the time blank. Because the edited label is set
            // after the format call, in that case it keeps whatever state it had before.
            try {
                String time = TimeFormatter.formatTimeAgo(itemView.getContext(), comment.getCommentedOn());
                if (comment.isEdited()) {
                    parentEdited.setText(context.getString(StringResources.edited));
                    parentEdited.setVisibility(View.VISIBLE);
                } else {
                    parentEdited.setVisibility(View.GONE);
                }
                parentTime.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
                parentTime.setText("");
            }
        }

        /**
         * Fills the inline reply block from replies.get(0), then sizes the load-replies link. A
         * null reply list also hides the reply text and its translate control, while an empty list
         * hides only the block.
         */
        private void bindChild(Comment comment, int position) {

            if (comment.getReplies() != null) {
                if (comment.getReplies().size() > 0) {
                    childLayout.setVisibility(View.VISIBLE);
                    UserData userData = comment.getReplies().get(0).getCommentedBy();
                    SpannableStringBuilder commentText;
                    // The translated spannable is used only when the reply is marked translated
                    // and its translated text is non-empty; otherwise the original spannable is
                    // shown.
                    if (comment.getReplies().get(0).isTranslated() && !TextUtils.isEmpty(comment.getReplies().get(0).getTranslatedText()))
                        commentText = comment.getReplies().get(0).getTranslatedSpannable();
                    else
                        commentText = comment.getReplies().get(0).getCommentSpannable();
                    if (!TextUtils.isEmpty(commentText)) {
                        childText.setVisibility(View.VISIBLE);
                        // The translate control follows the reply's own visibility value whether
                        // or not the text is shown.
                        childText.setTranslateVisibility(comment.getReplies().get(0).getVisibility());
                        childText.setText(commentText);

                        // The toggle follows isTranslated alone. A reply marked translated but
                        // with empty translated text therefore shows its original text together
                        // with the see-original toggle.
                        if (comment.getReplies().get(0).isTranslated())
                            childText.showSeeOriginal();
                        else
                            childText.showSeeTranslation();
                    } else {
                        childText.setVisibility(View.GONE);
                        childText.setTranslateVisibility(comment.getReplies().get(0).getVisibility());
                    }

                    if (comment.getReplies().get(0).isExpanded()) {
                        childText.setExpanded(true);
                    }else{
                        childText.setExpanded(false);
                    }
                    // This plain name is replaced further down when the reply was posted as admin.
                    childUserName.setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));

                    if (userData.getTitle() == null)
                        childUserTitle.setVisibility(View.GONE);
                    else {
                        childUserTitle.setVisibility(View.GONE);
                        childUserTitle.setText(userData.getTitle());
                    }
                    // Unlike the parent time in bindCounts, this call is not inside a try. An
                    // exception here reaches the catch in onBindViewHolder and stops the remaining
                    // bind steps, including both Giphy binds.
                    String time = TimeFormatter.formatTimeAgo(context, comment.getReplies().get(0).getCommentedOn());
                    if (comment.getReplies().get(0).isEdited()) {
                        childEdited.setText(context.getString(StringResources.edited));
                        childEdited.setVisibility(View.VISIBLE);
                    } else {
                        childEdited.setVisibility(View.GONE);
                    }
                    childTime.setText(time);


                    // Admin replies show the admin label, initials made from the admin string and
                    // an empty avatar URL instead of the author's data.
                    if (comment.getReplies().get(0).isPostedAsAdmin()) {
                        childUserName.setText(context.getResources().getString(StringResources.admin_small));
                        String adminName = context.getResources().getString(StringResources.admin);
                        childUserImage.setInitialsAndUrl(Utilities.getName(adminName, ""), "");
                    } else {
                        childUserImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()), userData.getAvatarUrl());
                    }
                    // The count text always carries the number, but the count and its layout both
                    // hide at zero. The reply count layout of the inline reply is always hidden.
                    childLikeCount.setText(String.valueOf(comment.getReplies().get(0).getLikeCount()));
                    childLikeCount.setVisibility(comment.getReplies().get(0).getLikeCount() > 0 ? View.VISIBLE : View.GONE);

                    childReplyCountLayout.setVisibility(View.GONE);
                    childLikeCountLayout.setVisibility(comment.getReplies().get(0).getLikeCount() > 0 ? View.VISIBLE : View.GONE);
                    if (comment.getReplies().get(0).isLiked()) {
                        childLikeIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.ic_liked));
                        childLikeText.setText(context.getResources().getString(StringResources.liked));
                        childLikeText.setTextColor(context.getResources().getColor(ColorIds.blue));
                    }
                    else {
                        childLikeText.setText(context.getResources().getString(StringResources.like));
                        childLikeIcon.setImageDrawable(context.getResources().getDrawable(DrawableIds.ic_like_comment));
                        childLikeText.setTextColor(context.getResources().getColor(ColorIds.text_color_medium_dark_grey));
                    }

                    childLikeCount.setText(String.valueOf(comment.getReplies().get(0).getLikeCount()));
                    // The media list is hidden first and shown again only when the reply has
                    // media. As for the parent, the MediaAdapter is attached 10 ms later.
                    childMediaList.setVisibility(View.GONE);
                    if (comment.getReplies().get(0).getMedias() != null && comment.getReplies().get(0).getMedias().size() > 0) {
                        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW);

                        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
                        childMediaList.setLayoutManager(layoutManager);
                        childMediaList.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(() -> {
                            bindReplies(comment, position);
                        }, 10);

                    } else {
                        childMediaList.setVisibility(View.GONE);
                    }
                } else {
                    childLayout.setVisibility(View.GONE);
                }
            } else {
                childText.setVisibility(View.GONE);
                childLayout.setVisibility(View.GONE);
                childText.setTranslateVisibility(View.GONE);
            }

            // Counts the replies not yet shown in the row. With getReplyCount 5 and the inline
            // reply visible, replies is 4 and the link shows the plural text for 4. With
            // getReplyCount 1 and the reply visible, it is 0 and the link hides, though its text
            // is still set.
            if (comment.getReplyCount() > 0) {
                int replies = comment.getReplyCount();
                // childLayout was set for this comment earlier in this method, so the subtraction
                // matches what is on screen.
                if (childLayout.getVisibility() == View.VISIBLE) {
                    replies -= 1;
                }
                if (replies > 0) {
                    loadRepliesText.setVisibility(View.VISIBLE);
                } else {
                    loadRepliesText.setVisibility(View.GONE);
                }

                loadRepliesText.setText(context.getResources().getQuantityString(ResourceIds.plurals_reply_desc, replies, replies));
            } else {
                loadRepliesText.setVisibility(View.GONE);
            }
        }

        /**
         * Uses the translated spannable when isRepliesExpanded is set and translated text exists,
         * otherwise getCollapsedText. The see-original toggle also follows isRepliesExpanded, not
         * whether translated text was found.
         */
        private void bindParentText(Comment comment, int position) {
            SpannableStringBuilder commentText;
            if(comment.isRepliesExpanded() && !TextUtils.isEmpty(comment.getTranslatedText())) {
                commentText = comment.getTranslatedSpannable();
            }
            else {
                commentText = comment.getCollapsedText();
            }

            if (comment.isExpanded()) {
                parentText.setExpanded(true);
            }else{
                parentText.setExpanded(false);
            }
            // The translate control is updated even when the text view ends up hidden below.
            parentText.setTranslateVisibility(comment.getVisibility());

            parentText.setReadMoreListener(mediaPool, position, false);

            // A null comment string hides the text even when the chosen spannable is not empty.
            if (comment.getComment() != null) {
                if (!TextUtils.isEmpty(commentText)) {
                    parentText.setVisibility(View.VISIBLE);
                    parentText.setText("");
                    parentText.setText(commentText);
                    if(comment.isRepliesExpanded()) {
                        parentText.showSeeOriginal();
                    }
                    else {
                        parentText.showSeeTranslation();
                    }
                }
                else {
                    parentText.setVisibility(View.GONE);
                }
            } else {
                parentText.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a new MediaAdapter on every call with the tag isComments, the position of the
         * bind that posted it, index 0, and replyHandler passed in.
         */
        private void bindParentMedia(Comment comment, int position) {
            RecyclerView.Adapter commentAdapter = new MediaAdapter(comment.getMedias(), context, replyHandler, "isComments", position, 0);
            parentMediaList.setAdapter(commentAdapter);
        }

        /**
         * Reads replies.get(0) when the delayed task runs, not when it was posted, so it uses
         * whatever reply list the comment holds at that moment.
         */
        private void bindReplies(Comment comment, int position) {
            RecyclerView.Adapter commentAdapter = new MediaAdapter(comment.getReplies().get(0).getMedias(), context, replyHandler, "isReply", position, 0);
            childMediaList.setAdapter(commentAdapter);
        }


        /**
         * Builds two names: userName and userLastname feed the avatar initials, while the
         * displayed name comes from Utilities.getUserName applied to the raw first and last names.
         * With first A and last B, userName is A B and userLastname is B. With only last B, they
         * are a leading space plus B, and B. With neither name, both stay empty. Admin posts use
         * neither.
         */
        private void bindHeader(Comment comment) {
            String profileUrl = comment.getCommentedBy().getAvatar();
            String userName = "";
            String userLastname = "";
            if (comment.getCommentedBy().getFirstName() != null && comment.getCommentedBy().getLastName() != null &&
                    comment.getCommentedBy().getFirstName().length() > 0 && comment.getCommentedBy().getLastName().length() > 0) {
                userName = comment.getCommentedBy().getFirstName() + " " + comment.getCommentedBy().getLastName();
                userLastname = comment.getCommentedBy().getLastName();

                if (comment.getCommentedBy().getTitle() == null)
                    parentUserTitle.setVisibility(View.GONE);
                else {
                    parentUserTitle.setVisibility(View.GONE);
                    parentUserTitle.setText(comment.getCommentedBy().getTitle());
                }
            } else if (comment.getCommentedBy().getFirstName() != null && comment.getCommentedBy().getFirstName().length() > 0) {
                userName = comment.getCommentedBy().getFirstName();
            } else if (comment.getCommentedBy().getLastName() != null && comment.getCommentedBy().getLastName().length() > 0) {
                userName = " " + comment.getCommentedBy().getLastName();
                userLastname = comment.getCommentedBy().getLastName();
            }
            if (comment.isPostedAsAdmin()) {
                parentUserName.setText(context.getResources().getString(StringResources.admin_small));
                String adminName = context.getResources().getString(StringResources.admin);
                parentUserImage.setInitialsAndUrl(Utilities.getName(adminName, ""), "");
            } else {
                parentUserName.setText(Utilities.getUserName(comment.getCommentedBy().getFirstName(), comment.getCommentedBy().getLastName()));
                parentUserImage.setInitialsAndUrl(Utilities.getName(userName, userLastname), profileUrl);
            }
        }

        /**
         * Each click handler sends the holder's current adapter position and an action string to
         * actionHandler. That position can be RecyclerView.NO_POSITION when the row is no longer
         * in the adapter. Parent image and name taps share one action.
         */
        private void onParentImageClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onUserParentComment");
        }

        private void onParentUserNameClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onUserParentComment");
        }

        /**
         * Taps on the reply author's image or name send onUser, not an action specific to the
         * reply.
         */
        private void onChildUserImageClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onUser");
        }

        private void onChildUserNameClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onUser");
        }

        private void onParentLikeClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onLikeParentComment");
        }

        private void onParentReplyClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onReplyParentComment");

        }

        private void onParentMenuClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onMenuParentComment");
        }

        private void onChildLikeClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onLikeChildComment");
        }

        private void onChildReplyClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onReplyChildComment");

        }

        private void onChildMenuClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onMenuChildComment");
        }


        private void onChildNameTap(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onUser");
        }

        /**
         * The load-replies link and the parent reply count layout both send onLoadMoreComment.
         */
        private void onLoadRepliesClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onLoadMoreComment");

        }

        private void onLoadMoreCommentsClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onLoadMoreComment");
        }

        private void onLikeCountClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onLikeCountComment");

        }

        private void onChildLikeCountClick(View v) {
            actionHandler.onItemSelected(getAdapterPosition(), "onLikeCountChildComment");

        }

    }

    /**
     * Sends onLoadPaginationComment with the holder's position, which for the load-more row equals
     * comments.size().
     */
    private void onLoadPreviousClick(LoadMoreViewHolder holder, View v) {
        actionHandler.onItemSelected(holder.getAdapterPosition(), "onLoadPaginationComment");
    }

    /**
     * Only stores collaborators and flags. No rows appear until the comments field is filled, for
     * example by updateComments.
     */
    public CommentAdapter(Context context, ArrayList<Comment> comments, PositionListener commentListener, ActionHandler actionHandler, FeedActionListener viewPool, CommentActionListener replyHandler,
                          MediaHandler mediaPool, GiphyClickListener giphyClickListener, int pageSize, int replyLimit, boolean showFooter, int highlightCommentId, boolean showReplyButtons, boolean showLikeButtons) {
        this.commentListener = commentListener;
        this.actionHandler = actionHandler;
        this.viewPool = viewPool;
        this.replyHandler = replyHandler;
        this.mediaPool = mediaPool;
        this.giphyHandler = giphyClickListener;
        this.pageSize = pageSize;
        this.replyLimit = replyLimit;
        this.showFooter = showFooter;
        this.context = context;
        this.highlightCommentId = highlightCommentId;
        this.showReplyButtons = showReplyButtons;
        this.showLikeButtons = showLikeButtons;
    }

    /**
     * Passes an empty payload list, so a plain bind always takes the full-bind path.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.<Object>emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder == null)
            return;

        // Any exception during binding is logged, and the holder stays as far as it got instead of
        // failing the layout pass.
        try {
            int viewType = holder.getItemViewType();
            switch (viewType) {
                // The load-more row and the spinner are fully set here and never reach the comment
                // code below.
                case LoadMoreType:
                    LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                    loadMoreViewHolder.loadMoreText.setText(context.getResources().getString(StringResources.load_prev_comments));
                    loadMoreViewHolder.loadMoreText.setOnClickListener(v -> onLoadPreviousClick(loadMoreViewHolder, v));
                    return;
                case (LoadingType):
                    ((ProgressViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                    return;
                default:
                    CommentViewHolder commentHolder = (CommentViewHolder) holder;
                    // Here position indexes comments directly; the load-more slot past the end is
                    // typed LoadMoreType and handled above.
                    Comment comment = comments.get(position);
                    // Null entries are normally typed LoadingType and handled above; this return
                    // covers a null that still arrives here.
                    if (comment == null)
                        return;
                    if (payloads.isEmpty()) {
                        // Both views are reset to hidden before the full bind; bindChild then
                        // shows them as needed.
                        commentHolder.loadRepliesText.setVisibility(View.GONE);
                        commentHolder.childLayout.setVisibility(View.GONE);
                        commentHolder.bindComment(comment, position);
                    } else {
                        // This branch runs when the first payload is the string the fragments pass
                        // to notifyItemChanged or the Bundle from getChangePayload carrying it. Any
                        // other payload leaves the holder exactly as it was bound before.
                        if ("message-no-action-giphy".equals(payloads.get(0)) || (payloads.get(0) instanceof Bundle && ((Bundle) payloads.get(0)).containsKey("message-no-action-giphy"))) {
                            commentHolder.rebindComment(comment, position);
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
    /**
     * Compares the adapter's current list with a new one for updateComments. Rows match by comment
     * id. Any row whose old comment has a Giphy is always reported as changed, so DiffUtil asks
     * getChangePayload for it.
     */
    public class CommentDiffCallback extends DiffUtil.Callback {

        /**
         * In updateComments this is the adapter's own comments list, so that list must not change
         * until calculateDiff returns.
         */
        private final List<Comment> oldList;
        private final List<Comment> newList;

        CommentDiffCallback(List<Comment> oldList, List<Comment> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

            // For comments without a Giphy, Comment.equals alone decides whether the row is
            // rebound.
            boolean returnResult =  this.oldList.get(oldItemPosition).equals(this.newList.get(newItemPosition));
            // Forcing false for an old comment with a Giphy sends it through getChangePayload even
            // when equals is true.
            if(this.oldList.get(oldItemPosition).getGiphy() != null) {

                returnResult = false;

            }
            return returnResult;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items are matched only by comment id; content changes are judged separately in areContentsTheSame().
        return this.oldList.get(oldItemPosition).getCommentId() == this.newList.get(newItemPosition).getCommentId();}

        /**
         * For example, old and new both have id 7, both carry a Giphy with id x, and the old
         * comment is not edited: a Bundle with the message-no-action-giphy key is returned, and
         * onBindViewHolder then calls rebindComment. If the old comment is edited, either Giphy is
         * null or the Giphy ids differ, the call falls through to the superclass, which returns
         * null, and the row gets a full bind.
         */
        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            Utilities.d("CommentGlitch","getChangePayload");
            // A null entry on either side skips all checks and goes to the superclass result.
            if (this.oldList.get(oldItemPosition) != null && this.newList.get(newItemPosition) != null) {
                Comment oldComment = this.oldList.get(oldItemPosition);
                Comment newComment = this.newList.get(newItemPosition);
                if (oldComment.getCommentId() == newComment.getCommentId()) {
                   // The Giphy ids are compared by value. The payload is produced only for an unedited comment
                   // whose old and new Giphy are both present.
                   if(oldComment.getGiphy() != null &&  newComment.getGiphy() != null && Objects.equals(oldComment.getGiphy().getId(), newComment.getGiphy().getId())&& !oldComment.isEdited()){
                    Bundle diff = new Bundle();
                    diff.putString("message-no-action-giphy","message-no-action-giphy");

                    return diff;}
                }else{
                    if (oldComment.getGiphy() != null) {
                        Bundle diff = new Bundle();
                        diff.putString("message-no-action-giphy", "message-no-action-giphy");

                        return diff;
                    }
                    else if(newComment.getGiphy() != null) {
                        Bundle diff = new Bundle();
                        diff.putString("message-no-action-giphy", "message-no-action-giphy");

                    return diff;}
                    }
                // Other Diff not handled.
            }
            return super.getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    /**
     * Removes only a trailing null placeholder. After removal, comments.size() equals the removed
     * index: with 5 entries and a null at index 4, the list drops to 4 and notifyItemRemoved(4) is
     * sent. An empty list or a non-null last entry changes nothing.
     */
    public void removeLoadingItem() {
        if (comments != null && !comments.isEmpty()) {
            if (comments.get(comments.size() - 1) == null) {
                comments.remove(comments.size() - 1);
                notifyItemRemoved(comments.size());
            }
        }
    }

    /**
     * The diff must be computed before clear(), because the callback's old list is this.comments
     * itself. After the contents are replaced, dispatchUpdatesTo sends the inserts, removals,
     * moves and changes, with payloads from getChangePayload. newlist must be a different list
     * object, or clear() would empty it too. An exception is only printed, which can leave the
     * list out of step with the rows on screen.
     */
    public void updateComments(List<Comment> newlist) {
        try {
            final DiffUtil.DiffResult diffResult;


            diffResult = DiffUtil.calculateDiff(new CommentAdapter.CommentDiffCallback(this.comments, newlist));
            this.comments.clear();
            this.comments.addAll(newlist);

            // publish the update to this adapter.
            diffResult.dispatchUpdatesTo(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One slot past the list is added only when the last entry is a comment flagged
     * isNextComments. That slot's position equals comments.size(), which getItemViewType maps to
     * LoadMoreType. For example, 10 comments with the last one flagged give 11 rows, and row 10 is
     * the load-previous button.
     */
    @Override
    public int getItemCount() {
        // a trailing null entry is the loading placeholder
        if (comments != null && comments.size() > 0 && comments.get(comments.size() - 1) != null && comments.get(comments.size() - 1).isNextComments())
            return comments.size() + 1;
        else
            return comments.size();
    }

    /**
     * Ids are positions, so an item's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The child media pools are cleared, which appears to be the clear call, and the texts are
        // invalidated before the holder is recycled; errors are logged so that super.onViewRecycled always
        // runs.
        try {
            if (holder instanceof CommentViewHolder) {
                CommentViewHolder commentHolder = (CommentViewHolder) holder;
                try {
                    if (commentHolder.parentMediaList != null && commentHolder.parentMediaList.getRecycledViewPool() != null) {
                        commentHolder.parentMediaList.getRecycledViewPool().clear();
                    }

                    if (commentHolder.childMediaList != null && commentHolder.childMediaList.getRecycledViewPool() != null) {
                        commentHolder.childMediaList.getRecycledViewPool().clear();
                    }
                } catch (Exception e) {
                    Utilities.Log(e);
                }

                if (commentHolder.parentText != null)
                    commentHolder.parentText.invalidate();

                if (commentHolder.childText != null)
                    commentHolder.childText.invalidate();
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
        super.onViewRecycled(holder);
    }


    /**
     * OwnCommentType, OthersCommentType and any other value, such as the -2 error result, all fall
     * to the default and get the same comment layout; RecyclerView keeps a separate recycled pool
     * for each type. An inflation exception is logged and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        try {
            switch (viewType) {
                case LoadingType:
                    view = inflater.inflate(LayoutRes.progress_item, parent, false);
                    viewHolder = new ProgressViewHolder(view);
                    break;
                case LoadMoreType:
                    view = inflater.inflate(LayoutRes.row_load_more_comments, parent, false);
                    viewHolder = new LoadMoreViewHolder(view);
                    break;
                default:
                    view = inflater.inflate(LayoutRes.comment_parent_layout, parent, false);
                    viewHolder = new CommentViewHolder(view);
                    break;
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }

        return viewHolder;
    }

    /**
     * Row kinds returned by getItemViewType; -2 is reserved for its error case.
     */
    static final int LoadingType = -1;
    static final int OwnCommentType = 2;
    static final int OthersCommentType = 3;
    static final int LoadMoreType = 4;

    /**
     * Positions past the list are the load-more slot and null entries are spinners. Comments are
     * split by whether the author's user id equals the id loaded from NewPreferenceHelper, which
     * is read again for every call. Any exception, for example from a comment whose getCommentedBy
     * is null, is logged and gives -2, which the other methods treat as a comment row.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (position >= comments.size())
                return LoadMoreType;

            if (comments.get(position) == null)
                return LoadingType;

            int userId = comments.get(position).getCommentedBy().getUserId();

            int loggedInUserId = NewPreferenceHelper.loadUserId(context);
            if (userId == loggedInUserId)
                return OwnCommentType;
            else
                return OthersCommentType;
        } catch (Exception ex) {
            Utilities.Log(ex);
        }

        return -2;
    }
}
