package contracts;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * View side of the sort and filter bottom sheet.
 */
public interface FilterSheetView {
    void onFiltersLoaded(ArrayList<Sort> filterOptions, ArrayList<Sort> initialSorts) throws Exception;

    void onSortsLoaded(ArrayList<Sort> sortOptions) throws Exception;

    /**
     * Called when there is nothing to show.
     */
    void dismissSheet() throws Exception;

    void onFilterIndexChanged(int newIndex) throws Exception;

    /**
     * Called once the options are in place.
     */
    void applyTheme() throws Exception;
}
