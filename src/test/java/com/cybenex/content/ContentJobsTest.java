package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.content.activities.CommentsAndLikesActivity;
import com.cybenex.content.views.ContentView;
import com.cybenex.dashboard.activities.BookmarkFragment;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.cybenex.hechat.activities.InternalShareActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.comments.ContentDetailFragment;
import app.comments.ContentListFragment;
import app.comments.LikeFragment;
import comment.FlagDialog;
import comment.ShareDialog;
import app.resources2.StringResources;
import app.resources3.DrawableIds;
import app.resources3.ViewIds;

/**
 * A content item's like from its card (then in its detail's likes list), its detail and
 * its bookmark (then listed under the drawer's bookmarks, which with no network show no
 * connection until Try again), the view it counts, its share link, and a flag with its reason; a
 * category's menu lists its items.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    @Test
    public void detailCountsTheViewAndTakesALikeAndABookmark() throws Exception {
        HomeFragment home = ContentRun.home();
        // A card's bookmark: the icon turns to bookmarked, and a second tap takes it off.
        tapBookmark(home, "Winter party");
        AppRun.waitFor(() -> row(102).getAsJsonArray("bookmarkedBy").size() == 1 && bookmarkIcon(home, "Winter party") == DrawableIds.ic_bookmarked);
        assertEquals(DrawableIds.ic_bookmarked, bookmarkIcon(home, "Winter party"));
        tapBookmark(home, "Winter party");
        AppRun.waitFor(() -> row(102).getAsJsonArray("bookmarkedBy").size() == 0 && bookmarkIcon(home, "Winter party") == DrawableIds.ic_bookmark);
        assertEquals(0, row(102).getAsJsonArray("bookmarkedBy").size());
        assertEquals(DrawableIds.ic_bookmark, bookmarkIcon(home, "Winter party"));
        home.feedRecyclerView.scrollToPosition(0);

        // The card's like: its heart, in the card's like button.
        AppRun.waitFor(() -> AppRun.findText(home.feedRecyclerView, "New parking rules") != null);
        View card = AppRun.findText(home.feedRecyclerView, "New parking rules");
        while (!(card instanceof ContentView)) {
            card = (View) card.getParent();
        }
        ContentRun.clickText(card, "Like");
        AppRun.waitFor(() -> row(103).getAsJsonArray("likedBy").size() == 1);
        AppRun.waitFor(() -> AppRun.texts(home.feedRecyclerView).contains("You Applauded"));
        assertTrue(AppRun.texts(home.feedRecyclerView).contains("You Applauded"));

        ContentDetailFragment detail = ContentRun.openCard(home, "New parking rules");
        AppRun.waitFor(() -> row(103).getAsJsonArray("viewedBy").size() == 1);
        AppRun.waitFor(() -> detail.likeLayout.getVisibility() == View.VISIBLE);
        ContentRun.clickText(detail.requireView(), "Bookmark");
        AppRun.waitFor(() -> row(103).getAsJsonArray("bookmarkedBy").size() == 1 && detail.content.isBookmark());
        System.out.println("Detail: " + AppRun.texts(detail.getView()));

        assertEquals(1, row(103).getAsJsonArray("viewedBy").get(0).getAsInt());
        assertEquals(1, row(103).getAsJsonArray("likedBy").get(0).getAsInt());
        assertTrue(AppRun.texts(detail.getView()).contains("You Applauded"));
        assertTrue(detail.content.isLiked());
        assertTrue(detail.content.isBookmark());
        // Loaded, the detail shows no spinner, and its like and share icons have the card's size.
        assertFalse(detail.progressBar18.isShown());
        assertEquals(card(home, "New parking rules").likeIcon.getHeight(), detail.likeIcon.getHeight());
        assertEquals(card(home, "New parking rules").shareIcon.getHeight(), detail.shareIcon.getHeight());

        DashboardActivity dashboard = (DashboardActivity) home.getActivity();
        List<Throwable> uncaught = AppRun.uncaught();
        // Off the network, My bookmarks shows the no-connection state; once it is back, Try
        // again lists the bookmark.
        AppRun.setStandInUp(false);
        AppRun.openDrawerItem(dashboard, dashboard.getString(StringResources.my_bookmark));
        FragmentActivity screen = (FragmentActivity) AppRun.next(dashboard);
        BookmarkFragment[] bookmarks = new BookmarkFragment[1];
        String noConnection = dashboard.getString(StringResources.no_internet);
        AppRun.waitFor(() -> (bookmarks[0] = ContentRun.find(screen, BookmarkFragment.class)) != null
                && AppRun.findText(bookmarks[0].getView(), noConnection) != null);
        System.out.println("Bookmarks, off the network: " + AppRun.texts(bookmarks[0].getView()));
        assertNotNull(AppRun.findText(bookmarks[0].getView(), noConnection));
        AppRun.setStandInUp(true);
        AppRun.clickText(bookmarks[0].getView(), dashboard.getString(StringResources.try_again));
        AppRun.waitFor(() -> AppRun.findText(bookmarks[0].getView(), "New parking rules") != null);
        assertNull(AppRun.findText(bookmarks[0].getView(), noConnection));
        System.out.println("Bookmarks: " + AppRun.texts(bookmarks[0].getView()));
        assertNotNull(AppRun.findText(bookmarks[0].getView(), "New parking rules"));
        assertNull(AppRun.findText(bookmarks[0].getView(), "Winter party"));
        assertEquals(List.of(), uncaught);

        ContentRun.tap(detail.likesLayout);
        FragmentActivity likes = (FragmentActivity) AppRun.next(detail.getActivity());
        LikeFragment[] likers = new LikeFragment[1];
        AppRun.waitFor(() -> (likers[0] = ContentRun.find(likes, LikeFragment.class)) != null
                && likers[0].getView() != null && AppRun.texts(likers[0].getView()).stream().anyMatch(t -> t.contains("Ada")));
        System.out.println("Likes: " + AppRun.texts(likers[0].getView()));
        assertTrue(AppRun.texts(likers[0].getView()).stream().anyMatch(t -> t.contains("Ada")));
        // Below the list, its Like takes the like off again: the count shows none.
        ContentRun.clickText(likers[0].requireView(), likes.getString(StringResources.like));
        AppRun.waitFor(() -> row(103).getAsJsonArray("likedBy").size() == 0
                && "0".equals(likers[0].likeCountText.getText().toString()));
        assertEquals("0", likers[0].likeCountText.getText().toString());

        likes.finish();
        AppRun.idle();
        ContentRun.clickText(detail.requireView(), "Share");
        ShareDialog share = (ShareDialog) detail.getActivity().getSupportFragmentManager()
                .findFragmentByTag(ShareDialog.class.getName());
        ContentRun.clickText(share.rootView, dashboard.getString(StringResources.title_external_share));
        Intent[] chooser = new Intent[1];
        AppRun.waitFor(() -> (chooser[0] = shadowOf(detail.getActivity()).getNextStartedActivity()) != null);
        String shared = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        System.out.println("Shared: " + chooser[0].getAction() + " " + shared);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        assertTrue(shared, shared.endsWith("/content/103"));
        assertEquals(1, row(103).get("shareCount").getAsInt());
    }

    /**
     * A bookmarked item opened from My bookmarks, its bookmark taken off in its detail: back on
     * the bookmarks, the item is gone from the list.
     */
    @Test
    public void aBookmarkTakenOffInItsDetailLeavesTheBookmarks() throws Exception {
        HomeFragment home = ContentRun.home();
        tapBookmark(home, "New parking rules");
        AppRun.waitFor(() -> row(103).getAsJsonArray("bookmarkedBy").size() == 1);
        DashboardActivity dashboard = (DashboardActivity) home.getActivity();
        AppRun.openDrawerItem(dashboard, dashboard.getString(StringResources.my_bookmark));
        FragmentActivity screen = (FragmentActivity) AppRun.next(dashboard);
        BookmarkFragment[] bookmarks = new BookmarkFragment[1];
        AppRun.waitFor(() -> (bookmarks[0] = ContentRun.find(screen, BookmarkFragment.class)) != null
                && bookmarks[0].getView() != null && AppRun.findText(bookmarks[0].getView(), "New parking rules") != null);
        ContentRun.clickText(bookmarks[0].requireView(), "New parking rules");
        FragmentActivity opened = (FragmentActivity) AppRun.next(screen);
        ContentDetailFragment[] detail = new ContentDetailFragment[1];
        AppRun.waitFor(() -> (detail[0] = ContentRun.find(opened, ContentDetailFragment.class)) != null
                && detail[0].content != null && detail[0].bookmarkLayout.isShown());
        // Under the detail the bookmarks screen goes to the back (paused and stopped, as a device
        // does with the screen beneath; the host leaves it resumed) and comes to the front again.
        AppRun.leaveAndReturn(screen, Duration.ZERO);

        ContentRun.tap(detail[0].bookmarkLayout);
        AppRun.waitFor(() -> row(103).getAsJsonArray("bookmarkedBy").size() == 0 && !detail[0].content.isBookmark());
        assertFalse(detail[0].content.isBookmark());
        opened.finish();
        AppRun.waitFor(() -> AppRun.findText(bookmarks[0].requireView(), "New parking rules") == null);
        assertNull(AppRun.texts(bookmarks[0].requireView()).toString(),
                AppRun.findText(bookmarks[0].requireView(), "New parking rules"));
    }

    /**
     * Shared in the app: the detail's share asks in the app or outside; in the app it lists the
     * chats to pick, the group picked shows its mark, and Share sends the item's title and link
     * to the group's room.
     */
    @Test
    public void anItemSharedInTheAppReachesThePickedChat() throws Exception {
        ContentDetailFragment detail = ContentRun.openCard(ContentRun.home(), "New parking rules");
        ContentRun.tap(detail.shareLayout);
        ShareDialog inApp = (ShareDialog) detail.getActivity().getSupportFragmentManager()
                .findFragmentByTag(ShareDialog.class.getName());
        ContentRun.clickText(inApp.rootView, detail.getString(StringResources.title_internal_share));
        Activity picker = AppRun.next(detail.getActivity());
        RecyclerView chats = picker.findViewById(ViewIds.rvUserSearch);
        AppRun.waitFor(() -> AppRun.findText(chats, "Launch Team") != null);
        ContentRun.clickText(chats, "Launch Team");
        View picked = (View) AppRun.findText(chats, "Launch Team").getParent().getParent();
        assertTrue(picked.findViewById(ViewIds.ivSelectionIndicator).isShown());
        ContentRun.clickText(picker.getWindow().getDecorView(), detail.getString(StringResources.share));
        AppRun.waitFor(() -> sharedInto("room-2").endsWith("/content/103"));
        assertTrue(sharedInto("room-2"), sharedInto("room-2").endsWith("/content/103"));
    }

    /**
     * The chat picked in the app's share stays picked when the picker is made again (the screen
     * turned): Share then still sends the item's title and link to the group's room.
     */
    @Test
    public void aChatPickedToShareIntoStaysPickedWhenTheScreenTurns() throws Exception {
        ContentDetailFragment detail = ContentRun.openCard(ContentRun.home(), "New parking rules");
        ContentRun.tap(detail.shareLayout);
        ShareDialog inApp = (ShareDialog) detail.getActivity().getSupportFragmentManager()
                .findFragmentByTag(ShareDialog.class.getName());
        ContentRun.clickText(inApp.rootView, detail.getString(StringResources.title_internal_share));
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && !InternalShareActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        ActivityController<InternalShareActivity> picker = Robolectric.buildActivity(InternalShareActivity.class, started).setup();
        AppRun.idle();
        RecyclerView chats = picker.get().findViewById(ViewIds.rvUserSearch);
        AppRun.waitFor(() -> AppRun.findText(chats, "Launch Team") != null);
        ContentRun.clickText(chats, "Launch Team");

        picker.recreate();
        AppRun.idle();
        RecyclerView turned = picker.get().findViewById(ViewIds.rvUserSearch);
        AppRun.waitFor(() -> AppRun.findText(turned, "Launch Team") != null);
        ContentRun.clickText(picker.get().getWindow().getDecorView(), detail.getString(StringResources.share));
        AppRun.waitFor(() -> sharedInto("room-2").endsWith("/content/103"));
        assertTrue(sharedInto("room-2"), sharedInto("room-2").endsWith("/content/103"));
    }

    /** The text of the last message that the stand-in holds for a chat room. */
    static String sharedInto(String roomId) {
        String last = "";
        try {
            for (com.google.gson.JsonElement row : AppRun.table("chatMessages")) {
                if (row.getAsJsonObject().get("roomId").getAsString().equals(roomId)) {
                    last = row.getAsJsonObject().get("message").getAsString();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return last;
    }

    @Test
    public void flaggingAnotherUsersItemStoresTheReason() throws Exception {
        HomeFragment home = ContentRun.home();
        home.feedRecyclerView.scrollToPosition(3);
        ContentDetailFragment detail = ContentRun.openCard(home, "Quarterly results are in");
        // With no likes and no comments yet, the detail shows its Like and Comment buttons.
        AppRun.waitFor(() -> detail.likeLayout.isShown() && detail.commentLayout.isShown());
        assertTrue(detail.likeLayout.isShown());
        assertTrue(detail.commentLayout.isShown());
        ShadowToast.reset();
        AppRun.openMenuItem(detail.getActivity(), ViewIds.menu_about);
        FlagDialog flag = (FlagDialog) detail.getActivity().getSupportFragmentManager()
                .findFragmentByTag(FlagDialog.class.getName());
        flag.commentInput.setText("The figures are from last year");
        ContentRun.tap(flag.sendButton);
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);

        JsonObject stored = AppRun.table("contentFlags").get(0).getAsJsonObject();
        assertEquals(101, stored.get("contentId").getAsInt());
        assertEquals("The figures are from last year", stored.get("comment").getAsString());
        assertTrue(detail.content.isFlagged());
        System.out.println("Flag toast: " + ShadowToast.getTextOfLatestToast());
        // Its Comment opens the comments, where the first comment is written.
        ContentRun.tap(detail.commentLayout);
        assertTrue(AppRun.next(detail.getActivity()) instanceof CommentsAndLikesActivity);
    }

    @Test
    public void theNewsMenuListsTheNewsAndACategoryMenuThatCategorysItems() throws Exception {
        HomeFragment home = ContentRun.home();
        View news = menuList(home, "News", "Quarterly results are in");
        System.out.println("News: " + AppRun.texts(news));
        assertTrue(AppRun.texts(news).contains("New parking rules"));
        assertFalse(AppRun.texts(news).contains("Winter party"));

        View announcements = menuList(home, "Announcements", "New parking rules");
        System.out.println("Announcements: " + AppRun.texts(announcements));
        assertTrue(AppRun.texts(announcements).contains("New parking rules"));
        assertFalse(AppRun.texts(announcements).contains("Quarterly results are in"));
        // Each menu tap is logged as a menu click, named by the menu's label.
        AppRun.waitFor(() -> menuClicks().contains("Announcements"));
        assertEquals(List.of("News", "Announcements"), menuClicks());

        // The news list's featured strip holds the featured item, whose tap opens the items of
        // its categories (Announcements).
        ContentListFragment newsList = androidx.fragment.app.FragmentManager.findFragment(news);
        View strip = newsList.viewPagerLayout;
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(strip);
            return AppRun.texts(strip).contains("New parking rules");
        }));
        ContentRun.clickText(strip, "New parking rules");
        FragmentActivity screen = newsList.requireActivity();
        ContentListFragment[] linked = new ContentListFragment[1];
        assertTrue(AppRun.waitFor(() -> screen.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container)
                instanceof ContentListFragment && (linked[0] = (ContentListFragment) screen.getSupportFragmentManager()
                .findFragmentById(ViewIds.framelayout_fragment_container)) != newsList && linked[0].getView() != null));
        View rows = linked[0].requireView().findViewById(ViewIds.recyclerView_content);
        assertTrue(AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return AppRun.texts(rows).contains("New parking rules");
        }));
        assertFalse(AppRun.texts(rows).contains("Quarterly results are in"));
    }

    /** Opens a hub menu of the home tab and waits for its content list to show this title. */
    static View menuList(HomeFragment home, String menu, String title) throws Exception {
        FragmentActivity screen = ContentRun.openMenu(home, menu);
        ContentListFragment[] list = new ContentListFragment[1];
        AppRun.waitFor(() -> (list[0] = ContentRun.find(screen, ContentListFragment.class)) != null
                && list[0].getView() != null);
        View rows = list[0].requireView().findViewById(ViewIds.recyclerView_content);
        AppRun.waitFor(() -> {
            AppRun.layOut(rows);
            return AppRun.texts(rows).contains(title);
        });
        return rows;
    }

    /** The home card that shows this title. */
    static ContentView card(HomeFragment home, String title) {
        View card = AppRun.findText(home.feedRecyclerView, title);
        while (!(card instanceof ContentView)) {
            card = (View) card.getParent();
        }
        return (ContentView) card;
    }

    /** Taps the bookmark of the card with this title, a moment after the last tap (debounced). */
    static void tapBookmark(HomeFragment home, String title) throws Exception {
        for (int i = 0; i < home.feeds.size() && AppRun.findText(home.feedRecyclerView, title) == null; i++) {
            home.feedRecyclerView.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(card(home, title), "Bookmark");
    }

    /** The drawable that the bookmark of the card with this title shows. */
    static int bookmarkIcon(HomeFragment home, String title) {
        return shadowOf(card(home, title).bookmarkIcon.getDrawable()).getCreatedFromResId();
    }

    /** The labels of the menu clicks that the stand-in's activity log holds, in order. */
    static List<String> menuClicks() {
        List<String> labels = new java.util.ArrayList<>();
        try {
            for (com.google.gson.JsonElement row : AppRun.table("activityLog")) {
                if (row.getAsJsonObject().has("activityType") && row.getAsJsonObject().get("activityType").getAsString().equals("menu-click")) {
                    labels.add(row.getAsJsonObject().get("notes").getAsString());
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return labels;
    }

    /** A content row as the stand-in holds it. */
    static JsonObject row(int id) {
        try {
            for (com.google.gson.JsonElement row : AppRun.table("contentItems")) {
                if (row.getAsJsonObject().get("id").getAsInt() == id) {
                    return row.getAsJsonObject();
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }
}
