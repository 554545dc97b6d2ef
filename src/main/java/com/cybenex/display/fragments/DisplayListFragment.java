/*
 * Shows a paged list of displays, with a separate search list, pull-to-refresh, a filter sheet and
 * login, re-login and logout dialogs for each display. Every load goes through
 * viewModel.loadDisplays with parameters from buildRequestParams, and the results come back
 * through LiveData observers registered in setupViews. onDisplaysLoaded then routes each page to
 * either displays or searchResults, depending on the view model's search-active flag. The offsets,
 * searchQuery and the two lists are shared by the scroll listeners, search, refresh, filter and
 * observers: an offset of 0 replaces a list and any other offset appends to it. A local broadcast
 * receiver inserts new displays at the top; it is registered in setupViews and removed in
 * onDestroyView.
 */
package com.cybenex.display.fragments;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.util.Pair;

import io.reactivex.rxjava3.core.CompletableObserver;

import io.reactivex.rxjava3.core.Completable;

import androidx.core.view.MenuItemCompat;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.display.model.DisplayList;
import com.cybenex.display.model.DisplayListModel;
import com.cybenex.preferences.NewPreferenceHelper;

import app.ui.CommonAlertDialog2;
import app.ui.FilterBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.displayfilter.AuthenticateDialog;
import app.displayfilter.DisplayFilterSheet;
import app.displayfilter.DisplayInfoDialog;

import app.display.DisplayViewModel;

import app.interaction2.BaseFragment;
import app.interaction2.PaginationScrollListener;

import app.upload.LoadingState2;

import app.display.adapter.DisplayAuthAdapter;

import app.helpers.AppHelper;

import app.toolbar.ToolbarTheme;

import clicks.DebouncedClickListener;

import app.ui.callbacks.AlertDialogListener;

/**
 * The same instance receives refresh gestures, row clicks from both adapters, query text changes,
 * filter results and authentication results, so all of these paths mutate the same fields.
 */
public class DisplayListFragment extends BaseFragment<DisplayViewModel> implements SwipeRefreshLayout.OnRefreshListener, DisplayAuthAdapter.DisplayAuthListener, SearchView.OnQueryTextListener, DisplayFilterSheet.FilterCallback, AuthenticateDialog.AuthListener {
   public RecyclerView displayRecycler;
   public DisplayAuthAdapter displayAdapter;
   public LinearLayoutManager displayLayoutManager;
   public RecyclerView searchRecycler;
   public DisplayAuthAdapter searchAdapter;
   public LinearLayoutManager searchLayoutManager;
   /**
    * Used as the toolbar title and as the suffix of the search hint; read from the "extra_label"
    * argument.
    */
   public String labelText = "";
   /**
    * Read from the "extra_url" argument; only the part after "validate/" is used further, as
    * validateCode.
    */
   public String urlText = "";
   public SearchView searchView;
   public MenuItem filterMenuItem;
   public View rootView;
   public ExtendedFloatingActionButton fab;
   public SwipeRefreshLayout refreshLayout;
   public ShimmerFrameLayout shimmerLayout;
   /**
    * Backing list of displayAdapter, shared by reference, so it must be mutated in place rather
    * than reassigned or the adapter would keep showing the old list.
    */
   public ArrayList<DisplayListModel> displays = new ArrayList<>();
   /**
    * Backing list of searchAdapter; it is cleared when the query drops to two characters or fewer,
    * and on a first search page.
    */
   public ArrayList<DisplayListModel> searchResults = new ArrayList<>();
   /**
    * Grows by one for each extra page, not by the page size of 30, so the second page is requested
    * with offset 1; it is reset to 0 by refresh and filter.
    */
   public int displayOffset = 0;
   /**
    * Paging counter for search results; reset to 0 on every qualifying keystroke so each new query
    * starts from its first page.
    */
   public int searchOffset = 0;
   /**
    * Set in onRefresh and cleared when a page or an error arrives.
    */
   public boolean isRefreshing;
   public LocalBroadcastManager broadcastHelper;
   /**
    * Handles local broadcasts with the action "display_object_update_action" sent by other
    * screens.
    */
   public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A missing extra gives -1, which matches no case, but onComplete still refreshes the
         // adapter and scrolls to the top.
         int action = intent.getIntExtra("extra_display_action", -1);
         // handleDisplayUpdate and the completion callbacks run on AndroidSchedulers.mainThread().
         // The adapter refresh and scroll to the top happen only after the list
         // mutation has finished.
         Completable.fromAction(() -> handleDisplayUpdate(action, intent))
                 .subscribeOn(AndroidSchedulers.mainThread())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onComplete() {
                       displayAdapter.notifyDataSetChanged();
                       displayRecycler.scrollToPosition(0);

                    }

                    @Override
                    public void onError(Throwable e) {
                       logException(e);
                       displayAdapter.notifyDataSetChanged();
                    }
                 });
      }

      // Only action 111 is handled: the display in "extra_display" is inserted at position 0, and
      // every other action leaves the list unchanged.
      public final void handleDisplayUpdate(int action, Intent intent) throws Exception{
         switch (action) {
            case 111:
               DisplayListModel displayObject = intent.getParcelableExtra("extra_display");
               // A null display, or one with an empty name, is dropped so that no blank row is
               // added.
               if (displayObject != null && !TextUtils.isEmpty(displayObject.getDisplayName())) {
                  if (displays != null) {
                     // Inserting at index 0 is why onComplete scrolls to position 0, which brings
                     // the new row into view.
                     displays.add(0, displayObject);
                     displayAdapter.notifyDataSetChanged();
                  }
               }
               break;
         }
      }
   };
   /**
    * Kept as a field so the negative-button callback can dismiss the same dialog instance.
    */
   public CommonAlertDialog2 logoutDialog;
   /**
    * Passed to the info and authenticate dialogs; cleared by submitDisplay once a matching row has
    * been replaced, so later dialogs open without it.
    */
   public String validateCode = "";
   /**
    * Holds the trimmed query when it is longer than two characters; buildRequestParams uses it to
    * choose between search and normal paging.
    */
   public String searchQuery = "";
   /**
    * Debounce delay: a search request fires this long after the last qualifying keystroke.
    */
   public long searchDelayMillis = 800;
   public Handler searchHandler = new Handler();
   /**
    * Timestamp of the last qualifying keystroke, compared in searchRunnable.
    */
   public long lastSearchTime = 0;

   /**
    * Posted by onQueryTextChange; each new keystroke removes the pending instance, so only the
    * last post within the delay runs.
    */
   public Runnable searchRunnable = new Runnable() {
      @Override
      public void run() {
         try {
            // Runs when more than 300 ms have passed since the last keystroke. For example, a
            // keystroke at t=1000 posts the runnable for t=1800, and the check needs a time above
            // 1300.
            if ((System.currentTimeMillis() > lastSearchTime + searchDelayMillis - 500)) {
               // The normal list is hidden while the search request runs; onDisplaysLoaded shows
               // searchRecycler when the view model reports search as active.
               displayRecycler.setVisibility(View.GONE);
               viewModel.loadDisplays(buildRequestParams());
            }
         } catch (Exception exception) {
            logException(exception);
         }
      }
   };

   /**
    * Both keys are optional, and without arguments the fields keep their empty defaults.
    */
   private void readArguments() {
      if (getArguments() != null) {
         if (getArguments().containsKey("extra_label")) {
            labelText = getArguments().getString("extra_label");
         }

         if (getArguments().containsKey("extra_url")) {
            urlText = getArguments().getString("extra_url");

            // For example, "abc/validate/XY12" splits into ["abc/", "XY12"], so validateCode
            // becomes "XY12". A URL without "validate/", or one ending in it, gives one element,
            // because split drops trailing empty strings.
            String v_url[] = urlText.split("validate/");

            if (v_url.length > 1 && v_url[1] != null && (v_url[1].length() > 0)) {
               validateCode = v_url[1];
            }
         }
      }
   }

   /**
    * Each request asks for 30 items. A query longer than two characters adds "search" and uses
    * searchOffset. Otherwise displayOffset is used, so "ab" pages the normal list.
    */
   private HashMap<String, Object> buildRequestParams() {
      HashMap<String, Object> params = new HashMap<>();
      params.put("limit", 30);
      if (!TextUtils.isEmpty(searchQuery) && searchQuery.length() > 2) {
         params.put("search", searchQuery);
         params.put("offset", searchOffset);
      } else
         params.put("offset", displayOffset);
      return params;
   }

   /**
    * Hands a new CreateDisplayFragment with empty arguments and an empty shared-element list to
    * sharedElementListener, which performs the navigation.
    */
   private void navigateToCreateDisplay(View view) {
      Bundle args = new Bundle();
      ArrayList<Pair<View, String>> sharedElements = new ArrayList<>();
      sharedElementListener.onSharedElements(CreateDisplayFragment.newInstance(args), sharedElements);
   }

   /**
    * Wraps applyLoadingState so that an exception is logged instead of escaping the LiveData
    * observer callback.
    */
   private void handleLoadingState(LoadingState2 state) {
      try {
         applyLoadingState(state);
      } catch (Exception exception) {
         logException(exception);
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      try {
         // Kept in its own try so that a failure while setting the language does not skip view
         // setup below.
         AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
      } catch (Exception e) {
         logException(e);
      }
      try {
         rootView = view;
         // setupViews already issues the first load; this works because that request does not
         // depend on labelText or validateCode, which are read afterwards.
         setupViews(view);
         readArguments();
         setToolbarTitle(labelText);
         applyFragmentTheme();
         observeLoadingFromFragment();
      } catch (Exception e) {
         logException(e);
      }
   }

   /**
    * LOADING shows the loader only when the refresh spinner is not already visible, so the two
    * indicators don't appear together. A null state returns early because a switch on a null enum
    * throws.
    */
   private void onLoadingStateChanged(LoadingState2 state) {
      if (state == null) {
         return;
      }
      try {
         switch (state) {
            case LOADING:
               if (refreshLayout != null && !refreshLayout.isRefreshing() && !shouldUseToast()) {
                  showLoader();
               }
               break;
            case LOADING_COMPLETED:
               hideLoader();
               break;
            default:
               break;
         }
      } catch (Exception exception) {
         logException(exception);
      }
   }

   /**
    * Arguments go through setArguments, so they are restored when the system recreates the
    * fragment.
    */
   public static DisplayListFragment newInstance(Bundle args) {
      DisplayListFragment fragment = new DisplayListFragment();
      fragment.setArguments(args);
      return fragment;
   }

   private void observeDisplays() {
      // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
      // added again on the next setupViews.
      viewModel.getDisplays().observe(getViewLifecycleOwner(), this::onDisplaysLoaded);
   }

   private void observeErrors() {
      viewModel.getLoadError().observe(getViewLifecycleOwner(), this::onDisplaysError);
   }

   // Observes the loading state with the fragment's view lifecycle as owner
   private void observeLoadingFromFragment() throws NullPointerException {
      viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleLoadingState);
   }

   private void observeLoadingState() {
      viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
   }

   /**
    * Only LOADING has an effect here. Unlike onLoadingStateChanged, it does not check
    * shouldUseToast, and it also shows the loader when refreshLayout is null.
    */
   private void applyLoadingState(LoadingState2 state) throws Exception {
      switch (state) {
         case LOADING:
            if (refreshLayout == null || !refreshLayout.isRefreshing()) {
               showLoader();
            }
            break;
         default:
            break;
      }
   }

   /**
    * Steps run in order: find the views, wire the adapters and paging, attach the observers,
    * request the first page, style the button and register the receiver.
    */
   public void setupViews(View view) {
      refreshLayout = view.findViewById(ViewIds.sReFreshLayout);
      shimmerLayout = view.findViewById(ViewIds.shimmerLayout);

      // Initialize Display RecyclerView
      displayRecycler = view.findViewById(ViewIds.segmentRecycle);
            // Both recyclers share one adapter type and this fragment as listener. searchResults
            // and displays are passed by reference, so mutating those lists and calling notifyDataSetChanged() is how
            // the views update.
            searchRecycler = view.findViewById(ViewIds.searchSegmentRecycle);
      displayLayoutManager = new LinearLayoutManager(requireContext());
      // Removing the item animator stops the default change animation, so rows replaced through
      // notifyItemChanged update without a crossfade.
      displayRecycler.setItemAnimator(null);
      displayAdapter = new DisplayAuthAdapter(this);
      displayAdapter.setItems(displays);
      displayRecycler.setLayoutManager(displayLayoutManager);
      displayRecycler.setAdapter(displayAdapter);

      // Initialize Search RecyclerView
      searchLayoutManager = new LinearLayoutManager(requireContext());
      searchRecycler.setItemAnimator(null);
      searchAdapter = new DisplayAuthAdapter(this);
      searchAdapter.setItems(searchResults);
      searchRecycler.setLayoutManager(searchLayoutManager);
      searchRecycler.setAdapter(searchAdapter);

      if (refreshLayout != null) {
         refreshLayout.setColorSchemeColors(getToolbarForegroundColor());
         refreshLayout.setProgressBackgroundColorSchemeColor(getToolbarBackgroundColor());
      }
      refreshLayout.setOnRefreshListener(this);

      // Add scroll listener to display RecyclerView
      displayRecycler.addOnScrollListener(new PaginationScrollListener(displayLayoutManager) {
         @Override
         public void onLoadMore() {
            displayOffset = displayOffset + 1;
            if (displays != null) {
               viewModel.loadDisplays(buildRequestParams());
            }
         }

         @Override
         public void onScrollIdle() {

         }

         @Override
         public void onAtTop() {

         }

         @Override
         public void onNotAtTop() {

         }

         @Override
         public void onScrollDragging() {

         }

         @Override
         public boolean canLoadMore() {
            // Paging stops once the view model reports that no more displays remain.
            return viewModel.isHasMoreDisplays();
         }
      });

      // Add scroll listener to search RecyclerView
      searchRecycler.addOnScrollListener(new PaginationScrollListener(searchLayoutManager) {
         @Override
         public void onLoadMore() {
            searchOffset = searchOffset + 1;
            if (searchResults != null) {
               viewModel.loadDisplays(buildRequestParams());
            }
         }

         @Override
         public void onScrollIdle() {

         }

         @Override
         public void onAtTop() {

         }

         @Override
         public void onNotAtTop() {

         }

         @Override
         public void onScrollDragging() {

         }

         @Override
         public boolean canLoadMore() {
            // Search shares the view model's has-more flag with the normal list.
            return viewModel.isHasMoreDisplays();
         }
      });

      // The observers are attached before the first request, and all of them are bound to the view
      // lifecycle.
      observeLoadingState();
      observeDisplays();
      observeSingleDisplayList();
      observeErrors();
      observeDisplayUpdates();
      // On a fresh fragment this asks for page 0 of the normal list. If the view is recreated
      // while searchQuery still holds a query, the request becomes a search.
      viewModel.loadDisplays(buildRequestParams());

      fab = view.findViewById(ViewIds.extended_fab);
      // The button starts extended and visible. Its colours come from the button colours in
      // ToolbarTheme, and clicks are debounced before they open the creation screen.
      fab.extend();
      fab.setVisibility(View.VISIBLE);
      fab.setOnClickListener(new DebouncedClickListener(this::navigateToCreateDisplay));
      fab.setBackgroundTintList(ColorStateList.valueOf(ToolbarTheme.getButtonBackgroundColor(fab.getContext())));
      fab.setIconTint(ColorStateList.valueOf(ToolbarTheme.getButtonForegroundColor(fab.getContext())));
      fab.setTextColor(ToolbarTheme.getButtonForegroundColor(fab.getContext()));

      // The receiver is registered here and unregistered in onDestroyView.
      broadcastHelper = LocalBroadcastManager.getInstance(getActivity());
      broadcastHelper.registerReceiver(updateReceiver, new IntentFilter("display_object_update_action"));
   }

   /**
    * Delivers lists fetched by id to handleSingleDisplay.
    */
   public final void observeSingleDisplayList() {
      viewModel.getIdDisplays().observe(getViewLifecycleOwner(), this::handleSingleDisplay);
   }

   /**
    * Only the first element is used. If it is enabled, its row is replaced and the login flow runs
    * as if it had been tapped; an empty, null or disabled result does nothing.
    */
   public final void handleSingleDisplay(List<DisplayListModel> displayList) {
      if (displayList!= null && displayList.size() > 0 ) {
         if (displayList.get(0).isEnabled()) {
            submitDisplay(displayList.get(0));
            onLoginClick(displayList.get(0));
         }
      }
   }

   /**
    * The clear button is dimmed to 0.7 alpha while the field is empty and shown at full opacity
    * otherwise.
    */
   @Override
   public boolean onQueryTextChange(String query) {
      try {
         if (TextUtils.isEmpty(query)) {
            ((ImageView) searchView.findViewById(ViewIds.search_close_btn)).setAlpha(0.7f);
         } else {
            ((ImageView) searchView.findViewById(ViewIds.search_close_btn)).setAlpha(1.0f);
         }
      } catch (Exception e) {
         logException(e);
      }

      // Typing "abcd" quickly cancels and reposts the runnable on each letter, so one request is
      // sent about 800 ms after "d".
      if (!TextUtils.isEmpty(query) && query.length() > 2) {
         searchQuery = query.trim();
         searchOffset = 0;
         searchHandler.removeCallbacks(searchRunnable);
         lastSearchTime = System.currentTimeMillis();
         searchHandler.postDelayed(searchRunnable, searchDelayMillis);
         return false;
      } else {
         // At two characters or fewer, all pending posts are dropped, search results are cleared
         // and hidden, and the normal list or the empty layout returns without a network request.
         searchQuery = query;
         try {
            searchHandler.removeCallbacksAndMessages(null);
            applyLoadingState(LoadingState2.LOADING_COMPLETED);
         } catch (Exception exception) {
            logException(exception);
         }

         searchOffset = 0;
         searchResults.clear();
         searchAdapter.notifyDataSetChanged();
         searchRecycler.setVisibility(View.GONE);

         // The empty layout is shown only when the normal list has no rows to fall back to.
         if (!displays.isEmpty()) {
            hideEmptyLayout();
            refreshLayout.setEnabled(true);
            displayRecycler.setVisibility(View.VISIBLE);
         } else {
            showEmptyLayout();
            displayRecycler.setVisibility(View.GONE);
            return false;
         }
         return false;
      }
   }

   /**
    * The parameter shadows the field, so the field is reached through this.displays. An empty or
    * null page only hides the shimmer, and the lists, footer and refresh state stay as they were.
    */
   public final void onDisplaysLoaded(List<DisplayListModel> displays) {
      try {
         hideShimmer();
         if (displays != null) {
            if (displays.size() > 0) {
               // The view model's search-active flag, not searchQuery, decides which list receives
               // the page.
               if (viewModel.getSearchActive().getValue() != null && viewModel.getSearchActive().getValue().equals(true)) {
                  // Data was loaded as search results
                  searchRecycler.setVisibility(View.VISIBLE);
                  displayRecycler.setVisibility(View.GONE);
                  // The loading footer is removed before appending so it does not stay mid-list,
                  // then added back at the end if more pages remain.
                  searchAdapter.removeLoadingItem();
                  refreshLayout.setRefreshing(false);
                  isRefreshing = false;
                  // A first page replaces the old results, and later pages append. For example, 30
                  // results at offset 0 followed by 30 at offset 1 leave 60 rows.
                  if (searchOffset == 0 && searchResults != null) {
                     searchResults.clear();
                  }
                  searchResults.addAll(displays);
                  searchAdapter.notifyDataSetChanged();
                  if (viewModel.isHasMoreDisplays()) {
                     searchAdapter.addLoadingItem();
                  }
               } else {
                  // Data was loaded as display list
                  searchRecycler.setVisibility(View.GONE);
                  displayRecycler.setVisibility(View.VISIBLE);
                  displayAdapter.removeLoadingItem();
                  refreshLayout.setRefreshing(false);
                  isRefreshing = false;
                  // Same rule for the normal list: a displayOffset of 0, as set by refresh or
                  // filter, replaces the rows.
                  if (displayOffset == 0 && this.displays != null) {
                     this.displays.clear();
                  }
                  this.displays.addAll(displays);
                  displayAdapter.notifyDataSetChanged();
                  if (viewModel.isHasMoreDisplays()) {
                     displayAdapter.addLoadingItem();
                  }
               }
            }
         }
      } catch (Exception exception) {
         logException(exception);
      }
   }

   public final void onDisplaysError(Throwable error) {
      // The failed page is asked for again on the next scroll.
      if (viewModel.getSearchActive().getValue() != null && viewModel.getSearchActive().getValue().equals(true)) {
         // Undoes the increment from onLoadMore, for example 2 back to 1, so the next scroll asks
         // for page 2 again; an offset of 0 stays 0.
         if (searchOffset > 0) searchOffset--;
      } else if (displayOffset > 0) {
         displayOffset--;
      }
      refreshLayout.setRefreshing(false);
      isRefreshing = false;
      hideShimmer();
      handleError(error);
      // The footer is removed after an error.
      if (displayAdapter != null) {
         displayAdapter.removeLoadingItem();
      }
   }

   /**
    * The shimmer is stopped as well as hidden.
    */
   private void hideShimmer() {
      if (shimmerLayout != null) {
         shimmerLayout.stopShimmer();
         shimmerLayout.setVisibility(View.GONE);
      }
   }

   @Override
   public void onEmptyStateRetry() {

   }

   /**
    * Only displayOffset is reset here. If searchQuery is still longer than two characters, the
    * reload is sent as a search using searchOffset.
    */
   @Override
   public void onRefresh() {
      try{
         isRefreshing = true;
         displayOffset = 0;
         // The rows are cleared before the request so the shimmer appears over an empty list
         // instead of stale data.
         displays.clear();
         displayAdapter.notifyDataSetChanged();
         viewModel.loadDisplays(buildRequestParams());
         // shouldUseToast returns false in this class, so the shimmer is shown on every refresh.
         if (!shouldUseToast()) {
            shimmerLayout.showShimmer(true);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
         }
      } catch (Exception exception) {
         logException(exception);
      }
   }

   @Override
   public void onInfoClick(int position, DisplayListModel displayListModel) {
      // The current validateCode travels with the display into the info dialog.
      DisplayInfoDialog dInfoDialog = DisplayInfoDialog.newInstance(displayListModel, validateCode);
      dInfoDialog.show(getActivity().getSupportFragmentManager(), AuthenticateDialog.class.getName());
   }

   public void showAuthenticateDialog(DisplayListModel displayListModel) {
      // The final false argument is what separates this from showReLoginDialog, which passes true;
      // the fragment is set as the listener for the result.
      AuthenticateDialog dInfoDialog = AuthenticateDialog.newInstance(displayListModel, validateCode, false);
      dInfoDialog.setListener(this);
      dInfoDialog.show(getActivity().getSupportFragmentManager(), AuthenticateDialog.class.getName());
   }

   public void showReLoginDialog(DisplayListModel displayListModel) {
      AuthenticateDialog dInfoDialog = AuthenticateDialog.newInstance(displayListModel, validateCode, true);
      dInfoDialog.setListener(this);
      dInfoDialog.show(getActivity().getSupportFragmentManager(), AuthenticateDialog.class.getName());
   }


   public void showLogoutConfirm(DisplayListModel displayListModel) {
      // The title is the warning string, then the display name, then " ?"; a display named "Lobby"
      // ends in "Lobby ?".
      String title = getString(StringResources.display_logout_warning) + displayListModel.getDisplayName() + " ?";
      showLogoutDialog(displayListModel, title, displayListModel.getDisplayName());
   }

   /**
    * Confirming calls disconnectDisplay on the view model, and the no button dismisses the dialog.
    */
   public final void showLogoutDialog(DisplayListModel displayListModel, String title, String message) {
      // Initialize the dialog model with necessary information
      CommonAlertModel commonAlertModel = new CommonAlertModel(
              getString(StringResources.album_confirm) + " " + getString(StringResources.logout),
              title,
              getString(StringResources.yes),
              getString(StringResources.no),
              message);

      // Show the dialog
      logoutDialog = new CommonAlertDialog2(getActivity(), new AlertDialogListener() {
         @Override
         public void onNegativeClick() {
            logoutDialog.dismiss();
         }

         @Override
         public void onPositiveClick() {
            // Disconnect display
            viewModel.disconnectDisplay(displayListModel);
         }
      }, commonAlertModel);
      // The window background is replaced with the rounded drawable before the dialog is shown.
      logoutDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
      logoutDialog.show();
   }

   /**
    * A disabled display is enabled by id with no dialog. A switched-on AUTHENTICATED display asks
    * to confirm logout when it has a socket id. A switched-on NOT_AUTHENTICATED display opens
    * re-login when it has both socket and device ids. Everything else opens the authenticate
    * dialog.
    */
   @Override
   public void onLoginClick(DisplayListModel displayListModel) {
      if (displayListModel.isEnabled() == false) {
         viewModel.setDisplaysEnabled(displayListModel.getId());
      } else if (displayListModel.getStatus() != null && displayListModel.getStatus().equals("AUTHENTICATED") && displayListModel.getSwitchedOn() != null && displayListModel.getSwitchedOn()) {
         if (!TextUtils.isEmpty(displayListModel.getSocketId())) {
            showLogoutConfirm(displayListModel);
         } else {
            showAuthenticateDialog(displayListModel);
         }
      }
      else if (displayListModel.getStatus() != null && displayListModel.getStatus().equals("NOT_AUTHENTICATED")
              && displayListModel.getSwitchedOn() != null && displayListModel.getSwitchedOn()) {
         if(!TextUtils.isEmpty(displayListModel.getSocketId()) && !TextUtils.isEmpty(displayListModel.getDeviceId())){
            showReLoginDialog(displayListModel);
         }else{
            showAuthenticateDialog(displayListModel);
         }
      }
      else {
         showAuthenticateDialog(displayListModel);
      }
   }

   /**
    * Observer for getFallbackDisplay; null values are ignored.
    */
   public final void onDisplayUpdated(DisplayListModel displayObject) {
      if (displayObject != null) {
         submitDisplay(displayObject);
      }
   }

   @Override
   public void submitDisplay(DisplayListModel displayObject) {
      // An id of 0 is skipped. In each list only the first row with a matching id is replaced, and
      // only that position is notified.
      if (displayObject != null && displayObject.getId() != 0) {
         for (int i = 0; i < displays.size(); i++) {
            if (displays.get(i).getId() == displayObject.getId()) {
               displays.set(i, displayObject);
               displayAdapter.notifyItemChanged(i);
               // validateCode is cleared only when a match is found, so an update for a display in
               // neither list keeps it.
               validateCode = "";
               break;
            }
         }
         for (int i = 0; i < searchResults.size(); i++) {
            if (searchResults.get(i).getId() == displayObject.getId()) {
               searchResults.set(i, displayObject);
               searchAdapter.notifyItemChanged(i);
               validateCode = "";
               break;
            }
         }
      }
   }

   public final boolean onFilterMenuItemClick(MenuItem item) {
      // The view model's current display list value is handed to the sheet as is, and the fragment
      // receives the result through onFilterSubmitted.
      DisplayFilterSheet.newInstance(new Bundle(), viewModel.getDisplayList().getValue(), this).show(getActivity().getSupportFragmentManager(), FilterBottomSheet.class.getName());
      return false;
   }

   @Override
   public void onFilterSubmitted(DisplayList intentDisplayListModel) throws Exception{

      // A null result marks the filter as inactive, and any other value marks it as active.
      if(intentDisplayListModel != null){
         viewModel.setFilterActive(true);
      }
      else{
         viewModel.setFilterActive(false);
      }
      // Rebuilding the menu lets onCreateOptionsMenu switch the filter icon to match the new flag.
      getActivity().invalidateOptionsMenu();

      // Rows are cleared and displayOffset is reset, so the filtered list starts from the first
      // page.
      displayOffset = 0;
      displays.clear();
      displayAdapter.notifyDataSetChanged();
      // The filter is stored on the view model before loadDisplays, so it is already in place when
      // the request starts.
      viewModel.setDisplayListParams(intentDisplayListModel);
      viewModel.loadDisplays(buildRequestParams());
   }

   @Override
   public void onPermissionDenied(int requestCode) {
   }

   @Override
   public boolean shouldUseToast() {
      // Returning false lets the loader and shimmer branches guarded by this check run.
      return false;
   }

   @Override
   public void applyFragmentTheme() {

   }


   public void observeDisplayUpdates() {
      viewModel.getFallbackDisplay().observe(getViewLifecycleOwner(), this::onDisplayUpdated);
   }

   @Override
   public int getLayoutId() {
      return LayoutRes.fragment_auth_display;
   }

   @Override
   public Class<DisplayViewModel> getViewModelClass() {
      return DisplayViewModel.class;
   }

   @Override
   public ViewModelProvider.Factory getViewModelFactory() {
      return null;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true); //indicate that fragment would like to add items to the Options Menu
   }

   @Override
   public boolean onQueryTextSubmit(String s) {
      // Submitting does nothing extra, because requests are driven by text changes and the
      // keyboard action is DONE.
      return false;
   }

   /**
    * Items are inflated into the toolbar's own menu, not the passed menu, and that menu is cleared
    * first so repeated invalidations do not duplicate items.
    */
   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      if (toolbar != null) {
         if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
         }
         toolbar.inflateMenu(MenuRes.menu_search);

         Menu toolbarMenu = toolbar.getMenu();
         if (toolbarMenu != null) {
            MenuItem searchItem = toolbarMenu.findItem(ViewIds.action_search);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

            if (searchItem != null) {
               // The action view from the freshly inflated menu item is a new SearchView, so the
               // listener and styling below are applied to it each time.
               searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            }
            if (searchView != null) {
               searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            }

            String hint = getString(StringResources.search_for) + " " + (TextUtils.isEmpty(labelText) ? "" : labelText);
            searchView.setQueryHint(hint);
            searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchView.setIconified(true);
            // Lifting the width limit lets the expanded field span the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);

            // Tint the search icon
            ImageView searchIcon = searchView.findViewById(androidx.appcompat.R.id.search_button);
            if (searchIcon != null) {
               searchIcon.setImageDrawable(requireContext().getDrawable(DrawableIds.ic_search));
               searchIcon.setColorFilter(
                       getToolbarForegroundColor(),
                       PorterDuff.Mode.SRC_IN
               );
            }

            // Tint the search text
            SearchView.SearchAutoComplete searchText =
                    searchView.findViewById(ViewIds.search_src_text);
            searchText.setHintTextColor(ToolbarTheme.withAlpha(getToolbarForegroundColor(), 0.7f));
            // A stored query is written back and the field is expanded. The query listener is
            // attached only afterwards, so restoring the text does not start another search.
            if (!TextUtils.isEmpty(searchQuery)) {
               searchText.setText(searchQuery);
               searchText.setSelection(searchQuery.length());
               searchView.setIconified(false);
            }

            searchText.setTextColor(getToolbarForegroundColor());

            // Tint the clear (x) button
            ImageView closeButton = searchView.findViewById(ViewIds.search_close_btn);
            closeButton.setColorFilter(getToolbarForegroundColor());
            closeButton.setAlpha(0.7f);

            // Handle expand/collapse
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
               @Override
               public boolean onMenuItemActionExpand(MenuItem item) {
                  return true;
               }

               @Override
               public boolean onMenuItemActionCollapse(MenuItem item) {
                  return true;
               }
            });

            // Listen for text changes
            searchView.setOnQueryTextListener(this);

            tintMenuTitles(toolbarMenu);
            filterMenuItem = toolbarMenu.findItem(ViewIds.action_filter);
            filterMenuItem.setVisible(true);
            // The filter icon follows the view model's filter flag, which onFilterSubmitted sets
            // before invalidating the menu.
            if (viewModel.getFilterActive().getValue() != null && viewModel.getFilterActive().getValue().equals(true)) {
               filterMenuItem.setIcon(requireContext().getDrawable(DrawableIds.filter_active));
            } else {
               filterMenuItem.setIcon(requireContext().getDrawable(DrawableIds.ic_filter));
            }

            filterMenuItem.setOnMenuItemClickListener(item -> onFilterMenuItemClick(item));

            tintMenuWithDefault(toolbarMenu);
            tintMenuTitles(toolbarMenu);
         }
      }
      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public void onDestroyView() {
      // The pending search is dropped so the runnable does not touch views after they are
      // destroyed.
      searchHandler.removeCallbacks(searchRunnable);
      if (broadcastHelper != null) {
         // Matches the registration in setupViews, so each view creation adds exactly one
         // registration of the receiver.
         broadcastHelper.unregisterReceiver(updateReceiver);
      }
      super.onDestroyView();
   }
}
