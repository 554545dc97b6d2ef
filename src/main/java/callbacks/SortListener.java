/*
 * Callbacks for a sort picked by position, or for all sorts cleared.
 */
package callbacks;

import com.cybenex.dashboard.newmodels.Sort;

public interface SortListener {

    void onSortSelected(Sort sort, int selectedPosition);

    void onSortsCleared();
}
