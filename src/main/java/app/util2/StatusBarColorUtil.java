/*
 * Static helpers that change a window's system bars: drawing behind a transparent navigation bar,
 * setting status and navigation bar colors, and choosing light or dark status bar icons.
 * setActivityStatusBarColor sets the color, then picks the icon mode from isLightColor.
 * setWindowDarkStatusBar tries setMiuiDarkMode, then setMeizuDarkMode, both through reflection,
 * and in every case also applies the standard flag through setLightStatusBar.
 */
package app.util2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarColorUtil {
    public static void makeActivityTransparent(Activity activity) {
        makeWindowTransparent(activity.getWindow());
    }

    public static void makeWindowTransparent(Window window) {
        View decorView = window.getDecorView();
        // LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION lets content lay out behind the navigation
        // bar; OR keeps the other visibility flags already set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    public static boolean isLightColor(int color) {
        // Weighted luminance with weights 0.299, 0.587, 0.114; the result is true when it is at
        // most 127.5, that is, for darker colors. White gives 255, so false; pure red gives 76.2,
        // so true.
        double red = (((double) Color.red(color)) * 0.299d) + (((double) Color.green(color)) * 0.587d) + (((double) Color.blue(color)) * 0.114d);
        return !(1.0d - (red / 255.0d) < 0.5d);
    }

    public static boolean setLightStatusBar(Window window, boolean darkIcons) {
        View decorView = window.getDecorView();
        if (darkIcons) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the platform draw dark status bar icons; OR
            // keeps every other visibility bit.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Only that one bit is cleared; the method always returns true.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return true;
    }

    public static boolean setMiuiDarkMode(Window window, boolean darkIcons) {
        // Any missing class, field or method throws and is caught as false, which lets
        // setWindowDarkStatusBar move on to setMeizuDarkMode.
        Class<? extends Window> cls = window.getClass();
        try {
            Class miuiLayoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = miuiLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(miuiLayoutParams);
            Method method = cls.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            if (darkIcons) {
                method.invoke(window, new Object[]{Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag)});
            } else {
                method.invoke(window, new Object[]{0, Integer.valueOf(darkModeFlag)});
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean setMeizuDarkMode(Window window, boolean darkIcons) {
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // getDeclaredField throws when these fields are absent, and the catch returns false;
            // setAccessible allows reading and writing them even when they are not public.
            Field darkIconField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkIconField.setAccessible(true);
            meizuFlagsField.setAccessible(true);
            int darkIconFlag = darkIconField.getInt((Object) null);
            int meizuFlags = meizuFlagsField.getInt(attributes);
            meizuFlagsField.setInt(attributes, darkIcons ? meizuFlags | darkIconFlag : meizuFlags & (~darkIconFlag));
            window.setAttributes(attributes);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static void setActivityNavigationBarColor(Activity activity, int color) {
        setWindowNavigationBarColor(activity.getWindow(), color);
    }

    public static void setWindowNavigationBarColor(Window window, int color) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the bar color set
        // next.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }

    public static void setActivityStatusBarColor(Activity activity, int color) {
        setWindowStatusBarColor(activity.getWindow(), color);
        // isLightColor is true for darker colors, so such a color clears the flag to get light
        // icons; a color like white sets it for dark icons.
        if (isLightColor(color)) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setWindowStatusBarColor(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static boolean setActivityDarkStatusBar(Activity activity, boolean darkIcons) {
        return setWindowDarkStatusBar(activity.getWindow(), darkIcons);
    }

    public static boolean setWindowDarkStatusBar(Window window, boolean darkIcons) {
        // The results of the two reflection calls only choose the branch; each branch calls
        // setLightStatusBar and returns true.
        if (setMiuiDarkMode(window, darkIcons)) {
            setLightStatusBar(window, darkIcons);
            return true;
        } else if (setMeizuDarkMode(window, darkIcons)) {
            setLightStatusBar(window, darkIcons);
            return true;
        } else {
            setLightStatusBar(window, darkIcons);
            return true;
        }
    }
}
