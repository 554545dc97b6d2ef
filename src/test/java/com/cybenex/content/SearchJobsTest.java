package com.cybenex.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cybenex.app.AppRun;
import com.cybenex.app.R;
import com.cybenex.content.views.ContentSearchView;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.GlobalSearchFragment;
import com.cybenex.dashboard.fragments.HomeFragment;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.comments.ContentDetailFragment;
import app.comments.ContentListFragment;

import app.resources3.ViewIds;

/**
 * The search (opened from the feed tab's toolbar) finds the hub's content by a word (an
 * event that streams with its live icon and its author); a word that matches nothing shows the
 * empty state; its people tab finds users by a word, and its posts tab the milestones of the users
 * the word names.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Test
    public void aWordFindsTheMatchingContentMilestonesAndUsersAndAnotherFindsNone() throws Exception {
        HomeFragment home = ContentRun.home();
        DashboardActivity dashboard = (DashboardActivity) home.getActivity();
        AppRun.skipTour(AppRun.openTab(dashboard, AppRun.tabTitles(dashboard).get(1)));
        AppRun.idle();
        AppRun.openMenuItem(dashboard, ViewIds.action_search);
        GlobalSearchFragment[] search = new GlobalSearchFragment[1];
        AppRun.waitFor(() -> (search[0] = ContentRun.find(dashboard, GlobalSearchFragment.class)) != null
                && search[0].searchView != null);

        search[0].searchView.setQuery("parking", false);
        AppRun.waitFor(() -> AppRun.texts(search[0].getView()).contains("New parking rules"));
        System.out.println("Search parking: " + AppRun.texts(search[0].getView()));
        assertTrue(AppRun.texts(search[0].getView()).contains("New parking rules"));
        assertFalse(AppRun.texts(search[0].getView()).contains("Winter party"));
        // A tap on the found row opens the item.
        ContentRun.clickText(search[0].getView(), "New parking rules");
        FragmentActivity opened = (FragmentActivity) AppRun.next(dashboard);
        ContentDetailFragment[] detail = new ContentDetailFragment[1];
        AppRun.waitFor(() -> (detail[0] = ContentRun.find(opened, ContentDetailFragment.class)) != null
                && detail[0].content != null);
        assertEquals(103, detail[0].content.getContentId());
        opened.finish();
        AppRun.idle();

        // An event that streams shows its live icon, and its author still.
        search[0].searchView.setQuery("briefing", false);
        AppRun.waitFor(() -> AppRun.texts(search[0].getView()).contains("Safety briefing live"));
        View row = AppRun.findText(search[0].getView(), "Safety briefing live");
        while (!(row instanceof ContentSearchView)) {
            row = (View) row.getParent();
        }
        System.out.println("Search briefing: " + AppRun.texts(row));
        ImageView live = row.findViewById(ViewIds.liveIcon);
        assertTrue(live.getVisibility() == View.VISIBLE && live.getDrawable() != null);
        assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).containsAll(List.of(dashboard.getString(R.string.posted_by), "Nora")));

        // A word that matches nothing shows the empty state without the earlier results.
        search[0].searchView.setQuery("zebra", false);
        String empty = dashboard.getString(R.string.content_list_empty_message);
        AppRun.waitFor(() -> AppRun.texts(search[0].getView()).contains(empty)
                && !AppRun.texts(search[0].getView()).contains("New parking rules"));
        System.out.println("Search zebra: " + AppRun.texts(search[0].getView()));
        assertTrue(AppRun.texts(search[0].getView()).contains(empty));
        assertFalse(AppRun.texts(search[0].getView()).contains("New parking rules"));

        // A user's name finds the milestones the user has on the posts tab, and the user on the
        // people tab.
        search[0].searchView.setQuery("nora", false);
        AppRun.waitFor(() -> AppRun.texts(search[0].getView()).contains("Birthdays"));
        System.out.println("Search nora, posts: " + AppRun.texts(search[0].getView()));
        assertTrue(AppRun.texts(search[0].getView()).contains("Birthdays"));
        assertFalse(AppRun.texts(search[0].getView()).contains("Work anniversaries"));
        assertFalse(AppRun.texts(search[0].getView()).contains("Ada"));

        AppRun.clickText(search[0].tabLayout, dashboard.getString(R.string.People));
        search[0].searchView.setQuery("nora", false);
        AppRun.waitFor(() -> {
            AppRun.layOut(search[0].viewPager);
            return ContentRun.shows(search[0].getView(), "Nora Newcomer");
        });
        System.out.println("Search nora, people: " + AppRun.texts(search[0].getView()));
        assertTrue(ContentRun.shows(search[0].getView(), "Nora Newcomer"));
        assertFalse(ContentRun.shows(search[0].getView(), "Ada Admin"));

        // A word that matches no one shows the empty state without the earlier results.
        search[0].searchView.setQuery("qqqzz", false);
        String noUser = dashboard.getString(R.string.no_user_matched);
        AppRun.waitFor(() -> {
            AppRun.layOut(search[0].viewPager);
            return ContentRun.shows(search[0].peopleFragment.getView(), noUser);
        });
        System.out.println("Search qqqzz, people: " + AppRun.texts(search[0].peopleFragment.getView()));
        assertTrue(ContentRun.shows(search[0].peopleFragment.getView(), noUser));
        assertFalse(ContentRun.shows(search[0].peopleFragment.getView(), "Nora Newcomer"));
    }

    /** The News menu's search finds its news by a word of the title. */
    @Test
    public void theNewsMenusSearchFindsItsNews() throws Exception {
        HomeFragment home = ContentRun.home();
        FragmentActivity news = ContentRun.openMenu(home, "News");
        AppRun.waitFor(() -> ContentRun.find(news, ContentListFragment.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.openMenuItem(news, ViewIds.action_search);
        GlobalSearchFragment[] search = new GlobalSearchFragment[1];
        AppRun.waitFor(() -> (search[0] = ContentRun.find(news, GlobalSearchFragment.class)) != null
                && search[0].searchView != null);

        search[0].searchView.setQuery("results", false);
        AppRun.waitFor(() -> AppRun.texts(search[0].getView()).contains("Quarterly results are in"));
        System.out.println("News search results: " + AppRun.texts(search[0].getView()));
        assertTrue(AppRun.texts(search[0].getView()).contains("Quarterly results are in"));
        assertFalse(AppRun.texts(search[0].getView()).contains("New parking rules"));
    }
}
