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

import errors.ApiException;
import errors.ErrorType;

import app.helpers.AppHelper;

import app.upload.LoadingState2;

import app.toolbar.ToolbarTheme;

import app.activitytracking.ActivityTrackerPresenter;

import app.terms.ReferralViewModel;
import app.terms.ReferralViewModelFactory;

public class ReferralCodeFragment extends BaseFragment<ReferralViewModel> {

    public AppReferral referral;
    public TextView referralCodeView;
    public RelativeLayout referBanner;
    public AppCompatButton shareButton;
    public ActivityTrackerPresenter viewModel2;
    public ImageView bannerIcon;
    public View rootView3;
    public Toolbar toolbar4;

    public static ReferralCodeFragment newInstance() {
        return new ReferralCodeFragment();
    }

    @Override
    public void r4(Bundle savedInstanceState) {
        super.r4(savedInstanceState);
        E5(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_referral_code;
    }

    private void updateReferralUi() {
        try {
            if (referral != null) {
                if (referral.isValid()) {
                    if (!TextUtils.isEmpty(referral.getTitle())) {
                        ToolbarTheme.setupToolbar(f3(), toolbar4, referral.getTitle(),true);
                    }
                    if (!TextUtils.isEmpty(referral.getReferralCode())) {
                        referralCodeView.setText(referral.getReferralCode());
                    }
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    if (f3() != null) {
                        f3().onBackPressed();
                    }

                    Toast.makeText(f3(), M3(StringResources.data_not_valid), Toast.LENGTH_LONG).show();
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
            if (v == shareButton) {
                if (referral != null) {


                    HubUtils.shareText(f3(), buildShareText(f3()));
                    viewModel2.trackAppEvent(null, "app-share");
                }

            } else if (v == referralCodeView) {

                copyReferralCode();
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    private void initViews() {
        toolbar4 =  rootView3.findViewById(ViewIds.app_bar);

        ToolbarTheme.setupToolbar(f3(),toolbar4,"",true);
        referralCodeView = rootView3.findViewById(ViewIds.tvReferralCode);
        referBanner = rootView3.findViewById(ViewIds.rlReferBanner);
        shareButton = rootView3.findViewById(ViewIds.btnReferShareCode);
        bannerIcon = rootView3.findViewById(ViewIds.ivReferBannerIcon);
        shareButton.setOnClickListener(new DebouncedClickListener(this));
        referralCodeView.setOnClickListener(new DebouncedClickListener(this));
        referralCodeView.setTextColor(ToolbarTheme.getButtonBackgroundColor(f3()));
        viewModel2 = new ViewModelProvider(this).get(ActivityTrackerPresenter.class);


    }

    private void observeErrors() {
        viewModel.observeError().h(U3(), this::handleError);
    }

    private void handleLoadState(LoadingState2 loadingState2) {
        if (loadingState2 != null) {
            switch (loadingState2) {
                case LOADING:
                    showLoading();
                    break;
                case LOADING_COMPLETED:
                    hideLoading();
                    break;
                default:
                    //do nothing
            }
        }
    }

    private void observeLoadState() {
        viewModel.observeLoadingState().h(U3(), this::handleLoadState);
    }

    public final void observeReferral() {
        viewModel.observeReferral().h(U3(), this::onReferralLoaded);
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ReferralViewModelFactory(
                f3().getApplication(),
                f3(),
                j3()
        );
    }

    @Override
    public boolean F4(MenuItem menuItem) {
        return super.F4(menuItem);
    }

    @Override
    public Class<ReferralViewModel> getViewModelClass() {
        return ReferralViewModel.class;
    }


    @Override
    public void onRetry2() {

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void Q4(View view, Bundle savedInstanceState) {
        AppHelper.setAppLanguage(f3(),NewPreferenceHelper.getLocale(f3()));
        rootView3 = view;
        try {
            initViews();
            applyFragmentTheme();

            viewModel.fetchReferral();
            observeLoadState();
            observeErrors();
            observeReferral();
        } catch (Exception e) {
            handleException(e);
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
        return true;
    }

    @Override
    public void applyFragmentTheme() {
        try {

            if (referBanner != null) {
                referBanner.setBackgroundColor(getToolbarBackgroundColor());
            }
            if (shareButton != null) {
                ToolbarTheme.setButtonColors(shareButton, ToolbarTheme.getButtonBackgroundColor(f3()), ToolbarTheme.getButtonForegroundColor(f3()));
            }
            if (bannerIcon != null) {
                bannerIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(f3()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void onReferralLoaded(AppReferral appReferral) {
        if (appReferral != null) {
            try {
                referral = appReferral;
                NewPreferenceHelper.removePreference(f3(), "app_referral");
                String json = new Gson().toJson(referral);
                NewPreferenceHelper.saveStringValue(
                        f3(),
                        "app_referral",
                        json
                );
                if (f3() != null && NewPreferenceHelper.loadUserData(f3()) != null){
                    if (!TextUtils.isEmpty(NewPreferenceHelper.loadUserData(f3()).getUserName())) {
                        referral.setUserName(NewPreferenceHelper.loadUserData(f3()).getUserName());
                    } else {
                        handleError(new ApiException(
                                G3().getString(StringResources.something_went_wrong),
                                ErrorType.ERROR_ALERT)
                        );
                    }
                } else {
                    handleError(new ApiException(
                            G3().getString(StringResources.something_went_wrong),
                            ErrorType.ERROR_ALERT)
                    );
                }
                updateReferralUi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void copyReferralCode() {
        try {

            ClipboardManager clipMan =
                    (ClipboardManager) f3().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("",
                    buildShareText(f3())


            );
            clipMan.setPrimaryClip(clip);
            viewModel2.trackAppEvent(null, "app-share");
            Toast.makeText(f3(), G3().getString(StringResources.copied), Toast.LENGTH_SHORT)
                    .show();
        } catch (Exception e) {
            handleException(e);
        }
    }

    public final String buildShareText(Context context) {
        return referral.getMessage() + "\n\n" +
                context.getString(
                        StringResources.share_description,
                        referral.getAppLink(),
                        referral.getReferralCode()
                );
    }

    @Override
    public void w4() {
        super.w4();
    }
}
