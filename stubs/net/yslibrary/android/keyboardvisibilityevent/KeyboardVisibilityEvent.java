package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the keyboardvisibilityevent library, which the registry does not serve. Watches
 * the layout of an activity's content: when the visible part of the window is more than a
 * quarter shorter than the content, the soft keyboard counts as open.
 */
public final class KeyboardVisibilityEvent {

    private KeyboardVisibilityEvent() {
    }

    /**
     * Tells the listener the keyboard's state now and on every change while the activity's
     * content is laid out, until the returned Unregistrar is called.
     */
    public static Unregistrar registerEventListener(Activity activity, KeyboardVisibilityEventListener listener) {
        View content = activity.findViewById(android.R.id.content);
        boolean[] open = {isOpen(content)};
        listener.onVisibilityChanged(open[0]);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            boolean now = isOpen(content);
            if (now != open[0]) {
                open[0] = now;
                listener.onVisibilityChanged(now);
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return () -> content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private static boolean isOpen(View content) {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = content.getRootView().getHeight();
        return height > 0 && height - visible.height() > height / 4;
    }
}
