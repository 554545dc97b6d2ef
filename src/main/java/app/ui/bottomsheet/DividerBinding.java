/*
 * Wraps a divider's root view; bind throws NullPointerException with message "rootView" on null,
 * otherwise returns a new holder.
 */
package app.ui.bottomsheet;

import android.view.View;

import androidx.annotation.NonNull;

public final class DividerBinding {

    @NonNull
    public final View rootView;

    public DividerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static DividerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DividerBinding(rootView);
    }
}
