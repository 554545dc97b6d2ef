/*
 * Bottom sheet that lets the user pick a recognition-type filter and a sort order, then hands the
 * choice to a FilterListener. onCreateView inflates the layout, and initViews builds a
 * SortFilterController from the fragment arguments. The onFiltersLoaded, onSortsLoaded and
 * onTemplatesLoaded callbacks fill the lists and switch the header between a filter screen and a
 * sort screen. Results leave through callbackListener.onFiltersApplied; its first argument is the
 * FilterOptionAdapter choice and its second is the sort option, so setCallbacks must run before
 * the user can submit or pick a sort. Choosing the recognition-type row opens a
 * RecognitionTypeFilterSheet over this sheet.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import clicks.DebouncedClickListener;
import contracts.FilterSheetView;
import filters.SortFilterController;
import app.ui.callbacks.FilterListener;
import app.ui.callbacks.TypeSelectionListener;

import sorting.FilterOptionAdapter;
import sorting.SortOptionAdapter;
import ui.adapters.RecognitionFilterAdapter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.content.new_models.RecognitionTemplate;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom popup dialog. It contains the filters and sort, their views and settings are handled using {@link FilterBottomSheet} and {@link SortFilterController}
 */

public class FilterBottomSheet extends BottomSheetDialogFragment implements FilterSheetView, View.OnClickListener, RecognitionFilterAdapter.OnFilterSelectedListener, TypeSelectionListener, SortOptionAdapter.SortOptionListener {
    public View                       rootView;
    public TextView                   titleView;
    public AppCompatImageView         backButton;
    public TextView                   submitView;
    public View                       dividerBottom;
    public View                       dividerView;
    public View                       dividerTransparent;
    public TextView                   resetView;
    public AppCompatImageView         closeButton;
    public RecyclerView               filterList;
    public RecyclerView               newFilterList;
    public LinearLayoutManager        layoutManager;
    public RecognitionFilterAdapter   tabAdapter;
    public List<RecognitionTemplate>  templates;
    public ArrayList<Sort>            sortOptions;
    public ArrayList<Sort>            filterSorts;
    public ArrayList<Sort>            initialSorts;
    /**
     * Row titles for the filter list; index 0 is the recognition-type row, which matches index 0
     * of filterValues and the position that onFilterSelected reacts to.
     */
    public ArrayList<String>          filterTitles;
    /**
     * Values shown beside filterTitles; index 0 holds the comma-joined names of the chosen
     * templates or a selected filter title. The list is created in onFiltersLoaded, so the other
     * methods that use it depend on that call having run first.
     */
    public ArrayList<String>          filterValues;
    /**
     * Ids of the currently chosen templates, passed along with each onFiltersApplied call.
     */
    public ArrayList<Integer>         selectedIds;
    /**
     * Holds the SortOptionAdapter shown in sort mode; the FilterOptionAdapter is kept in
     * sortAdapter.
     */
    public SortOptionAdapter          filterAdapter;
    public FilterOptionAdapter        sortAdapter;
    public FilterListener             callbackListener;
    /**
     * Set to true once onSortsLoaded has run; it decides which branch the reset view takes.
     */
    public Boolean                    sortMode = false;
    public SortFilterController       presenter;

    /**
     * Binds the header, lists and buttons and routes their taps through DebouncedClickListener, so
     * repeat taps within 500 ms are dropped. The controller is created only after that, because
     * the view callbacks it reports to use these fields. The reset view starts hidden, and only
     * onSortsLoaded shows it.
     */
    private void initViews() throws Exception {
        titleView = rootView.findViewById(ViewIds.tvTitle);
        titleView = rootView.findViewById(ViewIds.tvTitle);
        resetView = rootView.findViewById(ViewIds.tvReset);
        resetView.setVisibility(View.GONE);
        closeButton = rootView.findViewById(ViewIds.ivClose);
        dividerTransparent = rootView.findViewById(ViewIds.dividerTranperent);
        filterList = rootView.findViewById(ViewIds.rvFilter);
        newFilterList = rootView.findViewById(ViewIds.rvNewFilter);
        submitView = rootView.findViewById(ViewIds.tvSubmit);
        backButton = rootView.findViewById(ViewIds.ivBack);
        dividerView = rootView.findViewById(ViewIds.divider);
        dividerBottom = rootView.findViewById(ViewIds.dividerBottom);
        backButton.setOnClickListener(new DebouncedClickListener(this));
        closeButton.setOnClickListener(new DebouncedClickListener(this));
        // The close icon sits with its word in a row that passes its tap to the icon.
        ((View) closeButton.getParent()).setOnClickListener(row -> closeButton.performClick());
        resetView.setOnClickListener(new DebouncedClickListener(this));
        submitView.setOnClickListener(new DebouncedClickListener(this));
        filterTitles = new ArrayList<>();
        filterTitles.add(getResources().getString(StringResources.by_Recognition_type));
        // getArguments() supplies the controller's arguments; the controller reports through the
        // FilterSheetView callbacks below.
        presenter = new SortFilterController(this, getArguments());
        presenter.apply();
    }

    /**
     * The arguments set here are read in initViews and passed to the controller.
     */
    public static FilterBottomSheet newInstance(Bundle args) {
        FilterBottomSheet fragment = new FilterBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the Material sheet container inside the dialog and sets it fully expanded rather than
     * at its peek height; the dialog must be a BottomSheetDialog or the cast throws.
     */
    public static void expandBottomSheet(DialogInterface dialog) {
        // cast to BottomSheetDialog
        BottomSheetDialog d      = (BottomSheetDialog) dialog;
        FrameLayout       view = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior.from(view).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View parent = (View) view.getParent();
        BottomSheetBehavior.from(parent).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Paints the submit button with the toolbar theme's button background and foreground colors.
     */
    @Override
    public void applyTheme() throws Exception {
        ToolbarTheme.setButtonColors(submitView, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The show listener expands the sheet when the returned dialog is shown; onViewCreated
        // expands the sheet as well.
        Dialog view = super.onCreateDialog(savedInstanceState);

        ((BottomSheetDialog) view).setOnShowListener(dialog -> expandBottomSheet(dialog));

        return view;
    }

    @Override
    public void onFilterIndexChanged(int newIndex) throws Exception {

    }

    /**
     * Only position 0, the recognition-type row, opens the type picker; this sheet is passed as
     * its listener together with the current templates.
     */
    @Override
    public void onFilterSelected(int selected) {
        if (selected == 0) {
            RecognitionTypeFilterSheet templateFragment = new RecognitionTypeFilterSheet();
            templateFragment.setListenerAndSelection(this, templates);
            templateFragment.show(getActivity().getSupportFragmentManager(), RecognitionTypeFilterSheet.class.getName());
        }
    }

    @Override
    public void dismissSheet() throws Exception {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Back leaves the filter-options screen that reset opens: it restores the filter header
        // and rebuilds the row list. If a filter option with a non-empty title is selected, that
        // title replaces the value shown at index 0.
        if (v == backButton) {
            backButton.setVisibility(View.GONE);
            resetView.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            ((View) closeButton.getParent()).setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            submitView.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(StringResources.filter));
            if (sortAdapter != null) {
                Sort current = sortAdapter.getSelectedSort();
                if (!current.getTitle().isEmpty()) {
                    filterValues.remove(0);
                    filterValues.add(0, current.getTitle());
                }
            }
            tabAdapter = new RecognitionFilterAdapter(this, filterTitles, filterValues);
            layoutManager = new LinearLayoutManager(getContext());
            filterList.setLayoutManager(layoutManager);
            filterList.setAdapter(tabAdapter);
            filterList.setVisibility(View.VISIBLE);
        } else if (v == closeButton) {
            dismiss();
        } else if (v == submitView) {
            // Submit closes the sheet and reports both current selections; a selection stays null
            // when its adapter was never built.
            dismiss();
            Sort filterSort = null;
            Sort sort       = null;
            if (sortAdapter != null) {
                sort = sortAdapter.getSelectedSort();
            }
            if (filterAdapter != null) {
                filterSort = filterAdapter.getSelectedSort();
            }
            callbackListener.onFiltersApplied(sort, filterSort, selectedIds, templates);
        } else if (v == resetView) {
            // In sort mode, reset selects the first sort option, rebuilds the list and reports the
            // result at once. For example, with options [A, B, C], A becomes selected and
            // onFiltersApplied receives A as its second argument.
            if (sortMode) {
                for (int i = 0; i < sortOptions.size(); i++) {
                    if (i == 0) {
                        sortOptions.get(i).setSelected(true);
                    } else {
                        sortOptions.get(i).setSelected(false);
                    }
                }
                Sort sort = null;
                filterAdapter = new SortOptionAdapter(sortOptions, this);
                filterList.setAdapter(filterAdapter);
                if (sortAdapter != null) {
                    sort = sortAdapter.getSelectedSort();
                }
                callbackListener.onFiltersApplied(sort, sortOptions.get(0), selectedIds, templates);
            } else {
                submitView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                ((View) closeButton.getParent()).setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                for (int i = 0; i < filterSorts.size(); i++) {
                    if (i == 0) {
                        filterSorts.get(i).setSelected(true);
                    } else {
                        filterSorts.get(i).setSelected(false);
                    }
                }
                sortAdapter = new FilterOptionAdapter(filterSorts);
                filterList.setAdapter(sortAdapter);
            }
        }
    }

    /**
     * Stores the templates, rebuilds selectedIds from their ids and inserts their names, joined by
     * commas, at index 0 of filterValues; names Award and Thanks become "Award,Thanks". A null or
     * empty list inserts an empty string instead. filterValues and tabAdapter must already exist
     * from onFiltersLoaded.
     */
    @Override
    public void onTemplatesLoaded(List<RecognitionTemplate> templates) {
        this.templates = templates;
        selectedIds = new ArrayList<>();
        String recognitionTypes = "";
        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                recognitionTypes = recognitionTypes + templates.get(i).getName() + ",";
                selectedIds.add(templates.get(i).getId());
            }
            if (recognitionTypes.length() > 0) {
                // Removes the trailing comma that the loop leaves after the last name.
                recognitionTypes = recognitionTypes.substring(0, recognitionTypes.length() - 1);
            }
            filterValues.add(0, recognitionTypes);
    
        } else {
            filterValues.add(0, "");
        }
        filterList.setAdapter(tabAdapter);
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * setStyle takes effect only when it is called before the dialog is created, and onCreate runs
     * early enough for that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
    }

    /**
     * Switches the sheet to sort mode: the sort title, close and reset are shown, and submit and
     * back are hidden, because picking a sort reports it immediately through onSortItemSelected.
     */
    @Override
    public void onSortsLoaded(ArrayList<Sort> sortOptions) throws Exception {
        titleView.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.GONE);
        titleView.setText(getString(StringResources.sort));
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        ((View) closeButton.getParent()).setVisibility(View.VISIBLE);
        dividerBottom.setVisibility(View.GONE);
        dividerTransparent.setVisibility(View.VISIBLE);
        resetView.setVisibility(View.VISIBLE);
        sortMode = true;
        this.sortOptions = sortOptions;
        filterAdapter = new SortOptionAdapter(sortOptions, this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        filterList.setLayoutManager(manager);
        filterList.setAdapter(filterAdapter);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Must be called before the sheet is used, since callbackListener is invoked without a null
     * check. selectedIds is rebuilt only for a non-empty list; otherwise it keeps its previous
     * value, which may be null.
     */
    public void setCallbacks(FilterListener callbackListener, List<RecognitionTemplate> templates) {
        this.callbackListener = callbackListener;
        this.templates = templates;
        if (templates != null && templates.size() > 0) {
            selectedIds = new ArrayList<>();
            for (int i = 0; i < templates.size(); i++) {
                selectedIds.add(templates.get(i).getId());
            }
        }
    }

    /**
     * An exception from initViews is only logged; the root view is still returned, possibly with
     * some fields unbound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.dialog_filter, container, false);
        try {
            initViews();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }

    /**
     * Builds the filter screen. A fresh filterValues gets at index 0 the comma-joined names of the
     * templates given to setCallbacks, or an empty string. filterList then shows the
     * recognition-type row, and newFilterList shows the filter options through a
     * FilterOptionAdapter.
     */
    @Override
    public void onFiltersLoaded(ArrayList<Sort> filterOption, ArrayList<Sort> initialSorts) throws Exception {
        this.initialSorts = initialSorts;
        filterSorts = filterOption;
        backButton.setVisibility(View.GONE);
        dividerBottom.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(StringResources.filter));
        filterValues = new ArrayList<>();
        String recognitionTypes = "";
        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                recognitionTypes = recognitionTypes + templates.get(i).getName() + ",";
            }
            if (recognitionTypes.length() > 0) {
                recognitionTypes = recognitionTypes.substring(0, recognitionTypes.length() - 1);
            }
            filterValues.add(0, recognitionTypes);
        } else {
            filterValues.add("");
        }
        tabAdapter = new RecognitionFilterAdapter(this, filterTitles, filterValues);
        layoutManager = new LinearLayoutManager(getContext());
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(tabAdapter);
        filterList.setVisibility(View.VISIBLE);

        sortAdapter = new FilterOptionAdapter(filterSorts);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        newFilterList.setLayoutManager(manager);
        newFilterList.setAdapter(sortAdapter);
        newFilterList.setVisibility(View.VISIBLE);
    }

    /**
     * Reports the tapped sort option together with the current filter option; sortOptions must
     * already have been set by onSortsLoaded, or the lookup throws.
     */
    @Override
    public void onSortItemSelected(int position) {
        Sort filterSort = null;
        Sort sortNewSort;
        if (sortAdapter != null) {
            filterSort = sortAdapter.getSelectedSort();
        }
        sortNewSort = sortOptions.get(position);
        callbackListener.onFiltersApplied(filterSort, sortNewSort, selectedIds, templates);
    }
}
