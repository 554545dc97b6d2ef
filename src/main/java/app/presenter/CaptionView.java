/*
 * Base for screen presenters that drive a toolbar through a ToolbarHost and forward events to a
 * Presenter that owns a lifecycle and can navigate back. The constructor finds the toolbar, lets
 * subclasses fill its menu, sends navigation and menu clicks into handleMenuItem or
 * onNavigateBack, and observes the Presenter's lifecycle. Lifecycle events are turned into the
 * onResume, onPause, onStop and onDestroy hooks. Subclasses change behaviour by overriding those
 * hooks, onCreateMenu, onMenuItemSelected and consumesHomeUp, while the final methods pass calls
 * on to the host.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.cybenex.hemediapicker.album.api.widget.Widget;

import androidx.core.content.ContextCompat;

public abstract class CaptionView<Presenter extends LifecycleNavigator> {

    public ToolbarHost toolbarHost;
    public Presenter view;

    public CaptionView(ToolbarHost toolbarHost, Presenter view) {
        this.toolbarHost = toolbarHost;
        this.view = view;
        // The toolbar has to be found first, because setupMenu reads its menu and gets null
        // without it.
        toolbarHost.findToolbar();
        // onCreateMenu runs here, inside the base constructor, so fields a subclass assigns in its
        // own constructor are not yet set when it runs.
        setupMenu();
        this.toolbarHost.setListener(new ToolbarHost.ToolbarListener() {
            @Override
            public void onNavigationClick() {
                CaptionView.this.getView().onNavigateBack();
            }

            @Override
            public void onMenuItemClick(MenuItem item) {
                CaptionView.dispatchMenuItem(CaptionView.this, item);
            }
        });
        // From here on, the Presenter's lifecycle events call onLifecycleEvent, which maps them to
        // the hooks below.
        getView().getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleEvent);
    }

    public static void dispatchMenuItem(CaptionView v, MenuItem item) {
        v.handleMenuItem(item);
    }

    public CaptionView(Activity host, Widget widget , Presenter view) {
        this(new ActivityToolbarHost(host,widget), view);
    }

    public final void setSubtitleColor(int color) {
        toolbarHost.setSubtitleColor(color);
    }

    public final void setTitle(String title) {
        toolbarHost.setTitle(title);
    }

    public final void setTitleColor(int color) {
        toolbarHost.setTitleColor(color);
    }

    public void onMenuItemSelected(MenuItem item) {}

    /**
     * Return true to keep the home or up item from calling onNavigateBack, so a subclass can
     * handle it itself.
     */
    public boolean consumesHomeUp() {
        return false;
    }

    public void showToast(@StringRes int message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showToast(CharSequence message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public final void hideKeyboard() {
        toolbarHost.hideKeyboard();
    }

    /**
     * Run on ON_DESTROY. The keyboard is hidden first, while the host activity still has its
     * focused view.
     */
    public final void destroy() {
        hideKeyboard();
        onDestroy();
    }

    public final int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(toolbarHost.getContext(), resId);
    }

    public Context getContext() {
        return toolbarHost.getContext();
    }

    public final Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(toolbarHost.getContext(), resId);
    }

    public void onCreateMenu(Menu menu) {}

    public final MenuInflater getMenuInflater() {
        return toolbarHost.getMenuInflater();
    }

    @NonNull
    public final Presenter getView() {
        return view;
    }

    public Resources getResources(){
        return getContext().getResources();
    }

    public final String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    private void handleStop() {
        onStop();
    }

    public final void handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item goes back by default. For example, with consumesHomeUp left false,
                // pressing up calls the Presenter's onNavigateBack.
                if (!consumesHomeUp()) {
                    getView().onNavigateBack();
                }
                break;
            default:
                onMenuItemSelected(item);
                break;
        }
    }

    public final void dispatchPause() {
        onPause();
    }

    public final void dispatchResume() {
        onResume();
    }

    public void onStop() {}

    public final void onLifecycleEvent(final LifecycleOwner source, final Lifecycle.Event event) {
       // Only resume, pause, stop and destroy are mapped. Create and start events reach no hook.
       if(event == Lifecycle.Event.ON_RESUME){
           dispatchResume();
       }else if(event == Lifecycle.Event.ON_PAUSE){
           dispatchPause();
       }
       else if(event == Lifecycle.Event.ON_STOP){
           handleStop();
       }
       else if(event == Lifecycle.Event.ON_DESTROY){
           destroy();
       }
    }

    public void onDestroy() {}
    public void onPause() {}
    public void onResume() {}

    public final void setNavigationIconRes(@DrawableRes int resId) {
        toolbarHost.setNavigationIconRes(resId);
    }

    public final void setNavigationIcon(Drawable icon) {
        toolbarHost.setNavigationIcon(icon);
    }

    public final void setSubtitle(String subtitle) {
        toolbarHost.setSubtitle(subtitle);
    }

    public final void setupMenu() {
        // Without a toolbar the menu is null and onCreateMenu is not called.
        Menu menu = toolbarHost.getMenu();
        if (menu != null) {
            onCreateMenu(menu);
        }
    }

}
