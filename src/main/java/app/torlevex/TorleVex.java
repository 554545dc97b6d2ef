package app.torlevex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import java.util.List;
import java.util.Vector;

import app.resources3.DrawableIds;
import androidx.core.content.ContextCompat;

public class TorleVex {
    public Bitmap bitmap;
    public float x = 0f, y = 0f;
    public int index, width, height;
    public float scale;

    /**
     * Get the Bitmap from a drawable. A drawable can be an XML drawable or a directly added drawable.
     *
     * @param context current context.
     * @param resId   drawable id.
     * @return Bitmap
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);

        // Only bitmap and vector drawables are handled; any other drawable type, such as a shape
        // or layer list, throws instead of returning null.
        if (drawable instanceof BitmapDrawable)
            return BitmapFactory.decodeResource(context.getResources(),
                    resId);
        else if (drawable instanceof VectorDrawable)
            return vectorToBitmap((VectorDrawable) drawable);
        else
            throw new IllegalArgumentException("unsupported drawable type");
    }

    /**
     * VectorDrawable exists only from API 21, so callers on older platforms must not reach this
     * method.
     */
    @TargetApi(21)
    public static Bitmap vectorToBitmap(VectorDrawable drawable) {

        // The bitmap takes the drawable's intrinsic size; a drawable reporting -1 or 0 for either
        // side makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before drawing, or the vector renders at its default empty bounds and
        // the bitmap stays blank.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Get the height of the first crop marker.
     *
     * @param cropMarkers List of CropMarkers.
     * @return height of the first crop marker.
     */
    public static int getFirstHeight(List<TorleVex> cropMarkers) {
        // Throws IndexOutOfBoundsException on an empty list; lists from createCropMarkers always
        // hold two markers.
        return cropMarkers.get(0).getHeight();
    }

    /**
     * Get the width of the first crop marker.
     *
     * @param cropMarkers List of CropMarkers.
     * @return width of the first crop marker.
     */
    public static int getFirstWidth(List<TorleVex> cropMarkers) {
        return cropMarkers.get(0).getWidth();
    }

    /**
     * Instantiate CropMakers using the left and right drawables.
     *
     * @param context   current context.
     * @param resources resource for the current context.
     * @return List of CropMarkers.
     */
    public static List<TorleVex> createCropMarkers(Context context, Resources resources) {
        List<TorleVex> cropMarkers = new Vector<TorleVex>();

        // Exactly two markers are made: index 0 gets the left icon and index 1 the right icon, so
        // list position equals marker index.
        for (int i = 0; i < 2; i++) {
            TorleVex torleVex = new TorleVex();
            torleVex.setIndex(i);
            if (i == 0)
                torleVex.setBitmap(loadBitmap(context, DrawableIds.ic_torlevex_left_icon));
            else
                torleVex.setBitmap(loadBitmap(context, DrawableIds.ic_torlevex_right_icon));
            cropMarkers.add(torleVex);
        }

        return cropMarkers;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Width and height are cached from the bitmap here, so changing the bitmap field directly
     * leaves them stale. A null bitmap throws.
     */
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public final int getHeight() {
        return height;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public int getWidth() {
        return width;
    }
}
