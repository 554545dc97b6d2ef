/*
 * Shows the terms of service as HTML in a WebView and lets the user agree or log out, then reports
 * the outcome to the caller through the activity result. onCreate binds and colours the views,
 * reads the caller's request code and loads the header logo, then registers a back handler and
 * observers on four view-model LiveData streams: loading state, errors, loaded terms and the
 * accept response. Loaded terms are stored in termsOfService and rendered, and the agree/logout
 * buttons appear only when the terms are not yet accepted. Agreeing calls viewModel.acceptTerms,
 * and an accepted response finishes with RESULT_OK. The WebView client, back handler, retry and
 * click handling all read the shared termsOfService field.
 */
package com.cybenex.app.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import com.cybenex.base.BaseActivity;
import app.terms.ActivityViewModelFactory;
import app.terms.TermsOfServiceViewModel;
import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.image.ImageLoader;
import app.resources3.ColorIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.upload.LoadingState2;
import app.ui.CommonAlertDialog;
import clicks.DebouncedClickListener;
import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.ui.callbacks.AlertDialogListener;

import app.error.ApiException;
import app.error.ErrorType;

import java.io.UnsupportedEncodingException;

/**
 * The viewModel field used throughout is inherited from BaseActivity; the getViewModelClass and
 * getViewModelFactory overrides below name the class and factory for it.
 */
public class TermsOfServiceActivity extends BaseActivity<TermsOfServiceViewModel> {

    public WebView webView;
    public Toolbar toolbar2;
    public Button acceptButton, skipButton;
    public RelativeLayout tosInfoLayout;
    public ImageView appLogo;
    public TextView updatedOnText;
    public LinearLayout buttonContainer;
    /**
     * Null until the first non-null terms arrive from the view model; read by the page reload,
     * back handler, retry, toast check and accept click.
     */
    public AppTermsOfService termsOfService;
    /**
     * Taken from the "activity_result_request_code" extra (0 when absent) and sent back unchanged
     * in the RESULT_OK intent.
     */
    public int resultRequestCode = 0;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_terms_and_conditions;
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public Class<TermsOfServiceViewModel> getViewModelClass() {
        return TermsOfServiceViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Passes the launch intent's extras to the factory, and these may be null when the
        // activity was started without extras.
        return new ActivityViewModelFactory(
                getApplication(),
                this,
                getIntent().getExtras()
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view binding or string lookup in the steps below.
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        setAutoHideEnabled(false);
        // The four setup steps share one try, so an exception in an earlier step skips the later
        // ones. For example, a failure in applyScreenColors leaves resultRequestCode at 0 and the
        // logo unloaded.
        try {
            bindViews();
            applyScreenColors();
            readResultRequestCode();
            loadAppHeader();
        } catch (Exception ex) {
            logException(ex);
        }

        // Registered outside the try, so the back handler and LiveData observers are attached even
        // when view setup threw.
        registerBackCallback();
        observeLoadingState();
        observeErrors();
        observeTermsOfService();
        observeAcceptResult();
    }

    @Override
    public void onSocketReconnectingUi() {

    }

    @Override
    public void onSocketConnectedUi() {

    }

    /**
     * Left empty; the loader is instead driven by handleLoadingState from the view model's loading
     * state.
     */
    @Override
    public void showLoader(boolean show) {
    }

    private void bindViews() {
        try {
            toolbar2 = (Toolbar) findViewById(ViewIds.app_bar);
            // The toolbar must become the support action bar before applyHeaderToolbar styles it,
            // and before the home/up item reaches onOptionsItemSelected.
            setSupportActionBar(toolbar2);

            ToolbarTheme.applyHeaderToolbar(this, toolbar2, getString(StringResources.terms_of_service));

            tosInfoLayout = (RelativeLayout) findViewById(ViewIds.rlTosInfo);
            appLogo = (ImageView) findViewById(ViewIds.ivAppBarLogo);
            updatedOnText = (TextView) findViewById(ViewIds.tvAppUpdateOn);

            acceptButton = (Button) findViewById(ViewIds.btnAcceptTos);
            skipButton = (Button) findViewById(ViewIds.btnSkipTos);

            // The skip button is relabelled "logout" because onClick logs the user out when it is
            // pressed.
            skipButton.setText(getResources().getString(StringResources.logout));
            acceptButton.setText(getResources().getString(StringResources.agree));
            buttonContainer = (LinearLayout) findViewById(ViewIds.llButtonContainer);

            // Each button gets its own DebouncedClickListener wrapping this activity, and onClick
            // tells them apart by comparing view identity.
            acceptButton.setOnClickListener(new DebouncedClickListener(this));
            skipButton.setOnClickListener(new DebouncedClickListener(this));

            webView = findViewById(ViewIds.wvTermsOfServices);
            // JavaScript is on for the terms HTML; wide viewport off plus SINGLE_COLUMN keeps the
            // text fitted to the screen width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Content loaded by loadTermsHtml goes through loadData, so its URL is a data:
                    // URL rather than about:blank, and the reload cannot repeat itself.
                    try {
                        // A blank page means the terms content has to be loaded (again).
                        if (url.equalsIgnoreCase("about:blank")
                                && termsOfService != null
                                && !TextUtils.isEmpty(termsOfService.getDescription())) {
                            loadTermsHtml(termsOfService.getDescription());
                        }
                    } catch (Exception ex) {
                        logException(ex);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                }

                // Tells the user of the certificate problem; either answer cancels the load.
                @Override
                public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
                    // Each known primary error gets a localized message. Other codes, such as
                    // SSL_DATE_INVALID or SSL_INVALID, fall to the fixed English default.
                    String message;
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            message = getString(StringResources.certificate_not_valid);
                            break;
                        case SslError.SSL_EXPIRED:
                            message = getString(StringResources.certificate_expired);
                            break;
                        case SslError.SSL_IDMISMATCH:
                            message = getString(StringResources.certificate_hostname_mismatch);
                            break;
                        case SslError.SSL_UNTRUSTED:
                            message = getString(StringResources.certificate_not_trusted);
                            break;
                        default:
                            message = "SSL Certificate error.";
                            break;
                    }
                    message += getString(StringResources.want_continue);

                    CommonAlertModel commonAlertModel = new CommonAlertModel(
                            getString(StringResources.ssl_certificate_error),
                            message,
                            getString(StringResources.ok),
                            getString(StringResources.cancel)
                    );

                    AlertDialogListener alertDialogListener = new AlertDialogListener() {
                        @Override
                        public void onNegativeClick() {
                            handler.cancel();
                        }

                        @Override
                        public void onPositiveClick() {
                            handler.cancel();
                        }
                    };
                    new CommonAlertDialog(TermsOfServiceActivity.this, alertDialogListener, commonAlertModel);
                }

                // Older String overload; on API 24 and later the WebResourceRequest overload below
                // is called instead, and both route links the same way.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Links are routed by hit-test type: anchors go to openUrl, images to
                        // openUrlInApp, and anything else to openContactLink. Returning true means
                        // the WebView never navigates away from the terms itself.
                        WebView.HitTestResult result = view.getHitTestResult();
                        if (result != null
                                && (result.getType() == WebView.HitTestResult.ANCHOR_TYPE
                                || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                            if (!TextUtils.isEmpty(url)) {
                                openUrl(url);
                            }
                            return true;
                        } else if (result != null
                                && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                            openUrlInApp(url);
                            return true;
                        }
                        // Reached when there is no anchor or image hit, such as a script-driven
                        // navigation; only mailto: and tel: URLs act there, and other URLs are
                        // consumed with no effect.
                        openContactLink(url);
                        return true;
                    } catch (Exception ex) {
                        logException(ex);
                    }

                    // Only reached when routing threw, and returning false then lets the WebView
                    // load the URL itself.
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    try {
                        // Same routing as the String overload, taking the URL from the request.
                        WebView.HitTestResult result = view.getHitTestResult();
                        if (result != null
                                && (result.getType() == WebView.HitTestResult.ANCHOR_TYPE
                                || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                            if (request != null && request.getUrl() != null) {
                                openUrl(request.getUrl().toString());
                            }
                            return true;
                        } else if (result != null
                                && (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                            openUrlInApp(request.getUrl().toString());
                            return true;
                        }
                        openContactLink(request.getUrl().toString());
                        return true;
                    } catch (Exception ex) {
                        logException(ex);
                    }

                    return false;
                }
            });

            webView.setDrawingCacheEnabled(false);
            Utilities.enableWebViewDebugging(webView);

            // The retry view is optional in the layout, so its listener is attached only when it
            // exists.
            TextView tvTryAgain = findViewById(ViewIds.tvTryAgain);
            if (tvTryAgain != null) {
                tvTryAgain.setOnClickListener(this::onRetryClicked);
            }
        } catch (Exception ex) {
            // Exceptions here are printed, not rethrown, so onCreate's catch never sees them and
            // applyScreenColors may then hit unbound views.
            ex.printStackTrace();
        }
    }

    private void onRetryClicked(View view) {
        onRetry();
    }

    /**
     * A null state is ignored, and only LOADING and LOADING_COMPLETED change the loader.
     */
    private void handleLoadingState(LoadingState2 state) {
        if (state == null) {
            return;
        }

        switch (state) {
            case LOADING:
                setupLoader();
                break;
            case LOADING_COMPLETED:
                hideLoading();
                break;
        }
    }

    @Override
    public boolean shouldShowToast() {
        // True only once terms with a non-empty description have been stored.
        return termsOfService != null && !TextUtils.isEmpty(termsOfService.getDescription());
    }

    @Override
    public void onRetry() {
        // Requests the terms again only while nothing has loaded; once terms are stored, retry
        // does nothing.
        if (termsOfService == null) {
            viewModel.loadTerms();
        }
    }

    private void registerBackCallback() {
        // Enabled from the start, so this callback replaces the default back behaviour for the
        // activity's whole life.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Leaving without having accepted the terms cancels the result.
                if (termsOfService == null || termsOfService.isAccepted()) {
                } else {
                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                }

                finish();
            }
        });
    }

    private void observeLoadingState() {
        viewModel.getLoadingState().observe(this, state -> handleLoadingState(state));
    }

    private void observeErrors() {
        viewModel.getErrors().observe(this, this::handleError);
    }

    public final void observeTermsOfService() {
        viewModel.getTermsLiveData().observe(this, tos -> onTermsOfServiceLoaded(tos));
    }

    public final void observeAcceptResult() {
        viewModel.getUpdateLiveData().observe(this, response -> handleAcceptResult(response));
    }

    public final void handleAcceptResult(AppTermsOfService response) {
        // A null response is ignored. A response that is not accepted shows a toast and keeps the
        // screen open so the user can try again.
        if (response == null) {
            return;
        }

        try {
            if (response.isAccepted()) {
                Intent returnIntent = new Intent();
                // Uses the same key readResultRequestCode reads, so a caller that launched with 7
                // receives 7 back.
                returnIntent.putExtra("activity_result_request_code", resultRequestCode);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                Toast toast = Toast.makeText(this, getString(StringResources.connection_issue), Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public final void onTermsOfServiceLoaded(AppTermsOfService tos) {
        if (tos == null) {
            return;
        }

        try {
            // Stored before binding so that onPageFinished, the back handler and the accept click
            // can see the terms once rendering begins.
            termsOfService = tos;
            bindTermsOfService(tos);
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public final void bindTermsOfService(AppTermsOfService tos) {
        try {
            // With an empty description, an error is shown and the activity finishes with
            // RESULT_OK but no request-code extra. Execution still continues into the button and
            // subtitle steps below.
            if (!TextUtils.isEmpty(tos.getDescription())) {
                loadTermsHtml(tos.getDescription());
            } else {
                handleError(
                        new ApiException(
                                getString(StringResources.tos_not_available),
                                ErrorType.ERROR_VIEW
                        )
                );
                setResult(RESULT_OK, new Intent());
                finish();
            }

            // The agree/logout buttons appear only for terms that are not yet accepted.
            if (!tos.isAccepted()) {
                buttonContainer.setVisibility(View.VISIBLE);
            } else {
                buttonContainer.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(tos.getCreatedOn())) {
                updatedOnText.setVisibility(View.GONE);
                // The createdOn value is formatted with the pattern "dd MMM, yyyy" and the whole
                // subtitle is lowercased, month abbreviation included.
                String subtitle = getString(StringResources.terms_of_service_updated_on)
                        + " "
                        + TimeFormatter.formatShortDate(tos.getCreatedOn(), "dd MMM, yyyy");
                toolbar2.setSubtitle(subtitle.toLowerCase());
            } else {
                updatedOnText.setVisibility(View.GONE);
            }

            // Re-applies the header styling and then sets the subtitle again with the toolbar
            // foreground colour, or clears it when there is no createdOn.
            if (toolbar2 != null) {
                ToolbarTheme.applyHeaderToolbar(this, toolbar2, getString(StringResources.terms_of_service));
                if (!TextUtils.isEmpty(tos.getCreatedOn())) {
                    String subtitle = getString(StringResources.terms_of_service_updated_on)
                            + " "
                            + TimeFormatter.formatShortDate(tos.getCreatedOn(), "dd MMM, yyyy");
                    toolbar2.setSubtitle(subtitle.toLowerCase());
                    toolbar2.setSubtitleTextColor(getToolbarForegroundColor());
                } else {
                    toolbar2.setSubtitle(null);
                }
            }
        } catch (Exception ex) {
            logException(ex);
        }
    }

    public final void loadTermsHtml(String htmlContent) throws java.io.UnsupportedEncodingException {
        // Clears the cache, then loads the HTML base64-encoded. In this form characters such as
        // '#' and '%' in the terms are not treated as URL syntax, and the charset in the MIME type
        // makes the bytes decode as UTF-8.
        webView.clearCache(true);
        String encodedHtml = Base64.encodeToString(htmlContent.getBytes("UTF-8"), Base64.DEFAULT);
        webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
    }

    public final void loadAppHeader() throws Exception {
        // A logo is loaded only when a logo URL is stored in preferences; otherwise the ImageView
        // keeps its layout content.
        String appLogoUrl = NewPreferenceHelper.getAppLogoUrl(this);
        if (!TextUtils.isEmpty(appLogoUrl)) {
            ImageLoader.getInstance().loadUrl(this, appLogoUrl, appLogo);
        }
        updatedOnText.setText(getString(StringResources.terms_of_service_updated_on));
    }

    public final void openUrlInApp(String url) throws Exception {
        // tel: URLs open the dialer. Any other non-empty URL goes to HubUtils.openPublicLink with
        // true, while openUrl passes false. Empty URLs do nothing.
        if (!TextUtils.isEmpty(url) && !url.startsWith("tel:")) {
            HubUtils.openPublicLink(this, url, getString(StringResources.terms_of_service), true);
        } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(callIntent);
        }
    }

    public final void openUrl(String url) throws Exception {
        // An empty URL shows a long "URL not found" toast instead of opening anything.
        if (!TextUtils.isEmpty(url)) {
            HubUtils.openPublicLink(this, url, getString(StringResources.terms_of_service), false);
        } else {
            Toast toast = Toast.makeText(this, getString(StringResources.url_not_found), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    private void openContactLink(String url) throws Exception {
        // mailto: opens an email composer via ACTION_SENDTO and tel: opens the dialer. All other
        // schemes, and empty URLs, are ignored.
        if (!TextUtils.isEmpty(url) && url.startsWith("mailto:")) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(url));
            startActivity(emailIntent);
        } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(callIntent);
        }
    }

    private void applyScreenColors() throws Exception {
        // Only Resources.NotFoundException is caught here. Any other exception propagates to
        // onCreate's try, which then skips readResultRequestCode and loadAppHeader.
        try {
            toolbar2.setBackgroundColor(getToolbarBackgroundColor());
            tosInfoLayout.setBackgroundColor(getToolbarBackgroundColor());
            appLogo.setBackgroundColor(getToolbarBackgroundColor());
            updatedOnText.setTextColor(getToolbarForegroundColor());
            updatedOnText.setBackgroundColor(getToolbarBackgroundColor());
            ToolbarTheme.setBorderAndTextColor(skipButton, Color.GRAY);
            ToolbarTheme.setButtonColors(
                    acceptButton,
                    ToolbarTheme.getButtonBackgroundColor(this),
                    ToolbarTheme.getButtonForegroundColor(this)
            );
            buttonContainer.setBackgroundColor(getResources().getColor(ColorIds.white));
        } catch (Resources.NotFoundException ex) {
            logException(ex);
        }
    }

    private void readResultRequestCode() throws Exception {
        // Leaves resultRequestCode at 0 when the extra is missing.
        if (getIntent() != null) {
            resultRequestCode = getIntent().getIntExtra("activity_result_request_code", 0);
        }
    }

    @Override
    public void onClick(View view) {
        // If the terms have not loaded yet, termsOfService is null, so getId throws; the exception
        // is logged and no accept request is sent.
        if (view == acceptButton) {
            try {
                viewModel.acceptTerms(termsOfService.getId());
            } catch (Exception ex) {
                logException(ex);
            }
        } else if (view == skipButton) {
            // Logs out and clears tasks before finishing, and the caller receives RESULT_CANCELED.
            HubUtils.logoutAndClearTasks(this);
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes directly, bypassing the back callback, so no
        // RESULT_CANCELED is set on this path. The item still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
