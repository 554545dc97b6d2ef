/*
 * Receives tab selections by position and menu item picks with their URL.
 */
package menu;

import com.cybenex.dashboard.newmodels.menumodels.AppMenu;

public interface MenuCallback {

    void onTabSelected(int position);

    void onMenuItemSelected(String url, AppMenu appMenu);
}
