package com.cybenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.ahbottomnavigation.AHBottomNavigation;
import com.cybenex.app.activities.LoginActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.cybenex.preferences.SecurePreferences;
import com.cybenex.publiccontent.activities.PublicContentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import shadows.media.AvcDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.overlay.OverlayMenuHelper;
import app.resources3.ViewIds;
import clicks.ClickThrottle;

/**
 * The tests' shared steps of a run, as a user takes them: start the stand-ins of the servers
 * (stubs/backend, in a process of their own), launch the app from its launcher, enter the hub key,
 * sign in on the sign-in stand-in, and wait for what the app does on its own threads.
 */
public final class AppRun {
    /** The seeded hub's key and its two users (stubs/backend/seed.json). */
    public static final String KEY = "ACME-STAFF";
    public static final String ADMIN_EMAIL = "admin@acme.example";
    public static final String ADMIN_PASSWORD = "admin-pass-1";
    public static final String NEW_USER_EMAIL = "new@acme.example";
    public static final String NEW_USER_PASSWORD = "new-pass-2";
    /** The app's API host, which the test JVM's hosts file points at the stand-in. */
    public static final String API = "https://apiv2.qa-platform.example";

    private static final long TIMEOUT_MS = 30000;
    /** The screens the run has opened, with what drives their lifecycle. */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();
    /** Screens the app has started and the run has not opened yet, in the order started. */
    private static final List<Intent> STARTED = new ArrayList<>();
    /** The stand-ins' process, which this JVM started. */
    private static Process standIns;

    private AppRun() {
    }

    /**
     * Starts the stand-ins once for this JVM (they stop with it) and resets their store to the
     * seed, so that each run starts from the same data; the app's secure store opens this run's.
     */
    public static void startStandIns() throws Exception {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreStandIn());
        }
        if (System.getProperty("standins.started") == null) {
            // The stand-ins of the previous test JVM stop with it: their port is free again soon.
            String api = System.getProperty("standins.api", "127.0.0.2");
            long free = System.currentTimeMillis() + 20000;
            while (listening(api) && System.currentTimeMillis() < free) {
                Thread.sleep(100);
            }
            File dir = new File(System.getProperty("standins.dir", "target/standins"));
            dir.mkdirs();
            File log = new File(dir, "server.log");
            String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
            Process process = new ProcessBuilder(ProcessHandle.current().info().command().orElse("java"),
                    "-cp", classPath, "backend.BackendServer",
                    System.getProperty("standins.api", "127.0.0.2"), System.getProperty("standins.chat", "127.0.0.3"),
                    dir.getPath())
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            standIns = process;
            long end = System.currentTimeMillis() + 60000;
            while (!(log.exists() && Files.readString(log.toPath()).contains("ready"))) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("The stand-ins did not start: " + Files.readString(log.toPath()));
                }
                Thread.sleep(100);
            }
            System.setProperty("standins.started", "true");
        }
        if (!listening(System.getProperty("standins.api", "127.0.0.2"))) {
            // An earlier run of this JVM stopped the API host's stand-in and left it down.
            setStandInUp(true);
        }
        standIn("POST", "/standins/reset", null);
        // The app's secure store (one per process) opens this run's install, not the one that an
        // earlier run in this JVM left open: it is opened here at once, so that the earlier run's
        // threads, still finishing, can't open it again on their own (a previous test's install).
        synchronized (SecurePreferences.class) {
            SecurePreferences.getInstance(RuntimeEnvironment.getApplication(), "hubengage").clearInstance();
            SecurePreferences.getInstance(RuntimeEnvironment.getApplication(), "hubengage");
        }
    }

    /**
     * Takes the device off the network, as a phone that lost its connection, or puts it back: the
     * API host's stand-in stops and the host's name no longer resolves (its line leaves the test
     * JVM's hosts file, whose lookups the JVM keeps no cache of), so that the app's next calls
     * fail as they do with no network; back on, the stand-in serves again with what it held.
     */
    public static void setStandInUp(boolean up) throws Exception {
        OutputStream commands = standIns.getOutputStream();
        commands.write((up ? "start\n" : "stop\n").getBytes(StandardCharsets.UTF_8));
        commands.flush();
        String api = System.getProperty("standins.api", "127.0.0.2");
        if (!waitFor(() -> listening(api) == up)) {
            throw new IllegalStateException("The stand-in did not " + (up ? "start" : "stop"));
        }
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        String apiLine = api + " " + new URL(API).getHost() + "\n";
        String others = Files.readString(hosts.toPath()).replace(apiLine, "");
        Files.writeString(hosts.toPath(), up ? others + apiLine : others);
    }

    private static boolean listening(String address) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Calls the stand-in on the API host and returns the JSON it answers. */
    public static JsonElement standIn(String method, String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
        connection.setRequestMethod(method);
        if (!method.equals("GET")) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form == null ? new byte[0] : form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** What the stand-in holds in one table of its store. */
    public static JsonArray table(String name) throws IOException {
        return standIn("GET", "/standins/table/" + name, null).getAsJsonArray();
    }

    /** Makes every access token given so far answer 401, as an expired one would. */
    public static void expireTokens() throws IOException {
        standIn("POST", "/standins/expire", null);
    }

    /**
     * Launches the app from its launcher with the stand-ins running, and opens the screen that
     * the splash routes to.
     */
    public static Activity launch() throws Exception {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Launches the app with the intent it is started with (the launcher's, a shared item's or a
     * link's), with the stand-ins running, and opens the screen that the splash routes to.
     */
    public static Activity launch(Intent launchIntent) throws Exception {
        startStandIns();
        if (Boolean.getBoolean("app.log")) {
            // -Dapp.log=true shows the app's log (its caught exceptions) in the run's output.
            ShadowLog.stream = System.out;
        }
        // A launch starts a new process on a device: the tutorial overlay's process-wide flags
        // start unset, as its class declares them, whatever an earlier run in this JVM left.
        OverlayMenuHelper.overlayShowing = false;
        OverlayMenuHelper.overlayDisabled = false;
        OverlayMenuHelper.overlayPending = false;
        // So does the app's one click throttle, whose last click an earlier run's clock set.
        ClickThrottle.instance = null;
        // A device has been up a while when the app starts (the host's clock starts at boot), and
        // is online: its network reaches the internet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // It decodes H.264 video with the decoder that a phone's codec list offers.
        AvcDecoder.install();
        Intent next = StartApp.launchWith(launchIntent);
        if (next == null) {
            throw new AssertionError("The splash screen routed nowhere");
        }
        // launchFromLauncher only peeks at the started screen: take it off the queue.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        STARTED.clear();
        CONTROLLERS.clear();
        return open(next);
    }

    /** Creates, starts and resumes the screen that an intent names, as the system would. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /**
     * The user leaves the app from this screen for a while (it pauses and stops) and comes back
     * to it (it starts and resumes again).
     */
    public static void leaveAndReturn(Activity screen, Duration away) throws InterruptedException {
        ActivityController<? extends Activity> controller = CONTROLLERS.get(screen);
        controller.pause().stop();
        Thread.sleep(away.toMillis());
        controller.restart().start().resume();
        idle();
    }

    /**
     * Waits until the app starts another screen and opens it; null when it starts none within
     * the time limit.
     */
    public static Activity next(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            takeStarted();
            return !STARTED.isEmpty() && (next[0] = STARTED.remove(0)) != null;
        });
        return next[0] == null ? null : open(next[0]);
    }

    /**
     * Waits until the app starts a screen of this class and opens it; the screens it started
     * before that one stay to be opened later.
     */
    public static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            takeStarted();
            for (Intent intent : STARTED) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    STARTED.remove(intent);
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        if (next[0] == null) {
            throw new AssertionError("The app started no " + screen.getSimpleName() + "; it started " + STARTED);
        }
        return screen.cast(open(next[0]));
    }

    /** Moves the screens the app has started onto the list of those still to be opened. */
    private static void takeStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            STARTED.add(intent);
        }
    }

    /**
     * Types the key into the key screen and taps continue. Returns the screen it goes on to, or
     * null when it stays (the toast then says why).
     */
    public static Activity enterKey(EnterKeyScreenActivity screen, String key) throws Exception {
        ShadowToast.reset();
        screen.keyField.setText(key);
        screen.continueButton.performClick();
        waitFor(() -> {
            takeStarted();
            return !STARTED.isEmpty() || ShadowToast.getLatestToast() != null;
        });
        return STARTED.isEmpty() ? null : open(STARTED.remove(0));
    }

    /**
     * Plays the sign-in page's part, which a WebView under Robolectric does not run: reads the
     * form of the page that LoginActivity loads, posts the email and password to it, and hands
     * the answer to the page's postMessage bridge. Returns the screen the app goes on to, or null
     * when the sign-in refuses them.
     */
    public static Activity signIn(LoginActivity login, String email, String password) throws Exception {
        WebView webView = login.loginWebView;
        URL page = new URL(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection get = (HttpURLConnection) page.openConnection();
        String html;
        try (InputStream in = get.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html);
        Matcher tenant = Pattern.compile("name=\"tenant\" value=\"([^\"]*)\"").matcher(html);
        if (!action.find()) {
            throw new AssertionError("The sign-in page has no form: " + html);
        }
        String form = "email=" + URLEncoder.encode(email, StandardCharsets.UTF_8)
                + "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8)
                + (tenant.find() ? "&tenant=" + URLEncoder.encode(tenant.group(1), StandardCharsets.UTF_8) : "");
        HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (post.getResponseCode() != 200) {
            return null;
        }
        String json;
        try (InputStream in = post.getInputStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        LoginActivity.LoginBridge bridge = (LoginActivity.LoginBridge) shadowOf(webView).getJavascriptInterface("postMessage");
        bridge.postMessage(json);
        return next(login);
    }

    /** From a fresh install: launch, enter the seeded key, sign in; returns the screen reached. */
    public static Activity signedIn(String email, String password) throws Exception {
        return signedIn(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), email, password);
    }

    /** As signedIn(email, password), with the app started by this intent. */
    public static Activity signedIn(Intent launchIntent, String email, String password) throws Exception {
        Activity keyScreen = launch(launchIntent);
        Activity login = enterKey((EnterKeyScreenActivity) keyScreen, KEY);
        if (login instanceof PublicContentActivity) {
            // The hub shows its public content first: its sign-in button opens the sign-in.
            clickText(login.findViewById(android.R.id.content), login.getString(R.string.sign_in));
            login = next(login);
        }
        return skipHomeTips(signIn((LoginActivity) login, email, password));
    }

    /**
     * On the dashboard's first view the home tab shows its tips once its menus show, over the
     * whole screen: the user skips them first, as the tab's other tours are skipped.
     */
    public static Activity skipHomeTips(Activity screen) throws InterruptedException {
        if (screen instanceof DashboardActivity) {
            DashboardActivity dashboard = (DashboardActivity) screen;
            waitFor(() -> dashboard.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container) != null);
            if (dashboard.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container) instanceof HomeFragment home) {
                waitFor(() -> !home.menus.isEmpty());
                View tips = dashboard.findViewById(ViewIds.targetLayout1);
                if (tips.getVisibility() == View.VISIBLE) {
                    clickText(tips, dashboard.getString(R.string.skip1));
                }
            }
        }
        return screen;
    }

    /**
     * On a first visit the Team Feed and Alerts tabs show their tour on the layer the home tips
     * used, which takes every tap until its Skip: the user skips it first, as with the home tips.
     */
    public static Fragment skipTour(Fragment tab) throws InterruptedException {
        Activity screen = tab.requireActivity();
        View tour = screen.findViewById(ViewIds.targetLayout1);
        if (waitFor(() -> tour.getVisibility() == View.VISIBLE)) {
            clickText(tour, screen.getString(R.string.skip1));
        }
        return tab;
    }

    /** The titles of the dashboard's tabs, once the hub's settings have built them. */
    public static List<String> tabTitles(DashboardActivity dashboard) throws InterruptedException {
        AHBottomNavigation tabs = dashboard.bottomNavigation;
        waitFor(() -> tabs.getItemsCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getItemsCount(); i++) {
            titles.add(tabs.getItem(i).getTitle(dashboard));
        }
        return titles;
    }

    /** Taps the dashboard's tab with this title and returns the fragment it shows. */
    public static Fragment openTab(DashboardActivity dashboard, String title) throws InterruptedException {
        int position = tabTitles(dashboard).indexOf(title);
        if (position < 0) {
            throw new AssertionError("No tab " + title + " in " + tabTitles(dashboard));
        }
        dashboard.bottomNavigation.getViewAtPosition(position).performClick();
        idle();
        return dashboard.getSupportFragmentManager().findFragmentById(ViewIds.framelayout_fragment_container);
    }

    /**
     * Opens the dashboard's drawer, swipes its list until the item with this text shows, as a user
     * does for an item below the fold, and taps it.
     */
    public static void openDrawerItem(DashboardActivity dashboard, String text) throws InterruptedException {
        dashboard.openDrawer();
        // The drawer slides open as the window draws its frames, which the host does not draw:
        // the slide is ended at once.
        ((DrawerLayout) dashboard.findViewById(ViewIds.drawer_layout)).openDrawer(GravityCompat.START, false);
        View drawer = dashboard.findViewById(ViewIds.navigation_view);
        waitFor(() -> drawer.getVisibility() == View.VISIBLE && findText(drawer, text) != null);
        // The items that come after may move it out again: swipe until it lies inside the window.
        waitFor(() -> {
            TextView item = findText(drawer, text);
            if (item != null && item.getGlobalVisibleRect(new Rect())) {
                return true;
            }
            scrollTo(item != null ? item : drawer);
            return false;
        });
        clickText(drawer, text);
    }

    /** Taps the item of the screen's options menu (the toolbar's) with this id. */
    public static void openMenuItem(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /**
     * Taps the shown text under a view as a user would: the text's view, or the nearest
     * clickable view that holds it.
     */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("No text " + text + " in " + texts(root));
        }
        tap(view);
    }

    /**
     * Taps a view as a user does: refuses one that the screen doesn't show (it or a parent not
     * VISIBLE, 0 px wide or high after layout, or no part of it inside the window) or covers (a
     * view on top that would take a touch at its middle), then taps it, or the nearest clickable
     * view that holds it, as a finger on it would.
     */
    public static void tap(View view) {
        idle();
        String name = name(view);
        for (View shown = view; shown != null;
                shown = shown.getParent() instanceof View ? (View) shown.getParent() : null) {
            if (shown.getVisibility() != View.VISIBLE) {
                throw new AssertionError(name + " is not shown: " + shown + " is not visible");
            }
        }
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " is not shown: " + view.getWidth() + " x " + view.getHeight() + " px");
        }
        if (!view.getGlobalVisibleRect(new Rect())) {
            int[] place = new int[2];
            view.getLocationInWindow(place);
            throw new AssertionError(name + " is not shown: it lies outside the window, at " + place[0] + ", " + place[1]);
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        View receiver = receiver(view.getRootView(), shown.centerX(), shown.centerY());
        View inside = receiver;
        while (inside != null && inside != target) {
            inside = inside.getParent() instanceof View ? (View) inside.getParent() : null;
        }
        if (receiver != null && inside == null) {
            throw new AssertionError(name + " is covered by " + name(receiver));
        }
        target.performClick();
        idle();
    }

    /** A view's id name, or its class where it has none. */
    private static String name(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException setInCode) {
                // An id set in code has no name: the view goes by its class.
            }
        }
        return view.getClass().getSimpleName();
    }

    /**
     * The view that a touch at this point of the window (x, y as getGlobalVisibleRect gives them)
     * goes to, as a ViewGroup dispatches it: the shown children that hold the point, the top one
     * (highest Z, then last drawn) first, and the first clickable one found deepest takes it;
     * null if none does.
     */
    private static View receiver(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            Rect bounds = new Rect();
            for (int i = children.size() - 1; i >= 0; i--) {
                View child = children.get(i);
                if (child.getVisibility() == View.VISIBLE && child.getGlobalVisibleRect(bounds)
                        && bounds.contains(x, y)) {
                    View found = receiver(child, x, y);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /** Lets the window lay a view out again, as a device's next frame does, so its rows bind. */
    public static void layOut(View view) {
        view.requestLayout();
        idle();
    }

    /**
     * Down on the view at this fraction of its height, a slow drag by this many px (downwards
     * when positive), and up, as a user's finger on the screen.
     */
    public static void drag(View view, float from, float by) {
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() * from;
        float step = by / 20;
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 336, MotionEvent.ACTION_UP, x, y + by, 0));
        idle();
    }

    /**
     * Scrolls the lists and scroll views that hold a view until it shows in the window, as a
     * user's swipe would.
     */
    public static void scrollTo(View view) {
        idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
    }

    /** The first view under root that passes the test, in layout order. */
    public static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the search field of a screen's toolbar and types the text into it. */
    public static void search(Activity screen, String text) {
        View decor = screen.getWindow().getDecorView();
        AppRun.tap(decor.findViewById(ViewIds.action_search));
        AppRun.idle();
        ((SearchView) find(decor, view -> view instanceof SearchView)).setQuery(text, false);
        idle();
    }

    /** The shown TextView under a view whose text is this one, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs the main looper's tasks until the condition holds or the time limit passes; the
     * looper's clock moves on with the time waited, so that delayed tasks come due as on a device.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Collects what the main thread leaves uncaught from now on: a device would crash, while the
     * host only prints it.
     */
    public static List<Throwable> uncaught() {
        List<Throwable> uncaught = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        return uncaught;
    }

    /** Runs the main looper's tasks that are due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that a screen shows, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts shown under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
