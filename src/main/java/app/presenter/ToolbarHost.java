/*
 * Abstract toolbar host that lets CaptionView drive a toolbar without knowing its container type.
 * Host is that container, such as an Activity, kept for subclasses to read through getHost.
 * Subclasses attach the real toolbar in findToolbar and report navigation and menu clicks to the
 * one listener set through setListener.
 */
package app.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.DrawableRes;

public abstract class ToolbarHost<Host> {

    public interface ToolbarListener {
        void onNavigationClick();
        void onMenuItemClick(MenuItem item);
    }

    public Host host;

    public Host getHost() {
        return host;
    }

    public ToolbarHost(Host host) {
        this.host = host;
    }

    public abstract void hideKeyboard();

    public abstract Context getContext();

    public abstract Menu getMenu();

    public abstract MenuInflater getMenuInflater();

    public abstract void findToolbar();

    public abstract void setListener(ToolbarListener listener);

    public abstract void setNavigationIcon(Drawable drawable);

    public abstract void setNavigationIconRes(@DrawableRes int resId);

    public abstract void setSubtitle(CharSequence subtitle);

    public abstract void setSubtitleColor(int color);

    public abstract void setTitle(CharSequence title);

    public abstract void setTitleColor(int color);
}
