/*
 * Empty abstract base that divider decorations extend to become RecyclerView item decorations.
 */
package ui.decoration;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemDecoration extends RecyclerView.ItemDecoration {
}
