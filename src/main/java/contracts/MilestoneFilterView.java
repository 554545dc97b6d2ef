package contracts;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * View side of the milestone filter sheet: time frame, year and visibility options and the
 * current choice of each.
 */
public interface MilestoneFilterView {
    void onTimeFrameSortsLoaded(ArrayList<Sort> sortOptions) throws Exception;

    void onTimeFrameSelected(Sort selectedTimeFrame) throws Exception;

    void onYearSortsLoaded(ArrayList<Sort> sorts) throws Exception;

    void onYearSelected(Sort selectedYear) throws Exception;

    void onVisibilitySortsLoaded(ArrayList<Sort> sortOptions) throws Exception;

    void onVisibilitySelected(Sort selectedVisibility) throws Exception;

    void onFilterIndexChanged(int newIndex) throws Exception;

    /**
     * Called once the options are in place.
     */
    void applyTheme() throws Exception;
}
