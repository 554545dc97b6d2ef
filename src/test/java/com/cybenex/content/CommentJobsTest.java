/*
 * Robolectric tests that drive a content item's comment screens as a user would and then check
 * both the views and the rows in the "contentComments" table that AppRun.table returns. Every test
 * starts from the home feed, or an item's detail, and reaches a CommentsFragment through
 * openComments, which taps the first card's comment button and waits for the fragment's input to
 * exist. The helpers must run in order: write and Send only after openComments; pick only after a
 * row's menu icon was tapped; pickTheAlbumsPicture only after a camera button opened the album.
 * Values found inside AppRun.waitFor lambdas are passed out through one-element arrays, because a
 * lambda can capture only effectively final locals.
 */
package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.app.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.comments.ContentDetailFragment;
import app.comments.LikeFragment;
import app.ui.EditCommentDialog;
import com.cybenex.dashboard.fragments.SortOptionsDialog;

import com.cybenex.content.activities.NestedCommentsActivity;
import com.cybenex.content.views.ContentView;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.hemediapicker.album.app.album.SelectedListActivity;

import java.time.Duration;

import media.MediaPickerJobTest;

import app.comments.CommentsFragment;
import app.resources2.StringResources;
import app.resources3.ViewIds;
import com.cybenex.dashboard.fragments.HomeFragment;

/**
 * The comments of a content item: its empty message while it has none, posted, replied
 * to, liked (then in the list of who liked it), edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    /**
     * Posting with an empty box is refused; a real comment with a picture is stored, shown with
     * its picture, counted, and then shows on the item's card in the home feed.
     */
    @Test
    public void anEmptyCommentIsRefusedAndAPostedOneShowsInTheList() throws Exception {
        // Puts a photo into the "Gates" album so the album opened by the camera button has a
        // picture to pick.
        MediaPickerJobTest.putPhoto("Gates", "gate3-bollard.png");
        HomeFragment home = ContentRun.home();
        CommentsFragment comments = openComments(home);
        // The screen's tabs show above its page: Comments, the one open, is tapped by its word.
        ContentRun.clickText(comments.requireActivity().findViewById(ViewIds.tabLayout), comments.getString(StringResources.comments));
        // The newest item has no comments yet and takes them: its empty message and picture show.
        String empty = comments.getString(StringResources.empty_msg_wish_can_comment);
        // Waits for the empty message, then asserts it, passing every text on the screen as the
        // failure message.
        AppRun.waitFor(() -> AppRun.findText(comments.requireView(), empty) != null);
        assertNotNull(AppRun.texts(comments.requireView()).toString(), AppRun.findText(comments.requireView(), empty));
        ImageView picture = comments.requireView().findViewById(ViewIds.ivConnectivity);
        assertTrue(picture.isShown());
        assertNotNull(picture.getDrawable());

        // Clears earlier toasts so the check below sees only a toast raised by this send.
        ShadowToast.reset();
        write(comments, "   ");
        AppRun.clickText(comments.commentEditor, "Send");
        AppRun.idle();
        // Whitespace-only text must raise some toast and leave the table empty.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppRun.table("contentComments").size());

        // With a picture of the album, picked through the box's camera button and previewed.
        attachTheAlbumsPicture(comments);
        // The picture attached above stays in the box, so this send posts the text and the picture
        // together.
        write(comments, "Where do visitors park now?");
        AppRun.clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Where do visitors park now?"));
        System.out.println("Comments: " + AppRun.texts(comments.getView()));
        // The comment shows its picture under it.
        ImageView[] shown = new ImageView[1];
        // Each poll lays the list out again, because a row's views exist only after layout and the
        // picture loads asynchronously, so its drawable can still be null on the first polls.
        AppRun.waitFor(() -> {
            AppRun.layOut(comments.commentsList);
            shown[0] = comments.commentsList.getChildAt(0).findViewById(ViewIds.imgMedia);
            return shown[0] != null && shown[0].getDrawable() != null;
        });
        // A height above zero shows the picture really takes space in the row, not only that its
        // view is visible.
        assertTrue(shown[0].isShown() && shown[0].getHeight() > 0 && shown[0].getDrawable() != null);

        // Row 0 is the only comment, so it holds the text, the item's id and exactly one media
        // entry.
        JsonObject stored = AppRun.table("contentComments").get(0).getAsJsonObject();
        assertEquals(103, stored.get("contentId").getAsInt());
        assertEquals("Where do visitors park now?", stored.get("comment").getAsString());
        assertEquals(1, stored.getAsJsonArray("medias").size());
        assertTrue(ContentRun.shows(comments.commentsList, "Where do visitors park now?"));
        // The count above the list follows the post, and the empty message is gone.
        assertEquals("1", comments.commentCountText.getText().toString());
        assertNull(AppRun.findText(comments.requireView(), empty));

        // Back on the home tab, pulled to refresh, the item's card shows its latest comment.
        comments.getActivity().finish();
        AppRun.idle();
        home.onRefresh();
        // Waits for both the card's title and its expanded comment text, since the feed rebinds
        // after the reload.
        AppRun.waitFor(() -> AppRun.findText(home.feedRecyclerView, "New parking rules") != null
                && ContentJobsTest.card(home, "New parking rules").expandText.isShown());
        ContentView card = ContentJobsTest.card(home, "New parking rules");
        System.out.println("Card after the comment: " + AppRun.texts(card));
        assertTrue(card.commentLayout.isShown());
        assertTrue(card.expandText.getText().toString(), card.expandText.getText().toString().contains("Where do visitors park now?"));
        // Beside it, the comment's time.
        assertFalse(card.timeText.getText().toString().isEmpty());
    }

    /**
     * A reply posted in the thread shows under its comment back in the list, keeps its parent's
     * id, and is edited and deleted from the comments screen.
     */
    @Test
    public void aReplyShowsUnderItsCommentAndIsEditedAndDeletedThere() throws Exception {
        HomeFragment home = ContentRun.home();
        CommentsFragment comments = openComments(home);
        write(comments, "Is the north lot open at night?");
        AppRun.clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Is the north lot open at night?"));

        // Reply on the first row starts the thread activity; AppRun.next returns the activity
        // started from the comments screen.
        AppRun.clickText(comments.commentsList.getChildAt(0), comments.getString(StringResources.reply));
        NestedCommentsActivity thread = (NestedCommentsActivity) AppRun.next(comments.getActivity());
        thread.replyInput.setText("Yes, until ten.");
        ContentRun.tap(thread.sendButton);
        AppRun.waitFor(() -> AppRun.findText(thread.replyList, "Yes, until ten.") != null);
        System.out.println("Thread: " + AppRun.texts(thread));

        // The reply is stored second, so index 1 holds it and index 0 its parent, whose id must be
        // its parentId.
        JsonObject reply = AppRun.table("contentComments").get(1).getAsJsonObject();
        assertEquals(AppRun.table("contentComments").get(0).getAsJsonObject().get("id").getAsInt(), reply.get("parentId").getAsInt());
        assertEquals("Is the north lot open at night?", thread.parentCommentText.getText().toString());
        assertNotNull(AppRun.findText(thread.replyList, "Yes, until ten."));

        // Back from the thread, the comments under it show the reply without a reload.
        thread.finish();
        // The list is laid out on each poll so the row rebinds with the reply after the thread
        // closes.
        AppRun.waitFor(() -> {
            AppRun.layOut(comments.commentsList);
            return ContentRun.shows(comments.commentsList, "Yes, until ten.");
        });
        assertTrue(ContentRun.shows(comments.commentsList, "Yes, until ten."));

        // The comment and its reply each show their writer's badge beside the name.
        View row = comments.commentsList.getChildAt(0);
        // The first row holds both the comment's badge and the reply's; each must have real height
        // and a visible on-screen rectangle, and the same two initials.
        for (int picture : new int[] {ViewIds.ivCommentedUser, ViewIds.ivCommentedUserChild}) {
            com.cybenex.customview.UserProfileImageView badge = row.findViewById(picture);
            assertTrue(badge.getHeight() > 1 && badge.getGlobalVisibleRect(new android.graphics.Rect()));
            assertEquals("AA", badge.initials);
        }

        // Back on the home tab (the header's back arrow), the comments opened again show the reply under its comment.
        AppRun.tap(comments.requireActivity().findViewById(ViewIds.ivBack));
        // Lets the back navigation finish before the home fragment opens the comments again.
        AppRun.idle();
        CommentsFragment again = openComments(home);
        AppRun.waitFor(() -> {
            AppRun.layOut(again.commentsList);
            return ContentRun.shows(again.commentsList, "Yes, until ten.");
        });
        // ivMenusChild is the reply's menu in the first row; ivMenusComment, used elsewhere, is
        // the parent's.
        ContentRun.tap(again.commentsList.getChildAt(0).findViewById(ViewIds.ivMenusChild));
        pick(again, "Edit");
        // The edit dialog is looked up by its class name, the tag it is shown under.
        EditCommentDialog edit = (EditCommentDialog) again.getActivity().getSupportFragmentManager()
                .findFragmentByTag(EditCommentDialog.class.getName());
        AppRun.waitFor(() -> edit.editorView != null);
        edit.editorView.getEtComment().setText("Yes, until eleven.");
        AppRun.clickText(edit.editorView, edit.getString(StringResources.update_capital));
        // Index 1 is still the reply, so the wait ends once the backend holds its new text.
        AppRun.waitFor(() -> "Yes, until eleven.".equals(comments().get(1).getAsJsonObject().get("comment").getAsString()));
        assertEquals("Yes, until eleven.", comments().get(1).getAsJsonObject().get("comment").getAsString());
        assertTrue(comments().get(1).getAsJsonObject().get("edited").getAsBoolean());

        ContentRun.tap(again.commentsList.getChildAt(0).findViewById(ViewIds.ivMenusChild));
        pick(again, "Delete");
        // Confirms the delete in the dialog that the Delete action opens.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.btnOk));
        // Only the parent is left, so the table shrinks from two rows to one.
        AppRun.waitFor(() -> comments().size() == 1);
        AppRun.waitFor(() -> {
            AppRun.layOut(again.commentsList);
            return !ContentRun.shows(again.commentsList, "Yes, until eleven.");
        });
        System.out.println("Comments after the reply's delete: " + AppRun.texts(again.getView()));
        assertFalse(ContentRun.shows(again.commentsList, "Yes, until eleven."));
        assertFalse(ContentRun.shows(again.commentsList, "Edited"));
        // With the reply gone, the writer's name appears exactly once: under the parent alone.
        assertEquals(1, AppRun.texts(again.commentsList).stream().filter("Ada Admin"::equals).count());
        assertEquals(1, comments().size());
        assertEquals("Is the north lot open at night?", stored().get("comment").getAsString());
    }

    /**
     * A comment is liked, its likers are listed, then it is edited and deleted, with the table and
     * the list checked at each step.
     */
    @Test
    public void aCommentIsLikedListsWhoLikedItIsEditedAndDeleted() throws Exception {
        CommentsFragment comments = openComments();
        write(comments, "Parking opens at seven");
        AppRun.clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Parking opens at seven"));

        AppRun.tap(comments.commentsList.getChildAt(0).findViewById(ViewIds.tvCommentLike));
        // The like is stored as one entry in likedBy and the like count row appears; the count row
        // is then tapped to open who liked it.
        AppRun.waitFor(() -> stored().getAsJsonArray("likedBy").size() == 1
                && comments.commentsList.getChildAt(0).findViewById(ViewIds.lin_like_count).isShown());
        AppRun.tap(comments.commentsList.getChildAt(0).findViewById(ViewIds.lin_like_count));
        FragmentActivity likes = (FragmentActivity) AppRun.next(comments.getActivity());
        LikeFragment[] likers = new LikeFragment[1];
        // Waits until the likers fragment exists, has a view, and lists the user who liked.
        AppRun.waitFor(() -> (likers[0] = ContentRun.find(likes, LikeFragment.class)) != null
                && likers[0].getView() != null && AppRun.texts(likers[0].getView()).stream().anyMatch(t -> t.contains("Ada")));
        System.out.println("Who liked the comment: " + AppRun.texts(likers[0].getView()));
        // Closing the likers screen and idling brings the comments screen back to the front before
        // the edit.
        likes.finish();
        AppRun.idle();

        EditCommentDialog edit = openEdit(comments);
        edit.editorView.getEtComment().setText("Parking opens at eight");
        AppRun.clickText(edit.editorView, edit.getString(StringResources.update_capital));
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Parking opens at eight"));
        assertEquals("Parking opens at eight", stored().get("comment").getAsString());
        assertTrue(stored().get("edited").getAsBoolean());

        // The parent comment's own menu icon, not the reply's.
        ContentRun.tap(comments.commentsList.getChildAt(0).findViewById(ViewIds.ivMenusComment));
        pick(comments, "Delete");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.btnOk));
        AppRun.waitFor(() -> comments().size() == 0
                && !ContentRun.shows(comments.commentsList, "Parking opens at eight"));
        System.out.println("Comments after the delete: " + AppRun.texts(comments.getView()));
        // After the delete the count reads "0".
        assertEquals("0", comments.commentCountText.getText().toString());
    }

    /** From an item's detail: once its only comment is deleted, the detail shows no comment count. */
    @Test
    public void theDetailDropsItsCommentCountWhenTheLastCommentIsDeleted() throws Exception {
        // Opens the item's detail from its home card; its comment area starts the comments screen.
        ContentDetailFragment detail = ContentRun.openCard(ContentRun.home(), "New parking rules");
        ContentRun.tap(detail.commentLayout);
        FragmentActivity screen = (FragmentActivity) AppRun.next(detail.getActivity());
        CommentsFragment[] found = new CommentsFragment[1];
        // The comments screen is a fresh activity, so the fragment is found in it and awaited
        // until its input exists.
        AppRun.waitFor(() -> (found[0] = ContentRun.find(screen, CommentsFragment.class)) != null && found[0].commentInput != null);
        CommentsFragment comments = found[0];
        write(comments, "Parking opens at seven");
        AppRun.clickText(comments.commentEditor, "Send");
        // waitFor returns whether the condition held, so it can be asserted directly; the detail's
        // count shows while the comments screen is on top.
        assertTrue(AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Parking opens at seven") && detail.commentsCountText.isShown()));
        ContentRun.tap(comments.commentsList.getChildAt(0).findViewById(ViewIds.ivMenusComment));
        pick(comments, "Delete");
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds.btnOk));
        AppRun.waitFor(() -> comments().size() == 0 && !ContentRun.shows(comments.commentsList, "Parking opens at seven"));
        // Closing the comments screen and idling lets the detail below it refresh before its count
        // is checked.
        screen.finish();
        AppRun.idle();
        System.out.println("Detail after the delete: " + AppRun.texts(detail.getView()));
        assertFalse(detail.commentsCountText.getText().toString(), detail.commentsCountText.isShown());
    }

    /**
     * Typing "@" and part of a name shows suggestions; the one picked is stored as a mention with
     * the comment.
     */
    @Test
    public void aMentionPickedFromTheSuggestionsIsPostedWithTheComment() throws Exception {
        CommentsFragment comments = openComments();
        ContentRun.tap(comments.commentInput);
        comments.commentInput.requestFocus();
        // Inserts at the cursor, as typing does, so the text ends with the partial mention that
        // opens the suggestions.
        comments.commentInput.getText().insert(comments.commentInput.getSelectionStart(), "Welcome @No");
        ListView suggestions = comments.suggestionsList;
        AppRun.waitFor(() -> {
            AppRun.layOut(suggestions);
            return AppRun.findText(suggestions, "Nora Newcomer") != null;
        });
        // Clicks the first suggestion row, position 0.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        AppRun.idle();
        AppRun.clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> comments().size() == 1);
        AppRun.waitFor(() -> AppRun.texts(comments.commentsList).stream().anyMatch(t -> t.contains("Nora Newcomer")));
        System.out.println("Comment with a mention: " + AppRun.texts(comments.commentsList) + " stored " + stored());

        // The mention is stored apart from the text, in mentionUsers, by the id of the picked
        // user; the text keeps its leading words.
        assertEquals(2, stored().getAsJsonArray("mentionUsers").get(0).getAsJsonObject().get("id").getAsInt());
        assertTrue(stored().get("comment").getAsString().startsWith("Welcome "));
    }

    /** A picture taken off a comment in the edit's preview stays off when another is added. */
    @Test
    public void aPictureDeletedInTheEditPreviewLeavesOnlyTheOneAdded() throws Exception {
        // Posts a comment with one picture, then in the edit removes that picture in the preview
        // and adds another.
        MediaPickerJobTest.putPhoto("Gates", "gate3-bollard.png");
        CommentsFragment comments = openComments();
        attachTheAlbumsPicture(comments);
        write(comments, "Bollard at gate 3");
        AppRun.clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Bollard at gate 3"));
        // Keeps the posted picture's id so the end can show the stored picture was replaced, not
        // kept.
        int posted = stored().getAsJsonArray("medias").get(0).getAsJsonObject().get("id").getAsInt();

        EditCommentDialog edit = openEdit(comments);
        // The comment's picture, tapped, opens in the preview, whose Delete takes it off.
        RecyclerView photos = edit.editorView.getRvMorePhotos();
        // The edit's photo strip starts with the comment's one picture.
        AppRun.waitFor(() -> {
            AppRun.layOut(photos);
            return photos.getChildCount() == 1;
        });
        AppRun.tap(photos.getChildAt(0).findViewById(R.id.ivMediaPreview));
        Toolbar bar = AppRun.next(SelectedListActivity.class).findViewById(ViewIds.toolbar);
        // Advances the main looper's clock by a second so time-gated handling in the preview has
        // passed before Delete is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(bar, "Delete");
        // The adapter's count is checked rather than the children, since the delete happens in
        // another activity and needs no layout to show here.
        AppRun.waitFor(() -> photos.getAdapter().getItemCount() == 0);
        // Another picture of the album is added in its place, and the comment updated.
        MediaPickerJobTest.putPhoto("Gates", "gate3-open.png");
        // The edit's own camera button opens the album again for the new picture.
        AppRun.tap(edit.editorView.getIvCamera());
        pickTheAlbumsPicture();
        AppRun.waitFor(() -> photos.getAdapter().getItemCount() == 1);
        AppRun.clickText(edit.editorView, edit.getString(StringResources.update_capital));
        // The update is done once the stored comment is marked edited.
        AppRun.waitFor(() -> stored().get("edited").getAsBoolean());
        System.out.println("Edited comment: " + stored());

        com.google.gson.JsonArray medias = stored().getAsJsonArray("medias");
        assertEquals(medias.toString(), 1, medias.size());
        // One picture is stored, and its id differs from the posted one, so the deleted picture
        // did not come back.
        assertNotEquals(posted, medias.get(0).getAsJsonObject().get("id").getAsInt());
    }

    /** A picture comment sent off the network tells the user so and gives the send button back. */
    @Test
    public void aPictureCommentSentOffTheNetworkSaysSoAndCanBeSentAgain() throws Exception {
        // A send made while the backend is out of reach must toast the error, leave the send
        // button enabled, and store nothing.
        MediaPickerJobTest.putPhoto("Gates", "gate3-bollard.png");
        CommentsFragment comments = openComments();
        attachTheAlbumsPicture(comments);
        write(comments, "Bollard at gate 3");
        String wrong = comments.getString(StringResources.something_went_wrong);
        ShadowToast.reset();
        // setStandInUp(false) cuts the backend off; the finally restores it even if an assertion
        // fails, so the last check runs against a reachable backend.
        AppRun.setStandInUp(false);
        try {
            AppRun.clickText(comments.commentEditor, "Send");
            AppRun.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
            System.out.println("Comments, off the network: " + AppRun.texts(comments.getView()));
            assertEquals(wrong, ShadowToast.getTextOfLatestToast());
            assertTrue("The send button stays disabled", comments.commentEditor.getIvSend().isEnabled());
        } finally {
            AppRun.setStandInUp(true);
        }
        // Nothing was stored by the failed send.
        assertEquals(0, comments().size());
    }

    /** A comment edited with a new picture off the network tells the user the update failed. */
    @Test
    public void aCommentEditedWithAPictureOffTheNetworkSaysSo() throws Exception {
        // An edit that adds a picture while the backend is out of reach must toast the error.
        MediaPickerJobTest.putPhoto("Gates", "gate3-open.png");
        CommentsFragment comments = openComments();
        write(comments, "Gate 3 is open");
        AppRun.clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> ContentRun.shows(comments.commentsList, "Gate 3 is open"));

        EditCommentDialog edit = openEdit(comments);
        RecyclerView photos = edit.editorView.getRvMorePhotos();
        AppRun.tap(edit.editorView.getIvCamera());
        pickTheAlbumsPicture();
        // The strip may have no adapter until a picture is added, so null is checked before the
        // count.
        AppRun.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 1);
        String wrong = comments.getString(StringResources.something_went_wrong);
        ShadowToast.reset();
        // Same try/finally as the send test, so the backend is restored whatever the outcome.
        AppRun.setStandInUp(false);
        try {
            AppRun.clickText(edit.editorView, edit.getString(StringResources.update_capital));
            AppRun.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
            System.out.println("Edit, off the network: " + AppRun.texts(edit.editorView));
            assertEquals(wrong, ShadowToast.getTextOfLatestToast());
        } finally {
            AppRun.setStandInUp(true);
        }
    }

    /** Picks the album's picture through the comment box's camera button, and waits for the box to preview it. */
    static void attachTheAlbumsPicture(CommentsFragment comments) throws Exception {
        // The comment box's camera button starts the album activity that pickTheAlbumsPicture
        // works in.
        AppRun.tap(comments.commentEditor.getIvCamera());
        pickTheAlbumsPicture();
        // The picture is processed off the main thread before the box previews it.
        RecyclerView previewed = comments.commentEditor.getRvMorePhotos();
        // Waits for the box's strip to show with one item, since the picture is processed off the
        // main thread.
        AppRun.waitFor(() -> previewed.isShown() && previewed.getAdapter() != null && previewed.getAdapter().getItemCount() == 1);
    }

    /** Opens Edit from the menu of the first comment listed, and returns its dialog once it shows its editor. */
    static EditCommentDialog openEdit(CommentsFragment comments) throws Exception {
        // Opens the first row's menu sheet, then picks Edit from it.
        ContentRun.tap(comments.commentsList.getChildAt(0).findViewById(ViewIds.ivMenusComment));
        pick(comments, "Edit");
        EditCommentDialog edit = (EditCommentDialog) comments.getActivity().getSupportFragmentManager()
                .findFragmentByTag(EditCommentDialog.class.getName());
        // The dialog's editor is created with its view, so callers get the dialog only once it can
        // be written to.
        AppRun.waitFor(() -> edit.editorView != null);
        return edit;
    }

    /** In the album the camera button opens: picks its one picture and hands it back from the preview. */
    static void pickTheAlbumsPicture() throws Exception {
        // Works in the album started by the last camera tap and waits until its grid lays out
        // exactly one cell.
        RecyclerView grid = AppRun.next(AlbumActivity.class).findViewById(ViewIds.recycler_view);
        AppRun.waitFor(() -> {
            AppRun.layOut(grid);
            return grid.getChildCount() == 1;
        });
        AppRun.tap(grid.getChildAt(0));
        // Advances the clock a second after selecting, before the preview button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The preview button is looked up from the grid's root view, the album's window, since it
        // is outside the grid.
        AppRun.tap(grid.getRootView().findViewById(ViewIds.btn_preview));
        Toolbar bar = AppRun.next(SelectedListActivity.class).findViewById(ViewIds.toolbar);
        // Same one-second advance in the preview before its toolbar is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Runs the toolbar's done action directly, which hands the selection back to the screen
        // that opened the album.
        bar.getMenu().performIdentifierAction(ViewIds.album_menu_done, 0);
    }

    /** Writes a comment in the screen's comment box, tapped first as a user does. */
    static void write(CommentsFragment comments, String text) {
        ContentRun.tap(comments.commentInput);
        // The tap comes first so the box is focused as a user leaves it; setText then replaces any
        // earlier text.
        comments.commentInput.setText(text);
    }

    /** Picks an action of the comment's menu sheet. */
    static void pick(CommentsFragment comments, String action) throws Exception {
        // The sheet is shown under the tag "Menus"; the wait needs both the fragment and its view,
        // since the rows live in the view.
        SortOptionsDialog[] menu = new SortOptionsDialog[1];
        AppRun.waitFor(() -> (menu[0] = (SortOptionsDialog) comments.getActivity().getSupportFragmentManager()
                .findFragmentByTag("Menus")) != null && menu[0].getView() != null);
        // The action rows are in the sheet's rvSort list, laid out on each poll until the wanted
        // word appears.
        View rows = menu[0].requireView().findViewById(ViewIds.rvSort);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return AppRun.findText(rows, action) != null;
        });
        AppRun.clickText(rows, action);
    }

    /** The first comment as the stand-in holds it. */
    static JsonObject stored() {
        // Index 0 is the first stored comment; callers use it when one comment, or its parent, is
        // in the table.
        return comments().get(0).getAsJsonObject();
    }

    /** The comments the stand-in holds. */
    static com.google.gson.JsonArray comments() {
        // The checked IOException is rethrown as an AssertionError, so this helper can be called
        // inside waitFor lambdas and declares no throws clause.
        try {
            return AppRun.table("contentComments");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the home feed: the comment button of the first card (the newest item). */
    static CommentsFragment openComments() throws Exception {
        // Uses a freshly opened home fragment; the overload below is for tests that go back to the
        // same home.
        return openComments(ContentRun.home());
    }

    /**
     * From the home tab's feed: the comment button of the first card (the newest item, under the
     * milestone strip).
     */
    static CommentsFragment openComments(HomeFragment home) throws Exception {
        // Rows without a comment button give null, so the loop stops at the first row that has
        // one; if no laid-out row has one, button stays null.
        View button = null;
        for (int i = 0; button == null && i < home.feedRecyclerView.getChildCount(); i++) {
            button = home.feedRecyclerView.getChildAt(i).findViewById(ViewIds.rlComment);
        }
        ContentRun.tap(button);
        // The comments screen is the activity started from home's activity, and the fragment is
        // found in it once its input exists.
        FragmentActivity screen = (FragmentActivity) AppRun.next(home.getActivity());
        CommentsFragment[] comments = new CommentsFragment[1];
        AppRun.waitFor(() -> (comments[0] = ContentRun.find(screen, CommentsFragment.class)) != null
                && comments[0].commentInput != null);
        return comments[0];
    }
}
