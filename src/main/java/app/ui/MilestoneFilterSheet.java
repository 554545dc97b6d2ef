/*
 * Bottom sheet with three tabs (visibility 1, year 2 and time frame 3), each showing its own list
 * of Sort options in one shared RecyclerView. A MilestoneFilterPresenter built from the fragment
 * arguments delivers the option lists through the MilestoneFilterView callbacks, which store them
 * and reveal the visibility and year tabs. A tapped option is routed, by the open tab, to the
 * matching selected field and label. Apply passes the three selections to the
 * MilestoneFilterListener, Clear asks it to reset, and every dismissal calls its onDismissed.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.ResStyles;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.helpers.AppHelper;
import clicks.DebouncedClickListener;
import contracts.MilestoneFilterActions;
import contracts.MilestoneFilterView;
import filters.MilestoneFilterPresenter;
import sorting.SortAdapter;

/**
 * Bottom sheet used to select the visibility, year and time frame filters for milestones.
 **/

public class MilestoneFilterSheet extends BottomSheetDialogFragment implements MilestoneFilterView, View.OnClickListener, SortAdapter.SortItemListener {
    public View                   rootView;
    /**
     * Open tab: 1 is visibility, 2 is year and 3 is time frame; the sheet starts on visibility.
     */
    public int                    selectedTab = 1;
    public LinearLayout           visibilityTab, yearTab, timeFrameTab;
    public MilestoneFilterActions presenter;
    public RecyclerView           filterList;
    public Button                 clearButton, applyButton;
    public ImageView              dismissButton;
    public SortAdapter            filterAdapter;
    public TextView               yearLabel, timeFrameLabel, visibilityLabel, filterTitleView, resetView;
    public ArrayList<Sort>        yearSorts, timeFrameSorts, visibilitySorts;
    /**
     * Latest choice for each tab; each stays null until an option is picked in that tab, and Apply
     * passes the values as they are.
     */
    public Sort                   selectedYear, selectedTimeFrame, selectedVisibility;
    public MilestoneFilterListener listener;
    
    /**
     * The year tab starts hidden and appears only when year options arrive. selectTab runs last
     * because showFilterList reads the option-list fields that the load callbacks fill; a list
     * that is still null at that point is handed to the adapter as null.
     */
    private void initViews() throws Exception {
        clearButton     = rootView.findViewById(ViewIds.btn_clear);
        applyButton     = rootView.findViewById(ViewIds.btn_filter);
        filterTitleView = rootView.findViewById(ViewIds.tvFilter);
        resetView       = rootView.findViewById(ViewIds.tvReset);
        filterList      = rootView.findViewById(ViewIds.rvFilter);
        dismissButton   = rootView.findViewById(ViewIds.ivDismiss);
        visibilityTab   = rootView.findViewById(ViewIds.llVisibility);
        yearTab         = rootView.findViewById(ViewIds.llYear);
        timeFrameTab    = rootView.findViewById(ViewIds.llTimeframe);
        yearTab.setVisibility(View.GONE);
        yearLabel       = rootView.findViewById(ViewIds.tvSelectedYear);
        timeFrameLabel  = rootView.findViewById(ViewIds.tvSelectedTimeFrame);
        visibilityLabel = rootView.findViewById(ViewIds.tvSelectedVisibility);
        presenter       = new MilestoneFilterPresenter(this, getArguments());
        presenter.apply();
        clearButton.setOnClickListener(new DebouncedClickListener(this));
        applyButton.setOnClickListener(new DebouncedClickListener(this));
        dismissButton.setOnClickListener(new DebouncedClickListener(this));
        resetView.setOnClickListener(new DebouncedClickListener(this));
        yearTab.setOnClickListener(new DebouncedClickListener(this));
        timeFrameTab.setOnClickListener(new DebouncedClickListener(this));
        visibilityTab.setOnClickListener(new DebouncedClickListener(this));
        selectTab(selectedTab);
    }
    
    public static MilestoneFilterSheet newInstance(Bundle args) {
        MilestoneFilterSheet fragment = new MilestoneFilterSheet();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Ignores null options and options with an empty title, then forwards the choice to the
     * handler for the open tab; any exception is logged rather than thrown.
     */
    @Override
    public void onSortSelected(Sort sort) {
        try {
            if (sort == null || TextUtils.isEmpty(sort.getTitle())) {
                return;
            }
            if (selectedTab == 1) {
                onVisibilitySelected(sort);
            } else if (selectedTab == 2) {
                onYearSelected(sort);
            } else if (selectedTab == 3) {
                onTimeFrameSelected(sort);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
    
    /**
     * Stores the visibility options and shows their tab; the options are listed only when
     * selectTab(1) next runs.
     */
    @Override
    public void onVisibilitySortsLoaded(ArrayList<Sort> sortOptions) throws Exception {
        visibilityTab.setVisibility(View.VISIBLE);
        this.visibilitySorts = sortOptions;
    }
    
    /**
     * Keeps the choice and shows it as the localized "selected" word, a colon and the title, so a
     * title Team gives "<selected>: Team"; a null argument leaves the previous choice in place.
     */
    @Override
    public void onVisibilitySelected(Sort mSelectedVisibility) throws Exception {
        if (mSelectedVisibility != null) {
            this.selectedVisibility = mSelectedVisibility;
            visibilityLabel.setText(requireActivity().getResources().getString(StringResources.selected) + ": " + selectedVisibility.getTitle());
        }
    }
    
    /**
     * Same pattern as the visibility handler, applied to the year field and label.
     */
    @Override
    public void onYearSelected(Sort mSelectedYear) throws Exception {
        if (mSelectedYear != null) {
            this.selectedYear = mSelectedYear;
            yearLabel.setText(requireActivity().getResources().getString(StringResources.selected) + ": " + selectedYear.getTitle());
        }
    }
    
    /**
     * Applies the stored locale to the activity before the base class handles the view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onTimeFrameSelected(Sort mSelectedTimeFrame) throws Exception {
        if (mSelectedTimeFrame != null) {
            this.selectedTimeFrame = mSelectedTimeFrame;
            timeFrameLabel.setText(requireActivity().getResources().getString(StringResources.selected) + ": " + selectedTimeFrame.getTitle());
        }
    }
    
    /**
     * Colors Apply with the theme's button colors and outlines Clear in the button background
     * color; when that color is judged too close to white, Clear is filled like Apply instead. The
     * null checks allow this to be called before the views exist.
     */
    @Override
    public void applyTheme() throws Exception {
        if (applyButton != null) {
            ToolbarTheme.setButtonColors(applyButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        }
        if (clearButton != null) {
            ToolbarTheme.setBorderAndTextColor(clearButton, ToolbarTheme.getButtonBackgroundColor(getContext()));
            if (Utilities.isTooCloseToWhiteButtonBg(ToolbarTheme.getButtonBackgroundColor(getContext()))) {
                ToolbarTheme.setButtonColors(clearButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
            }
        }
        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
    }
    
    @Override
    public void onFilterIndexChanged(int newIndex) throws Exception {
    
    }
    
    /**
     * Only stores the time-frame options; the time-frame tab keeps whatever visibility the layout
     * gives it.
     */
    @Override
    public void onTimeFrameSortsLoaded(ArrayList<Sort> sortOptions) throws Exception {
        this.timeFrameSorts = sortOptions;
    }
    
    @Override
    public void onClick(View v) {
        // Apply reports the three selections, any of which may be null, and then closes the sheet.
        if (v == applyButton) {
            if (listener != null) {
                listener.apply(selectedYear, selectedTimeFrame, selectedVisibility);
            }
            dismiss();
        } else if (v == clearButton) {
            // Clear closes the sheet and asks the listener to reset; the dismissal also reaches
            // onDismiss, so the listener receives onDismissed as well.
            dismiss();
            if (listener != null) {
                listener.reset();
            }
        } else if (v == dismissButton) {
            dismiss();
        } else if (v == visibilityTab) {
            // Tab taps switch both the highlighted tab and the list shown.
            selectTab(1);
        } else if (v == yearTab) {
            selectTab(2);
        } else if (v == timeFrameTab) {
            selectTab(3);
        }
    }
    
    /**
     * Runs on any dismissal of the dialog, including those started by Apply, Clear and the dismiss
     * icon.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
    
    /**
     * Shows the year tab, stores its options and hides the reset view.
     */
    @Override
    public void onYearSortsLoaded(ArrayList<Sort> sorts) throws Exception {
        yearTab.setVisibility(View.VISIBLE);
        this.yearSorts = sorts;
        resetView.setVisibility(View.GONE);
    }
    
    @Override
    public void onSortsSelected(Sort sort, Sort otherSort) {
    
    }
    
    /**
     * The style is set here because setStyle only takes effect before the dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME, unlike FilterBottomSheet's STYLE_NORMAL.
        setStyle(STYLE_NO_FRAME, ResStyles.MilestoneBottomSheetDialogStyle);
    }
    
    /**
     * Records the tab, gives it the selected background, clears the other two tabs and rebuilds
     * the list from that tab's options; values other than 1 to 3 change nothing. The drawable
     * lookup needs an attached activity, since requireActivity throws otherwise.
     */
    public void selectTab(int selectedTab) {
        if (selectedTab == 1) {
            this.selectedTab = 1;
            visibilityTab.setBackground(requireActivity().getResources().getDrawable(DrawableIds.select_milestone_background));
            yearTab.setBackground(null);
            timeFrameTab.setBackground(null);
            showFilterList(visibilitySorts);
        } else if (selectedTab == 2) {
            this.selectedTab = 2;
            yearTab.setBackground(requireActivity().getResources().getDrawable(DrawableIds.select_milestone_background));
            visibilityTab.setBackground(null);
            timeFrameTab.setBackground(null);
            showFilterList(yearSorts);
        } else if (selectedTab == 3) {
            this.selectedTab = 3;
            timeFrameTab.setBackground(requireActivity().getResources().getDrawable(DrawableIds.select_milestone_background));
            yearTab.setBackground(null);
            visibilityTab.setBackground(null);
            showFilterList(timeFrameSorts);
        }
    }
    
    public void setListener(MilestoneFilterListener listener) {
        this.listener = listener;
    }
    
    /**
     * Builds a new SortAdapter on every tab switch, so the adapter is replaced rather than
     * updated. It also resets the title to the filter string and hides reset; the item listener is
     * attached after the adapter is set, so taps reach onSortSelected.
     */
    public void showFilterList(ArrayList<Sort> sortOptions) {
        filterAdapter = new SortAdapter(sortOptions, false, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                                                                    RecyclerView.VERTICAL,
                                                                    false);
        filterTitleView.setText(getString(StringResources.filter));
        filterList.setLayoutManager(layoutManager);
        filterList.setAdapter(filterAdapter);
        filterList.setVisibility(View.VISIBLE);
        resetView.setVisibility(View.GONE);
        filterAdapter.setSortItemListener(this);
    }

    /**
     * A failure in initViews is logged, and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.milestone_filter_dialog,
                                    container,
                                    false);
        try {
            initViews();
        } catch (
        Exception e) {
            Utilities.Log(e);
        }
        return rootView;
    }
    
    /**
     * Receives the sheet's results; apply gets the year, time-frame and visibility selections in
     * that order, and any of them may be null.
     */
    public interface MilestoneFilterListener {
        void apply(Sort year, Sort timeFormat, Sort visibility);
        void onDismissed();
        void reset();
    }
}
