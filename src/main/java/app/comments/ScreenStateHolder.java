/*
 * Wraps a ContentListFragment reference in a Holder and adds no behaviour.
 */
package app.comments;

import callbacks.Holder;

public final class ScreenStateHolder implements Holder {
    public final ContentListFragment owner;

    public ScreenStateHolder(ContentListFragment owner) {
        this.owner = owner;
    }

}
