/*
 * Shows one comment thread and lets the user post replies to it. onCreate reads the extras, shows
 * whatever parent comment arrived with them at once, and then asks CommentViewModel for a fresh
 * copy. The fetched comment redraws the screen through showThread, and each posted reply comes
 * back through onReplyPosted, which appends it and sends the updated comment to other screens as a
 * local broadcast. readIntentExtras must run before initViews, because the views depend on
 * canComment, navigatedFrom and parentComment.
 */
package com.cybenex.content.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.R;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Comment;
import com.cybenex.content.new_models.CommentReplies;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.Request.CommentRequest;

import java.util.ArrayList;
import java.util.List;

import app.content.ActivityViewModelFactory;
import app.content.CommentViewModel;

/**
 * Thread of one comment: the parent comment on top, its replies below, and a reply box when the
 * user may comment. The thread is loaded again from the server when the screen opens, and a
 * posted reply is added to the end of the list.
 */
public class NestedCommentsActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleText, parentUserText, parentCommentText;
    public RecyclerView replyList;
    public EditText replyInput;
    public View replyLayout, sendButton;
    public ReplyListAdapter adapter;
    public CommentViewModel viewModel;
    /**
     * Only used to supply a default content id when content_id is absent from the extras.
     */
    public Content content;
    /**
     * Replaced by every comment showThread receives, and changed in place when a reply is posted,
     * so it always holds the latest copy the screen knows about.
     */
    public Comment parentComment;
    /**
     * Ids sent with fetchComment and postReply; they stay 0 when the extras do not supply them.
     */
    public int contentId, commentId;
    public boolean canComment;
    /**
     * Only the value onReplyParentComment changes behaviour: it focuses the reply box and opens
     * the keyboard.
     */
    public String navigatedFrom;

    /**
     * Opens the thread with all extras of the caller's bundle: content_id or extra_content,
     * comment_id, parent_comment or extra_main_comment, comment_title, comment_text,
     * navigated_from and extra_can_comment.
     */
    public static void launch(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, NestedCommentsActivity.class);
        // The caller's bundle is copied as it is, so its keys must match the ones readIntentExtras
        // reads.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nested_comments);
        readIntentExtras();
        initViews();
        // The provider scopes the view model to this activity, so it outlives configuration
        // changes; the factory receives the application and the activity.
        viewModel = new ViewModelProvider(this, new ActivityViewModelFactory(getApplication(), this)).get(CommentViewModel.class);
        // Both observers are tied to this activity's lifecycle, so values reach showThread and
        // onReplyPosted only while the screen is started.
        viewModel.getUpdatedComment().observe(this, this::showThread);
        viewModel.getUpdatedReplies().observe(this, this::onReplyPosted);
        // The comment shown from the extras is a first view only; when the fetched comment
        // arrives, it replaces the parent text and the whole reply list.
        viewModel.fetchComment(contentId, commentId);
    }

    /**
     * The parent comment may come as parent_comment or extra_main_comment, and the content id as
     * content_id or inside extra_content. The comment id falls back to the parent comment's id.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras every field keeps its default: ids 0, canComment false, so the reply box
        // stays hidden and the fetch asks for ids 0.
        if (extras == null) {
            return;
        }
        content = extras.getParcelable("extra_content");
        parentComment = extras.getParcelable("parent_comment");
        if (parentComment == null) {
            parentComment = extras.getParcelable("extra_main_comment");
        }
        // The default applies only when the key is missing. For example, with no content_id but an
        // extra_content whose id is 12, contentId becomes 12.
        contentId = extras.getInt("content_id", content != null ? content.getContentId() : 0);
        commentId = extras.getInt("comment_id", parentComment != null ? parentComment.getCommentId() : 0);
        // An explicit comment_id of 0 in the bundle beats the getInt default, so this resets it.
        // For example, comment_id=0 with a parent comment whose id is 57 gives 57.
        if (commentId == 0 && parentComment != null) {
            commentId = parentComment.getCommentId();
        }
        canComment = extras.getBoolean("extra_can_comment", false);
        navigatedFrom = extras.getString("navigated_from");
    }

    private void initViews() {
        backButton = findViewById(R.id.ivBack);
        titleText = findViewById(R.id.tvTitle);
        parentUserText = findViewById(R.id.tvParentUserName);
        parentCommentText = findViewById(R.id.tvParentComment);
        replyList = findViewById(R.id.rvReplies);
        replyLayout = findViewById(R.id.llReply);
        replyInput = findViewById(R.id.etReply);
        sendButton = findViewById(R.id.ivSend);

        titleText.setText(getIntent().getStringExtra("comment_title"));
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        adapter = new ReplyListAdapter();
        // A vertical list that is not reversed, so a newly added reply is the last row;
        // onReplyPosted scrolls to that row.
        replyList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        replyList.setAdapter(adapter);

        // GONE rather than INVISIBLE, so the hidden reply box takes no space.
        replyLayout.setVisibility(canComment ? View.VISIBLE : View.GONE);
        if (parentComment != null) {
            showThread(parentComment);
        } else {
            // Without a parent comment only the plain text from the extras is shown, with no
            // author name, until the fetch returns.
            parentCommentText.setText(getIntent().getStringExtra("comment_text"));
        }
        // Opened from a reply action: the reply box gets the focus and the keyboard.
        if (canComment && "onReplyParentComment".equalsIgnoreCase(navigatedFrom)) {
            replyInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is an implicit request, so the system may decline to show the
            // keyboard.
            imm.showSoftInput(replyInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shows the parent comment and replaces the reply list with its replies.
     */
    public final void showThread(Comment comment) {
        // A null value from the view model is ignored, and the screen keeps showing what it had.
        if (comment == null) {
            return;
        }
        parentComment = comment;
        parentUserText.setText(userName(comment.getCommentedBy()));
        parentCommentText.setText(comment.getComment());
        // The adapter copies the items into its own list, so later changes to the comment's list
        // do not show until setReplies is called again.
        adapter.setReplies(comment.getReplies());
    }

    public final void onReplyPosted(CommentReplies reply) {
        if (reply == null) {
            return;
        }
        // The box is cleared only when a reply comes back, so text typed for a post that fails
        // stays in place.
        replyInput.setText("");
        adapter.addReply(reply);
        // The new reply is the last item, so its index is getItemCount() - 1; for example, 4 rows
        // after the insert gives position 3.
        replyList.scrollToPosition(adapter.getItemCount() - 1);
        // The screens that list the comment take it back with the reply.
        if (parentComment != null) {
            // The reply is added both to the adapter's own list and to the comment's list. These
            // are separate lists, so no row is duplicated. The count follows the list size: 3
            // replies plus this one gives a reply count of 4.
            ArrayList<CommentReplies> replies = parentComment.getReplies() == null ? new ArrayList<>() : parentComment.getReplies();
            replies.add(reply);
            parentComment.setReplies(replies);
            parentComment.setReplyCount(replies.size());
            Intent intent = new Intent("action_comment_reply_update");
            intent.putExtra("extra_main_comment", parentComment);
            intent.putExtra("extra_main_comment_id", parentComment.getCommentId());
            intent.putExtra("extra_content_id", contentId);
            // LocalBroadcastManager delivers only inside this app's process, to receivers
            // registered for action_comment_reply_update.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against the stored fields.
        if (view == backButton) {
            finish();
        } else if (view == sendButton) {
            // Trimming makes a reply of only spaces count as empty.
            String text = replyInput.getText().toString().trim();
            // An empty reply is not sent.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            CommentRequest request = new CommentRequest();
            request.setComment(text);
            // The posted reply comes back through the getUpdatedReplies observer into
            // onReplyPosted.
            viewModel.postReply(contentId, commentId, request);
        }
    }

    /**
     * Joins first and last name and trims the result, so a missing part leaves no stray space: a
     * first name alone gives just that name, and no user or no names gives "".
     */
    public static String userName(UserData user) {
        if (user == null) {
            return "";
        }
        String first = user.getFirstName() != null ? user.getFirstName() : "";
        String last = user.getLastName() != null ? user.getLastName() : "";
        return (first + " " + last).trim();
    }

    /**
     * Rows of replies, each with the author's name and the reply text.
     */
    public static class ReplyListAdapter extends RecyclerView.Adapter<ReplyListAdapter.ReplyHolder> {

        /**
         * The adapter owns this list: setReplies clears and refills it, and addReply appends to
         * it.
         */
        public final List<CommentReplies> replies = new ArrayList<>();

        public void setReplies(List<CommentReplies> items) {
            replies.clear();
            if (items != null) {
                replies.addAll(items);
            }
            // Everything is redrawn, because the whole list may have changed.
            notifyDataSetChanged();
        }

        public void addReply(CommentReplies reply) {
            replies.add(reply);
            // Only the inserted last row is announced, so the existing rows are not rebound.
            notifyItemInserted(replies.size() - 1);
        }

        @Override
        public ReplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nested_reply, parent, false);
            return new ReplyHolder(view);
        }

        @Override
        public void onBindViewHolder(ReplyHolder holder, int position) {
            CommentReplies reply = replies.get(position);
            holder.userText.setText(userName(reply.getCommentedBy()));
            holder.commentText.setText(reply.getComment());
        }

        @Override
        public int getItemCount() {
            return replies.size();
        }

        public static class ReplyHolder extends RecyclerView.ViewHolder {
            public TextView userText, commentText;

            public ReplyHolder(View itemView) {
                super(itemView);
                userText = itemView.findViewById(R.id.tvReplyUserName);
                commentText = itemView.findViewById(R.id.tvReplyComment);
            }
        }
    }
}
