/*
 * Shows the terms of service in a themed screen and ends the host activity with RESULT_OK once
 * they are accepted, or RESULT_CANCELED when the user skips. onViewCreated binds and colours the
 * views, then subscribes to four view-model streams: loading, errors, the fetched terms and the
 * accept result. The fetched terms are kept in termsOfService, rendered into the WebView as base64
 * HTML, and decide whether the accept and skip buttons appear. WebView link taps are routed by hit
 * type to in-app links, external links, or mail and phone intents.
 */
package com.cybenex.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import app.interaction2.BaseFragment;

import clicks.DebouncedClickListener;

import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.ui.CommonAlertDialog;

import app.error.ApiException;
import app.error.ErrorType;

import app.helpers.AppHelper;
import app.helpers.TimeFormatter;

import app.image.ImageLoader;

import java.io.UnsupportedEncodingException;

import app.ui.callbacks.AlertDialogListener;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.resources3.HubUtils;

import app.upload.LoadingState2;

import app.toolbar.ToolbarTheme;

import app.terms.ActivityViewModelFactory;
import app.terms.TermsOfServiceViewModel;

public class SkipStepListener extends BaseFragment<TermsOfServiceViewModel> {

    public Toolbar toolbar5;
    public RelativeLayout tosInfoLayout;
    public ImageView logoView;
    public TextView updatedOnText;
    public Button acceptButton, skipButton;
    public LinearLayout buttonContainer;
    public WebView webView;
    /**
     * Latest terms from the view model, or null until they arrive; onClick, shouldUseToast and the
     * page-finished hook all read it.
     */
    public AppTermsOfService termsOfService;
    public View rootView4;

    public static SkipStepListener newInstance() {
        return new SkipStepListener();
    }

    @Override
    public Class<TermsOfServiceViewModel> getViewModelClass() {
        return TermsOfServiceViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_terms_and_conditions;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Needs the fragment to be attached, because getActivity() supplies both the application
        // and the activity; the fragment arguments are passed along unchanged.
        return new ActivityViewModelFactory(getActivity().getApplication(), getActivity(), getArguments());
    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into option-menu callbacks; onOptionsItemSelected only defers to the
        // base class.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before any string below is read with getString.
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        rootView4 = view;
        // A failure in any setup step is logged, and the later steps in the block are skipped; the
        // observers below are still registered.
        try {
            initViews();
            applyColors();
            setupHeader();
            acceptButton.setText(getString(StringResources.agree));
            skipButton.setText(getString(StringResources.logout));
        } catch (Exception e) {
            logException(e);
        }

        // Registered after the views are bound, so each handler can use the fields initViews
        // assigned.
        observeLoadState();
        observeErrors();
        observeTermsOfService();
        observeAcceptResult();
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    private void observeLoadState() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleLoadState);
    }

    private void observeTermsOfService() {
        viewModel.getTermsLiveData().observe(getViewLifecycleOwner(), this::handleTermsOfService);
    }

    private void observeAcceptResult() {
        viewModel.getUpdateLiveData().observe(getViewLifecycleOwner(), this::handleAcceptResult);
    }

    private void observeErrors() {
        viewModel.getErrors().observe(getViewLifecycleOwner(), this::handleError);
    }

    @Override
    public void onEmptyStateRetry() {
        // A retry reloads only while no terms with text are held; otherwise the call does nothing.
        if (!shouldUseToast()) {
            hideEmptyLayout();
            viewModel.loadTerms();
        }
    }

    private void initViews() {

        toolbar5 = rootView4.findViewById(ViewIds.app_bar);
        ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar5, getString(StringResources.terms_of_service));
        tosInfoLayout = rootView4.findViewById(ViewIds.rlTosInfo);
        logoView = rootView4.findViewById(ViewIds.ivAppBarLogo);
        updatedOnText = rootView4.findViewById(ViewIds.tvAppUpdateOn);
        acceptButton = rootView4.findViewById(ViewIds.btnAcceptTos);
        skipButton = rootView4.findViewById(ViewIds.btnSkipTos);
        buttonContainer = rootView4.findViewById(ViewIds.llButtonContainer);
        // Starts hidden; showTermsOfService shows it only for terms that have text and are not yet
        // accepted, so accepting is only possible once termsOfService is set.
        buttonContainer.setVisibility(View.GONE);
        // Both buttons share one debounced listener that forwards to onClick, which tells them
        // apart by identity.
        acceptButton.setOnClickListener(new DebouncedClickListener(this));
        skipButton.setOnClickListener(new DebouncedClickListener(this));
        webView = rootView4.findViewById(ViewIds.wvTermsOfServices);
        AppHelper.increaseWebFontSize(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Loads the URL built by HubUtils on every page finish; the terms HTML is
                    // reloaded only when the finished page is about:blank and terms with text are
                    // held.
                    loadTermsPage();
                    if (url.equalsIgnoreCase("about:blank") && termsOfService != null) {
                        if (!TextUtils.isEmpty(termsOfService.getDescription()))
                            loadTermsHtml(termsOfService.getDescription());
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // Tells the user of the certificate error; either answer cancels the load.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                String message = "SSL Certificate error.";
                // Codes without a specific string keep the generic message; the "continue?" string
                // is appended in every case.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = getString(StringResources.certificate_not_trusted);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = getString(StringResources.certificate_expired);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = getString(StringResources.certificate_hostname_mismatch);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = getString(StringResources.certificate_not_valid);
                        break;
                }
                message += getString(StringResources.want_continue);

                AlertDialogListener listener = new AlertDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        handler.cancel();

                    }

                    @Override
                    public void onPositiveClick() {
                        handler.cancel();
                    }
                };

                CommonAlertModel commonAlertModel = new CommonAlertModel(getString(StringResources.ssl_certificate_error), message, getString(StringResources.ok), getString(StringResources.cancel));
                final Dialog alertDialog = new CommonAlertDialog(getActivity(), listener, commonAlertModel);
                // The window must exist here, since the rounded background is set on it before
                // show().
                alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
                alertDialog.show();
            }

            // Anchor links go to openTermsLink, image links to openExternalLink,
            // anything else is tried as a mail or phone link.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The hit-test result describes what the user last touched; it decides the
                    // route, not the URL itself.
                    WebView.HitTestResult hr = view.getHitTestResult();
                    if (hr != null && (hr.getType() == WebView.HitTestResult.ANCHOR_TYPE || hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        if (!TextUtils.isEmpty(url))
                            openTermsLink(url);
                        // Every branch returns true, so the WebView never navigates itself; a URL
                        // that openContactLink does not handle is simply dropped.
                        return true;
                    } else if (hr != null && (hr.getType() == WebView.HitTestResult.IMAGE_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        openExternalLink(url);
                        return true;
                    } else {
                        openContactLink(url);
                        return true;
                    }
                } catch (Exception e) {
                    logException(e);
                }
                // Reached only when a branch throws; returning false lets the WebView load the URL
                // itself.
                return false;
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    WebView.HitTestResult hr = view.getHitTestResult();
                    if (hr != null && (hr.getType() == WebView.HitTestResult.ANCHOR_TYPE || hr.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        // Only the anchor branch checks the request and its URL; in the other
                        // branches a null request or URL throws, is logged, and the method returns
                        // false.
                        if (request != null && request.getUrl() != null)
                            openTermsLink(request.getUrl().toString());
                        return true;
                    } else if (hr != null && (hr.getType() == WebView.HitTestResult.IMAGE_TYPE || hr.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        openExternalLink(request.getUrl().toString());
                        return true;
                    } else {
                        openContactLink(request.getUrl().toString());
                        return true;
                    }
                } catch (Exception e) {
                    logException(e);
                }
                return false;
            }
        });
        webView.setDrawingCacheEnabled(false);
        Utilities.enableWebViewDebugging(webView);

    }

    private void handleLoadState(LoadingState2 loadingState) {
        // A null state and any state other than the two below leave the loader unchanged.
        if (loadingState != null) {
            switch (loadingState) {
                case LOADING:
                    showLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoader();
                    break;
                default:
                    break;
            }
        }

    }

    public final void handleTermsOfService(AppTermsOfService termsOfService) {
        // A null update is ignored, keeping any terms already shown.
        if (termsOfService != null) {
            try {
                this.termsOfService = termsOfService;
                showTermsOfService(termsOfService);
            } catch (Exception e) {
                logException(e);
            }
        }

    }

    public final void handleAcceptResult(AppTermsOfService termsOfService) {
        if (termsOfService != null) {
            try {

                // An accept response that still reports not accepted is treated as a failed
                // request and only shows a toast; the screen stays open.
                if (termsOfService.isAccepted()) {
                    Intent intent = new Intent();
                    // RESULT_OK with an empty intent tells the caller the terms were accepted;
                    // skip sends RESULT_CANCELED instead.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else
                    Toast.makeText(getActivity(), getString(StringResources.connection_issue), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                logException(e);
            }
        }

    }

    private void showTermsOfService(AppTermsOfService termsOfService) {
        try {
            // Terms without text are shown as an error view and return early, so the buttons stay
            // hidden and the subtitle is not set.
            if (TextUtils.isEmpty(termsOfService.getDescription())) {
                handleError(new ApiException(getString(StringResources.tos_not_available), ErrorType.ERROR_VIEW));
                return;
            }
            loadTermsHtml(termsOfService.getDescription());
            // Already accepted terms are shown read-only, without the accept and skip buttons.
            buttonContainer.setVisibility(termsOfService.isAccepted() ? View.GONE : View.VISIBLE);
            if (toolbar5 != null) {
                if (!TextUtils.isEmpty(termsOfService.getCreatedOn())) {
                    // The prefix and the date formatted as "dd MMM, yyyy" are joined by a space,
                    // then the whole subtitle is lowercased, including the month abbreviation.
                    String dateUpdated = getString(StringResources.terms_of_service_updated_on) + " " + TimeFormatter.formatShortDate(termsOfService.getCreatedOn(), "dd MMM, yyyy");
                    toolbar5.setSubtitle(dateUpdated.toLowerCase());
                    toolbar5.setSubtitleTextColor(getToolbarForegroundColor());
                } else {
                    toolbar5.setSubtitle(null);
                }
            }
        } catch (UnsupportedEncodingException e) {
            logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == acceptButton) {
            try {
                // If no terms have arrived, getId() throws on null; the exception is logged and
                // nothing is sent.
                viewModel.acceptTerms(termsOfService.getId());
            } catch (Exception e) {
                logException(e);
            }
        } else if (v == skipButton) {
            Intent intent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void loadTermsPage() {
        try {
            // Errors here are only printed, so a failure never stops onPageFinished from reloading
            // the terms HTML.
            webView.loadUrl(HubUtils.getEditorStyleScript(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the terms HTML into a base64 UTF-8 data load, so characters such as '#', '%' or
     * non-ASCII text reach the WebView unaltered.
     */
    private void loadTermsHtml(String html) throws UnsupportedEncodingException {
        html = HubUtils.wrapHtmlDetail(html);
        // Clears the WebView cache before each load, so earlier content is not reused.
        webView.clearCache(true);
        String base64 = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
        webView.loadData(base64, "text/html; charset=utf-8", "base64");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    private void openContactLink(String url) throws Exception {
        // Only mailto: and tel: URLs start an activity; any other URL is ignored without feedback.
        if (!TextUtils.isEmpty(url) && (url.startsWith("mailto:"))) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
        } else if (!TextUtils.isEmpty(url) && (url.startsWith("tel:"))) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
    }

    /**
     * Opens anchor links through HubUtils with false as the last argument; an empty URL shows a
     * toast instead.
     */
    private void openTermsLink(String url) throws Exception {

        if (!TextUtils.isEmpty(url)) {
            HubUtils.openPublicLink(getActivity(), url, getString(StringResources.terms_of_service), false);
        } else {
            Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * tel: URLs go to the dialer; any other non-empty URL goes to HubUtils with true as the last
     * argument, and an empty one is ignored.
     */
    private void openExternalLink(String url) throws Exception {

        if (!TextUtils.isEmpty(url) && !url.startsWith("tel:")) {
            HubUtils.openPublicLink(getActivity(), url, getString(StringResources.terms_of_service), true);
        } else if (!TextUtils.isEmpty(url) && (url.startsWith("tel:"))) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
    }

    private void setupHeader() throws Exception {
        String logo = NewPreferenceHelper.getAppLogoUrl(getActivity());
        // With no stored logo URL, the logo view keeps its layout default.
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.getInstance().loadUrl(getActivity(), logo, logoView);
        }
        // Static label; the dated text is set separately as the toolbar subtitle in
        // showTermsOfService.
        updatedOnText.setText(getString(StringResources.terms_of_service_updated_on));

    }

    /**
     * Only a missing resource is caught here; any other exception goes up to the catch in
     * onViewCreated.
     */
    private void applyColors() throws Exception {
        try {
            toolbar5.setBackgroundColor(getToolbarBackgroundColor());
            tosInfoLayout.setBackgroundColor(getToolbarBackgroundColor());
            logoView.setBackgroundColor(getToolbarBackgroundColor());
            updatedOnText.setTextColor(getToolbarForegroundColor());
            updatedOnText.setBackgroundColor(getToolbarBackgroundColor());
            // The buttons swap the button colours: accept is filled with the button background
            // colour and skip with the button foreground colour, with text colours swapped to
            // match.
            ToolbarTheme.setBackgroundFillColor(acceptButton,
                    ToolbarTheme.getButtonBackgroundColor(getActivity()));
            ToolbarTheme.setBackgroundFillColor(skipButton,
                    ToolbarTheme.getButtonForegroundColor(getActivity()));
            acceptButton.setTextColor(getToolbarForegroundColor());
            skipButton.setTextColor(getToolbarBackgroundColor());
            buttonContainer.setBackgroundColor(getResources().getColor(ColorIds.white));
        } catch (Resources.NotFoundException e) {
            logException(e);
        }
    }

    @Override
    public boolean shouldUseToast() {
        // True exactly when terms with non-empty text are held, which is the same test
        // showTermsOfService uses before rendering.
        return termsOfService != null && (!TextUtils.isEmpty(termsOfService.getDescription()));
    }
}
