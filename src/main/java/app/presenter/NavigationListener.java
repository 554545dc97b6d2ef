/*
 * Single callback a screen implements to leave the current page.
 */
package app.presenter;

public interface NavigationListener {
    void onNavigateBack();
}
