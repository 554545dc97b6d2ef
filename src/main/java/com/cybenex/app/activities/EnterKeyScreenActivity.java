package com.cybenex.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.cybenex.app.R;
import com.cybenex.app.model.DomainModel;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.ShareIntentData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.activities.PublicContentActivity;

import app.helpers.AppHelper;
import app.resources3.BoolResources;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.terms.DomainViewModel;
import app.upload.LoadingState2;

/**
 * Organisation key screen, shown while no valid key is stored. The entered key is looked up
 * through DomainViewModel; a found domain is applied and marked valid, and the app goes on to the
 * login, or to public content when the build shows it. The help text opens RequestKeyActivity.
 */
public class EnterKeyScreenActivity extends BaseActivity<DomainViewModel> {

    public EditText keyField;
    public Button continueButton;
    public TextView requestKeyText;
    public ProgressBar keyProgress;
    public ShareIntentData shareIntentData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_enter_key_screen;
    }

    @Override
    public Class<DomainViewModel> getViewModelClass() {
        return DomainViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        shareIntentData = getIntent().getParcelableExtra("extra_param_result_key");

        keyField = findViewById(ViewIds.etKey);
        continueButton = findViewById(ViewIds.btnContinue);
        requestKeyText = findViewById(ViewIds.tvHelp);
        keyProgress = findViewById(ViewIds.progress_bar);

        keyField.setHint(getString(StringResources.hint_access_code_or_organization));
        continueButton.setText(getString(StringResources.str_continue));
        requestKeyText.setText(getString(StringResources.cant_find_your_organization));
        continueButton.setOnClickListener(this);
        requestKeyText.setOnClickListener(this);

        viewModel.observeDomain().observe(this, this::onDomainFound);
        viewModel.observeError().observe(this, this::handleError);
        viewModel.observeLoadingState().observe(this, this::onLoadingStateChanged);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == continueButton) {
            submitKey();
        } else if (v == requestKeyText) {
            startActivity(new Intent(this, RequestKeyActivity.class));
        }
    }

    /**
     * An empty key is refused with a toast; any other key is looked up on the live environment.
     */
    public final void submitKey() {
        String key = keyField.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            Toast.makeText(this, getString(StringResources.enter_valid_access_code), Toast.LENGTH_SHORT).show();
            return;
        }
        HubUtils.setEnvironment(HubUtils.Environment2.LIVE, this);
        viewModel.fetchDomain(key);
    }

    /**
     * Applies the domain, stores the key as valid and opens the next screen with the shared data
     * passed on. This screen is then closed so Back does not return to it.
     */
    public final void onDomainFound(DomainModel domainModel) {
        if (domainModel == null) {
            return;
        }
        HubUtils.applyDomainModel(this, domainModel);
        NewPreferenceHelper.saveBooleanValue(this, "is_entered_app_key_is_valid_key", true);

        Intent intent = new Intent(this, LoginActivity.class);
        if (getResources().getBoolean(BoolResources.showPublicContent)) {
            intent = new Intent(this, PublicContentActivity.class);
        }
        intent.putExtra("is_branded_app", false);
        intent.putExtra("branded_login_url", domainModel.getAuthUrl());
        if (shareIntentData != null)
            intent.putExtra("extra_param_result_key", shareIntentData);
        startActivity(intent);
        finish();
    }

    public final void onLoadingStateChanged(LoadingState2 state) {
        if (state == LoadingState2.LOADING) {
            showLoader(true);
        } else if (state == LoadingState2.LOADING_COMPLETED) {
            showLoader(false);
        }
    }

    @Override
    public void showLoader(boolean isLoading) {
        keyProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        continueButton.setEnabled(!isLoading);
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onSocketConnectedUi() {
    }

    @Override
    public void onSocketReconnectingUi() {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }
}
