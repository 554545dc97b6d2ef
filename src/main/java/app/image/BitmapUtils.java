package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.cybenex.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: scaling down before a blur or a preview, sampled decoding of a picked file and
 * compressing a picked image before upload.
 */
public class BitmapUtils {

    /** Longest side of a scaled bitmap, in pixels. */
    private static final int MAX_SIZE = 1280;

    /** JPEG quality of a compressed image. */
    private static final int COMPRESS_QUALITY = 80;

    private BitmapUtils() {
    }

    /**
     * A copy of bitmap whose longest side is at most MAX_SIZE, keeping its aspect ratio; a bitmap
     * already small enough is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= MAX_SIZE) {
            return bitmap;
        }
        float ratio = (float) MAX_SIZE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                Math.max(1, Math.round(height * ratio)), true);
    }

    /**
     * Decodes the image file at path, sampled down by a power of two so it is not much larger
     * than reqWidth x reqHeight; null when it cannot be read.
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (height > reqHeight || width > reqWidth)) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The file URI of a local path; null when the path is empty or no such file exists.
     */
    public static Uri fileToUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return Uri.fromFile(file);
    }

    /**
     * Decodes the image at uri, scales it down and writes it as a JPEG in the cache folder;
     * returns the new file's path, or null when the image cannot be read or written.
     */
    public static String saveCompressedImage(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            Bitmap scaled = scaleBitmap(bitmap);
            File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, os);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Utilities.Log(e);
            return null;
        }
    }
}
