package app.recycler.touch;

import android.view.View;

/**
 * Told when a media item of a chat's media list is tapped: the list's position, the tapped view,
 * the attachment type and the item's positions.
 */
public interface MediaActionListener {

    void onActionSelected(int parentPosition, View itemView, String type, int adapterPosition, int itemPosition);
}
