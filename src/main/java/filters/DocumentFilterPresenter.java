package filters;

import android.os.Bundle;
import android.view.View;

import com.cybenex.dashboard.newmodels.Sort;

import contracts.FilterPresenter;
import contracts.FilterView;

import java.util.ArrayList;

/**
 * Reads several lists but shows exactly one group, picked by fixed priority.
 */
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

        // With null extras, apply falls through to showNoFilters.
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
            view.showFilters(filters);
            view.showSorts(sorts);
            view.setFilterSectionVisibility(View.VISIBLE);
            view.setSortSectionVisibility(View.VISIBLE);
            view.setTabsVisibility(View.VISIBLE);
        } else if (hasFilters()) {
            view.showFilters(filters);
            view.setFilterSectionVisibility(View.VISIBLE);
            // Hide tabs
            view.setTabsVisibility(View.GONE);
        } else if (hasSorts()) {
            view.showSorts(sorts);
            view.setSortSectionVisibility(View.VISIBLE);
            // Hide tabs
            view.setTabsVisibility(View.GONE);
        } else if (hasMilestoneFilters()) {
            // Milestone and document lists reuse the sort section rather than the filter section.
            view.showMilestoneFilters(milestoneFilters);
            view.setSortSectionVisibility(View.VISIBLE);
            view.setTabsVisibility(View.GONE);
        } else if (hasMilestoneYear()) {
            view.showMilestoneYears(milestoneYear);
            view.setSortSectionVisibility(View.VISIBLE);
            view.setTabsVisibility(View.GONE);
        } else if (hasDocumentFilters()) {
            view.showDocumentFilters(documentFilters);
            view.setSortSectionVisibility(View.VISIBLE);
            view.setTabsVisibility(View.GONE);
        } else if (hasDocumentSort()) {
            view.showDocumentSorts(documentSort);
            view.setSortSectionVisibility(View.VISIBLE);
            view.setTabsVisibility(View.GONE);
        } else {
            view.showNoFilters();
        }
        // Runs whatever branch was taken, including the case with no filters.
        view.setActionsVisibility(View.VISIBLE);
        view.onSetupComplete();
    }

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
