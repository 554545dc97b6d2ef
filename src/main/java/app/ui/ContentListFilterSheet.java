/*
 * Bottom sheet that lists sort or filter choices for a content list and reports picks through a
 * FilterListener. onCreateView inflates the layout and binds the views. It then hands the fragment
 * arguments to a DocumentFilterPresenter, whose apply() drives the view through the FilterView
 * callbacks. Each show* callback builds a fresh SortAdapter, sets the title, hides the controls
 * that list does not use, and records a mode code: 1 sort, 2 filter, 3 single filter, 4 year, 5
 * secondary sort or filter. That mode is sent back on reset. The toggle switch state travels with
 * every selection, and the static filterType decides whether the switch starts checked.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import contracts.FilterPresenter;

import contracts.FilterView;

import adapters.SortAdapter;

import java.util.ArrayList;

import app.resources3.ViewIds;
import app.resources3.ResStyles;
import app.resources3.LayoutRes;
import app.resources3.StringResources;

import app.toolbar.ToolbarTheme;

import app.helpers.AppHelper;

import clicks.DebouncedClickListener;

import filters.DocumentFilterPresenter;

import app.ui.callbacks.FilterListener;

public class ContentListFilterSheet extends BottomSheetDialogFragment implements FilterView, View.OnClickListener, SortAdapter.SortItemListener {


    /**
     * Creates a sheet from the arguments only and leaves the static filterType as the last caller
     * set it.
     */
    public static ContentListFilterSheet getInstance(Bundle args) {
        ContentListFilterSheet fragment = new ContentListFilterSheet();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * filterType is static, so it is shared by every instance and stays set for sheets created
     * later through getInstance.
     */
    public static ContentListFilterSheet newInstanceWithMode(Bundle args, int filterType) {
        ContentListFilterSheet fragment = new ContentListFilterSheet();
        fragment.setArguments(args);
        ContentListFilterSheet.filterType = filterType;
        return fragment;
    }

    public View rootView;
    public FilterPresenter presenter;
    public RecyclerView filterList;
    public FilterListener listener;
    public int mode = 0;
    public TextView titleView;
    public View divider, secondDivider;
    public TextView resetButton;
    public TextView submitButton;
    public Switch toggleSwitch;
    public static int filterType = 0;
    public ImageView dismissButton;
    public SortAdapter adapter;

    /**
     * The switch state becomes the boolean flag, and the mode argument is always 0 here, unlike on
     * reset.
     */
    @Override
    public void onSortSelected(Sort sort, Sort filter) {
        if (listener != null) {
            if (toggleSwitch.isChecked())
                listener.onSortChanged(sort, filter, true, 0);
            else
                listener.onSortChanged(sort, filter, false, 0);
        }
    }

    /**
     * Scales by the density bucket, e.g. densityDpi 320 gives 320/160 = 2, so 200dp becomes 400px.
     */
    public int dpToPx(int dp) {
        Resources resources = getResources();
        float scale = (float) resources.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return Math.round(((float) dp) * scale);
    }

    @Override
    public void dismissView() throws Exception {
        dismiss();
    }

    @Override
    public void showSingleFilterOptions(ArrayList<Sort> filters) throws Exception {
        // Same layout as the plain filter list, but the switch, second divider and reset action
        // are hidden, so only a choice or dismissal is possible.
        adapter = new SortAdapter(filters, Boolean.FALSE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        titleView.setText(getString(StringResources.filter));
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(adapter);
        filterList.setVisibility(View.VISIBLE);
        toggleSwitch.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        mode = 3;
    }

    @Override
    public void showYearOptions(ArrayList<Sort> filters) throws Exception {
        // Year lists are built with the same adapter flag as the sort lists, not the one used by
        // the filter lists.
        adapter = new SortAdapter(filters, Boolean.TRUE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        titleView.setText(getString(StringResources.Year));
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(adapter);
        filterList.setVisibility(View.VISIBLE);
        toggleSwitch.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        mode = 4;
        // More than five years caps the list at 200dp so it scrolls, e.g. 6 entries give a fixed
        // height of 400px at densityDpi 320. Five or fewer keep the layout's own height.
        if (filters.size() > 5) {
            ViewGroup.LayoutParams params = filterList.getLayoutParams();
            params.height = dpToPx(200);
            filterList.setLayoutParams(params);
        }
    }

    @Override
    public void onAccountChanged(int accountId) throws Exception {

    }

    @Override
    public void showFilterOptions(ArrayList<Sort> filters) throws Exception {
        // The only list that leaves the switch, second divider and reset action visible.
        adapter = new SortAdapter(filters, Boolean.FALSE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        titleView.setText(getString(StringResources.filter));
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(adapter);
        filterList.setVisibility(View.VISIBLE);
        mode = 2;
    }

    @Override
    public void showSecondarySortOptions(ArrayList<Sort> filters) throws Exception {
        // Shares mode 5 with the secondary filter list but keeps the reset action visible.
        adapter = new SortAdapter(filters, Boolean.TRUE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        titleView.setText(getString(StringResources.sort));
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(adapter);
        filterList.setVisibility(View.VISIBLE);
        toggleSwitch.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
        mode = 5;
    }

    @Override
    public void showSecondaryFilterOptions(ArrayList<Sort> filters) throws Exception {
        adapter = new SortAdapter(filters, Boolean.FALSE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        titleView.setText(getString(StringResources.filter));
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(adapter);
        filterList.setVisibility(View.VISIBLE);
        toggleSwitch.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        mode = 5;
    }

    @Override
    public void onSortItemClicked(Sort baseSortItem) {

    }

    @Override
    public void showSortOptions(ArrayList<Sort> sorts) throws Exception {
        adapter = new SortAdapter(sorts, Boolean.TRUE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        titleView.setText(getString(StringResources.sort));
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(adapter);
        filterList.setVisibility(View.VISIBLE);
        toggleSwitch.setVisibility(View.GONE);
        secondDivider.setVisibility(View.GONE);
        mode = 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Applies the stored locale before the base class runs, so strings loaded afterwards use
        // the user's language.
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.content_list_dialog_filter, container, false);
        // A failure while binding is logged and the partly wired view is still returned, so the
        // sheet opens instead of crashing.
        try {
            bindViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }

    private void bindViews() throws Exception {
        toggleSwitch = rootView.findViewById(ViewIds.switch1);
        submitButton = rootView.findViewById(ViewIds.tvSubmit);
        titleView = rootView.findViewById(ViewIds.tvFilter);
        resetButton = rootView.findViewById(ViewIds.tvReset);
        filterList = rootView.findViewById(ViewIds.rvFilter);
        divider = rootView.findViewById(ViewIds.divider);
        secondDivider = rootView.findViewById(ViewIds.divider2);
        dismissButton = rootView.findViewById(ViewIds.ivDismiss);
        // The presenter receives the fragment arguments and this view, and apply() is what calls
        // one of the show* methods.
        presenter = new DocumentFilterPresenter(this, getArguments());
        presenter.apply();
        // adapter is assigned only inside the show* methods, so apply() must have shown a list by
        // this point. Otherwise this dereference throws, and onCreateView logs the exception.
        this.adapter.setItemListener(this);
        dismissButton.setOnClickListener(new DebouncedClickListener(this));
        submitButton.setOnClickListener(new DebouncedClickListener(this));
        resetButton.setOnClickListener(new DebouncedClickListener(this));
        // Sets the initial state before the change listener below is attached, so this setChecked
        // call does not send a selection.
        if (filterType != 0) {
            toggleSwitch.setChecked(true);
        }
        // Flipping the switch resends the adapter's current selection with a null sort, and
        // onSortSelected then reports the new switch state.
        toggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSortSelected(null, adapter != null ? adapter.getSelectedSort() : null));
    }

    @Override
    public void applyTheme() throws Exception {
        // Colors the submit action with the theme button colors, matching the other dialogs.
        ToolbarTheme.setButtonColors(submitButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
    }

    @Override
    public void setUnreadCount(int unreadCount) throws Exception {

    }

    @Override
    public void setBadgeCount(int badgeCount) throws Exception {

    }

    @Override
    public void setTitleVisibility(int visibility) throws Exception {
        titleView.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utilities.e("ContentListFilterBottom", "onCreate: ");
        setStyle(STYLE_NO_FRAME, ResStyles.BottomSheetDialogStyle);
    }


    /**
     * Without a listener, no action here does anything, not even the dismiss icon.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            if (view == submitButton) {
                // Submit reports the selection but does not close the sheet itself.
                listener.onSortSelected(null, adapter != null ? adapter.getSelectedSort() : null);
            } else if (view == resetButton) {
                // Reset closes the sheet and then sends null sort and filter along with the mode,
                // so the receiver knows which kind of list was reset.
                dismiss();
                listener.onSortChanged(null, null, false, mode);
            } else if (view == dismissButton) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onCleared();
        }
    }

    /**
     * The listener is a plain field and not part of the arguments, so a recreated sheet has none
     * until this is called again.
     */
    public void setListener(FilterListener listener) {

        this.listener = listener;
    }
}
