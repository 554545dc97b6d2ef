package com.cybenex.display;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Steps of the places and documents runs: the dashboard's drawer items of this part, a wait for
 * a shown text, and a list pulled down to refresh it.
 */
public final class PlacesSteps {

    private PlacesSteps() {
    }

    /**
     * Signs the admin in, opens the dashboard's drawer, taps its item with this text (this part's
     * items lie below the fold, which AppRun.openDrawerItem scrolls to) and returns the screen
     * that it opens.
     */
    public static Activity openFromDrawer(String item) throws Exception {
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        AppRun.openDrawerItem(dashboard, item);
        return AppRun.next(dashboard);
    }

    /** Waits until the screen shows this text. */
    public static boolean waitForText(Activity screen, String text) throws InterruptedException {
        return AppRun.waitFor(() -> AppRun.texts(screen).contains(text));
    }

    /**
     * Pulls a list down from its row with this text, as a user's finger does, and waits until the
     * screen has fetched the list again (one more such request, as "API GET /app/department", in
     * the stand-in's log) and shows the row again. Only a pull-to-refresh layout that holds the
     * list takes the pull and shows its spinner.
     */
    public static boolean pullsToRefresh(View list, String row, String request) throws Exception {
        long before = requests(request);
        View holder = AppRun.findText(list, row);
        // A slow drag of 400 dp downwards from its middle.
        AppRun.drag(holder, 0.5f, 400 * holder.getResources().getDisplayMetrics().density);
        while (holder != null && !(holder instanceof SwipeRefreshLayout)) {
            holder = holder.getParent() instanceof View ? (View) holder.getParent() : null;
        }
        if (holder == null || !((SwipeRefreshLayout) holder).isRefreshing()) {
            return false;
        }
        // The spinner's move to its place ends, and asks the screen for the refresh, as the
        // window draws its frames, which the host does not draw: the step ends it as they would.
        for (int i = 0; i < ((ViewGroup) holder).getChildCount(); i++) {
            View child = ((ViewGroup) holder).getChildAt(i);
            if (child instanceof ImageView) {
                Method end = child.getClass().getMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            }
        }
        return AppRun.waitFor(() -> requests(request) > before && AppRun.findText(list, row) != null);
    }

    /** How many lines of the stand-in's log hold this request. */
    private static long requests(String request) {
        try {
            return Files.readAllLines(Paths.get(System.getProperty("standins.dir", "target/standins"), "server.log"))
                    .stream().filter(line -> line.contains(request)).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
