package app.task;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Helpers for files named by a URL.
 */
public class UrlFileHelper {

    /**
     * Returns the last path segment of the URL (query and fragment left out), or "" for an empty
     * URL. Example: "https://host/a/report.pdf?x=1" gives "report.pdf".
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
