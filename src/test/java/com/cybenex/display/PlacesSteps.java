package com.cybenex.display;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenex.app.AppRun;
import com.cybenex.dashboard.activities.DashboardActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.TimeUnit;

/**
 * Steps of the places and documents runs: the dashboard's drawer items of this part, and a tap on
 * a shown text as a user makes it.
 */
public final class PlacesSteps {

    private PlacesSteps() {
    }

    /**
     * Signs the admin in, opens the dashboard's drawer, taps the drawer item with this view id
     * and returns the screen that it opens.
     */
    public static Activity openFromDrawer(int itemId) throws Exception {
        online();
        DashboardActivity dashboard = (DashboardActivity) AppRun.signedIn(AppRun.ADMIN_EMAIL, AppRun.ADMIN_PASSWORD);
        dashboard.openDrawer();
        // The drawer slides open for a second; its items take taps once their half-second guard
        // against double taps, counted from the device's start, has passed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dashboard.findViewById(itemId).performClick();
        return AppRun.next(dashboard);
    }

    /**
     * Puts the device's active network online with internet, as a device in use has it, for the
     * screens that check it before they send.
     */
    public static void online() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Waits until the screen shows this text. */
    public static boolean waitForText(Activity screen, String text) throws InterruptedException {
        return AppRun.waitFor(() -> AppRun.texts(screen).contains(text));
    }

    /** Taps the shown text: its view, or the nearest clickable view that holds it. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("No text " + text + " in " + AppRun.texts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View && view != root) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
