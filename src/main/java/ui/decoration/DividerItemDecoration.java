/*
 * Spaces every item by half the divider size on each side and draws divider strips into those
 * gaps. The same rounded halves serve both as item offsets and as the drawer's insets. Each strip
 * therefore fills the space reserved around its item, and two neighbours together leave roughly
 * one full divider between them.
 */
package ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends BaseItemDecoration {
    public final int horizontalOffset;
    public final int verticalOffset;
    public final DividerDrawer divider;

    public DividerItemDecoration(int dividerResId, int dividerWidth, int dividerHeight) {
        // Rounded half of the size; e.g. width 5 gives 2.5, which rounds to 3, so neighbours end
        // up 6 apart.
        horizontalOffset = Math.round(dividerWidth / 2f);
        verticalOffset = Math.round(dividerHeight / 2f);
        divider = new ResourceDividerDrawer(dividerResId, horizontalOffset, verticalOffset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontalOffset, verticalOffset, horizontalOffset, verticalOffset);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Canvas state is saved and restored around the loop; the parent must already have a
        // layout manager, or getChildCount throws.
        c.save();
        final int childCount;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        childCount = lm.getChildCount();
        for (int p = 0; p < childCount; p++) {
            final View view = lm.getChildAt(p);
            divider.drawLeft(view, c);
            divider.drawTop(view, c);
            divider.drawRight(view, c);
            divider.drawBottom(view, c);
        }
        c.restore();
    }

}
