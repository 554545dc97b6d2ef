package com.cybenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenex.app.activities.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as a user would from the launcher: the Application
 * from the manifest, then SplashScreen; past the splash delay it opens the screen the app routed
 * to, prints its name, title and visible texts, and saves a picture of its window to
 * target/start-screen.png. Run with {@code mvn test -Dtest=StartApp}.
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
        Intent next = launchFromLauncher();
        Class<? extends Activity> screenClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View window = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(window, texts);
        System.out.println("Routed to " + screenClass.getName());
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
