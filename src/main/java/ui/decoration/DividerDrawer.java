/*
 * Paints one drawable as strips along each edge of a child view, resetting the drawable's bounds
 * before every draw because the single drawable is reused for all strips. Strips sit just outside
 * the view. Left and right strips are horizontalInset wide, and top and bottom strips are
 * verticalInset tall. The side strips extend verticalInset past the top and bottom, and the top
 * and bottom strips extend horizontalInset past each side, so the corners overlap.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DividerDrawer {
    public final Drawable drawable;
    public final int horizontalInset;
    public final int verticalInset;

    public DividerDrawer(Drawable drawable, int horizontalInset, int verticalInset) {
        this.drawable = drawable;
        this.horizontalInset = horizontalInset;
        this.verticalInset = verticalInset;
    }

    /**
     * Strip below the view; e.g. left 100, right 300, bottom 500 with insets 4 and 6 gives bounds
     * 96, 500, 304, 506.
     */
    public void drawBottom(View view, Canvas canvas) {
        int l = view.getLeft() - horizontalInset;
        int t = view.getBottom();
        int r = view.getRight() + horizontalInset;
        int b = t + verticalInset;
        drawable.setBounds(l, t, r, b);
        drawable.draw(canvas);
    }


    /**
     * Strip to the left, ending at the view's left edge; drawRight mirrors it from the right edge.
     */
    public void drawLeft(View view, Canvas canvas) {
        int l = view.getLeft() - horizontalInset;
        int t = view.getTop() - verticalInset;
        int r = l + horizontalInset;
        int b = view.getBottom() + verticalInset;
        drawable.setBounds(l, t, r, b);
        drawable.draw(canvas);
    }


    public void drawRight(View view, Canvas canvas) {
        int l = view.getRight();
        int t = view.getTop() - verticalInset;
        int r = l + horizontalInset;
        int b = view.getBottom() + verticalInset;
        drawable.setBounds(l, t, r, b);
        drawable.draw(canvas);
    }

    public void drawTop(View view, Canvas canvas) {
        int l = view.getLeft() - horizontalInset;
        int t = view.getTop() - verticalInset;
        int r = view.getRight() + horizontalInset;
        int b = t + verticalInset;
        drawable.setBounds(l, t, r, b);
        drawable.draw(canvas);
    }
}
