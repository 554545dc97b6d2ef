package com.cybenex.dashboard.fragments;

import com.cybenex.dashboard.newmodels.Sort;

import java.util.ArrayList;

/**
 * The sort sheet as the comment screens open it: same options list, same listener calls.
 */
public class SortOptionsDialog extends SortDialogFragment {

    public static SortOptionsDialog newInstance(ArrayList<Sort> sorts) {
        SortOptionsDialog dialog = new SortOptionsDialog();
        dialog.setArguments(buildArguments(sorts));
        return dialog;
    }
}
