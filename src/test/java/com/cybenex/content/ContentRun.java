package com.cybenex.content;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.comments.ContentDetailFragment;
import app.resources3.ViewIds;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;

import java.time.Duration;

/** Steps of this part's runs: the home tab of a signed-in admin. */
final class ContentRun {

    private ContentRun() {
    }

    /** Signs the admin in and waits for the home tab's feed to show its first page. */
    static HomeFragment home() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        HomeFragment home = (HomeFragment) AppRun.openTab(dashboard, AppRun.tabTitles(dashboard).get(0));
        AppRun.waitFor(() -> !home.feeds.isEmpty());
        AppRun.waitFor(() -> home.feedRecyclerView.getChildCount() > 0);
        return home;
    }

    /** Taps the title of a home card and returns the detail screen's fragment that opens. */
    static ContentDetailFragment openCard(HomeFragment home, String title) throws Exception {
        AppRun.waitFor(() -> AppRun.findText(home.feedRecyclerView, title) != null);
        tap(AppRun.findText(home.feedRecyclerView, title));
        FragmentActivity screen = (FragmentActivity) AppRun.next(home.getActivity());
        ContentDetailFragment[] detail = new ContentDetailFragment[1];
        AppRun.waitFor(() -> (detail[0] = find(screen, ContentDetailFragment.class)) != null && detail[0].content != null);
        return detail[0];
    }

    /**
     * Taps a hub menu of the home tab's menu row (scrolled sideways until it shows) and returns
     * the screen it opens.
     */
    static FragmentActivity openMenu(HomeFragment home, String label) throws Exception {
        RecyclerView menus = home.requireView().findViewById(ViewIds.rvHorizontalMenu);
        AppRun.waitFor(() -> menus.getAdapter() != null && menus.getAdapter().getItemCount() > 0);
        for (int i = 0; i < menus.getAdapter().getItemCount() && AppRun.findText(menus, label) == null; i++) {
            menus.scrollToPosition(i);
            AppRun.idle();
        }
        AppRun.clickText(menus, label);
        return (FragmentActivity) AppRun.next(home.getActivity());
    }

    /**
     * Taps a view that the screen shows, as a user would (AppRun.tap), after a pause: the app's
     * debounced click listeners drop a tap that comes within half a second of the clock's start
     * or of the last tap.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.tap(view);
    }

    /** Taps the shown text under a view, as a user would (AppRun.clickText), after the same pause as tap. */
    static void clickText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppRun.clickText(root, text);
    }

    /** Whether a view shows this text (as the app renders it, perhaps with trailing spaces). */
    static boolean shows(View view, String text) {
        return AppRun.texts(view).stream().anyMatch(shown -> shown.trim().equals(text));
    }

    /** The text views under a view, shown or not. */
    static java.util.List<android.widget.TextView> textViews(View view) {
        java.util.List<android.widget.TextView> found = new java.util.ArrayList<>();
        if (view instanceof android.widget.TextView) {
            found.add((android.widget.TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(textViews(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** The shown fragment of this class on a screen, or null. */
    static <T extends Fragment> T find(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }
}
