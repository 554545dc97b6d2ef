/*
 * Holds references to the views of one nested-comment row, looked up once when the holder is
 * created so ChildCommentAdapter can rebind recycled rows without searching the view tree again.
 */
package app.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.customview.UserProfileImageView;
import com.cybenex.socialfeed.view.GiphyMediaView;
import com.cybenex.socialfeed.view.TranslatedReadMoreTextView;

import app.resources3.ViewIds;

public class ChildCommentViewHolder extends RecyclerView.ViewHolder {
    public UserProfileImageView profileImage;
    public TextView userNameView;
    public TranslatedReadMoreTextView commentText;
    public TextView titleView;
    public RecyclerView mediaRecycler;
    public TextView likeCountView;
    public TextView replyView;
    public ImageView menuIcon;
    public TextView likeView;
    public TextView timeView;
    public TextView replyCountView;
    public LinearLayout likeCountLayout;
    public LinearLayout commentCountLayout;
    /**
     * likeIcon is final and assigned only in the constructor; every other view field can be
     * reassigned later.
     */
    public final ImageView likeIcon;
    public LinearLayout likeLayout;
    public LinearLayout replyLayout;
    public TextView editedView;

    public GiphyMediaView giphyMediaView;

    /**
     * findViewById returns null for an id absent from the inflated layout, and that field then
     * stays null until a bind touches it and fails. The adapter creates this holder only for the
     * row_nested_comment layout, so the ids it binds must exist there.
     */
    public ChildCommentViewHolder(View itemView) {
        super(itemView);
        this.profileImage = itemView.findViewById(ViewIds.ivCommentedUserChild);
        this.userNameView = itemView.findViewById(ViewIds.tvCommentedUserNameChild);
        this.commentText = itemView.findViewById(ViewIds.tvCommentChild);
        this.titleView = itemView.findViewById(ViewIds.tvCommentedUserTitleChild);
        this.mediaRecycler = itemView.findViewById(ViewIds.rvCommentMediaChild);
        this.likeCountView = itemView.findViewById(ViewIds.tvCommentLikeCountChild);
        this.replyView = itemView.findViewById(ViewIds.tvCommentReplyChild);
        this.menuIcon = itemView.findViewById(ViewIds.ivMenusChild);
        this.likeView = itemView.findViewById(ViewIds.tvCommentLikeChild);
        this.timeView = itemView.findViewById(ViewIds.tvCommentTimeChild);
        this.replyCountView = itemView.findViewById(ViewIds.tvReplyCountChild);
        this.likeCountLayout = itemView.findViewById(ViewIds.lin_like_countChild);
        this.commentCountLayout = itemView.findViewById(ViewIds.llCommentCountChild);
        this.likeIcon = itemView.findViewById(ViewIds.ivLikeChild);
        this.likeLayout = itemView.findViewById(ViewIds.rlLikeChild);
        this.replyLayout = itemView.findViewById(ViewIds.lin_child_reply_main);
        this.editedView = itemView.findViewById(ViewIds.tv_edited_child);

        // ChildCommentAdapter binds this view only on payload-free binds but sets its visibility
        // on every bind.
        this.giphyMediaView = itemView.findViewById(ViewIds.giphyMediaViewChild);
    }
}
