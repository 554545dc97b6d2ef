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
        // ORs the bits in, so flags already set on the decor view stay set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 768);
        // 0 is fully transparent in ARGB.
        window.setNavigationBarColor(0);
    }

    public static boolean isLightColor(int i) {
        double red = (((double) Color.red(i)) * 0.299d) + (((double) Color.green(i)) * 0.587d) + (((double) Color.blue(i)) * 0.114d);
        return !(1.0d - (red / 255.0d) < 0.5d);
    }

    public static boolean setLightStatusBar(Window window, boolean z) {
        View decorView = window.getDecorView();
        if (z) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
        } else {
            // -8193 equals ~8192, so only that one bit is cleared; the method always returns true.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -8193);
        }
        return true;
    }

    public static boolean setMiuiDarkMode(Window window, boolean z) {
        Class<? extends Window> cls = window.getClass();
        try {
            // This class exists only on some devices; elsewhere Class.forName throws and the
            // method returns false.
            Class cls2 = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            int i = cls2.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(cls2);
            Method method = cls.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            if (z) {
                method.invoke(window, new Object[]{Integer.valueOf(i), Integer.valueOf(i)});
            } else {
                method.invoke(window, new Object[]{0, Integer.valueOf(i)});
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean setMeizuDarkMode(Window window, boolean z) {
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Both fields exist only on some builds; a missing one throws and the method returns
            // false before the window is touched.
            Field declaredField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field declaredField2 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            declaredField.setAccessible(true);
            declaredField2.setAccessible(true);
            // The field is static, so no instance is needed. The flag is ORed in or masked out,
            // leaving other bits alone.
            int i = declaredField.getInt((Object) null);
            int i2 = declaredField2.getInt(attributes);
            declaredField2.setInt(attributes, z ? i2 | i : i2 & (~i));
            // Changed attributes take effect only once they are set back on the window.
            window.setAttributes(attributes);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public static void setActivityNavigationBarColor(Activity activity, int i) {
        setWindowNavigationBarColor(activity.getWindow(), i);
    }

    public static void setWindowNavigationBarColor(Window window, int i) {
        window.addFlags(Integer.MIN_VALUE);
        window.setNavigationBarColor(i);
    }

    public static void setActivityStatusBarColor(Activity activity, int i) {
        setWindowStatusBarColor(activity.getWindow(), i);
        if (isLightColor(i)) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & -8193);
            return;
        }
        View decorView2 = activity.getWindow().getDecorView();
        decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() | 8192);
    }

    public static void setWindowStatusBarColor(Window window, int i) {
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(i);
    }

    public static boolean setActivityDarkStatusBar(Activity activity, boolean z) {
        return setWindowDarkStatusBar(activity.getWindow(), z);
    }

    /**
     * MIUI is tried first and Meizu only if that fails. Every branch also calls setLightStatusBar,
     * so the result is always true.
     */
    public static boolean setWindowDarkStatusBar(Window window, boolean z) {
        if (setMiuiDarkMode(window, z)) {
            setLightStatusBar(window, z);
            return true;
        } else if (setMeizuDarkMode(window, z)) {
            setLightStatusBar(window, z);
            return true;
        } else {
            setLightStatusBar(window, z);
            return true;
        }
    }
}
