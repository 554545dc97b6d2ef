/*
 * Shows an "about" screen for the current tenant, filled from an AppHub that the view model
 * fetches with the stored tenant key. The view model pushes its result to onHubLoaded, which
 * caches the hub and passes it to bindHub. bindHub shows the description as Base64-encoded HTML in
 * a WebView and fills the logo, website and support-email views. Taps on WebView content are
 * routed by hit-test type: anchors go to an external browser, images to a full-screen viewer, and
 * mailto:/tel: links to the matching system intent. onViewCreated has to find the views before
 * anything else touches them.
 */
package com.cybenex.app.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.newmodels.apphubmodels.AppHub;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.interaction2.BaseFragment;

import app.ui.callbacks.AlertDialogListener;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.ui.CommonAlertDialog;

import app.error.ApiException;
import app.error.ErrorType;

import app.helpers.AppHelper;
import app.helpers.InputValidator;

import app.image.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.upload.LoadingState2;

import app.toolbar.ToolbarTheme;

import app.terms.AppHubViewModel;
import app.terms.AppHubViewModelFactory;

public class AboutScreenFragment extends BaseFragment<AppHubViewModel> implements View.OnClickListener{


    public ImageView logoView;
    public TextView poweredByView;
    public TextView emailView;
    public TextView websiteView;

    public WebView webView;
    /**
     * Last hub received from the view model; stays null until the first load. onEmptyStateRetry,
     * shouldUseToast and onPageFinished all read it.
     */
    public AppHub hub;

    /**
     * Root view kept from onViewCreated; initViews looks up every child view through it, so it
     * must be set first.
     */
    public View rootView2;
    public Toolbar toolbar3;

    public static AboutScreenFragment newInstance() {
        return new AboutScreenFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu; onOptionsItemSelected only defers to
        // the base class.
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.about_screen;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public Class<AppHubViewModel> getViewModelClass() {
        return AppHubViewModel.class;
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }

    @Override
    public boolean shouldUseToast() {
        // True only once a hub has been received.
        return hub != null;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return new AppHubViewModelFactory(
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
    public void onEmptyStateRetry() {
            // Retries only while no hub has loaded and a tenant key is stored; an empty key means
            // nothing is fetched, and any failure is only printed.
            if (hub == null) {
                try{
                    if (!TextUtils.isEmpty(NewPreferenceHelper.tenantKey)){
                        viewModel.fetchAppHub(NewPreferenceHelper.tenantKey);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Applies the stored locale before any strings are read, so the titles and labels below
        // use that language.
        AppHelper.setAppLanguage(getActivity(),NewPreferenceHelper.getLocale(getActivity()));
        rootView2 = view;

        try {
            // initViews sets the toolbar title to about_us, and the next call then replaces it
            // with the about string.
            initViews();

            ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar3, getString(StringResources.about));
            initDefaults();


            // The fetch is skipped when no tenant key is stored, which leaves the screen unbound.
            if (!TextUtils.isEmpty(NewPreferenceHelper.tenantKey)) {
                viewModel.fetchAppHub(NewPreferenceHelper.tenantKey);
            }
            setupPoweredBy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The observers are registered outside the try block, so they are still attached if view
        // setup or the fetch throws.
        observeErrors();
        observeLoadState();
        observeHubData();
    }


    private void initViews() throws Exception {

        toolbar3 = rootView2.findViewById(ViewIds.app_bar);
        // Uses the activity's resources and throws if the fragment is detached, which the caller's
        // catch absorbs.
        ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar3, getActivity().getResources().getString(StringResources.about_us));

        webView = rootView2.findViewById(ViewIds.webview);
        logoView = rootView2.findViewById(ViewIds.ivLogo);
        poweredByView = rootView2.findViewById(ViewIds.tvPoweredBy);
        emailView = rootView2.findViewById(ViewIds.tvAboutSupportEmail);
        websiteView = rootView2.findViewById(ViewIds.tvWebsite);

        // LinkMovementMethod makes URLSpans in these TextViews clickable; the click listeners
        // below also handle taps on the whole view.
        poweredByView.setMovementMethod(LinkMovementMethod.getInstance());
        emailView.setMovementMethod(LinkMovementMethod.getInstance());
        websiteView.setMovementMethod(LinkMovementMethod.getInstance());
        websiteView.setOnClickListener(v -> onWebsiteClick(v));
        emailView.setOnClickListener(v -> onEmailClick(v));

        // Sets the proportional font size to the fixed-width default plus three, for example a
        // fixed default of 13 gives 16.
        webView.getSettings().setDefaultFontSize(webView.getSettings().getDefaultFixedFontSize() + 3);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        // SINGLE_COLUMN with the wide viewport off fits the description to the screen width
        // instead of a desktop-sized layout.
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        );
        // Consumes every ACTION_MOVE so the WebView cannot be dragged; taps (down/up) still reach
        // it, so links keep working.
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }
            return false;
        });
        webView.setDrawingCacheEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // When the WebView ends up on about:blank, the hub description is loaded
                    // again; if no hub is set yet, the exception is only logged.
                    if (url.equalsIgnoreCase("about:blank")) {
                        loadHtml(hub.getDescription());
                    }
                } catch (Exception e) {
                    logException(e);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Starts from a generic English text, which is replaced by a localized string only
                // for the four listed primary error codes; want_continue is then appended to
                // whichever message was chosen.
                String message = "SSL Certificate error.";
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
                final Dialog builder = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        handler.cancel();
                    }

                    @Override
                    public void onPositiveClick() {
                        handler.cancel();
                    }
                }, new CommonAlertModel(getString(StringResources.ssl_certificate_error), message, getString(StringResources.ok), getString(StringResources.cancel)));
                builder.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
                builder.show();
            }


            // Legacy overload, called on older platform versions; the request overload below
            // applies the same routing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();

                    // The hit-test type of the last touched element chooses the action, so the URL
                    // is treated as a link only when the user touched an anchor.
                    if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.ANCHOR_TYPE)) {
                        if (!TextUtils.isEmpty(url)) {
                            openInBrowser(url);
                        }
                        return true;
                    } else if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        openMediaOrFile(url);
                        return true;
                    }
                    // Anything that is neither anchor nor image is only acted on if it is a
                    // mailto: or tel: URL; other URLs are ignored.
                    handleMailOrTel(url);


                    // Returning true stops the WebView from navigating by itself in every branch;
                    // false is returned only when an exception was caught.
                    return true;
                } catch (Exception e) {
                    reportUrlError(e);
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();

                    if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.ANCHOR_TYPE)) {
                        // Guards against a missing request or URL before opening the browser; the
                        // anchor is consumed either way.
                        if (request != null && request.getUrl() != null) {
                            openInBrowser(request.getUrl().toString());
                        }
                        return true;
                    } else if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                        openMediaOrFile(request.getUrl().toString());

                        return true;
                    }
                    handleMailOrTel(request.getUrl().toString());


                    return true;
                } catch (Exception e) {
                    reportRequestError(e);
                }
                return false;
            }
        });
        Utilities.enableWebViewDebugging(webView);
    }

    private void onWebsiteClick(View v) {


        if (!TextUtils.isEmpty(websiteView.getText().toString())) {
            try {
                // Uses the displayed website text as the URL, so a value without a scheme is
                // passed to ACTION_VIEW unchanged; any failure, including no matching activity, is
                // logged.
                Uri webpage = Uri.parse(websiteView.getText().toString());

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, webpage));
                } catch (Exception e) {
                    logException(e);
                }
            } catch (Exception e) {
                logException(e);
            }
        }


    }

    private void onEmailClick(View v) {


        if (!TextUtils.isEmpty(emailView.getText().toString())) {
            // The email action runs only if the displayed text passes InputValidator; otherwise
            // the tap does nothing.
            if (InputValidator.isValidEmail(emailView.getText().toString())) {
                try {
                    if (getActivity() != null) {
                        AppHelper.sendEmail(getActivity(), emailView.getText().toString());
                    }

                } catch (Exception e) {
                    logException(e);
                }
            }
        }

    }

    private void observeErrors() {
        viewModel.observeError().observe(getViewLifecycleOwner(), this::handleError);
    }

    /**
     * Only LOADING and LOADING_COMPLETED change the loader; null and every other state leave it as
     * it is.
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

    private void observeHubData() {
        viewModel.observeAppHub().observe(getViewLifecycleOwner(), this::onHubLoaded);
    }


    /**
     * An empty link shows the url_not_found toast instead of opening anything; exceptions are
     * printed, not thrown.
     */
    private void openInBrowser(String link) throws Exception {
        try {
            if (!TextUtils.isEmpty(link)) {
                HubUtils.openPublicLink(getActivity(), link, "", false);
            } else {
                Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mailto: opens an email composer via ACTION_SENDTO and tel: opens the dialer with the number
     * filled in (ACTION_DIAL needs no call permission). Any other scheme does nothing.
     */
    private void handleMailOrTel(String mailToLink) throws Exception {
        if (!TextUtils.isEmpty(mailToLink) && mailToLink.startsWith("mailto:")) {
            Uri uri = Uri.parse(mailToLink);
            startActivity(new Intent(Intent.ACTION_SENDTO, uri));
        } else if (!TextUtils.isEmpty(mailToLink) && mailToLink.startsWith("tel:")) {
            Uri uri = Uri.parse(mailToLink);
            startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
    }

    /**
     * Throws if webContent is null, so callers must pass a non-null description.
     */
    private void loadHtml(String webContent) throws UnsupportedEncodingException {

        // Clears cached resources, including files on disk, before each load so content from an
        // earlier description is not reused.
        webView.clearCache(true);
        // The HTML is sent as Base64 so characters such as '#' and '%' are not read as URL syntax
        // by loadData.
        String encodedHtml = Base64.encodeToString(webContent.getBytes("UTF-8"),
                Base64.DEFAULT);
        webView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
    }

    private void initDefaults() throws Exception {

    }

    private void reportUrlError(Throwable throwable) {
        logException(throwable);

    }

    private void reportRequestError(Throwable throwable) {
        logException(throwable);

    }

    public final void setHtmlContent(String description) throws Exception {
        if (!TextUtils.isEmpty(description)) {
            webView.setVisibility(View.VISIBLE);
            // Removes every literal backslash-&quot; sequence, for example a\&quot;b becomes ab;
            // other entities are left as they are.
            String htmlWithStyleTag = description.replace("\\&quot;", "");

            loadHtml(htmlWithStyleTag);
        } else {
            // An empty or null description hides the WebView instead of loading empty content.
            webView.setVisibility(View.GONE);

        }

    }

    /**
     * Null values are ignored, so an earlier hub stays bound. The hub is stored before binding so
     * that onPageFinished can reload its description.
     */
    public final void onHubLoaded(AppHub appHub) {
        if (appHub != null){
            try {
                hub = appHub;
                bindHub(appHub);
            } catch (Exception e) {
                try {
                    logException(e);
                } catch (Exception ex) {
                    logException(ex);
                }
            }

        }
    }

    /**
     * Opens a fixed vendor web page in any app that handles ACTION_VIEW; failures are logged.
     */
    public final void onPoweredByClick(View v) {

            try {
                Uri webpage = Uri.parse("https://www.sdkvendor.example");
                startActivity(new Intent(Intent.ACTION_VIEW, webpage));
            } catch (Exception e) {
                logException(e);
            }


    }

    /**
     * The description decides everything: when it is empty, none of the views are updated and an
     * error view with no_data_found is shown instead.
     */
    public final void bindHub(AppHub hub) throws Exception {

        if (!TextUtils.isEmpty(hub.getDescription())) {
            setHtmlContent(hub.getDescription());
            // The logo is loaded from the stored app style name, not from the hub; when no name is
            // stored, the logo is hidden.
            String appStyleName = NewPreferenceHelper.getAppStyleName(getActivity());
            if (!TextUtils.isEmpty(appStyleName)){
                logoView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(getActivity(), appStyleName, logoView);
            } else {
                logoView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(hub.getWebsite())) {
                websiteView.setVisibility(View.VISIBLE);
                websiteView.setText(hub.getWebsite());
                // Only strips the underline from URLSpans already on the text; a plain string set
                // by setText adds no spans itself.
                replaceUrlSpans(websiteView);

            } else {
                websiteView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(hub.getSupportEmail())) {
                emailView.setVisibility(View.VISIBLE);
                emailView.setText(hub.getSupportEmail());
                replaceUrlSpans(emailView);
            } else {
                emailView.setVisibility(View.GONE);
            }
        } else {
            handleError(new ApiException(getString(StringResources.no_data_found), ErrorType.ERROR_VIEW));
        }
    }

    /**
     * The label comes from an HTML string resource, so its anchor becomes a URLSpan with the
     * aboutDescriptionLinkColor color. Tapping outside the link falls through to onPoweredByClick.
     */
    public final void setupPoweredBy() throws Exception {
        try {
            poweredByView.setText(Html.fromHtml(
                    getString(StringResources.poweredByHE)));
            poweredByView.setLinkTextColor(getResources().getColor(ColorIds.aboutDescriptionLinkColor));
            poweredByView.setMovementMethod(LinkMovementMethod.getInstance());
            poweredByView.setOnClickListener(v -> {
                onPoweredByClick(v);
            });
        } catch (Resources.NotFoundException e) {
            logException(e);
        }
    }

    /**
     * Rebuilds the view's text so that each URLSpan keeps its URL and range but draws without an
     * underline; text without URLSpans is set back unchanged.
     */
    public final void replaceUrlSpans(TextView textView) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (URLSpan span : spannableString.getSpans(0, spannableString.length(), URLSpan.class)) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            // The old span is removed before the replacement is added over the same start/end, so
            // each range keeps exactly one link.
            spannableString.removeSpan(span);
            URLSpan newSpan = new URLSpanNoUnderline(span.getURL());
            spannableString.setSpan(newSpan, start, end, 0);
        }
        textView.setText(spannableString);
    }

    /**
     * Shows png/jpg/jpeg/gif URLs in the drag-to-dismiss viewer and opens any other non-empty URL
     * in HubUtils' web view; an empty URL does nothing.
     */
    private void openMediaOrFile(String url) throws Exception {
        try {
            if (!TextUtils.isEmpty(url)) {
                String mediaUrl = Utilities.getFileUrl(url);
                // The extension is taken from the URL returned by Utilities.getFileUrl, while the
                // viewer and the web view get the untouched original URL.
                String extension = Utilities.getFileExtension(mediaUrl);

                //Check if media is Image

                if (extension.equalsIgnoreCase("png") ||
                        extension.equalsIgnoreCase("jpg") ||
                        extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("gif")) {

                    try {
                        // The viewer gets a one-item list; a duration of -1 and the two -1
                        // arguments are passed as given, with webView as the source view.
                        ArrayList<MediaData> mediaListToDrag = new ArrayList<MediaData>();
                        MediaData mediaData = new MediaData();
                        mediaData.setDuration(-1);
                        mediaData.setMediaUrl(url);
                        mediaListToDrag.add(mediaData);
                        DragToDismissActivity.start(getActivity(), mediaListToDrag, -1, -1, webView, false);

                    } catch (Exception e) {
                        Utilities.Log(e);
                    }


                } else {
                    HubUtils.openWebView(getContext(), url, "", false, false);
                }
            } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_DIAL, uri));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Inner (non-static) span that keeps the link color and click behavior of URLSpan but turns
     * off the underline.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super so it overrides the underline that URLSpan turns on.
            ds.setUnderlineText(false);
        }
    }
}
