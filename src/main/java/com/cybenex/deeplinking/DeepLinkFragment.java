/*
 * Shows a loading screen that resolves a deep link, then either runs it as an interaction or hands
 * off a new fragment. Once the view exists, it applies the saved locale, hides the toolbar,
 * subscribes to the view model's loading, error and result streams, and only then starts the
 * fetch. A survey-like link is posted as an interaction, and the host activity closes when that
 * survey finishes loading. Any other kind is turned into a fragment by DeepLinkHandler. A load
 * error also closes the activity.
 */
package com.cybenex.deeplinking;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.ViewIds;
import app.upload.LoadingState2;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.util.Pair;
public class DeepLinkFragment extends BaseFragment<DeepLinkViewModel> {
    public Toolbar toolbar;
    /**
     * Set only for survey-like links, and read when the survey loading state completes.
     */
    public boolean finishAfterSurvey;
    public View rootView;
    public LinearLayout progressContainer;

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_layout_deeplink_resolver;
    }

    @Override
    public Class<DeepLinkViewModel> getViewModelClass() {
        return DeepLinkViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Passes the arguments bundle on so the view model can read the link id and type from it;
        // a factory is needed because the view model takes these as constructor arguments.
        return new DeepLinkViewModelFactory(getActivity().getApplication(), getArguments());
    }

    @Override
    public boolean shouldUseToast() {
        return true;
    }

    @Override
    public void applyFragmentTheme() {

    }

    public void registerObservers() {

    }

    public void onDataInitialized() throws Exception {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onEmptyStateRetry() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The language is set in its own try block, so a failure here is only logged and view
        // binding still runs.
        try {
            AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        } catch (Exception e) {
            logException(e);
        }
        try {
            rootView = view;
            bindViews(view);
            hideToolbar();
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views, registers the LiveData observers and starts loading the deep link.
     *
     * @param view the root view of the fragment layout
     * @throws Exception Throws an exception if any
     */
    private void bindViews(@NonNull View view) throws Exception {
        toolbar = view.findViewById(ViewIds.app_bar);
        progressContainer = view.findViewById(ViewIds.llProgressBarContainer);
        progressContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.transparency_color));
        observeStates();
        observeErrors();
        observeDeepLinkResult();
        // Observers are attached before the fetch starts, so the loading, error and result updates
        // it posts reach this fragment.
        loadDeepLink();
    }

    public final void loadDeepLink() {
        viewModel.fetchDeepLink();
    }

    private void observeDeepLinkResult() throws NullPointerException {
        // The observer is tied to the view lifecycle, so it stops receiving results once the view
        // is destroyed.
        viewModel.getDeepLinkResult().observe(getViewLifecycleOwner(), deepLinkResponse -> {
            openDeepLinkResult(deepLinkResponse);
        });
    }

    /**
     * observe LiveData loading states
     */
    private void observeStates() throws NullPointerException {
        viewModel.getStateEvent().observe(getViewLifecycleOwner(), s -> onStateChanged(s));
    }

    private void onStateChanged(LoadingState2 s) {
        try {
            handleLoadingState(s);
        } catch (Exception e) {
            logException(e);
        }
    }

    private void observeErrors() {
        viewModel.getErrorEvent().observe(getViewLifecycleOwner(), throwable -> onLoadError(throwable));
    }

    private void onLoadError(Throwable throwable) {
        try {
            handleError(throwable);
            // After handleError shows the error, the host activity closes; if handleError throws,
            // the exception is logged and the activity stays open.
            getActivity().finish();
        } catch (Exception e) {
            logException(e);
        }
    }

    private void handleLoadingState(LoadingState2 s) throws Exception {

        // Both loading states refresh the theme, and both completion states detach connectivity.
        // Only SURVEY_LOADING_COMPLETED closes the activity, and only after openDeepLinkResult has
        // set finishAfterSurvey. Any other state is ignored.
        switch (s) {
            case LOADING:
                refreshTheme();
                break;
            case LOADING_COMPLETED:
                detachConnectivity();
                break;
            case SURVEY_LOADING:
                refreshTheme();
                break;
            case SURVEY_LOADING_COMPLETED:
                detachConnectivity();
                if (finishAfterSurvey) {
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        logException(e);
                    }
                }
                break;
        }
    }

    private void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public static DeepLinkFragment newInstance(Bundle bundle) {
        DeepLinkFragment fragment = new DeepLinkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void openDeepLinkResult(DeepLinkResponse deepLinkResponse) {
        hideEmptyLayout();
        String deepLinkType = deepLinkResponse.getTypeName();

        // What_Am_I, Form, Feedback, Quiz and NOMINATIONS links are posted as an interaction with
        // an empty map and an empty string. The flag makes the survey completion state finish the
        // activity.
        if (deepLinkType.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.What_Am_I.getValue()) ||
                deepLinkType.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.Form.getValue()) ||
                deepLinkType.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.Feedback.getValue()) ||
                deepLinkType.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.Quiz.getValue()) ||
                deepLinkType.equalsIgnoreCase(DeepLinkHandler.DeepLinkKeyword.NOMINATIONS.getValue())) {
            finishAfterSurvey = true;
            viewModel.postInteraction(deepLinkResponse.getUuid(), new HashMap<>(), "");
        } else {


            // Every other type name, including an empty one, goes to DeepLinkHandler. The new
            // fragment is passed to the shared-element listener with an empty pair list, and
            // nothing happens here if either one is null.
            Fragment fragment = DeepLinkHandler.createDeepLinkFragment(getActivity(), deepLinkResponse.getUuid(), deepLinkResponse.getTypeName(), null);

            if (sharedElementListener != null && fragment != null) {
                ArrayList<Pair<View, String>> sharedViataList = new ArrayList<>();
                sharedElementListener.onSharedElements(fragment, sharedViataList);
            }
        }

    }

}
