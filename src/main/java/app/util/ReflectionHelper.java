/*
 * Reaches a helper class by its name at run time, so this code builds and runs whether or not that
 * class is present, and calls one static method on it when it is.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {


    /**
     * Prints the stack trace and returns null when the class can't be found.
     */
    public static Class<?> loadClassOrNull(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ex) {
            return false;
        }
    }

    /**
     * Checking presence first keeps clazz non-null below; Class.forName also runs the class's
     * static initializer on first use. Invoking with a null receiver needs the found method to be
     * static, and each lookup or call failure is printed and swallowed.
     */
    public static void notifyPerformingAction(Context context) {
        if (classExists("com.hubengage.network.utils.Utilities")) {
            Class<?> clazz = loadClassOrNull("com.hubengage.network.utils.Utilities");
            try {
                Method method = clazz.getDeclaredMethod("setPerformingAction", Context.class);
                if (!method.isAccessible()) method.setAccessible(true);
                method.invoke(null, context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

}
