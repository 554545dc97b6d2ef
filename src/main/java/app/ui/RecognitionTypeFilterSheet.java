/*
 * Bottom sheet for choosing recognition templates from a paged list and returning the choice to a
 * TypeSelectionListener. bindViews wires the views, creates a fragment-scoped
 * RecognitionViewModel2, observes its template and error streams, and requests page 0. Scrolling
 * near the end asks for the next page while the view model reports more. Each loaded page is
 * marked against the preselected templates and appended to a list that the adapter shares. The
 * adapter reports selection changes into selectedTemplates. Done and Back return that list to the
 * caller, and Clear unchecks everything.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cybenex.content.new_models.RecognitionTemplate;

import java.util.ArrayList;
import java.util.List;

import app.resources3.ViewIds;
import app.resources3.ResStyles;
import app.resources3.LayoutRes;
import app.resources3.StringResources;

import app.toolbar.ToolbarTheme;

import ui.adapters.RecognitionAdapter;

import app.content.RecognitionViewModel2;

import app.interaction2.PaginationScrollListener;

import app.upload.LoadingState2;

import clicks.DebouncedClickListener;

import app.ui.callbacks.TypeSelectionListener;

public class RecognitionTypeFilterSheet extends BottomSheetDialogFragment implements RecognitionAdapter.SelectionListener, View.OnClickListener {
    public View rootView;
    public RecyclerView recyclerView;
    public TypeSelectionListener listener;
    public AppCompatImageView backButton;
    public RecognitionAdapter adapter;
    public RecognitionViewModel2 viewModel;
    public ArrayList<RecognitionTemplate> templates;
    public TextView doneButton;
    public TextView clearButton;
    public TextView titleView;
    /**
     * Index of the last requested page. It is 0 for the first page, which is the page that resets
     * the list and decides the empty state.
     */
    public int pageIndex = 0;
    public Integer pageSize = 0;
    public boolean isLoading;
    public List<RecognitionTemplate> selectedTemplates;
    public RelativeLayout emptyStateLayout;
    public ProgressBar progressBar;
    public TextView tryAgainButton, connectivityTitleView, connectivityDescView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is assigned here, not in bindViews, and onTemplatesLoaded reads its parent to
        // reach the sheet container.
        rootView = view;
        View parent = (View) rootView.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // Opens the sheet fully so the list is not cut off at the peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void bindViews(View view) {
        // ViewModelProvider(this) scopes the view model to this fragment, so it is shared by the
        // observers registered below.
        viewModel = new ViewModelProvider(this).get(RecognitionViewModel2.class);
        doneButton = view.findViewById(ViewIds.btnDone);
        emptyStateLayout = view.findViewById(ViewIds.rlEmptyState);
        tryAgainButton = view.findViewById(ViewIds.tvTryAgain);
        connectivityDescView = (TextView) view.findViewById(ViewIds.tvConnectivityDesc);
        connectivityTitleView = (TextView) view.findViewById(ViewIds.tvConnectivityTitle);
        // The empty-state title is set up front and stays hidden until the first page fails to
        // load.
        connectivityTitleView.setText(getResources().getString(StringResources.no_recognition_type_available));
        emptyStateLayout.setVisibility(View.GONE);
        progressBar = view.findViewById(ViewIds.loadingIndicator);
        doneButton.setOnClickListener(new DebouncedClickListener(this));
        ToolbarTheme.setButtonColors(doneButton, ToolbarTheme.getButtonBackgroundColor(getContext()), ToolbarTheme.getButtonForegroundColor(getContext()));
        backButton = view.findViewById(ViewIds.ivBack);
        backButton.setOnClickListener(new DebouncedClickListener(this));
        clearButton = view.findViewById(ViewIds.tvClear);
        titleView = view.findViewById(ViewIds.tvTitle);
        titleView.setText(getResources().getString(StringResources.by_Recognition_type));
        clearButton.setOnClickListener(new DebouncedClickListener(this));
        recyclerView = view.findViewById(ViewIds.rvRecognitionType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same list instance, so clear and addAll in onTemplatesLoaded
        // change what it displays once it is notified.
        templates = new ArrayList<RecognitionTemplate>();
        adapter = new RecognitionAdapter(this, templates);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Index is advanced before the request; a failed later page steps it back so the
                // next scroll retries it, and Try Again retries the first page.
                pageIndex++;
                viewModel.loadContentList(pageIndex, pageSize);
            }

            @Override
            public void onAtTop() {
            }

            @Override
            public boolean canLoadMore() {
                // Paging stops when the view model reports no more templates, and onLoadMore is
                // not triggered again.
                return viewModel.hasMoreTemplates();
            }

            @Override
            public void onNotAtTop() {
            }

            @Override
            public void onScrollDragging() {

            }

            @Override
            public void onScrollIdle() {

            }

        });
        // The spinner stays visible until the first page either arrives or fails.
        progressBar.setVisibility(View.VISIBLE);
        observeSelectedTypes();
        observeTypes();
        observeErrors();
        viewModel.loadContentList(pageIndex, pageSize);
        // Try Again is handled by onClick, which reloads the current pageIndex.
        tryAgainButton.setOnClickListener(this::onClick);
    }

    private void observeSelectedTypes() {
        viewModel.getTemplateList().observe(this, this::onTemplatesLoaded);
    }

    private void observeTypes() throws NullPointerException {
        // onTypesChanged ignores the loading state, so the spinner and empty state follow only
        // template and error events.
        viewModel.getLoadingState().observe(this, RecognitionTypeFilterSheet::onTypesChanged);
    }

    private static void onTypesChanged(LoadingState2 isLoading) {
    }

    private void observeErrors() {
        viewModel.getErrorEvents().observe(this, this::onLoadError);
    }

    /**
     * A first-page failure shows the empty state and hides the spinner. A later failure steps the
     * index back, e.g. a failed page 3 leaves pageIndex at 2, and the next onLoadMore asks for 3
     * again.
     */
    private void onLoadError(Throwable throwable) {
        isLoading = false;
        if (pageIndex == 0 && templates != null) {
            emptyStateLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (pageIndex > 0) {
            pageIndex--;
        }
    }

    @Override
    public void onSelectionChanged(List<RecognitionTemplate> templates) {
        if (templates != null && templates.size() > 0) {
            selectedTemplates = templates;
            doneButton.setVisibility(View.VISIBLE);
        } else {
            selectedTemplates = templates;
            doneButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called before the sheet is shown. Done and Back skip the listener when it is unset,
     * e.g. after the sheet is recreated, and the selection is used to pre-check loaded templates.
     */
    public void setListenerAndSelection(TypeSelectionListener listener, List<RecognitionTemplate> selectedTemplates) {
        this.listener = listener;
        this.selectedTemplates = selectedTemplates;
    }


    @Override
    public void onClick(View view) {
        if (view == tryAgainButton) {
            viewModel.loadContentList(pageIndex, pageSize);
        }
        // Handle the done button click
        else if (view == doneButton) {
            // Done and Back behave the same way: they dismiss and then hand the current selection
            // to the listener.
            dismiss();
            // Notify the listener with selected items
            if (listener != null) {
                listener.onTemplatesLoaded(selectedTemplates);
            }
        }
        if (view == backButton) {
            dismiss();
            // Notify the listener with selected items
            if (listener != null) {
                listener.onTemplatesLoaded(selectedTemplates);
            }
        }
        if (view == clearButton) {
            // Clear selections
            selectedTemplates = new ArrayList<>();
            // Uncheck all items in the adapter if it's not null
            if (adapter != null) {
                // Unchecks the loaded templates, then reattaches and refreshes the adapter so
                // every visible row redraws unchecked.
                for (int i = 0; i < templates.size(); i++) {
                    if (templates.get(i).isSelected()) {
                        templates.get(i).setSelected(false);
                    }
                }
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the bottom-sheet style before the dialog is created.
        setStyle(STYLE_NORMAL, ResStyles.BottomSheetDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.filter_recongition_type_fragment, container, false);
        bindViews(view);
        return view;
    }

    public final void onTemplatesLoaded(List<RecognitionTemplate> templates) {
        try {
            isLoading = false;
            emptyStateLayout.setVisibility(View.GONE);
            // A first page replaces the list and hides the spinner, so a retry through Try Again
            // does not duplicate rows.
            if (pageIndex == 0 && this.templates != null) {
                this.templates.clear();
                progressBar.setVisibility(View.GONE);
            }
            // Check if selectedTemplates is not null and contains items before proceeding with filtering
            if (selectedTemplates != null && selectedTemplates.size() > 0) {
                for (int i = 0; i < selectedTemplates.size(); i++) {
                    for (int k = 0; k < templates.size(); k++) {
                        if (selectedTemplates.get(i).getId() == templates.get(k).getId()) {
                            templates.get(k).setSelected(true);
                        }
                    }
                }
            }
            // Expands the sheet again after each page, since new rows can change its height.
            View parent = (View) rootView.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            this.templates.addAll(templates);
            // The adapter is reattached only on the first page, so later pages keep the scroll
            // position and just refresh.
            if (pageIndex == 0) {
                recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            doneButton.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            android.util.Log.e("", "exceptions");
        }
    }
}
