/*
 * File helpers: size in megabytes, the last segment of a URL, and folders under external storage
 * for downloaded update APKs and app data. Folders are created on demand, and the results of
 * mkdirs are not checked.
 */
package app.helpers;

import android.content.Context;
import android.os.Environment;

import app.resources3.StringResources;

import com.cybenex.util.Utilities;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {
    /** @return file size in MB **/
    public static double getFileSizeMb(String filePath) throws Exception {
        // fixed symbols so the formatted text always parses back as a double
        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            // Bytes are divided by 1048576, rounded to two decimals and parsed back, so 1572864
            // bytes gives 1.5. Missing paths and directories give 0.
            return Double.parseDouble(decimalFormat.format(file.length() / (double) (1024 * 1024)));
        }

        return 0;
    }

    /**
     * Strips the query through Utilities, or on failure cuts at the first '?', then keeps what
     * follows the last '/'. A string with no '/' is returned whole, because lastIndexOf gives -1
     * and the substring starts at 0.
     */
    public static String getFileNameFromUrl(String url) {
        try {
            url = Utilities.getFileUrlWithoutQuery(url);
        } catch (Exception e) {
            e.printStackTrace();
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf('?'));
                Utilities.e("AttachmentUrlForChat", url);
            }
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Returns the path of NEW_APP_UPDATE.apk in a Downloads subfolder, creating the folder if
     * absent. shouldDeleteExisting only matters when the folder already exists.
     */
    public static String getUpdateApkPath(String folderName, boolean shouldDeleteExisting) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), folderName);

        if (!folder.exists()) {
            folder.mkdirs();
        } else if (shouldDeleteExisting) {
            // Only the previous update file is removed; the folder itself stays.
            new File(folder, "NEW_APP_UPDATE.apk").delete();
        }
        return folder.getAbsolutePath() + "/NEW_APP_UPDATE.apk";
    }

    /**
     * Yields the app name plus UPDATED_APK, a relative folder name of the kind getUpdateApkPath
     * takes as folderName.
     */
    public static String getUpdatedApkFolderName(Context context) {
        return context.getString(StringResources.app_name) + File.separator + "UPDATED_APK";
    }

    public static File getAppStorageDir(Context context) throws Exception {

        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Utilities.getApplicationName(context));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getAppStorageFile(Context context, String filePath) throws Exception {

        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + Utilities.getApplicationName(context), filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
