/*
 * Reads the three fields when the save button is tapped and checks them in a fixed order: all
 * filled, new differs from current, new equals confirmation. Only input that passes all three
 * becomes a ChangePasswordRequestModel for the view model; each failure shows one toast and stops.
 * The view model's response, error and loading LiveData are observed in onCreate, so a non-null
 * response closes the screen and loading disables the button.
 */
package com.cybenex.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.cybenex.app.R;
import com.cybenex.app.model.ChangePasswordRequestModel;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;

import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.terms.ActivityViewModelFactory2;
import app.terms.ChangePasswordViewModel;
import app.upload.LoadingState2;

/**
 * Change-password screen: the current password and the new one twice. The new password must be
 * given twice alike and must differ from the current one; the request then goes through
 * ChangePasswordViewModel, and a success closes the screen with a toast.
 */
public class ChangePasswordActivity extends BaseActivity<ChangePasswordViewModel> {

    public EditText oldPasswordField;
    public EditText newPasswordField;
    public EditText confirmPasswordField;
    public Button saveButton;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public Class<ChangePasswordViewModel> getViewModelClass() {
        return ChangePasswordViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory receives the application, this activity and the launch extras. The extras
        // are null when start() was used, since it adds none.
        return new ActivityViewModelFactory2(getApplication(), this, getIntent().getExtras());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oldPasswordField = findViewById(ViewIds.etOldPassword);
        newPasswordField = findViewById(ViewIds.etNewPassword);
        confirmPasswordField = findViewById(ViewIds.etConfirmPassword);
        saveButton = findViewById(ViewIds.btnSave);
        oldPasswordField.setHint(getString(StringResources.old_password));
        newPasswordField.setHint(getString(StringResources.new_password));
        confirmPasswordField.setHint(getString(StringResources.confirm_password));
        saveButton.setText(getString(StringResources.change_password));
        // The activity itself is the click listener, so taps arrive in onClick below.
        saveButton.setOnClickListener(this);

        // Observers are tied to this activity's lifecycle, so callbacks stop once it is destroyed.
        viewModel.getResponseLiveData().observe(this, this::onPasswordChanged);
        viewModel.observeError().observe(this, this::handleError);
        viewModel.observeLoadingState().observe(this, this::onLoadingStateChanged);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            submit();
        }
    }

    public final void submit() {
        // Values are not trimmed, so a password of spaces counts as filled and spaces are compared
        // as typed.
        String oldPassword = oldPasswordField.getText().toString();
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        // The message names the first field left empty.
        int emptyField = TextUtils.isEmpty(oldPassword) ? StringResources.old_password_lowercase
                : TextUtils.isEmpty(newPassword) ? StringResources.new_password_lowercase
                : TextUtils.isEmpty(confirmPassword) ? StringResources.confirm_password_lowercase : 0;
        // Android resource ids are never 0, so 0 can mean that every field was filled.
        if (emptyField != 0) {
            Toast.makeText(this, getString(StringResources.password_hint, getString(emptyField)), Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked before the confirmation: with current "abc", new "abc" and confirmation "abd",
        // this toast shows rather than the mismatch one.
        if (oldPassword.equals(newPassword)) {
            Toast.makeText(this, getString(StringResources.old_and_new_password_should_not_be_same), Toast.LENGTH_SHORT).show();
            return;
        }
        // Exact, case-sensitive comparison: "Pass1" and "pass1" do not match.
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, getString(StringResources.old_and_new_password_should_be_same), Toast.LENGTH_SHORT).show();
            return;
        }
        ChangePasswordRequestModel request = new ChangePasswordRequestModel();
        request.setCurrentPassword(oldPassword);
        request.setNewPassword(newPassword);
        request.setConfirmPassword(confirmPassword);
        // The confirmation is sent as well as the new password.
        viewModel.changePassword(request);
    }

    public final void onPasswordChanged(BaseModel baseModel) {
        // A null response is ignored, which leaves the screen open.
        if (baseModel != null) {
            Toast.makeText(this, getString(StringResources.password_update_success), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public final void onLoadingStateChanged(LoadingState2 state) {
        // Every state other than LOADING, including errors and completion, re-enables the save
        // button.
        showLoader(state == LoadingState2.LOADING);
    }

    @Override
    public void showLoader(boolean isLoading) {
        // Disabling the button while a request runs keeps a second tap from submitting again. No
        // progress view is shown.
        saveButton.setEnabled(!isLoading);
    }

    @Override
    public boolean shouldShowToast() {
        return false;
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
