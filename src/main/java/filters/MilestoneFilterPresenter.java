/*
 * Reads Sort lists from a Bundle. On apply, it passes the view each milestone group that has
 * entries: milestone filters, then year, then visibility. Unlike a first-match chain, every
 * non-empty group is shown, each with its list and its preselected entry. Nothing is dismissed
 * when all groups are empty; only the theme is applied.
 */
package filters;

import android.os.Bundle;
import android.view.View;

import com.cybenex.dashboard.newmodels.Sort;

import contracts.MilestoneFilterView;
import contracts.MilestoneFilterActions;

import java.util.ArrayList;

public class MilestoneFilterPresenter implements MilestoneFilterActions {
    public ArrayList<Sort> filters;
    public ArrayList<Sort> sorts;
    public ArrayList<Sort> milestoneFilters;
    public ArrayList<Sort> milestoneVisibility;
    public ArrayList<Sort> milestoneYear;

    public ArrayList<Sort> documentSort;
    public ArrayList<Sort> documentFilters;
    public MilestoneFilterView view;

    public MilestoneFilterPresenter(MilestoneFilterView view, Bundle extras) {
        this.view = view;

        // A missing key leaves its list null.
        if (extras != null) {
            filters = extras.getParcelableArrayList("extra_filters");
            sorts = extras.getParcelableArrayList("extra_sorts");

            milestoneFilters = extras.getParcelableArrayList("extra_milestone_filters");
            milestoneVisibility = extras.getParcelableArrayList("extra_milestone_visibility");
            milestoneYear = extras.getParcelableArrayList("extra_milestone_year");

            documentSort = extras.getParcelableArrayList("extra_document_sort");
            documentFilters = extras.getParcelableArrayList("extra_document_filters");

        }
    }

    // set the incoming values to view
    @Override
    public void apply() throws Exception {

        if (hasMilestoneFilters()) {
            view.onTimeFrameSortsLoaded(milestoneFilters);
            // Called once for each group shown, so up to three times.
            view.onFilterIndexChanged(View.VISIBLE);
            // Never null: a list with no selected entry yields a new Sort.
            Sort selectedSort = findSelectedSort(milestoneFilters);
            view.onTimeFrameSelected(selectedSort);
        }

        if (hasMilestoneYear()) {
            view.onYearSortsLoaded(milestoneYear);
            view.onFilterIndexChanged(View.VISIBLE);
            Sort selectedSort = findSelectedSort(milestoneYear);
            view.onYearSelected(selectedSort);
        }
        if (hasMilestoneVisibility()) {
            view.onVisibilitySortsLoaded(milestoneVisibility);
            view.onFilterIndexChanged(View.VISIBLE);
            Sort selectedSort = findSelectedSort(milestoneVisibility);
            view.onVisibilitySelected(selectedSort);
        }
        // Runs whether or not any group was shown.
        view.applyTheme();
    }

    // Check if incoming list of milestone filters is not empty
    public final boolean hasMilestoneFilters() {
        // Null or empty lists count as absent, so findSelectedSort is never handed a null list.
        return milestoneFilters != null && !milestoneFilters.isEmpty() && milestoneFilters.size() > 0;
    }

    // Check if incoming list of milestone visibility filters is not empty
    public final boolean hasMilestoneVisibility() {
        return milestoneVisibility != null && !milestoneVisibility.isEmpty() && milestoneVisibility.size() > 0;
    }

    // Check if incoming list of milestone year filter is not empty
    public final boolean hasMilestoneYear() {
        return milestoneYear != null && !milestoneYear.isEmpty() && milestoneYear.size() > 0;
    }

    //find preselected sort value
    public Sort findSelectedSort(ArrayList<Sort> sortArrayList) {
        // Returns the first selected entry in list order, so later selected entries are ignored;
        // the list must not be null.
        for (Sort sort : sortArrayList) {
            if (sort.isSelected()) {
                return sort;
            }
        }
        // doesn't have default sort value selected
        return new Sort();
    }
}
