package sorting;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * Single-choice list of filter options; the same rows as SortOptionAdapter without a listener.
 */
public class FilterOptionAdapter extends SortOptionAdapter {

    public FilterOptionAdapter(ArrayList<Sort> items) {
        super(items, null);
    }
}
