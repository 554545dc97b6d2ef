/*
 * Shows the terms of service in a WebView under a toolbar drawn in the app's toolbar colours.
 * onViewCreated applies the saved language, binds and themes the views, registers observers for
 * loading state, errors and terms, then asks ContentViewModel to load the terms. Loaded terms are
 * kept in termsOfService. Their HTML description is wrapped and loaded into the WebView as base64
 * data, and a formatted updated-on date becomes the toolbar subtitle. An empty description is
 * shown as an error view instead. Link taps inside the page are intercepted and routed by hit-test
 * type to a public link viewer, the dialer or an email composer, so the WebView itself does not
 * navigate to them.
 */
package com.cybenex.publiccontent.fragments;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.io.UnsupportedEncodingException;

import app.interaction2.BaseFragment;
import app.ui.CommonAlertDialog;
import app.error.ApiException;
import app.error.ErrorType;
import app.helpers.AppHelper;
import app.helpers.TimeFormatter;
import app.image.ImageLoader;
import app.ui.callbacks.AlertDialogListener;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.upload.LoadingState2;
import app.toolbar.ToolbarTheme;
import viewmodels.ContentViewModel;
import viewmodels.ContentViewModelFactory;

public class TermsOfServiceFragment extends BaseFragment<ContentViewModel> {
    public View contentView;
    public Toolbar toolbar;
    public WebView webView;
    public RelativeLayout termsInfoLayout;
    public TextView updatedOnText;
    public ImageView appLogo;
    /**
     * Last terms delivered by the view model. onPageFinished reads it to reload the description,
     * and shouldUseToast reads it to decide whether a retry reloads.
     */
    public AppTermsOfService termsOfService;

    /**
     * Opens mail and phone links in the matching app.
     */
    private void openContactLink(String contactLink) throws Exception {

        // mailto links open an email composer and tel links open the dialer. Any other value, null
        // or empty is ignored.
        if (!TextUtils.isEmpty(contactLink) && contactLink.startsWith("mailto:")) {
            Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.parse(contactLink));
            startActivity(emailIntent);
        } else if (!TextUtils.isEmpty(contactLink) && contactLink.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(contactLink));
            startActivity(intent);
        }
    }


    /**
     * Opens the Terms of Service link as a public link, or shows a message when it is empty.
     */
    private void openTermsLink(String link) throws Exception {
        if (!TextUtils.isEmpty(link)) {
            HubUtils.openPublicLink(getActivity(), link, getString(StringResources.terms_of_service), false);
        } else {
            // An empty link gives a long toast instead of opening anything.
            Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The language is applied before views are bound, so the strings read during setup use the
        // saved locale.
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        contentView = view;
        try {
            initViews();
            applyThemeColors();
            bindAppHeader();
        } catch (Exception e) {
            logException(e);
        }

        // These calls sit outside the try block, so observers are registered and loading starts
        // even if view setup threw.
        observeLoadState();
        observeErrors();
        observeTermsOfService();
        viewModel.loadTerms();
    }

    /**
     * Initializes UI views, toolbar, and WebView.
     */
    private void initViews() {
        toolbar = contentView.findViewById(ViewIds.app_bar);
        ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar, getString(StringResources.terms_of_service));
        termsInfoLayout = contentView.findViewById(ViewIds.rlTosInfo);
        appLogo = contentView.findViewById(ViewIds.ivAppBarLogo);
        updatedOnText = contentView.findViewById(ViewIds.tvAppUpdateOn);
        webView = contentView.findViewById(ViewIds.wvTermsOfServices);
        // Scripts are enabled and single-column layout without a wide viewport keeps the text
        // reflowed to the screen width.
        AppHelper.increaseWebFontSize(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page runs loadTermsUrl, which passes the editor style value from
                // HubUtils to loadUrl.
                loadTermsUrl();
                try {
                    // When the page that finished is about:blank and terms with a description are
                    // held, the description is loaded again.
                    if (url.equalsIgnoreCase("about:blank") && termsOfService != null && !TextUtils.isEmpty(termsOfService.getDescription())) {
                        loadHtmlContent(termsOfService.getDescription());
                    }
                } catch (Exception exception) {
                    logException(exception);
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

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                try {
                    WebView.HitTestResult result = view.getHitTestResult();
                    // Tapped text links go to openTermsLink. Returning true keeps the WebView from
                    // loading them itself, even when the link is empty.
                    if ((result != null) && (result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        if (!TextUtils.isEmpty(link)) {
                            openTermsLink(link);
                        }
                        return true;


                    } else if ((result != null) && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        // Tapped images and image links go to handleTermsUrl.
                        handleTermsUrl(link);
                        return true;

                    } else {
                        // Any other hit type, or a null hit result, is treated as a contact link;
                        // schemes other than mailto and tel are dropped but still consumed.
                        openContactLink(link);
                        return true;

                    }
                } catch (Exception exception) {
                    logException(exception);
                    // On an exception, returning false lets the WebView load the URL itself.
                    return false;
                }

            }

            // Same routing as the string overload, using the request's URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    WebView.HitTestResult result = view.getHitTestResult();
                    if ((result != null) && (result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        if (request != null && request.getUrl() != null) {
                            openTermsLink(request.getUrl().toString());
                        }
                        return true;

                    } else if ((result != null) && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        handleTermsUrl(request.getUrl().toString());
                        return true;

                    } else {
                        openContactLink(request.getUrl().toString());
                        return true;

                    }

                } catch (Exception exception) {
                    logException(exception);
                    return false;
                }
            }
        });

        webView.setDrawingCacheEnabled(false);
        // The shown code calls the shared helper, which decides whether the WebView is open to
        // debugging.
        Utilities.enableWebViewDebugging(webView);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.public_terms_of_service;
    }

    @Override
    public Class getViewModelClass() {
        return ContentViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new ContentViewModelFactory(getActivity().getApplication(), getActivity());
    }


    @Override
    public void onSocketEventOne() throws Exception {
    }

    @Override
    public void onSocketEventTwo() throws Exception {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment receive toolbar menu callbacks; onOptionsItemSelected defers to the
        // base class.
        setHasOptionsMenu(true);
    }

    /**
     * Handles terms of service URL opening.
     */
    private void handleTermsUrl(String termsUrl) throws Exception {
        // Non-tel links open in the public link viewer with the final flag true, unlike text
        // links. tel links open the dialer, and empty values do nothing.
        if (!TextUtils.isEmpty(termsUrl) && !termsUrl.startsWith("tel:")) {
            HubUtils.openPublicLink(getActivity(), termsUrl, getString(StringResources.terms_of_service), true);
        } else if (!TextUtils.isEmpty(termsUrl) && termsUrl.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(termsUrl));
            startActivity(intent);
        }
    }

    /**
     * Shows formatted terms of service content in WebView.
     */
    private void showTermsOfService(AppTermsOfService termsOfService) {
        try {
            if (TextUtils.isEmpty(termsOfService.getDescription())) {
                // A missing description becomes an error-view ApiException, and the method returns
                // before the toolbar subtitle is touched.
                handleError(new ApiException(getString(StringResources.tos_not_available), ErrorType.ERROR_VIEW));
                return;
            }

            loadHtmlContent(termsOfService.getDescription());
            if (toolbar != null) {
                if (!TextUtils.isEmpty(termsOfService.getCreatedOn())) {
                    // The date uses the pattern dd MMM, yyyy. The whole subtitle is then
                    // lowercased, so both the label and the month abbreviation show in lower case.
                    String createdOn = getString(StringResources.terms_of_service_updated_on) + " "
                            + TimeFormatter.formatShortDate(
                            termsOfService.getCreatedOn(),
                            "dd MMM, yyyy"
                    );
                    toolbar.setSubtitle(createdOn.toLowerCase());
                    toolbar.setSubtitleTextColor(getToolbarForegroundColor());
                } else {
                    // With no creation date the subtitle is cleared, not left from earlier terms.
                    toolbar.setSubtitle(null);
                }
            }
        } catch (
                UnsupportedEncodingException exception) {
            logException(exception);
        }
    }

    /**
     * Loads HTML content into the WebView.
     */
    private void loadHtmlContent(String htmlDetails) throws UnsupportedEncodingException {

        String mHtmlDetails = HubUtils.wrapHtmlDetail(htmlDetails);
        webView.clearCache(true);
        String encodedHtml = Base64.encodeToString(mHtmlDetails.getBytes("UTF-8"), Base64.DEFAULT);
        // Sending the UTF-8 bytes as base64 keeps characters such as # and % in the HTML from
        // being read as URL syntax by loadData.
        webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
    }

    /**
     * Applies theme colors to toolbar and info layout.
     */
    public void applyThemeColors() throws Exception {
        try {
            // Only missing-resource errors are caught here; other exceptions reach the catch in
            // onViewCreated.
            toolbar.setBackgroundColor(getToolbarBackgroundColor());
            termsInfoLayout.setBackgroundColor(getToolbarBackgroundColor());
            appLogo.setBackgroundColor(getToolbarBackgroundColor());
            updatedOnText.setTextColor(getToolbarForegroundColor());
            updatedOnText.setBackgroundColor(getToolbarBackgroundColor());
        } catch (Resources.NotFoundException exception) {
            logException(exception);
        }
    }

    /**
     * Loads the stored app image into the logo view and sets the updated-on label.
     */
    private void bindAppHeader() throws Exception {
        String appName = NewPreferenceHelper.getAppStyleName(getActivity());
        if (!TextUtils.isEmpty(appName)) {
            // The stored app style value is passed to the image loader as the logo source, and
            // only when it is non-empty.
            ImageLoader.getInstance().loadUrl(getActivity(), appName, appLogo);
        }
        updatedOnText.setText(getString(StringResources.terms_of_service_updated_on));
    }

    @Override
    public void onEmptyStateRetry() {
        // A retry reloads only while no description is held: it hides the empty layout and asks
        // the view model again.
        if (!shouldUseToast()) {
            hideEmptyLayout();
            viewModel.loadTerms();
        }
    }

    @Override
    public void applyFragmentTheme() {
    }

    /**
     * Returns whether Terms of Service content is already loaded.
     *
     * @return true if Terms of Service data is available.
     */
    @Override
    public boolean shouldUseToast() {
        // True once terms with a non-empty description have been stored by onTermsLoaded.
        return termsOfService != null && !TextUtils.isEmpty(termsOfService.getDescription());
    }

    /**
     * Observes terms of service load response.
     */

    private void observeTermsOfService() {
        viewModel.getTermsOfService().observe(getViewLifecycleOwner(), this::onTermsLoaded);
    }


    /**
     * Observes error state and displays corresponding view.
     */
    private void observeErrors() {
        viewModel.getErrors().observe(getViewLifecycleOwner(), this::handleError);
    }


    /**
     * Observes loading state and toggles loader visibility.
     */
    private void observeLoadState() {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::onLoadStateChanged);
    }


    /**
     * Handles loaded terms of service data or shows error.
     */
    private void onTermsLoaded(AppTermsOfService response) {
        // Null responses are ignored, so previously shown terms stay in place.
        if (response != null) {
            try {
                termsOfService = response;
                showTermsOfService(response);
            } catch (Exception exception) {
                logException(exception);
            }
        }
    }


    /**
     * Shows or hides the loader for the loading state.
     */
    private void onLoadStateChanged(LoadingState2 state) {
        // Null and any state other than LOADING or LOADING_COMPLETED leave the loader as it is.
        if (state == null) {
            return;
        }
        switch (state) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                hideLoader();
                break;

        }

    }

    /**
     * Loads the URL into the WebView.
     */
    private void loadTermsUrl() {
        try {
            // Failures while loading the style value are printed and otherwise ignored.
            webView.loadUrl(HubUtils.getEditorStyleScript(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the fragment with no arguments; it reads nothing from arguments.
     */
    public static TermsOfServiceFragment newInstance() {
        return new TermsOfServiceFragment();
    }
}
