package app.carousel;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Draws a divider between the items of a list, in the given orientation
 * (RecyclerView.VERTICAL or HORIZONTAL). The divider drawable is set with setDrawable.
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
