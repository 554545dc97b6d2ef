/*
 * A support-request form: six custom profile text fields (name, company, email, phone, title,
 * reason) and a submit button are bound, each field is given a UserProfileAttribute describing its
 * label, name, type and mandatory flag, and each field validates itself when it loses focus.
 * Submitting validates all six in screen order, fills a RequestKeyModel with their text plus
 * device id, OS release and platform, and passes it to the view model. The view model's loading,
 * error and result streams are observed; a valid result shows a success toast and leaves through
 * the back dispatcher. Views must be bound before the attributes are set, because setting an
 * attribute calls setData on the bound field.
 */
package com.cybenex.app.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import com.cybenex.app.model.RequestKeyModel;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.settings.views.CustomProfileEditText;
import com.cybenex.users.newmodels.UserProfileAttribute;

import clicks.DebouncedClickListener;

import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.terms.RequestKeyViewModel;

import app.helpers.AppHelper;

import app.toolbar.ToolbarTheme;

import app.upload.LoadingState2;

public class RequestKeyActivity extends BaseActivity<RequestKeyViewModel>
{

    /**
     * Compared by identity in onClick to decide whether a click is a submit.
     */
    public Button submitButton;

    /**
     * Null until bindViews runs; each field is paired with the attribute of the same prefix below.
     */
    public CustomProfileEditText fullNameField;
    public CustomProfileEditText companyField;
    public CustomProfileEditText emailField;
    public CustomProfileEditText phoneField;
    public CustomProfileEditText titleField;
    public CustomProfileEditText reasonField;

    /**
     * Null until setupProfileAttributes runs. The focus handlers check for null and skip
     * validation, but submitRequest reads them without a check.
     */
    public UserProfileAttribute fullNameAttribute;
    public UserProfileAttribute companyAttribute;
    public UserProfileAttribute emailAttribute;
    public UserProfileAttribute phoneAttribute;
    public UserProfileAttribute titleAttribute;
    public UserProfileAttribute reasonAttribute;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_request_key;
    }
    @Override
    public Class<RequestKeyViewModel> getViewModelClass() {
        return RequestKeyViewModel.class;
    }
    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }


    /**
     * Every focus change updates the field's focus look; validation runs only when focus is lost
     * and the attribute already exists. The five handlers below follow the same pattern.
     */
    private void onFullNameFocusChanged(View v, boolean hasFocus) {
        fullNameField.updateFocusState(hasFocus);
        if (!hasFocus && fullNameAttribute!=null) {
            fullNameField.validateInput(fullNameField.getEditText(), fullNameAttribute.getAttributeName(), fullNameAttribute.getAttributeLabel());
        }
    }
    private void onCompanyFocusChanged(View v, boolean hasFocus) {
        companyField.updateFocusState(hasFocus);
        if (!hasFocus && companyAttribute!=null) {
            companyField.validateInput(companyField.getEditText(), companyAttribute.getAttributeName(), companyAttribute.getAttributeLabel());
        }
    }
    private void onEmailFocusChanged(View v, boolean hasFocus) {
        emailField.updateFocusState(hasFocus);
        if (!hasFocus && emailAttribute!=null) {
            emailField.validateInput(emailField.getEditText(), emailAttribute.getAttributeName(), emailAttribute.getAttributeLabel());
        }
    }
    public final void onPhoneFocusChanged(View v, boolean hasFocus) {
        phoneField.updateFocusState(hasFocus);
        if (!hasFocus && phoneAttribute!=null) {
            phoneField.validateInput(phoneField.getEditText(), phoneAttribute.getAttributeName(), phoneAttribute.getAttributeLabel());
        }
    }
    public final void onTitleFocusChanged(View v, boolean hasFocus) {
        titleField.updateFocusState(hasFocus);
        if (!hasFocus && titleAttribute!=null) {
            titleField.validateInput(titleField.getEditText(), titleAttribute.getAttributeName(), titleAttribute.getAttributeLabel());
        }
    }
    public final void onReasonFocusChanged(View v, boolean hasFocus) {
        reasonField.updateFocusState(hasFocus);
        if (!hasFocus && reasonAttribute!=null) {
            // The reason attribute is given no label, so the label string is fetched here instead,
            // matching submitRequest.
            reasonField.validateInput(reasonField.getEditText(), reasonAttribute.getAttributeName(), getString(StringResources.reason));
        }
    }

    /**
     * Builds one attribute per field with item ids 1 to 6, all enabled and mandatory, and hands
     * each to its field. If a string resource is missing, the rest of the block is skipped and the
     * later attributes stay null.
     */
    private void setupProfileAttributes() {
        try
        {// Full Name
            fullNameAttribute = new UserProfileAttribute();
            fullNameAttribute.setItemId(1);
            fullNameAttribute.setEnabled(true);
            fullNameAttribute.setAttributeType("TEXT");
            fullNameAttribute.setAttributeLabel(getString(StringResources.full_name));
            fullNameAttribute.setAttributeName("fullName");
            fullNameAttribute.setMandatory(true);
            fullNameField.setData(fullNameAttribute);

            companyAttribute = new UserProfileAttribute();
            companyAttribute.setItemId(2);
            companyAttribute.setEnabled(true);
            companyAttribute.setAttributeType("TEXT");
            companyAttribute.setAttributeLabel(getString(StringResources.company));
            // The company field uses the attribute name "preferredname"; submitRequest passes the
            // same literal, so the two must change together.
            companyAttribute.setAttributeName("preferredname");
            companyAttribute.setMandatory(true);
            companyField.setData(companyAttribute);

            // Email Address
            emailAttribute = new UserProfileAttribute();
            emailAttribute.setItemId(3);
            emailAttribute.setEnabled(true);
            emailAttribute.setAttributeLabel(getString(StringResources.email_new));
            emailAttribute.setAttributeType("TEXT");
            emailAttribute.setAttributeName("email");
            emailAttribute.setMandatory(true);
            emailField.setData(emailAttribute);


            phoneAttribute = new UserProfileAttribute();
            phoneAttribute.setItemId(4);
            phoneAttribute.setEnabled(true);
            phoneAttribute.setAttributeLabel(getString(StringResources.phone));
            // Phone is the only attribute typed "PHONE"; the others are "TEXT", except reason,
            // which is "TEXTAREA".
            phoneAttribute.setAttributeType("PHONE");
            phoneAttribute.setAttributeName("phone");
            phoneAttribute.setMandatory(true);
            phoneField.setData(phoneAttribute);

            titleAttribute = new UserProfileAttribute();
            titleAttribute.setItemId(5);
            titleAttribute.setEnabled(true);
            titleAttribute.setAttributeLabel(getResources().getString(StringResources.title));
            titleAttribute.setAttributeType("TEXT");
            titleAttribute.setAttributeName("title");
            titleAttribute.setMandatory(true);
            titleField.setData(titleAttribute);

            reasonAttribute = new UserProfileAttribute();
            reasonAttribute.setItemId(6);
            reasonAttribute.setEnabled(true);
            // No label is set here; the prompt is shown through the hint below instead.
            reasonAttribute.setAttributeType("TEXTAREA");
            reasonAttribute.setAttributeName("reason_for_access_code");
            reasonAttribute.setMandatory(true);
            reasonField.setData(reasonAttribute);

            // The hint is the question text with a trailing asterisk, passed to highlightText
            // together with the asterisk and red.
            reasonField.getEditText().setHint(ToolbarTheme.highlightText(getString(StringResources.access_code_question_new) +"*", "*", Color.RED));


        }catch (Resources.NotFoundException e)
        {
            logException(e);
        }
    }

    /**
     * Looks up the six fields and the button, then wires focus and click listeners. Any exception,
     * such as a missing view, is logged, and every step after it is skipped.
     */
    private void bindViews() {
         try
         {
             submitButton = findViewById(ViewIds.btSubmit);


             fullNameField = findViewById(ViewIds.etFullName);

             companyField = findViewById(ViewIds.etCompany);

             emailField = findViewById(ViewIds.etEmail);

             phoneField = findViewById(ViewIds.etPhone);

             titleField = findViewById(ViewIds.etTitle);

             reasonField = findViewById(ViewIds.etTellUsWhy);

             fullNameField.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                 onFullNameFocusChanged(v, hasFocus);

             });

             companyField.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                 onCompanyFocusChanged(v, hasFocus);
             });

             emailField.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                 onEmailFocusChanged(v, hasFocus);
             });

             phoneField.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                 onPhoneFocusChanged(v, hasFocus);
             });

             titleField.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                 onTitleFocusChanged(v, hasFocus);
             });

             reasonField.getEditText().setOnFocusChangeListener((v, hasFocus) -> {
                 onReasonFocusChanged(v, hasFocus);
             });

             // The listener wraps this activity, so clicks arrive in onClick below.
             submitButton.setOnClickListener(new DebouncedClickListener(this));
         }catch (Exception e)
         {
             logException(e);
         }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    public boolean shouldShowToast() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == submitButton){
            submitRequest();
        }
    }

    private void setupBackHandler() {

        // The callback is enabled from the start and simply finishes the activity. The toolbar
        // home item and a successful submit both go through the dispatcher, so they end here too.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                RequestKeyActivity.this.finish();
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The locale stored in preferences is applied after super.onCreate and before any strings
        // are read for the toolbar and attributes.
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        setupBackHandler();

        // The order matters: the toolbar first, then bindViews, which setupProfileAttributes
        // needs, then the three observers. An exception stops every later step.
        try{

            setupToolbar(getString(StringResources.contact_support));
            bindViews();
            setupProfileAttributes();
            observeViewState();
            observeErrors();

            observeSupportResult();
        }catch (Exception e)
        {
            logException(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow is sent through the back dispatcher so it ends in the same finish; the
        // super result is still returned.
        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * LOADING shows the loader and LOADING_COMPLETED hides it. Null and any other state are
     * ignored.
     */
    public final void handleViewState(LoadingState2 state) {
        if (state == null) return;

        switch (state) {
            case LOADING_COMPLETED:
                hideLoading();
                break;

            case LOADING:
                setupLoader();
                break;
        }
    }




    private void observeViewState() {
        viewModel.observeLoadingState().observe(this, this::handleViewState);
    }

    @Override
    public void showLoader(boolean show) {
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

    public final void observeSupportResult() {
        viewModel.observeBaseModel().observe(this, this::onSupportRequestResult);
    }

    /**
     * Only a non-null, valid result acts: a long toast, then back, which finishes. Null or invalid
     * results do nothing here; errors arrive through observeErrors.
     */
    public final void onSupportRequestResult(BaseModel baseModel) {
        if (baseModel != null) {
            if (baseModel.isValid()) {
                Toast.makeText(this, getString(StringResources.request_support_success), Toast.LENGTH_LONG).show();
                getOnBackPressedDispatcher().onBackPressed();
            }
        }
    }
    private void observeErrors() {
        viewModel.observeError().observe(this, this::handleError);
    }

    /**
     * The && chain stops at the first failing field in screen order, so at most one field is
     * flagged per attempt, and any failure shows the same generic toast. The literal names must
     * match those in setupProfileAttributes. A null attribute throws here, and the exception is
     * only logged.
     */
    public final void submitRequest() {
        try
        {
            if (fullNameField.validateInput(fullNameField.getEditText(),"fullName", fullNameAttribute.getAttributeLabel()) &&
                    companyField.validateInput(companyField.getEditText(),"preferredname", companyAttribute.getAttributeLabel()) &&
                    emailField.validateInput(emailField.getEditText(),"email", emailAttribute.getAttributeLabel()) &&
                    phoneField.validateInput(phoneField.getEditText(),"phone", phoneAttribute.getAttributeLabel()) &&
                    titleField.validateInput(titleField.getEditText(),"title", titleAttribute.getAttributeLabel()) &&
                    reasonField.validateInput(reasonField.getEditText(),"reason_for_access_code", getString(StringResources.reason))) {

                RequestKeyModel model = new RequestKeyModel();

                model.setFullName(fullNameField.getText());
                model.setCompany(companyField.getText());
                model.setEmail(emailField.getText());
                model.setReason(reasonField.getText());
                model.setTitle(titleField.getText());
                model.setPhone(phoneField.getText());

                // The device id comes from a static preference field. When it is empty,
                // ensureDeviceId is called first and the field is read again.
                if(!TextUtils.isEmpty(NewPreferenceHelper.deviceId))
                {
                    model.setDeviceId(NewPreferenceHelper.deviceId);

                }else
                {
                    ToolbarTheme.ensureDeviceId(this);
                    model.setDeviceId(NewPreferenceHelper.deviceId);
                }

                model.setOsVersion(Build.VERSION.RELEASE);
                model.setPlatform("Android");
                // The environment is set to LIVE on every submit, just before the request is sent.
                HubUtils.setEnvironment(HubUtils.Environment2.LIVE, this);


                viewModel.requestKey(model);

            }else
            {
                Toast.makeText(this, getString(StringResources.access_code_invalid_message), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e)
        {
            logException(e);
        }
    }

}
