package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.cybenex.app.AppRun;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.cybenex.content.activities.NestedCommentsActivity;

import app.comments.CommentsFragment;
import app.resources3.ViewIds;
import com.cybenex.dashboard.fragments.HomeFragment;

/** Job 8: the comments of a content item. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    @Test
    public void anEmptyCommentIsRefusedAndAPostedOneShowsInTheList() throws Exception {
        CommentsFragment comments = openComments();

        ShadowToast.reset();
        comments.commentInput.setText("   ");
        ContentRun.tap(comments.commentEditor.getIvSend());
        AppRun.idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppRun.table("contentComments").size());

        comments.commentInput.setText("Where do visitors park now?");
        ContentRun.tap(comments.commentEditor.getIvSend());
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Where do visitors park now?"));
        System.out.println("Comments: " + AppRun.texts(comments.getView()));

        JsonObject stored = AppRun.table("contentComments").get(0).getAsJsonObject();
        assertEquals(103, stored.get("contentId").getAsInt());
        assertEquals("Where do visitors park now?", stored.get("comment").getAsString());
        assertTrue(ContentRun.shows(comments.commentsList, "Where do visitors park now?"));
        assertEquals("1", comments.commentCountText.getText().toString());
    }

    @Test
    public void aReplyShowsUnderItsComment() throws Exception {
        CommentsFragment comments = openComments();
        comments.commentInput.setText("Is the north lot open at night?");
        ContentRun.tap(comments.commentEditor.getIvSend());
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Is the north lot open at night?"));

        ContentRun.tap(comments.commentsList.getChildAt(0).findViewById(ViewIds.tvCommentReply));
        NestedCommentsActivity thread = (NestedCommentsActivity) AppRun.next(comments.getActivity());
        thread.replyInput.setText("Yes, until ten.");
        ContentRun.tap(thread.sendButton);
        AppRun.waitFor(() -> AppRun.findText(thread.replyList, "Yes, until ten.") != null);
        System.out.println("Thread: " + AppRun.texts(thread));

        JsonObject reply = AppRun.table("contentComments").get(1).getAsJsonObject();
        assertEquals(AppRun.table("contentComments").get(0).getAsJsonObject().get("id").getAsInt(), reply.get("parentId").getAsInt());
        assertEquals("Is the north lot open at night?", thread.parentCommentText.getText().toString());
        assertNotNull(AppRun.findText(thread.replyList, "Yes, until ten."));
    }

    /** From the home feed: the comment button of the first card (the newest item). */
    static CommentsFragment openComments() throws Exception {
        HomeFragment home = ContentRun.home();
        ContentRun.tap(home.feedRecyclerView.getChildAt(0).findViewById(ViewIds.rlComment));
        FragmentActivity screen = (FragmentActivity) AppRun.next(home.getActivity());
        CommentsFragment[] comments = new CommentsFragment[1];
        AppRun.waitFor(() -> (comments[0] = ContentRun.find(screen, CommentsFragment.class)) != null
                && comments[0].commentInput != null);
        return comments[0];
    }
}
