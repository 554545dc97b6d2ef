/*
 * Static helpers for a media-picker flow: formatting dates, durations and byte counts, picking
 * folders and unique file paths for photos and videos, checking file sizes, deriving extensions
 * and mime types, tinting, and starting camera capture through a CameraActivity's launchers.
 * getThumbnailDir and getCompressedDir sit under getMediaDir, and every photo and video path
 * helper ends in newMediaPath. isFileUnderLimit rewrites the shared static maxSizeMb on each call.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.webkit.MimeTypeMap;

import com.cybenex.hemediapicker.album.app.camera.CameraActivity;
import com.cybenex.hemediapicker.album.provider.CameraFileProvider;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTintHelper {
    /**
     * Megabyte limit that isFileUnderLimit overwrites with 250 or 500 on every call before
     * comparing, so other readers see the value chosen by the latest call.
     */
    public static int maxSizeMb = 500;

    public static String formatDate(long timeMillis) {
        try {
            return DateFormat.format("MM/dd/yyyy", new Date(timeMillis)).toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Drops leftover milliseconds, then splits whole seconds into hours, minutes and seconds:
     * 3725000 ms is 3725 s, 1 hour, 125 s left, 2 minutes, 5 seconds, giving "01:02:05". The hours
     * part appears only when above zero, so 65000 ms gives "01:05".
     */
    public static String formatDuration(long durationMillis) {
        long totalSeconds = durationMillis / 1000;
        int hours = (int) (totalSeconds / 3600);
        long secondsAfterHours = totalSeconds - ((long) (hours * 3600));
        int minutes = (int) (secondsAfterHours / 60);
        int seconds = (int) (secondsAfterHours - ((long) (minutes * 60)));
        String hoursPart = "";
        if (hours > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append((hours >= 10 ? Integer.toString(hours) : "0" + hours));
            sb.append(":");
            hoursPart = sb.toString();
        }
        StringBuilder minutesBuilder = new StringBuilder();
        minutesBuilder.append(hoursPart);
        // Minutes and seconds always take two digits and zero or negative values print "00", so
        // -5000 ms gives "00:00"; hours are padded below 10 but never cut, so 100 hours gives
        // "100:".
        minutesBuilder.append((minutes > 0 ? minutes >= 10 ? Integer.toString(minutes) : "0" + minutes : "00"));
        minutesBuilder.append(":");
        String hoursAndMinutes = minutesBuilder.toString();
        StringBuilder secondsBuilder = new StringBuilder();
        secondsBuilder.append(hoursAndMinutes);
        secondsBuilder.append((seconds > 0 ? seconds >= 10 ? Integer.toString(seconds) : "0" + seconds : "00"));
        return secondsBuilder.toString();
    }

    /**
     * Scales by powers of 1024 with at most two fraction digits: 1536 bytes is at least 1024 but
     * under 1048576, so 1536 / 1024 = 1.5 prints "1.5 KB". DecimalFormat uses the default locale's
     * grouping and decimal marks.
     */
    public static String formatFileSize(long bytes) {
        NumberFormat numberFormat = new DecimalFormat();
        double size = (double) bytes;
        numberFormat.setMaximumFractionDigits(2);
        try {
            if (size < 1024.0d) {
                return numberFormat.format(bytes) + " Byte(s)";
            } else if (size < 1048576.0d) {
                return numberFormat.format(size / 1024.0d) + " KB";
            } else if (size < 1.073741824E9d) {
                return numberFormat.format(size / 1048576.0d) + " MB";
            } else if (size < 1.099511627776E12d) {
                return numberFormat.format(size / 1.073741824E9d) + " GB";
            } else {
                return numberFormat.format(size / 1.099511627776E12d) + " TB";
            }
        } catch (Exception unused) {
            return bytes + " Byte(s)";
        }
    }

    /**
     * Uses a HEMediaPicker folder at the external storage root when that storage is mounted and
     * writable, otherwise under the app's internal files directory; the folder itself is not
     * created here.
     */
    public static File getMediaDir(Context context) {
        File file;
        if (isExternalStorageWritable()) {
            file = new File(Environment.getExternalStorageDirectory(), "HEMediaPicker");
        } else {
            file = new File(context.getFilesDir(), "HEMediaPicker");
        }
        return file;
    }

    public static File getThumbnailDir(Context context) {
        // Needs the media folder to exist already, since mkdir creates only the last path level;
        // the File is returned whether or not creation worked.
        File file = new File(getMediaDir(context).getAbsolutePath() + File.separator + "thumbnail");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static boolean isExternalStorageWritable() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; write access to the storage root is
        // also required.
        if (Environment.getExternalStorageState().equals("mounted")) {
            return Environment.getExternalStorageDirectory().canWrite();
        }
        return false;
    }

    public static void tintDrawable(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
    }

    public static ColorStateList createColorStateList(int defaultColor, int activeColor) {
        // ColorStateList takes the first matching entry, and an empty set matches every state, so
        // activeColor applies to the three listed states and defaultColor to all others. The
        // empty sets must stay after the listed ones.
        int[][] states = {new int[]{16842912}, new int[]{16842919}, new int[]{16842913}, new int[0], new int[0], new int[0]};
        int[] colors = {activeColor, activeColor, activeColor, defaultColor, defaultColor, defaultColor};
        return new ColorStateList(states, colors);
    }

    public static File getCompressedDir(Context context) {
        File file = new File(getMediaDir(context).getAbsolutePath() + File.separator + "compressed");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static Uri getUriForFile(Context context, File file) {
        // Content Uri through FileProvider with CameraFileProvider's authority; FileProvider
        // throws IllegalArgumentException for a file outside the paths it is configured to serve.
        return FileProvider.getUriForFile(context, CameraFileProvider.getAuthority(context), file);
    }

    /**
     * Whole kilobytes come from integer division before dividing by 1024.0, so 104858623 bytes is
     * 102400 KB, exactly 100.0 MB, and still passes. A missing file has length 0 and passes; an
     * exception returns false.
     */
    public static boolean isFileUnder100Mb(Context context, String path) {
        boolean underLimit;
        try {
            if (((new File(path).length() / 1024) / 1024.0d) <= 100.0d) {
                underLimit = true;
            } else {
                underLimit = false;
            }
            return underLimit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isPathUnder100Mb(String path) {
        boolean underLimit;
        try {
            if (((new File(path).length() / 1024) / 1024.0d) <= 100.0d) {
                underLimit = true;
            } else {
                underLimit = false;
            }
            return underLimit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same rounding with a 20 MB limit, e.g. 20971520 bytes is 20480 KB, exactly 20.0 MB, so true.
     */
    public static boolean isFileUnder20Mb(Context context, String path) {
        boolean underLimit;
        try {
            if (((new File(path).length() / 1024) / 1024.0d) <= 20.0d) {
                underLimit = true;
            } else {
                underLimit = false;
            }
            return underLimit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads PreferenceUtils.getUploadSizeMode with NewPreferenceHelper.appContext on each call:
     * mode 1 sets maxSizeMb to 250, any other value 500, so a 300 MB file passes only in the
     * second case. A failing read returns false.
     */
    public static boolean isFileUnderLimit(String path) {
        boolean underLimit;
        try {
            double sizeMb = ((double) (new File(path).length() / 1024)) / 1024.0d;
            if (PreferenceUtils.getUploadSizeMode(NewPreferenceHelper.appContext) == 1) {
                maxSizeMb = 250;
            } else {
                maxSizeMb = 500;
            }
            if (sizeMb <= ((double) maxSizeMb)) {
                underLimit = true;
            } else {
                underLimit = false;
            }
            return underLimit;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Deprecated
    public static String getDefaultPhotoPath() {
        return newPhotoPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
    }

    /**
     * When external storage is mounted the photo goes to the public DCIM folder through the
     * deprecated getter, otherwise to the app's cache directory; getVideoPath makes the same
     * choice with Movies.
     */
    public static String getPhotoPath(Context context) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return newPhotoPath(context.getCacheDir());
        }
        return getDefaultPhotoPath();
    }

    public static String newPhotoPath(File file) {
        return newMediaPath(file, ".jpg");
    }

    @Deprecated
    public static String getDefaultVideoPath() {
        return newVideoPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
    }

    public static String getVideoPath(Context context) {
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return newVideoPath(context.getCacheDir());
        }
        return getDefaultVideoPath();
    }

    public static String newVideoPath(File file) {
        return newMediaPath(file, ".mp4");
    }

    /**
     * A regular file at the folder's path is deleted so the folder can be made there, and mkdirs
     * adds missing parents. The name is a yyyyMMdd_HHmmssSSS timestamp, an underscore, 32 hex
     * digits of an md5 of a random UUID, and the suffix.
     */
    public static String newMediaPath(File file, String suffix) {
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        String formatNow = formatNow("yyyyMMdd_HHmmssSSS");
        return new File(file, formatNow + "_" + md5(UUID.randomUUID().toString()) + suffix).getAbsolutePath();
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    /**
     * The path is lower-cased first, and a null or empty path is treated as "". If MimeTypeMap
     * finds no extension, Utilities.getFileExtension is tried; nothing from both, or any logged
     * exception, gives "".
     */
    public static String getFileExtension(String path) {
        String extension = "";
        try {
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(TextUtils.isEmpty(path) ? extension : path.toLowerCase());
            if (TextUtils.isEmpty(fileExtensionFromUrl)) {
                fileExtensionFromUrl = Utilities.getFileExtension(TextUtils.isEmpty(path) ? extension : path.toLowerCase());
            }
            if (!TextUtils.isEmpty(fileExtensionFromUrl)) {
                extension = fileExtensionFromUrl;
            }
            return extension;
        } catch (Exception e) {
            Utilities.Log(e);
            return "";
        }
    }

    /**
     * Returns "" rather than null when the extension is unknown, e.g. "Clip.MP4" lowercases to
     * "mp4", which MimeTypeMap maps to "video/mp4".
     */
    public static String getMimeType(String path) {
        String fileExtension = getFileExtension(path);
        if (!MimeTypeMap.getSingleton().hasExtension(fileExtension)) {
            return "";
        }
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        if (TextUtils.isEmpty(mimeTypeFromExtension)) {
            mimeTypeFromExtension = "";
        }
        return mimeTypeFromExtension;
    }

    /**
     * Tells whether the path or key names a video file, by the mime type of its extension.
     */
    public static boolean isVideoFile(String path) {
        // getMimeType never returns null, so an unknown or missing extension simply yields false.
        return getMimeType(path).startsWith("video/");
    }

    /**
     * Hashes the string's default-charset bytes and writes two lowercase hex digits per byte, 32
     * characters in all; if MD5 is unavailable, the decimal hashCode is returned instead.
     */
    public static String md5(String text) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                int i = b;
                // Bytes are signed, so -1 becomes 255 here and prints as "ff" instead of the eight
                // digits toHexString gives a negative int; values under 16 get a leading zero,
                // e.g. "0a".
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception unused) {
            return Integer.toString(text.hashCode());
        }
    }

    public static void startImageCapture(CameraActivity cameraActivity, int requestCode, File file) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uriForFile = getUriForFile(cameraActivity, file);
        intent.putExtra("output", uriForFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("activity_result_request_code", requestCode);
        cameraActivity.imageCaptureLauncher.launch(uriForFile);
    }

    public static void startVideoCapture(CameraActivity cameraActivity, int requestCode, File file, int quality, long durationLimit, long sizeLimit) {
        // The VIDEO_CAPTURE intent carries the output Uri, duration and size limits, read/write
        // grants and the request code, and is started through videoCaptureLauncher.
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        Uri uriForFile = getUriForFile(cameraActivity, file);
        intent.putExtra("output", uriForFile);
        intent.putExtra("android.intent.extra.videoQuality", 0.5);
        intent.putExtra("android.intent.extra.durationLimit", durationLimit);
        intent.putExtra("return-data", true);
        intent.putExtra("android.intent.extra.sizeLimit", sizeLimit);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("activity_result_request_code", requestCode);
        cameraActivity.videoCaptureLauncher.launch(intent);
    }
}
