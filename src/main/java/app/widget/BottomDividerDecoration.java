/*
 * RecyclerView decoration that draws a divider drawable under each attached child. The divider
 * spans the list's width between its left and right padding.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.resources2.DrawableIds;

public class BottomDividerDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;

    public BottomDividerDecoration(Context context) {
        divider = ContextCompat.getDrawable(context, DrawableIds.recyclerview_divider);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Only attached children are visited, so dividers are drawn for on-screen rows only, on
        // every draw pass.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height. Example: child bottom 200, margin 4 and height 2 give a
            // top of 204 and a bottom of 206. getItemOffsets is not overridden here, so this class
            // reserves no extra space for it.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
