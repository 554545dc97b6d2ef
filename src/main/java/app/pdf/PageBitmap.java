/*
 * Pairs a Bitmap with the page number, RectF bounds, rotation angle and selection flag it belongs
 * to. All fields are public and mutable, and only the angle has a setter. Equality depends on page
 * and bounds alone, so an entry with a different image or angle for the same page region still
 * matches.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PageBitmap {

    public int page, angle;

    public RectF bounds;
    public Bitmap bitmap;
    public boolean selected;

    public PageBitmap(int page, Bitmap bitmap, RectF bounds, boolean selected, int angle) {
        this.page = page;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.selected = selected;
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public int getPage() {
        return page;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PageBitmap)) {
            return false;
        }
        PageBitmap bitmap = (PageBitmap) obj;
        // Compares the page and each of the four edges with exact float equality, ignoring bitmap,
        // angle and selected. For example, two entries for page 3 with bounds (0, 0, 1, 0.5) and
        // angles 0 and 90 are equal. Both bounds must be non-null, or the edge reads throw.
        return bitmap.getPage() == page && (bitmap.getBounds().left == bounds.left && bitmap.getBounds().right == bounds.right && bitmap.getBounds().top == bounds.top && bitmap.getBounds().bottom == bounds.bottom);
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
