package com.cybenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cybenex.app.activities.EnterKeyScreenActivity;
import com.cybenex.app.activities.LoginActivity;
import com.cybenex.app.activities.SplashScreen;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.publiccontent.activities.PublicContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.resources3.ViewIds;

/**
 * Starts the app in its host, Robolectric, as a user would from the launcher: the Application
 * from the manifest, then SplashScreen; past the splash delay it opens the screen the app routed
 * to, prints its name, title and visible texts, and saves a picture of its window to
 * target/start-screen.png. Run with {@code mvn test -Dtest=StartApp}; with -Dhub.key=KEY (and
 * -Dhub.user=EMAIL -Dhub.password=PASSWORD) it starts the stand-ins of the servers, enters the
 * key and signs in, and shows the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Launches SplashScreen from the launcher and returns the intent of the screen it routes to,
     * once its routing thread has passed the splash delay (null if none within ten seconds).
     */
    static Intent launchFromLauncher() throws InterruptedException {
        return launchWith(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * Launches SplashScreen with the intent it is started with (the launcher's, a shared item's or
     * a link's) and returns the intent of the screen it routes to, as launchFromLauncher does.
     */
    static Intent launchWith(Intent launcher) throws InterruptedException {
        // Created, started and resumed, but not drawn: the splash keeps its window from drawing
        // until it routes (shouldKeepSplash), which a drawn window would wait on for ever.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher)
                .create().start().resume().get();
        for (int waited = 0; waited < 10000; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void start() throws Exception {
        String key = System.getProperty("hub.key");
        Activity screen;
        if (key == null) {
            Intent next = launchFromLauncher();
            Class<? extends Activity> screenClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(screenClass, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            screen = signInFromSettings(key, System.getProperty("hub.user"), System.getProperty("hub.password"));
        }

        View window = screen.getWindow().getDecorView();
        List<String> texts = AppRun.texts(window);
        System.out.println("Routed to " + screen.getClass().getName());
        System.out.println("Title: " + screen.getTitle());
        System.out.println("Texts: " + texts);

        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    /**
     * With the stand-ins running: types the key into the key screen and taps continue; with a
     * user and password, signs in on the sign-in stand-in. Returns the screen reached: the key
     * screen showing its error, the sign-in when the stand-in refuses the user, or the dashboard
     * once its tabs are built.
     */
    private static Activity signInFromSettings(String key, String user, String password) throws Exception {
        EnterKeyScreenActivity keyScreen = (EnterKeyScreenActivity) AppRun.launch();
        Activity next = AppRun.enterKey(keyScreen, key);
        if (next == null) {
            System.out.println("Key refused: " + ShadowToast.getTextOfLatestToast());
            return keyScreen;
        }
        if (next instanceof PublicContentActivity && user != null) {
            AppRun.tap(next.findViewById(ViewIds.btn_sign_in));
            next = AppRun.next(next);
        }
        if (!(next instanceof LoginActivity)) {
            return next;
        }
        Activity signedIn = AppRun.signIn((LoginActivity) next, user, password);
        if (signedIn == null) {
            System.out.println("Sign-in refused for " + user);
            return next;
        }
        if (signedIn instanceof DashboardActivity) {
            System.out.println("Tabs: " + AppRun.tabTitles((DashboardActivity) signedIn));
            // The first tab's content settles for a few seconds.
            long settled = System.currentTimeMillis() + 5000;
            AppRun.waitFor(() -> System.currentTimeMillis() > settled);
        }
        return signedIn;
    }
}
