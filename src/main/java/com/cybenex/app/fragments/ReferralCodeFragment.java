/*
 * Shows the user's referral code, fetched by the view model, with a share button. The share button
 * and a tap on the code both use the same text from buildShareText: the first shares it, the
 * second copies it to the clipboard, and both record an "app-share" event. When a referral
 * arrives, it is cached as JSON in preferences under "app_referral" and given the signed-in user's
 * full name before the UI is updated. An invalid referral closes the screen with a toast.
 */
package com.cybenex.app.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.cybenex.app.model.AppReferral;
import com.cybenex.preferences.NewPreferenceHelper;

import app.interaction2.BaseFragment;

import clicks.DebouncedClickListener;

import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.error.ApiException;
import app.error.ErrorType;

import app.helpers.AppHelper;

import app.upload.LoadingState2;

import app.toolbar.ToolbarTheme;

import app.activitytracking.ActivityTrackerPresenter;

import app.terms.ReferralViewModel;
import app.terms.ReferralViewModelFactory;

public class ReferralCodeFragment extends BaseFragment<ReferralViewModel> {

    /**
     * Most recent referral from the view model; null until the first load, and both sharing paths
     * read its message, link and code.
     */
    public AppReferral referral;
    public TextView referralCodeView;
    public RelativeLayout referBanner;
    public AppCompatButton shareButton;
    /**
     * Scoped to this fragment and created in initViews, so it is null before then.
     */
    public ActivityTrackerPresenter trackingViewModel;
    public ImageView bannerIcon;
    public View rootView3;
    public Toolbar toolbar4;

    public static ReferralCodeFragment newInstance() {
        return new ReferralCodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_referral_code;
    }

    /**
     * Only valid referrals fill the screen; the toolbar title and code change only when their
     * values are non-empty, so earlier text stays otherwise. An invalid referral triggers back
     * navigation followed by the data_not_valid toast.
     */
    private void updateReferralUi() {
        try {
            if (referral != null) {
                if (referral.isValid()) {
                    if (!TextUtils.isEmpty(referral.getTitle())) {
                        ToolbarTheme.applyActivityToolbar(getActivity(), toolbar4, referral.getTitle(),true);
                    }
                    if (!TextUtils.isEmpty(referral.getReferralCode())) {
                        referralCodeView.setText(referral.getReferralCode());
                    }
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }

                    Toast.makeText(getActivity(), getString(StringResources.data_not_valid), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Views are matched by identity; both listeners are DebouncedClickListener wrappers
            // around this fragment, so quick repeated taps are filtered before reaching here.
            if (v == shareButton) {
                // Without a loaded referral the share button does nothing, and no event is
                // tracked.
                if (referral != null) {


                    HubUtils.shareText(getActivity(), buildShareText(getActivity()));
                    trackingViewModel.trackAppEvent(null, "app-share");
                }

            } else if (v == referralCodeView) {

                copyReferralCode();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void initViews() {
        toolbar4 =  rootView3.findViewById(ViewIds.app_bar);

        // The title starts empty and is replaced once a valid referral with a title arrives.
        ToolbarTheme.applyActivityToolbar(getActivity(),toolbar4,"",true);
        referralCodeView = rootView3.findViewById(ViewIds.tvReferralCode);
        referBanner = rootView3.findViewById(ViewIds.rlReferBanner);
        shareButton = rootView3.findViewById(ViewIds.btnReferShareCode);
        bannerIcon = rootView3.findViewById(ViewIds.ivReferBannerIcon);
        shareButton.setOnClickListener(new DebouncedClickListener(this));
        referralCodeView.setOnClickListener(new DebouncedClickListener(this));
        // The code text uses the theme's button background color so it matches the share button
        // and banner icon.
        referralCodeView.setTextColor(ToolbarTheme.getButtonBackgroundColor(getActivity()));
        trackingViewModel = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);


    }

    private void observeErrors() {
        viewModel.observeError().observe(getViewLifecycleOwner(), this::handleError);
    }

    /**
     * LOADING shows and LOADING_COMPLETED hides the loader; null and other states are ignored.
     */
    private void handleLoadState(LoadingState2 loadingState2) {
        if (loadingState2 != null) {
            switch (loadingState2) {
                case LOADING:
                    showLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    break;
                default:
                    //do nothing
            }
        }
    }

    private void observeLoadState() {
        viewModel.observeLoadingState().observe(getViewLifecycleOwner(), this::handleLoadState);
    }

    public final void observeReferral() {
        viewModel.observeReferral().observe(getViewLifecycleOwner(), this::onReferralLoaded);
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ReferralViewModelFactory(
                getActivity().getApplication(),
                getActivity(),
                getArguments()
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public Class<ReferralViewModel> getViewModelClass() {
        return ReferralViewModel.class;
    }


    @Override
    public void onEmptyStateRetry() {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppHelper.setAppLanguage(getActivity(),NewPreferenceHelper.getLocale(getActivity()));
        rootView3 = view;
        try {
            // The views must be found before applyFragmentTheme, which skips any view that is
            // still null.
            initViews();
            applyFragmentTheme();

            // The fetch is started before the observers are attached, all inside one try, so a
            // failure in setup also skips the fetch and observers.
            viewModel.fetchReferral();
            observeLoadState();
            observeErrors();
            observeReferral();
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public boolean shouldUseToast() {
        // Always asks the base class for toast-style messages, unlike the about screen which asks
        // only after its data has loaded.
        return true;
    }

    @Override
    public void applyFragmentTheme() {
        try {

            if (referBanner != null) {
                // The banner uses the toolbar background color, while the share button and icon
                // use the button colors.
                referBanner.setBackgroundColor(getToolbarBackgroundColor());
            }
            if (shareButton != null) {
                ToolbarTheme.setButtonColors(shareButton, ToolbarTheme.getButtonBackgroundColor(getActivity()), ToolbarTheme.getButtonForegroundColor(getActivity()));
            }
            if (bannerIcon != null) {
                bannerIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(getActivity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null values are ignored. The JSON is written before setUserName, so the cached copy does not
     * include the user name set here. A missing user or empty full name raises an alert, but the
     * UI is updated anyway.
     */
    public final void onReferralLoaded(AppReferral appReferral) {
        if (appReferral != null) {
            try {
                referral = appReferral;
                // The old entry is removed before the new JSON is saved under the same key.
                NewPreferenceHelper.removePreference(getActivity(), "app_referral");
                String json = new Gson().toJson(referral);
                NewPreferenceHelper.saveStringValue(
                        getActivity(),
                        "app_referral",
                        json
                );
                // Reads the stored user data again for each check and for the name, rather than
                // keeping it in a variable.
                if (getActivity() != null && NewPreferenceHelper.loadUserData(getActivity()) != null){
                    if (!TextUtils.isEmpty(NewPreferenceHelper.loadUserData(getActivity()).getFullName())) {
                        referral.setUserName(NewPreferenceHelper.loadUserData(getActivity()).getFullName());
                    } else {
                        handleError(new ApiException(
                                getResources().getString(StringResources.something_went_wrong),
                                ErrorType.ERROR_ALERT)
                        );
                    }
                } else {
                    handleError(new ApiException(
                            getResources().getString(StringResources.something_went_wrong),
                            ErrorType.ERROR_ALERT)
                    );
                }
                updateReferralUi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the whole share text (message, link and code), not just the code, under an empty clip
     * label, and tracks the same "app-share" event as sharing.
     */
    public final void copyReferralCode() {
        try {

            ClipboardManager clipMan =
                    (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("",
                    buildShareText(getActivity())


            );
            clipMan.setPrimaryClip(clip);
            trackingViewModel.trackAppEvent(null, "app-share");
            Toast.makeText(getActivity(), getResources().getString(StringResources.copied), Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Requires referral to be non-null. The message, a blank line, then share_description filled
     * with the app link and code; for message "Join", link L and code ABC the result is "Join\n\n"
     * followed by the formatted string with L and ABC substituted.
     */
    public final String buildShareText(Context context) {
        return referral.getMessage() + "\n\n" +
                context.getString(
                        StringResources.share_description,
                        referral.getAppLink(),
                        referral.getReferralCode()
                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
