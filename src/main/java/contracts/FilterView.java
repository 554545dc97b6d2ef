package contracts;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * View side of the document/content filter sheet: the presenter picks which list of options to
 * show and the sheet renders it.
 */
public interface FilterView {
    void showSortOptions(ArrayList<Sort> sorts) throws Exception;

    void showFilterOptions(ArrayList<Sort> filters) throws Exception;

    void showSingleFilterOptions(ArrayList<Sort> filters) throws Exception;

    void showYearOptions(ArrayList<Sort> filters) throws Exception;

    void showSecondaryFilterOptions(ArrayList<Sort> filters) throws Exception;

    void showSecondarySortOptions(ArrayList<Sort> filters) throws Exception;

    /**
     * Called when there is nothing to show.
     */
    void dismissView() throws Exception;

    void setTitleVisibility(int visibility) throws Exception;

    void onAccountChanged(int accountId) throws Exception;

    void setUnreadCount(int unreadCount) throws Exception;

    void setBadgeCount(int badgeCount) throws Exception;

    /**
     * Called once the options are in place.
     */
    void applyTheme() throws Exception;
}
