package flags;

/**
 * Set when a dashboard screen was filled from the local cache, so the dashboard reloads its live
 * data the next time a screen checks the flag; cleared once the reload starts.
 */
public final class DashboardRefreshFlag {

    public static boolean refreshRequired;

    private DashboardRefreshFlag() {
    }
}
