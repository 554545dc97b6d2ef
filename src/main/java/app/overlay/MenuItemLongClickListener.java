/*
 * Takes the menu type, item list, container, dismiss listener, activity, position and prompt texts
 * at construction. On each state change of a tap-target prompt, it forwards them with that prompt
 * and its state id to OverlayMenuHelper.advanceOverlayStepDelayedWrapper. Apart from that target
 * method, it matches MenuItemClickListener field for field. Its final fields mean one instance per
 * prompt step.
 */
package app.overlay;

import android.app.Activity;
import android.widget.RelativeLayout;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import java.util.ArrayList;

public final class MenuItemLongClickListener implements MaterialTapTargetPrompt.PromptStateChangeListener {
    public final int menuType;

    /**
     * Raw ArrayList passed through unchanged; nothing here reads or adds to it.
     */
    public final ArrayList items;

    public final RelativeLayout container;

    public final OverlayMenuHelper.DismissListener dismissListener;

    public final Activity activity;

    public final int position;

    public final String title;

    public final String message;


    public MenuItemLongClickListener(
            int menuType,
            ArrayList items,
            RelativeLayout container,
            OverlayMenuHelper.DismissListener dismissListener,
            Activity activity,
            int position,
            String title,
            String message) {

        this.menuType = menuType;
        this.items = items;
        this.container = container;
        this.dismissListener = dismissListener;
        this.activity = activity;
        this.position = position;
        this.title = title;
        this.message = message;

    }

    @Override
    public final void onPromptStateChanged(MaterialTapTargetPrompt overlay, int id) {
        // Every state id is forwarded, so the helper sees each state the prompt reports, not only
        // the final one.
        OverlayMenuHelper.advanceOverlayStepDelayedWrapper(
                this.menuType,
                this.items,
                this.container,
                this.dismissListener,
                this.activity,
                this.position,
                this.title,
                this.message,
                overlay,
                id
        );
    }
}
