package com.cybenex.socialfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.dashboard.fragments.ProfileFragment;
import com.cybenex.dashboard.fragments.RecognitionFragment;
import com.cybenex.dashboard.fragments.SocialFeedTabFragment;
import com.cybenex.dashboard.fragments.SocialFeedDetailFragment;
import com.cybenex.hemediapicker.album.app.album.AlbumActivity;
import com.cybenex.hemediapicker.album.app.album.SelectedListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cybenex.socialfeed.activities.PostFeedActivityNew;
import com.cybenex.socialfeed.activities.SocialChannelPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.dialog.SocialChannelSheet;
import media.MediaPickerJobTest;
import app.ui.SchedulePostDateTimeDialog;
import java.util.List;

import app.comments.CommentsFragment;
import comment.FlagDialog;

import app.resources3.StringResources;
import app.resources3.ViewIds;

/** The social feed with its channels, on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialFeedJobsTest {

    /** Signs the admin in and opens the dashboard's social tab. */
    static SocialFeedTabFragment openFeed() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Fragment tab = AppRun.skipTour(AppRun.openTab(dashboard, "Team Feed"));
        SocialFeedTabFragment feed = (SocialFeedTabFragment) tab;
        AppRun.waitFor(() -> !feed.feedList.isEmpty());
        return feed;
    }

    @Test
    public void feedShowsThePostsOfTheVisibleChannelsNewestFirst() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        List<String> texts = AppRun.texts(feed.feedRecyclerView);
        System.out.println("Feed " + texts);
        assertEquals(List.of("Guten Morgen zusammen! Der Kaffee ist fertig.", "The build is green again.",
                "Hello everyone, glad to be here!"), postTexts(texts));
        assertTrue(texts.containsAll(List.of("Everyone", "Engineering", "Nora Newcomer", "Ada Admin")));
    }

    /**
     * With Ada's dashboard open, Nora recognizes her and later posts to Everyone from her own
     * device: the dashboard's poll finds each, the tab shown (Kudos, then Team Feed) gets its
     * badge and its banner, and a tap on the banner reloads the tab, clears both and shows the new item.
     */
    @Test
    public void colleaguesNewItemsBadgeTheirTabsUntilRefreshed() throws Exception {
        RecognitionFragment kudos = RecognitionJobsTest.openRecognitions();
        DashboardActivity dashboard = (DashboardActivity) kudos.requireActivity();
        View tabs = dashboard.bottomNavigation;
        JsonObject recognition = new JsonObject();
        recognition.addProperty("recognitionTypeId", 1);
        recognition.add("recognizedUserIds", JsonParser.parseString("[1]"));
        recognition.addProperty("description", "Ada sorted out the printer queue.");
        RecognitionJobsTest.postAs(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD, "/app/recognition", recognition);
        String refresh = kudos.getString(StringResources.refresh_txt);
        assertTrue(AppRun.texts(tabs).toString(), AppRun.waitFor(() -> badged(tabs, "Kudos")
                && kudos.newPostsText.getText().toString().equals(refresh)));
        assertEquals(View.VISIBLE, kudos.newItemsLayout.getVisibility());
        AppRun.clickText(kudos.requireView(), refresh);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(kudos.recyclerView).contains("Ada sorted out the printer queue.")));
        assertFalse(AppRun.texts(tabs).toString(), badged(tabs, "Kudos"));
        assertEquals(View.GONE, kudos.newItemsLayout.getVisibility());
        assertNull(AppRun.findText(kudos.requireView(), refresh));

        SocialFeedTabFragment feed = (SocialFeedTabFragment) AppRun.skipTour(AppRun.openTab(dashboard, "Team Feed"));
        AppRun.waitFor(() -> !feed.feedList.isEmpty());
        JsonObject post = new JsonObject();
        post.addProperty("postText", "Fresh bagels in the kitchen.");
        post.addProperty("channelId", 1);
        RecognitionJobsTest.postAs(AppRun.NEW_USER_EMAIL, AppRun.NEW_USER_PASSWORD, "/app/social/posts", post);
        assertTrue(AppRun.texts(tabs).toString(), AppRun.waitFor(() -> badged(tabs, "Team Feed")
                && feed.newPostsText.getText().length() > 0));
        String banner = feed.newPostsText.getText().toString();
        assertEquals("New posts are here. Tap to refresh.", banner);
        assertEquals(View.VISIBLE, feed.newItemsLayout.getVisibility());
        AppRun.clickText(feed.requireView(), banner);
        assertTrue(AppRun.waitFor(() -> postTexts(AppRun.texts(feed.feedRecyclerView)).contains("Fresh bagels in the kitchen.")));
        assertFalse(AppRun.texts(tabs).toString(), badged(tabs, "Team Feed"));
        assertEquals(View.GONE, feed.newItemsLayout.getVisibility());
        assertNull(AppRun.findText(feed.requireView(), banner));
    }

    /** Whether the dashboard's tab of this label shows its badge (the text that follows the label). */
    static boolean badged(View tabs, String label) {
        List<String> shown = AppRun.texts(tabs);
        int at = shown.indexOf(label);
        return at + 1 < shown.size() && shown.get(at + 1).isBlank();
    }

    /** The post texts among the texts shown, in their order (the post of the private channel is left out). */
    static List<String> postTexts(List<String> texts) {
        List<String> posts = new java.util.ArrayList<>();
        for (String text : texts) {
            if (text.endsWith(" ") && !text.isBlank()) {
                posts.add(text.trim());
            }
        }
        return posts;
    }

    /** The filter's channel sheet lists the channels and narrows the feed to the one picked; the channel's close shows all again. */
    @Test
    public void aChannelPickedFromTheFilterShowsOnlyItsPosts() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        clickText(feed.requireView().findViewById(ViewIds.llSelection), feed.getString(StringResources.channels));
        DialogFragment sheet = (DialogFragment) feed.requireActivity().getSupportFragmentManager()
                .findFragmentByTag(SocialChannelSheet.class.getName());
        AppRun.waitFor(() -> sheet.getDialog() != null && AppRun.findText(sheet.getDialog().getWindow().getDecorView(), "Engineering") != null);
        // Once its channels show, the sheet's spinner is gone.
        assertFalse("The spinner still shows", sheet.getDialog().getWindow().getDecorView().findViewById(ViewIds.ivProgress).isShown());
        clickText(sheet.getDialog().getWindow().getDecorView(), "Engineering");
        AppRun.waitFor(() -> postTexts(AppRun.texts(feed.feedRecyclerView)).equals(List.of("The build is green again.")));
        System.out.println("Engineering " + AppRun.texts(feed.requireView()));
        assertEquals(List.of("The build is green again."), postTexts(AppRun.texts(feed.feedRecyclerView)));
        clickText(feed.requireView(), feed.getString(StringResources.close));
        AppRun.waitFor(() -> postTexts(AppRun.texts(feed.feedRecyclerView)).size() == 3);
        assertEquals(3, postTexts(AppRun.texts(feed.feedRecyclerView)).size());
        // The toolbar's Channels, by its word, opens the same sheet.
        sheet.dismiss();
        clickText(feed.requireView().findViewById(ViewIds.app_bar), feed.getString(StringResources.channels));
        assertTrue(AppRun.waitFor(() -> feed.requireActivity().getSupportFragmentManager()
                .findFragmentByTag(SocialChannelSheet.class.getName()) != sheet));
        // The sheet's Close, by its word, shuts it.
        DialogFragment again = (DialogFragment) feed.requireActivity().getSupportFragmentManager()
                .findFragmentByTag(SocialChannelSheet.class.getName());
        AppRun.waitFor(() -> again.getDialog() != null && again.getDialog().isShowing());
        clickText(again.getDialog().getWindow().getDecorView(), feed.getString(StringResources.close));
        assertTrue(AppRun.waitFor(() -> again.getDialog() == null || !again.getDialog().isShowing()));
    }

    /** A hub with no style stored, as an organisation that has set none, still gets its channels listed in the filter's sheet. */
    @Test
    public void theChannelSheetListsTheChannelsWhenNoStyleIsStored() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        NewPreferenceHelper.removePreference(feed.requireContext(), "app_dynamic_style");
        // The style read once is kept in memory too: it goes with the stored one.
        NewPreferenceHelper.appStyle = null;
        clickText(feed.requireView().findViewById(ViewIds.llSelection), feed.getString(StringResources.channels));
        DialogFragment sheet = (DialogFragment) feed.requireActivity().getSupportFragmentManager()
                .findFragmentByTag(SocialChannelSheet.class.getName());
        AppRun.waitFor(() -> sheet.getDialog() != null && AppRun.findText(sheet.getDialog().getWindow().getDecorView(), "Engineering") != null);
        View shown = sheet.getDialog().getWindow().getDecorView();
        assertNotNull(AppRun.texts(shown).toString(), AppRun.findText(shown, "Engineering"));
    }

    @Test
    public void germanPostIsTranslatedOnSeeTranslation() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        View row = feed.feedRecyclerView.getChildAt(0);
        AppRun.clickText(row, "See translation");
        AppRun.waitFor(() -> AppRun.texts(feed.feedRecyclerView.getChildAt(0)).stream()
                .anyMatch(t -> t.contains("Good morning everyone! The coffee is ready.")));
        List<String> texts = AppRun.texts(feed.feedRecyclerView.getChildAt(0));
        System.out.println("Translated " + texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Good morning everyone! The coffee is ready.")));
    }

    @Test
    public void ownPostDeletedFromItsMenuLeavesTheFeedAndTheStandIn() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        View row = feed.feedRecyclerView.getChildAt(1);
        tap(row.findViewById(ViewIds.ivMenus));
        AppRun.idle();
        DialogFragment menu = (DialogFragment) feed.getActivity().getSupportFragmentManager().findFragmentByTag("Menus");
        AppRun.clickText(menu.getDialog().getWindow().getDecorView(), "Delete");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), feed.getString(StringResources.yes));
        AppRun.waitFor(() -> feed.feedList.stream().noneMatch(post -> post.getId() == 202));
        List<String> texts = AppRun.texts(feed.feedRecyclerView);
        System.out.println("After delete " + texts);
        assertEquals(List.of("Guten Morgen zusammen! Der Kaffee ist fertig.", "Hello everyone, glad to be here!"), postTexts(texts));
        JsonArray rows = AppRun.table("socialPosts");
        assertTrue(rows.toString(), rows.asList().stream().noneMatch(post -> post.getAsJsonObject().get("id").getAsInt() == 202));
    }

    @Test
    public void menuOfAnotherUsersPostOffersOnlyTheFlagWhichIsStored() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        tap(feed.feedRecyclerView.getChildAt(0).findViewById(ViewIds.ivMenus));
        AppRun.idle();
        DialogFragment menu = (DialogFragment) feed.getActivity().getSupportFragmentManager().findFragmentByTag("Menus");
        List<String> options = AppRun.texts(menu.getDialog().getWindow().getDecorView());
        assertTrue(options.toString(), options.contains(feed.getString(StringResources.flag_report)));
        assertTrue(options.toString(), !options.contains("Delete") && !options.contains("Edit"));

        ShadowToast.reset();
        AppRun.clickText(menu.getDialog().getWindow().getDecorView(), feed.getString(StringResources.flag_report));
        AppRun.idle();
        FlagDialog flag = (FlagDialog) feed.getActivity().getSupportFragmentManager().findFragmentByTag(FlagDialog.class.getName());
        flag.commentInput.setText("Not meant for the whole team");
        tap(flag.sendButton);
        AppRun.waitFor(() -> feed.feedList.get(0).isFlagged());
        assertEquals(feed.getString(StringResources.post_flagged), ShadowToast.getTextOfLatestToast());
        JsonObject stored = last(AppRun.table("contentFlags"));
        assertEquals(203, stored.get("contentId").getAsInt());
        assertEquals("Not meant for the whole team", stored.get("comment").getAsString());
    }

    @Test
    public void commentsOfAPostOpenItsCommentsScreen() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        clickText(feed.feedRecyclerView.getChildAt(2), "Comment");
        Activity comments = AppRun.next(feed.requireActivity());
        System.out.println("Comments " + comments + " " + AppRun.texts(comments));
        assertEquals(CommentsAndLikesActivity.class, comments.getClass());
        assertEquals(201, comments.getIntent().getIntExtra("extra_id", 0));
    }

    @Test
    public void postWrittenInAPickedChannelShowsFirstAndItsEditShowsToo() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        PostFeedActivityNew post = writePicturePost(feed, "Lunch on the roof at noon.");
        // The composer's header names its author as the feed does.
        assertEquals("Ada Admin", ((TextView) post.findViewById(ViewIds.tvUserNameHeader)).getText().toString());
        tap(post.findViewById(ViewIds.postBtn));
        AppRun.waitFor(() -> !feed.feedList.isEmpty() && "Lunch on the roof at noon.".equals(feed.feedList.get(0).getPostText()));
        System.out.println("After post " + AppRun.texts(feed.feedRecyclerView));
        assertEquals("Lunch on the roof at noon.", postTexts(AppRun.texts(feed.feedRecyclerView.getChildAt(0))).get(0));
        // Its picture shows on its card, at least as tall as the card's icons.
        View card = feed.feedRecyclerView.getChildAt(0);
        ImageView picture = card.findViewById(ViewIds.mImageView);
        assertTrue(AppRun.waitFor(() -> picture != null && picture.getDrawable() != null && picture.isShown()
                && picture.getHeight() >= card.findViewById(ViewIds.ivLike).getHeight()));
        JsonObject stored = last(AppRun.table("socialPosts"));
        assertEquals("Lunch on the roof at noon.", stored.get("postText").getAsString());

        tap(feed.feedRecyclerView.getChildAt(0).findViewById(ViewIds.ivMenus));
        AppRun.idle();
        DialogFragment menu = (DialogFragment) feed.getActivity().getSupportFragmentManager().findFragmentByTag("Menus");
        AppRun.clickText(menu.getDialog().getWindow().getDecorView(), "Edit");
        PostFeedActivityNew edit = AppRun.next(PostFeedActivityNew.class);
        ((EditText) edit.findViewById(ViewIds.etPostText)).setText("Lunch on the roof at one.");
        tap(edit.findViewById(ViewIds.postBtn));
        AppRun.waitFor(() -> "Lunch on the roof at one.".equals(feed.feedList.get(0).getPostText()));
        System.out.println("After edit " + AppRun.texts(feed.feedRecyclerView));
        assertEquals("Lunch on the roof at one.", postTexts(AppRun.texts(feed.feedRecyclerView.getChildAt(0))).get(0));
        JsonObject edited = last(AppRun.table("socialPosts"));
        assertEquals(stored.get("id"), edited.get("id"));
        assertEquals("Lunch on the roof at one.", edited.get("postText").getAsString());
        assertEquals(2, edited.get("channelId").getAsInt());
    }

    /**
     * A picture post tapped off the network tells the user so and stores nothing; tapped again
     * once back, it is posted with its picture.
     */
    @Test
    public void pictureDeclinedOffTheNetworkIsPostedOnTheNextTap() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        PostFeedActivityNew post = writePicturePost(feed, "Roof garden opens today.");

        AppRun.setStandInUp(false);
        tap(post.findViewById(ViewIds.postBtn));
        String noConnection = post.getString(StringResources.HE_CONNECTION_ERROR_MESSAGE);
        AppRun.waitFor(() -> noConnection.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
        AppRun.setStandInUp(true);
        assertEquals(4, AppRun.table("socialPosts").size());

        tap(post.findViewById(ViewIds.postBtn));
        AppRun.waitFor(() -> !feed.feedList.isEmpty() && "Roof garden opens today.".equals(feed.feedList.get(0).getPostText()));
        JsonObject stored = last(AppRun.table("socialPosts"));
        assertEquals("Roof garden opens today.", stored.get("postText").getAsString());
        assertEquals(1, stored.getAsJsonArray("mediaIds").size());
    }

    /**
     * The feed's composer, opened from its button, with this text, a picture of the album ticked
     * and previewed, and the Engineering channel picked.
     */
    private static PostFeedActivityNew writePicturePost(SocialFeedTabFragment feed, String text) throws Exception {
        MediaPickerJobTest.putPhoto("Team", "roof.png");
        tap(feed.requireView().findViewById(ViewIds.fabPost));
        PostFeedActivityNew post = AppRun.next(PostFeedActivityNew.class);
        ((EditText) post.findViewById(ViewIds.etPostText)).setText(text);
        tap(post.findViewById(ViewIds.llAddMedia));
        AlbumActivity album = AppRun.next(AlbumActivity.class);
        RecyclerView grid = album.findViewById(ViewIds.recycler_view);
        AppRun.waitFor(() -> { AppRun.layOut(grid); return grid.getChildCount() == 1; });
        tap(grid.getChildAt(0));
        ((Toolbar) album.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.album_menu_finish, 0);
        SelectedListActivity selected = AppRun.next(SelectedListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Toolbar) selected.findViewById(ViewIds.toolbar)).getMenu().performIdentifierAction(ViewIds.album_menu_done, 0);
        tap(post.findViewById(ViewIds.llSocialChannel));
        SocialChannelPickActivity picker = AppRun.next(SocialChannelPickActivity.class);
        AppRun.waitFor(() -> AppRun.findText(picker.getWindow().getDecorView(), "Engineering") != null);
        AppRun.clickText(picker.getWindow().getDecorView(), "Engineering");
        shadowOf(post).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return post;
    }

    @Test
    public void aTapOnAPostOpensItsDetail() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        View card = feed.feedRecyclerView.getChildAt(2);
        int iconSize = card.findViewById(ViewIds.ivLike).getHeight();
        tap(card.findViewById(ViewIds.llSocialFeedParent));
        DashboardActivity dashboard = (DashboardActivity) feed.requireActivity();
        AppRun.waitFor(() -> RecognitionJobsTest.shown(dashboard) instanceof SocialFeedDetailFragment
                && AppRun.texts(RecognitionJobsTest.shown(dashboard).requireView()).contains("Hello everyone, glad to be here! "));
        assertEquals(SocialFeedDetailFragment.class, RecognitionJobsTest.shown(dashboard).getClass());
        List<String> texts = AppRun.texts(RecognitionJobsTest.shown(dashboard).requireView());
        System.out.println("Detail " + texts);
        assertTrue(texts.toString(), texts.contains("Hello everyone, glad to be here! ") && texts.contains("Nora Newcomer"));
        // Its like and bookmark icons are the card's size.
        View detail = RecognitionJobsTest.shown(dashboard).requireView();
        assertEquals(iconSize, detail.findViewById(ViewIds.ivLike).getHeight());
        assertEquals(iconSize, detail.findViewById(ViewIds.ivBookmark).getHeight());
        // Its Share gets the post's link and sends it to the chat picked.
        clickText(detail, "Share");
        Activity picker = AppRun.next(dashboard);
        RecyclerView chats = picker.findViewById(ViewIds.rvUserSearch);
        AppRun.waitFor(() -> AppRun.findText(chats, "Launch Team") != null);
        AppRun.clickText(chats, "Launch Team");
        AppRun.clickText(picker.getWindow().getDecorView(), picker.getString(StringResources.share));
        AppRun.waitFor(() -> lastMessage().get("message").getAsString().endsWith("/content/201"));
        assertEquals("room-2", lastMessage().get("roomId").getAsString());
        assertTrue(lastMessage().toString(), lastMessage().get("message").getAsString().endsWith("/content/201"));
    }

    /** A post's bookmark is stored on a tap and taken off by a second one. */
    @Test
    public void aPostsBookmarkIsTakenOffByASecondTap() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        clickText(feed.feedRecyclerView.getChildAt(1), "Bookmark");
        // The icon turns at the tap; the backend stores the bookmark a moment later.
        AppRun.waitFor(() -> feed.feedList.get(1).isBookmarked() && "[1]".equals(bookmarkedBy()));
        assertTrue(feed.feedList.get(1).isBookmarked());
        assertEquals("[1]", bookmarkedBy());
        clickText(feed.feedRecyclerView.getChildAt(1), "Bookmark");
        AppRun.waitFor(() -> !feed.feedList.get(1).isBookmarked() && "[]".equals(bookmarkedBy()));
        assertFalse(feed.feedList.get(1).isBookmarked());
        assertEquals("[]", bookmarkedBy());
    }

    /** A tap on a post's avatar opens its poster's profile. */
    @Test
    public void aTapOnAPostersAvatarOpensTheirProfile() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        DashboardActivity dashboard = (DashboardActivity) feed.requireActivity();
        tap(feed.feedRecyclerView.getChildAt(2).findViewById(ViewIds.ivUserProfile));
        AppRun.waitFor(() -> RecognitionJobsTest.shown(dashboard) instanceof ProfileFragment
                && AppRun.texts(RecognitionJobsTest.shown(dashboard).requireView()).contains("new@acme.example"));
        assertEquals(ProfileFragment.class, RecognitionJobsTest.shown(dashboard).getClass());
        assertTrue(AppRun.texts(RecognitionJobsTest.shown(dashboard).requireView()).contains("new@acme.example"));
    }

    @Test
    public void yourPostsFromTheDrawerListTheCallersPosts() throws Exception {
        Activity posts = openYourPosts();
        List<String> texts = AppRun.texts(posts);
        System.out.println("Your posts " + texts);
        assertEquals(List.of("The build is green again."), postTexts(texts));
        // With none scheduled, Scheduled posts shows its empty state.
        clickText(posts.getWindow().getDecorView(), "Scheduled posts");
        String none = posts.getString(StringResources.empty_message_no_posts);
        AppRun.waitFor(() -> AppRun.findText(posts.getWindow().getDecorView(), none) != null);
        assertTrue(AppRun.texts(posts).toString(), AppRun.findText(posts.getWindow().getDecorView(), none).getGlobalVisibleRect(new Rect()));
    }

    /** Ada's Your posts, opened from the drawer, once her post shows. */
    private static Activity openYourPosts() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openDrawerItem(dashboard, "Your posts");
        Activity posts = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(posts).contains("The build is green again. "));
        return posts;
    }

    /**
     * After the user has left Your posts for a while and come back, a comment written on one of
     * the posts from its row shows in that row's count once the comments screen is closed.
     */
    @Test
    public void aCommentOnOneOfYourPostsAfterLeavingTheListShowsInItsRow() throws Exception {
        Activity posts = openYourPosts();
        AppRun.leaveAndReturn(posts, Duration.ZERO);
        RecyclerView rows = posts.findViewById(ViewIds.rvYourPosts);
        assertFalse(AppRun.texts(rows).toString(), AppRun.texts(rows).contains("1 Comment"));

        clickText(rows, "Comment");
        FragmentActivity screen = (FragmentActivity) AppRun.next(posts);
        AppRun.waitFor(() -> comments(screen) != null && comments(screen).commentInput != null);
        CommentsFragment comments = comments(screen);
        comments.commentInput.setText("Thanks to everyone who fixed it.");
        clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> "1".equals(comments.commentCountText.getText().toString()));
        assertEquals(202, last(AppRun.table("contentComments")).get("contentId").getAsInt());
        screen.onBackPressed();
        AppRun.waitFor(() -> AppRun.texts(rows).contains("1 Comment"));
        assertTrue(AppRun.texts(rows).toString(), AppRun.texts(rows).contains("1 Comment"));
    }

    /**
     * In Scheduled posts, after one scheduled post is deleted from its menu, an edit of the other
     * one, saved in the composer, shows in its row. A scheduled post's row offers no like or
     * comment: its menu is what the user has.
     */
    @Test
    public void aScheduledPostEditedAfterAnotherIsDeletedShowsTheEditInItsRow() throws Exception {
        Activity posts = openYourPosts();
        // Two of Nora's posts become Ada's, waiting for tomorrow (203) and the day after (201).
        java.time.Instant day = java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS);
        for (int id : new int[] {203, 201}) {
            day = day.plus(Duration.ofDays(1));
            AppRun.standIn("PUT", "/standins/table/socialPosts/" + id,
                    "{\"userId\": 1, \"scheduledOn\": \"" + day.toString().replace("Z", ".000Z") + "\"}");
        }
        clickText(posts.getWindow().getDecorView(), "Scheduled posts");
        AppRun.waitFor(() -> scheduledPosts(posts) != null && postTexts(AppRun.texts(scheduledPosts(posts))).size() == 2);
        RecyclerView rows = scheduledPosts(posts);
        FragmentActivity screen = (FragmentActivity) posts;

        tap(rows.getChildAt(0).findViewById(ViewIds.ivMenus));
        AppRun.idle();
        DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Menus");
        AppRun.clickText(menu.getDialog().getWindow().getDecorView(), "Delete");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), posts.getString(StringResources.yes));
        AppRun.waitFor(() -> postTexts(AppRun.texts(rows)).equals(List.of("Hello everyone, glad to be here!")));

        tap(rows.getChildAt(0).findViewById(ViewIds.ivMenus));
        AppRun.idle();
        DialogFragment again = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Menus");
        AppRun.clickText(again.getDialog().getWindow().getDecorView(), "Edit");
        PostFeedActivityNew edit = AppRun.next(PostFeedActivityNew.class);
        ((EditText) edit.findViewById(ViewIds.etPostText)).setText("Hello everyone, glad to be here at last!");
        tap(edit.findViewById(ViewIds.postBtn));
        AppRun.waitFor(edit::isFinishing);
        assertEquals("Hello everyone, glad to be here at last!", row(AppRun.table("socialPosts"), 201).get("postText").getAsString());
        AppRun.waitFor(() -> postTexts(AppRun.texts(rows)).contains("Hello everyone, glad to be here at last!"));
        assertEquals(List.of("Hello everyone, glad to be here at last!"), postTexts(AppRun.texts(rows)));
    }

    /** The list of Scheduled posts, opened from Your posts, or null before it shows. */
    private static RecyclerView scheduledPosts(Activity posts) {
        for (Fragment fragment : ((FragmentActivity) posts).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof leaderboard.YourPostsFragment && fragment.getView() != null) {
                return ((leaderboard.YourPostsFragment) fragment).recyclerView;
            }
        }
        return null;
    }

    @Test
    public void channelMenuOfTheHomeTabOpensThatChannelsFeed() throws Exception {
        Activity channel = openEngineeringCorner();
        View rows = channel.findViewById(ViewIds.rvSocialFeed);
        System.out.println("Channel menu " + AppRun.texts(channel));
        assertEquals(List.of("The build is green again."), postTexts(AppRun.texts(rows)));
    }

    /** The Engineering channel's feed, opened from its menu on the Company News tab, once its post shows. */
    private static Activity openEngineeringCorner() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        Activity channel = openEngineeringCorner(dashboard);
        View rows = channel.findViewById(ViewIds.rvSocialFeed);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return AppRun.texts(rows).contains("The build is green again. ");
        });
        return channel;
    }

    /** The Engineering channel's screen, opened from its menu on the dashboard's Company News tab. */
    private static Activity openEngineeringCorner(DashboardActivity dashboard) throws Exception {
        RecyclerView menus = AppRun.openTab(dashboard, "Company News").requireView().findViewById(ViewIds.rvHorizontalMenu);
        int[] position = {0};
        // The row scrolls sideways: it is moved on until the channel's menu shows.
        AppRun.waitFor(() -> {
            if (menus.getAdapter() != null && position[0] < menus.getAdapter().getItemCount()) {
                menus.scrollToPosition(position[0]++);
            }
            TextView label = AppRun.findText(menus, "Engineering corner");
            return label != null && label.isShown();
        });
        AppRun.clickText(menus, "Engineering corner");
        return AppRun.next(dashboard);
    }

    /**
     * After the channel's feed has given way to a post's detail and come back with Back, a post
     * of it moved to another channel by its edit leaves the feed, and only that post does.
     */
    @Test
    public void aPostMovedOutOfAChannelFeedShownAgainLeavesOnlyItself() throws Exception {
        FragmentActivity channel = (FragmentActivity) openEngineeringCorner();
        // The feed checks half a second after each load whether it came back empty: she reads it that long.
        long settled = System.currentTimeMillis() + 1000;
        AppRun.waitFor(() -> System.currentTimeMillis() > settled);
        // Ada writes a second post to the channel from another device, as the app sends one.
        JsonObject written = new JsonObject();
        written.addProperty("postText", "Release branch is cut.");
        written.addProperty("rawPostText", "Release branch is cut.");
        written.addProperty("langCode", "en");
        written.addProperty("channelId", 2);
        RecognitionJobsTest.postAs(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD, "/app/social/posts", written);
        tap(((RecyclerView) channel.findViewById(ViewIds.rvSocialFeed)).getChildAt(0).findViewById(ViewIds.llSocialFeedParent));
        AppRun.waitFor(() -> channel.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container) instanceof SocialFeedDetailFragment);
        channel.onBackPressed();
        // Its view is made again, and the feed loaded again with the post written meanwhile.
        RecyclerView rows = channel.findViewById(ViewIds.rvSocialFeed);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return postTexts(AppRun.texts(rows)).size() == 2;
        });
        assertEquals(List.of("Release branch is cut.", "The build is green again."), postTexts(AppRun.texts(rows)));

        tap(rows.getChildAt(0).findViewById(ViewIds.ivMenus));
        AppRun.idle();
        DialogFragment menu = (DialogFragment) channel.getSupportFragmentManager().findFragmentByTag("Menus");
        AppRun.clickText(menu.getDialog().getWindow().getDecorView(), "Edit");
        PostFeedActivityNew edit = AppRun.next(PostFeedActivityNew.class);
        tap(edit.findViewById(ViewIds.llSocialChannel));
        SocialChannelPickActivity picker = AppRun.next(SocialChannelPickActivity.class);
        AppRun.waitFor(() -> AppRun.findText(picker.getWindow().getDecorView(), "Everyone") != null);
        AppRun.clickText(picker.getWindow().getDecorView(), "Everyone");
        shadowOf(edit).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        tap(edit.findViewById(ViewIds.postBtn));
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return edit.isFinishing() && !postTexts(AppRun.texts(rows)).contains("Release branch is cut.");
        });
        AppRun.layOut(rows);
        assertEquals(1, last(AppRun.table("socialPosts")).get("channelId").getAsInt());
        assertEquals(List.of("The build is green again."), postTexts(AppRun.texts(rows)));
    }

    /**
     * After the channel's feed has been scrolled to its end, which loads its second page, and has
     * given way to a post's detail and come back with Back, each of its posts shows once.
     */
    @Test
    public void aChannelFeedScrolledToItsSecondPageShowsEachPostOnceAfterBack() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        // Ada has written ten more posts to the channel from another device: with her first, eleven,
        // more than one page of the feed (ten).
        for (int note = 1; note <= 10; note++) {
            JsonObject written = new JsonObject();
            written.addProperty("postText", "Release note " + note + ".");
            written.addProperty("rawPostText", "Release note " + note + ".");
            written.addProperty("langCode", "en");
            written.addProperty("channelId", 2);
            RecognitionJobsTest.postAs(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD, "/app/social/posts", written);
        }
        FragmentActivity channel = (FragmentActivity) openEngineeringCorner(dashboard);
        RecyclerView rows = channel.findViewById(ViewIds.rvSocialFeed);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return !postTexts(AppRun.texts(rows)).isEmpty();
        });
        // She drags the list up to its end, which loads the second page with her first post.
        assertTrue(AppRun.texts(rows).toString(), AppRun.waitFor(() -> {
            // A slow drag upwards over most of the list's height scrolls it on towards its end.
            AppRun.drag(rows, 0.8f, -0.6f * rows.getHeight());
            return postTexts(AppRun.texts(rows)).contains("The build is green again.");
        }));
        assertEquals(11, allPostTexts(rows).size());

        tap(rows.getChildAt(0).findViewById(ViewIds.llSocialFeedParent));
        AppRun.waitFor(() -> channel.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container) instanceof SocialFeedDetailFragment);
        channel.onBackPressed();
        RecyclerView shown = channel.findViewById(ViewIds.rvSocialFeed);
        AppRun.waitFor(() -> {
            AppRun.layOut(shown);
            return postTexts(AppRun.texts(shown)).contains("Release note 10.");
        });
        List<String> posts = allPostTexts(shown);
        assertEquals("The posts shown after Back, each once", posts.stream().distinct().collect(java.util.stream.Collectors.toList()), posts);
    }

    /** The post texts of a feed's list from its top to its end, as the user scrolling through it reads them. */
    private static List<String> allPostTexts(RecyclerView rows) {
        List<String> posts = new java.util.ArrayList<>();
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            rows.scrollToPosition(position);
            AppRun.layOut(rows);
            View row = rows.getLayoutManager().findViewByPosition(position);
            if (row != null) {
                posts.addAll(postTexts(AppRun.texts(row)));
            }
        }
        rows.scrollToPosition(0);
        AppRun.layOut(rows);
        return posts;
    }

    @Test
    public void aPostWithNoChannelPickedIsRefusedOnTheScreenAndNotSent() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        tap(feed.requireView().findViewById(ViewIds.fabPost));
        PostFeedActivityNew post = AppRun.next(PostFeedActivityNew.class);
        ((EditText) post.findViewById(ViewIds.etPostText)).setText("Nobody will read this.");
        tap(post.findViewById(ViewIds.postBtn));
        AppRun.idle();
        assertEquals("Please select channel", ShadowToast.getTextOfLatestToast());
        assertEquals(4, AppRun.table("socialPosts").size());
    }

    @Test
    public void aPostIsLikedAndCommentedOnFromTheFeed() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        clickText(feed.feedRecyclerView.getChildAt(0), "Like");
        AppRun.waitFor(() -> feed.feedList.get(0).isLiked() && !feed.feedList.get(0).isLikeInProgress());
        System.out.println("Liked " + AppRun.texts(feed.feedRecyclerView.getChildAt(0)));
        assertEquals(1, feed.feedList.get(0).getLikeCount());
        assertTrue(AppRun.texts(feed.feedRecyclerView.getChildAt(0)).contains("You Applauded"));
        assertEquals("[1]", row(AppRun.table("socialPosts"), 203).get("likedBy").toString());

        clickText(feed.feedRecyclerView.getChildAt(0), "Comment");
        FragmentActivity screen = (FragmentActivity) AppRun.next(feed.requireActivity());
        AppRun.waitFor(() -> comments(screen) != null && comments(screen).commentInput != null);
        CommentsFragment comments = comments(screen);
        comments.commentInput.setText("Danke, the coffee was great.");
        clickText(comments.commentEditor, "Send");
        AppRun.waitFor(() -> AppRun.texts(comments.commentsList).stream().anyMatch(t -> t.trim().equals("Danke, the coffee was great.")));
        System.out.println("Commented " + AppRun.texts(screen));
        assertEquals("1", comments.commentCountText.getText().toString());
        JsonObject stored = last(AppRun.table("contentComments"));
        assertEquals(203, stored.get("contentId").getAsInt());
        assertEquals("Danke, the coffee was great.", stored.get("comment").getAsString());
    }

    @Test
    public void postScheduledForTomorrowWaitsInTheScheduledListNotInTheFeed() throws Exception {
        SocialFeedTabFragment feed = openFeed();
        tap(feed.requireView().findViewById(ViewIds.fabPost));
        PostFeedActivityNew post = AppRun.next(PostFeedActivityNew.class);
        ((EditText) post.findViewById(ViewIds.etPostText)).setText("Release notes go out tomorrow.");
        tap(post.findViewById(ViewIds.llSocialChannel));
        SocialChannelPickActivity picker = AppRun.next(SocialChannelPickActivity.class);
        AppRun.waitFor(() -> AppRun.findText(picker.getWindow().getDecorView(), "Engineering") != null);
        AppRun.clickText(picker.getWindow().getDecorView(), "Engineering");
        shadowOf(post).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        clickText(post.getWindow().getDecorView(), post.getString(StringResources.btn_schedule));
        // The sheet's Close, by its word, closes it; Schedule opens it again.
        DialogFragment closed = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag(SchedulePostDateTimeDialog.class.getName());
        clickText(closed.requireView(), post.getString(StringResources.close));
        assertTrue(AppRun.waitFor(() -> !closed.isAdded()));
        clickText(post.getWindow().getDecorView(), post.getString(StringResources.btn_schedule));
        DialogFragment sheet = (DialogFragment) post.getSupportFragmentManager().findFragmentByTag(SchedulePostDateTimeDialog.class.getName());
        tap(sheet.requireView().findViewById(ViewIds.tv_date));
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        DatePickerDialog date = shownDialog(DatePickerDialog.class, post, feed.requireActivity());
        date.onDayOfMonthSelected(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH),
                tomorrow.get(java.util.Calendar.DAY_OF_MONTH));
        System.out.println("Date picker " + AppRun.texts(date.getDialog().getWindow().getDecorView()));
        AppRun.clickText(date.getDialog().getWindow().getDecorView(), "OK");
        AppRun.idle();
        TimePickerDialog time = shownDialog(TimePickerDialog.class, post, feed.requireActivity());
        AppRun.clickText(time.getDialog().getWindow().getDecorView(), "OK");
        AppRun.idle();
        System.out.println("Schedule sheet " + AppRun.texts(sheet.requireView()));
        clickText(sheet.requireView(), "Done");
        System.out.println("Composer " + AppRun.texts(post));
        tap(post.findViewById(ViewIds.postBtn));
        AppRun.waitFor(post::isFinishing);

        JsonObject stored = last(AppRun.table("socialPosts"));
        System.out.println("Stored " + stored);
        assertEquals("Release notes go out tomorrow.", stored.get("postText").getAsString());
        // It goes out later, on the day picked. The time picker starts at the next quarter hour,
        // which after a quarter to midnight is the coming midnight: minutes, not a day, from now.
        java.time.Instant scheduled = java.time.Instant.parse(stored.get("scheduledOn").getAsString());
        assertEquals(stored.toString(), tomorrow.get(java.util.Calendar.DAY_OF_MONTH),
                scheduled.atZone(tomorrow.getTimeZone().toZoneId()).getDayOfMonth());
        assertTrue(stored.toString(), scheduled.isAfter(java.time.Instant.now()));
        assertTrue(feed.feedList.stream().noneMatch(p -> "Release notes go out tomorrow.".equals(p.getPostText())));

        DashboardActivity dashboard = (DashboardActivity) feed.requireActivity();
        List<Throwable> uncaught = AppRun.uncaught();
        AppRun.openDrawerItem(dashboard, "Your posts");
        Activity posts = AppRun.next(dashboard);
        AppRun.waitFor(() -> AppRun.texts(posts).contains("The build is green again. "));
        assertEquals(List.of("The build is green again."), postTexts(AppRun.texts(posts)));
        clickText(posts.getWindow().getDecorView(), "Scheduled posts");
        AppRun.waitFor(() -> AppRun.texts(posts).contains("Release notes go out tomorrow. "));
        System.out.println("Scheduled " + AppRun.texts(posts));
        assertEquals(List.of("Release notes go out tomorrow."), postTexts(AppRun.texts(posts)));
        // The scheduled post shows when it goes out.
        String line = posts.getString(StringResources.schedule_for) + " : ";
        assertTrue(AppRun.texts(posts).toString(), AppRun.texts(posts).stream().anyMatch(shown -> shown.startsWith(line)));
        assertEquals(List.of(), uncaught);
    }

    /** A time picked on a device in India (UTC+05:30) is sent as that moment in UTC. */
    @Test
    public void aScheduleIsSentInUtcFromTheDevicesLocalTime() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            SchedulePostDateTimeDialog sheet = new SchedulePostDateTimeDialog();
            sheet.year = 2025; sheet.month = 2; sheet.day = 7; sheet.hour = 14; sheet.minute = 30;
            assertEquals("2025-03-07 09:00:00", sheet.getFormattedDateTime());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** The dialog of this class that one of these screens shows now. */
    static <T extends DialogFragment> T shownDialog(Class<T> type, FragmentActivity... screens) {
        for (FragmentActivity screen : screens) {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null) {
                    return type.cast(fragment);
                }
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " is shown");
    }

    /** The comments fragment a comments screen shows, or null. */
    static CommentsFragment comments(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentsFragment) {
                return (CommentsFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Taps a view as a user would, after a pause: the app's debounced click listeners drop a tap
     * that comes within half a second of the last one.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(view);
    }

    /** Taps the shown text's view as a user would, after the same pause as tap. */
    static void clickText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(root, text);
    }

    /** The row of a table of the stand-in with this id. */
    /** Who has bookmarked post 202, as the stand-in's row holds it (empty before any bookmark). */
    private static String bookmarkedBy() {
        try {
            JsonElement by = row(AppRun.table("socialPosts"), 202).get("bookmarkedBy");
            return by == null ? "" : by.toString();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The last chat message that the stand-in holds. */
    private static JsonObject lastMessage() {
        try {
            return last(AppRun.table("chatMessages"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject row(JsonArray rows, int id) {
        return rows.asList().stream().map(JsonElement::getAsJsonObject).filter(r -> r.get("id").getAsInt() == id).findFirst().get();
    }

    /** The last row of a table of the stand-in. */
    static JsonObject last(JsonArray rows) {
        return rows.get(rows.size() - 1).getAsJsonObject();
    }
}
