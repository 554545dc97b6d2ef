/*
 * Passes the filter and sort lists held in the arguments Bundle to the view, and closes the sheet
 * when both are missing or empty.
 */
package filters;

import android.os.Bundle;
import android.view.View;

import com.cybenex.dashboard.newmodels.Sort;

import contracts.FilterSheetView;

import java.util.ArrayList;

/**
 * Stores and applies sort and filter arguments.
 */
public class SortFilterController {
    public FilterSheetView view;
    public ArrayList<Sort> filters;
    public ArrayList<Sort> sorts;

    public SortFilterController(FilterSheetView view, Bundle arguments) {
        this.view = view;
        // A missing key leaves its list null, and apply treats a null list as absent.
        if (arguments != null) {
            filters = arguments.getParcelableArrayList("extra_filters");
            sorts = arguments.getParcelableArrayList("extra_sorts");
        }
    }

    /**
     * Sends the current filter and sort selections to the view.
     */
    public void apply() throws Exception {
        // With both lists, the view gets filters together with sorts, then sorts alone.
        if (hasFilters() && hasSorts()) {
            view.onFiltersLoaded(filters, sorts);
            view.onSortsLoaded(sorts);
        } else if (hasFilters()) {
            // sorts is passed unchanged here, so it may be null or empty.
            view.onFiltersLoaded(filters, sorts);
        } else if (hasSorts()) {
            view.onSortsLoaded(sorts);
        } else {
            view.dismissSheet();
        }
        // These run after every branch, including dismissSheet.
        view.onFilterIndexChanged(View.VISIBLE);
        view.applyTheme();
    }

    public final boolean hasFilters() {
        return filters != null && !filters.isEmpty() && filters.size() > 0;
    }

    public final boolean hasSorts() {
        return sorts != null && !sorts.isEmpty() && sorts.size() > 0;
    }
}
