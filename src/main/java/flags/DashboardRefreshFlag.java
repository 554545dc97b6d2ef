package flags;

/**
 * Set when a dashboard screen was filled from the local cache, so the dashboard reloads its live
 * data the next time a screen checks the flag; cleared once the reload starts.
 */
public final class DashboardRefreshFlag {

    public static boolean refreshRequired;

    /**
     * MIME types the document picker offers: the Excel, Word, PDF and PowerPoint types the
     * built-in document picker (UrlHelper.collectDocuments) lists.
     */
    public static final String[] FILE_TYPES = {
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/msword",
            "application/pdf",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    };

    private DashboardRefreshFlag() {
    }
}
