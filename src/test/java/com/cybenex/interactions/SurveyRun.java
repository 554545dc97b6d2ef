package com.cybenex.interactions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.interactions.NewInteraction.SurveyActivity;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.resources3.StringResources;
import app.resources3.ViewIds;
import media.MediaPickerJobTest;

/**
 * Steps of the survey runs: signing in to the dashboard, opening a survey menu from its home tab, finding a
 * question's page in the survey screen, and letting the screens' delayed tasks run.
 */
final class SurveyRun {

    private SurveyRun() {
    }

    /** Launch, key and sign-in of the given user; returns the dashboard. */
    static Activity dashboard(String email, String password) throws Exception {
        return AppRun.signedIn(email, password);
    }

    /**
     * Taps the hub menu with this label in the home tab's row of menus, as a user opens a menu
     * from the dashboard, and returns the screen it opens.
     */
    static Activity openMenu(Activity dashboard, String label) throws Exception {
        View menus = AppRun.openTab((DashboardActivity) dashboard, "Company News").requireView().findViewById(ViewIds.rvHorizontalMenu);
        AppRun.waitFor(() -> AppRun.texts(menus).contains(label));
        AppRun.clickText(menus, label);
        return AppRun.next(dashboard);
    }

    /** Waits for a list to show a row whose texts hold the text, in the window, and returns the first. */
    static View row(RecyclerView list, String text) throws InterruptedException {
        View[] found = new View[1];
        AppRun.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.isShown() && row.getGlobalVisibleRect(new Rect()) && AppRun.texts(row).contains(text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("No row of the list shows " + text + ": the list is " + list.getWidth() + " x "
                    + list.getHeight() + " px and shows " + AppRun.texts(list));
        }
        return found[0];
    }

    /**
     * Whether the text shows under a view where a user can read it, once scrolled to: with a
     * size, inside the window.
     */
    static boolean readable(View root, String text) {
        View shown = AppRun.findText(root, text);
        if (shown == null) {
            return false;
        }
        AppRun.scrollTo(shown);
        return shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0 && shown.getGlobalVisibleRect(new Rect());
    }

    /**
     * Taps a row of the interactions list, waits on the welcome screen for the interaction's
     * details and taps its start button; returns the survey screen.
     */
    static FragmentActivity start(Activity list, View row) throws Exception {
        AppRun.tap(row.findViewById(ViewIds.tvTitle));
        Activity welcome = AppRun.next(list);
        assertEquals(ActivityInteractionWelcome.class, welcome.getClass());
        View start = welcome.findViewById(ViewIds.btnStartInteraction);
        AppRun.waitFor(() -> start.getVisibility() == View.VISIBLE);
        AppRun.clickText(welcome.getWindow().getDecorView(), welcome.getString(StringResources.start));
        FragmentActivity survey = (FragmentActivity) AppRun.next(welcome);
        assertEquals(SurveyActivity.class, survey.getClass());
        return survey;
    }

    /** Taps a question page's next (or submit) button, then lets the pager settle on the next page. */
    static void next(View page) {
        AppRun.tap(page.findViewById(ViewIds.btnNext));
        settle(page);
    }

    /**
     * Lets a second pass and draws the screen's frames as a device does (the host draws none):
     * the survey pager's scroll to its next page runs in them until it has settled.
     */
    static void settle(View page) {
        pass(Duration.ofSeconds(1));
        View screen = page.getRootView();
        for (int frame = 0; frame < 2; frame++) {
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            AppRun.idle();
        }
    }

    /** The lists with this id on the screen, in layout order (one a tab of a pager). */
    static List<RecyclerView> lists(Activity activity, int id) {
        List<RecyclerView> lists = new ArrayList<>();
        AppRun.find(activity.getWindow().getDecorView(), view -> {
            if (view instanceof RecyclerView && view.getId() == id) {
                lists.add((RecyclerView) view);
            }
            return false;
        });
        return lists;
    }

    /** The view of the screen's fragment that shows this text, as a question's page shows it after its number. */
    static View page(FragmentActivity activity, String text) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && AppRun.texts(fragment.getView()).stream().anyMatch(shown -> shown.endsWith(text))) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No page shows " + text);
    }

    /**
     * Waits (20 s at most) until the row at this index of a stand-in's table passes the test, and
     * returns it; the main looper does not run meanwhile.
     */
    static JsonObject awaitRow(String table, int index, Predicate<JsonObject> test) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        JsonObject row = AppRun.table(table).get(index).getAsJsonObject();
        while (!test.test(row) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            row = AppRun.table(table).get(index).getAsJsonObject();
        }
        return row;
    }

    /** Draws a stroke across a view with the finger: down, a few moves, up. */
    static void stroke(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, 100 + i * 40, 100 + i * 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 500, 200, 0));
    }

    /**
     * Puts a small photo into the device's images (the media store), as the media part's run
     * does; returns its file.
     */
    static File putPhoto(String folder, String name) throws Exception {
        return MediaPickerJobTest.putPhoto(folder, name);
    }

    /** Lets the main looper's clock run on, for tasks the screens post with a delay. */
    static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
