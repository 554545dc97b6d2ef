package app.helpers;

public class AppConstants {
    /**
     * Shared page size; it is mutable, so any caller can change it for everyone.
     */
    public static int limit = 100;
}
