/*
 * Reads up to six Sort lists from a Bundle. On apply, it shows the view the first group present in
 * a fixed order: filters with sorts, then filters, sorts, milestone filters, milestone year,
 * document filters and document sort. When none is present, the view is dismissed. Every branch,
 * including dismissal, ends by setting title visibility and applying the theme.
 */
package filters;

import android.os.Bundle;
import android.view.View;

import com.cybenex.dashboard.newmodels.Sort;

import contracts.FilterPresenter;
import contracts.FilterView;

import java.util.ArrayList;

public class DocumentFilterPresenter implements FilterPresenter {
    public ArrayList<Sort> filters;
    public ArrayList<Sort> sorts;
    public ArrayList<Sort> milestoneFilters;
    public ArrayList<Sort> milestoneYear;
    public ArrayList<Sort> documentSort;
    public ArrayList<Sort> documentFilters;
    public FilterView view;

    public DocumentFilterPresenter(FilterView view, Bundle extras) {
        this.view = view;

        // Null extras, or a missing key, leave the list null, and the has-methods treat a null
        // list as absent.
        if (extras != null) {
            filters = extras.getParcelableArrayList("extra_filters");
            sorts = extras.getParcelableArrayList("extra_sorts");
            milestoneFilters = extras.getParcelableArrayList("extra_milestone_filters");
            milestoneYear = extras.getParcelableArrayList("extra_milestone_year");
            documentSort = extras.getParcelableArrayList("extra_document_sort");
            documentFilters = extras.getParcelableArrayList("extra_document_filters");
        }

    }

    @Override
    public void apply() throws Exception {
        // check which list has values
        if (hasFilters() && hasSorts()) {
            // Only this branch passes VISIBLE to setBadgeCount; every other showing branch passes
            // GONE.
            view.showFilterOptions(filters);
            view.showSortOptions(sorts);
            view.onAccountChanged(View.VISIBLE);
            view.setUnreadCount(View.VISIBLE);
            view.setBadgeCount(View.VISIBLE);
        } else if (hasFilters()) {
            // Filters alone call onAccountChanged but not setUnreadCount; sorts alone do the
            // reverse.
            view.showFilterOptions(filters);
            view.onAccountChanged(View.VISIBLE);
            // Hide tabs
            view.setBadgeCount(View.GONE);
        } else if (hasSorts()) {
            view.showSortOptions(sorts);
            view.setUnreadCount(View.VISIBLE);
            // Hide tabs
            view.setBadgeCount(View.GONE);
        } else if (hasMilestoneFilters()) {
            // Milestone and document groups are checked only when neither filters nor sorts exist,
            // and at most one of them is shown even if several are present.
            view.showSingleFilterOptions(milestoneFilters);
            view.setUnreadCount(View.VISIBLE);
            view.setBadgeCount(View.GONE);
        } else if (hasMilestoneYear()) {
            view.showYearOptions(milestoneYear);
            view.setUnreadCount(View.VISIBLE);
            view.setBadgeCount(View.GONE);
        } else if (hasDocumentFilters()) {
            view.showSecondaryFilterOptions(documentFilters);
            view.setUnreadCount(View.VISIBLE);
            view.setBadgeCount(View.GONE);
        } else if (hasDocumentSort()) {
            view.showSecondarySortOptions(documentSort);
            view.setUnreadCount(View.VISIBLE);
            view.setBadgeCount(View.GONE);
        } else {
            // Dismissal does not return early, so the two calls below still reach the view.
            view.dismissView();
        }
        view.setTitleVisibility(View.VISIBLE);
        view.applyTheme();
    }

    /**
     * True only for a non-null list with at least one entry; the other has-methods follow the same
     * rule.
     */
    public final boolean hasDocumentFilters() {
        return documentFilters != null && !documentFilters.isEmpty() && documentFilters.size() > 0;
    }

    public final boolean hasDocumentSort() {
        return documentSort != null && !documentSort.isEmpty() && documentSort.size() > 0;
    }

    public final boolean hasFilters() {
        return filters != null && !filters.isEmpty() && filters.size() > 0;
    }

    public final boolean hasMilestoneFilters() {
        return milestoneFilters != null && !milestoneFilters.isEmpty() && milestoneFilters.size() > 0;
    }

    public final boolean hasMilestoneYear() {
        return milestoneYear != null && !milestoneYear.isEmpty() && milestoneYear.size() > 0;
    }

    public final boolean hasSorts() {
        return sorts != null && !sorts.isEmpty() && sorts.size() > 0;
    }
}
