/*
 * Callbacks for a sort-and-filter UI: sort changes carry the new and previous Sort, applying
 * filters adds tagged user ids and recognition templates, and clearing carries no data.
 */
package app.ui.callbacks;

import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;
import java.util.List;

public interface FilterListener {
    void onSortChanged(Sort selectedSort,Sort lastSelectedSort, boolean isCurrentSelection,int optionClicked);
    void onFiltersApplied(Sort selectedSort,Sort sortByChanged,ArrayList<Integer> taggedUserIds,List<RecognitionTemplate> recognitionTemplates);
    void onCleared();
    void onSortSelected(Sort sortBy, Sort sortOption);
}
