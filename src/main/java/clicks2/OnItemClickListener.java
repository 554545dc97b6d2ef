/*
 * Callback for a click on the item at a given list position.
 */
package clicks2;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
