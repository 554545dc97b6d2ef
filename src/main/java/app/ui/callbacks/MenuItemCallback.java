package app.ui.callbacks;

import android.view.View;

import com.cybenex.dashboard.newmodels.appstylemodels.AppStyle;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;

/**
 * A simple callback to handle an {@link AppMenu} item at the specified position.
 */
public interface MenuItemCallback {
    /**
     * Receives the view to fill, its menu entry, the shared style and the item's index.
     */
    void bindMenuItem(View itemView, AppMenu menu, AppStyle style, int position);
}
