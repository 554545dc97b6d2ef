package common;

/**
 * Small checks shared by the notification screens.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /**
     * True when the action that opened a screen is a submit action; errors of such a screen are
     * only logged instead of shown. An empty or null action is not a submit action.
     */
    public static boolean isSubmitAction(String action) {
        return "submit".equalsIgnoreCase(action);
    }
}
