/*
 * Hosts an androidx Toolbar inside an Activity and routes its clicks to one listener. findToolbar
 * looks up the toolbar view and passes it to setToolbar, which copies the activity title, installs
 * the menu and navigation click handlers and saves the current navigation icon. Until a toolbar is
 * attached, the title, subtitle, color and icon setters change nothing on screen, and getMenu
 * returns null. Navigation icons are tinted with the icon color of the Widget given to the
 * constructor.
 */
package app.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;

import app.resources3.ViewIds;
import app.util2.ColorUtils;

import com.cybenex.hemediapicker.album.api.widget.Widget;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.core.content.ContextCompat;

public class ActivityToolbarHost extends ToolbarHost<Activity> {

    public Toolbar toolbar;
    /**
     * The activity's root content view, found through android.R.id.content when the host is built.
     */
    public View contentView;
    public Activity activity;
    public ToolbarListener listener;
    public Widget widget;

    public ActivityToolbarHost(Activity host, Widget widget) {
        super(host);
        activity = host;
        contentView = host.findViewById(android.R.id.content);
        this.widget = widget;
    }

    @Override
    public void hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        Activity activity = getHost();
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    @Override
    public Menu getMenu() {
        return toolbar == null ? null : toolbar.getMenu();
    }

    @Override
    public MenuInflater getMenuInflater() {
        // A new inflater is built on each call, bound to the host activity as its context.
        return new SupportMenuInflater(getContext());
    }

    @Override
    public void findToolbar() {
        // This must run before the setters and getMenu do anything, because until then the toolbar
        // field is null.
        setToolbar((Toolbar) getHost().findViewById(ViewIds.toolbar));
    }

    @Override
    public void setNavigationIconRes(int res) {
        setNavigationIcon(ContextCompat.getDrawable(getContext(), res));
    }

    /**
     * Holds the last icon passed in, or the toolbar's own icon once setToolbar has run, even when
     * no toolbar or widget was present to show it.
     */
    public Drawable navigationIcon;
    @Override
    public void setNavigationIcon(Drawable drawable) {
        navigationIcon = drawable;
        // Tinting needs the widget's icon color, so without a widget the drawable is only stored
        // and is not applied to the toolbar.
        if(toolbar != null && widget != null) {
            toolbar.setNavigationIcon(ColorUtils.tintDrawable(activity,drawable,widget.getIconColor()));
        }
    }

    @Override
    public void setListener(ToolbarHost.ToolbarListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        if (toolbar != null) {
            toolbar.setSubtitle(subtitle);
        }
    }

    @Override
    public void setSubtitleColor(int color) {
        if (toolbar != null) {
            toolbar.setSubtitleTextColor(color);
        }
    }

    @Override
    public final void setTitle(CharSequence title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setTitleColor(int color) {
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    public final boolean onMenuItemClick(MenuItem item) {
        if (listener != null) {
            listener.onMenuItemClick(item);
        }
        // The result is true even when no listener is set, so the toolbar always treats the click
        // as handled.
        return true;
    }

    public final void onNavigationClick(View v) {
        if (listener != null) {
            listener.onNavigationClick();
        }
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        Activity activity = getHost();
        if (this.toolbar != null) {
            // The toolbar starts with the activity's title, which replaces any title set before it
            // was attached.
            setTitle(activity.getTitle());
            this.toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
            this.toolbar.setNavigationOnClickListener(this::onNavigationClick);
            // Keeps navigationIcon in step with the icon already set on the toolbar, such as one
            // from its layout.
            navigationIcon = this.toolbar.getNavigationIcon();
        }
    }
}
