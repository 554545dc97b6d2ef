/*
 * RecyclerView decoration that reserves a 12dp gap below items of four particular view types and
 * paints that gap with dividerPaint. getItemOffsets and onDraw make the same type check and both
 * size the gap with dpToPx(12), so the painted rectangle exactly covers the reserved space. Items
 * of any other view type get neither space nor paint.
 */
package app.media2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SectionDividerDecoration extends RecyclerView.ItemDecoration {

    public int dividerWidth;
    public final Paint dividerPaint = new Paint();
    public final Paint backgroundPaint;


    public SectionDividerDecoration(Context context, int dividerColor) {
        this(context, dividerColor, 1f); // Default width: 1dp
    }

    /**
     * Resolves the dp width against the context's display metrics; the int cast truncates, so
     * 1.5dp at density 1.5 gives 2.25 and becomes 2px.
     */
    public SectionDividerDecoration(Context context, int dividerColor, float dividerWidthDp) {

        // Divider paint
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(dividerColor);

        // Background paint
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#ffffff"));

        // Convert dp to px
        dividerWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerWidthDp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getItemViewType expects an adapter position, which is why the adapter position is looked
        // up rather than the layout position.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed; such a view
        // gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        int itemType = adapter.getItemViewType(position);

        // Each of these four types reserves its gap at the bottom only, which is 24px at density
        // 2.0. Any change to this set must be mirrored in onDraw, or the paint and the reserved
        // space will no longer line up.
        if (itemType == 7) {
            outRect.set(0, 0, 0, dpToPx(12, parent.getContext()));
        } else if (itemType == 26) {
            outRect.set(0, 0, 0, dpToPx(12, parent.getContext()));
        } else if (itemType == 27) {
            outRect.set(0, 0, 0, dpToPx(12, parent.getContext()));
        } else if (itemType == 11) {
            outRect.set(0, 0, 0, dpToPx(12, parent.getContext()));
        } else {
            // Other cases
            outRect.setEmpty();
        }
    }

    // Draws the divider below each section header
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, and drawing in onDraw places each rectangle beneath
        // the item views.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            int itemType = adapter.getItemViewType(position);

            if (itemType == 7) {
                // Spans the child's width from its bottom edge down by the same 12dp reserved in
                // getItemOffsets.
                c.drawRect(
                        child.getLeft(),
                        child.getBottom(),
                        child.getRight(),
                         child.getBottom() + dpToPx(12, parent.getContext()),
                        dividerPaint);
            } else if (itemType == 26) {
                c.drawRect(
                        child.getLeft(),
                        child.getBottom(),
                        child.getRight(),
                        child.getBottom() + dpToPx(12, parent.getContext()),
                        dividerPaint
                );
            } else if (itemType == 27) {
                c.drawRect(
                        child.getLeft(),
                        child.getBottom(),
                        child.getRight(),
                        child.getBottom() + dpToPx(12, parent.getContext()),
                        dividerPaint
                );
            } else if (itemType == 11) {
                c.drawRect(
                        child.getLeft(),
                        child.getBottom(),
                        child.getRight(),
                        child.getBottom() + dpToPx(12, parent.getContext()),
                        dividerPaint
                );
            }
        }
    }

    /**
     * Math.round rounds half up: at densityDpi 420 the factor is 2.625, so 12dp gives 31.5,
     * returned as 32px.
     */
    public int dpToPx(int dp, Context context) {
        // Uses the density bucket, matching TypedValue conversion; for example, densityDpi 320
        // gives 2.0 and 12dp becomes 24px.
        float pixelDensity = context.getResources().getDisplayMetrics().densityDpi;
        float cc = (float) 160;
        float ccc = pixelDensity / cc;
        return Math.round(dp * ccc);
    }
}
