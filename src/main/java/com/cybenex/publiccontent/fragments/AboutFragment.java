/*
 * Renders a public "about" screen from a PublicAppStyle that newInstance puts into the arguments
 * and onCreate reads back. onViewCreated then calls bindViews, which looks up the views,
 * configures the WebView and its client, and calls bindStyle. bindStyle shows the description as
 * base64-encoded HTML in the WebView and shows or hides the logo, website and support email. Links
 * tapped inside the WebView are routed by hit-test type: anchors open externally, images open in a
 * full-screen viewer or an in-app web view, and mailto/tel URLs start dial or send intents.
 * appStyle must be set before bindViews runs, because bindStyle dereferences it.
 */
package com.cybenex.publiccontent.fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.AppHelper;
import app.helpers.InputValidator;
import app.image.ImageLoader;
import app.interaction2.BaseFragment;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import app.ui.CommonAlertDialog;

import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.publiccontent.models.PublicAppStyle;
import com.cybenex.util.Utilities;

import app.ui.callbacks.AlertDialogListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.error.ApiException;
import app.error.ErrorType;

import viewmodels.ContentViewModel;
import viewmodels.ContentViewModelFactory;

/**
 * Tab fragment backed by ContentViewModel; it keeps its views in public fields that bindViews
 * fills and later handlers read.
 */
public class AboutFragment extends BaseFragment<ContentViewModel> implements View.OnClickListener {

    public WebView webView; // CAN NOT BE FINAL
    public ImageView logoView;
    public TextView poweredByView;
    public TextView emailView;
    public TextView websiteView;
    public Toolbar toolbar;
    public PublicAppStyle appStyle;
    public View rootView;

    /**
     * The bundle key written here must match the one onCreate reads, or appStyle stays null.
     */
    public static AboutFragment newInstance(PublicAppStyle appStyle) {

        Bundle args = new Bundle();
        args.putParcelable("PUBLIC_CONTENT_ABOUT_EXTRA", appStyle);
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {

        return LayoutRes.fragment_public_content_about_tab;
    }

    @Override
    public Class<ContentViewModel> getViewModelClass() {
        return ContentViewModel.class;
    }

    @Override
    public void applyFragmentTheme() {

    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Uses getActivity(), so the factory can only be built while the fragment is attached.
        return new ContentViewModelFactory(getActivity().getApplication(), getActivity());
    }

    @Override
    public boolean shouldUseToast() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments appStyle stays null, and the later bindStyle call throws; that
        // exception is caught and printed in onViewCreated.
        if (getArguments() != null)
            appStyle = getArguments().getParcelable("PUBLIC_CONTENT_ABOUT_EXTRA");
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The locale is applied first so that the getString calls below resolve in the user's
        // chosen language.
        AppHelper.setAppLanguage(getActivity(), NewPreferenceHelper.getLocale(getActivity()));
        rootView = view;
        try {
            // toolbar is only assigned inside bindViews, so this branch runs only when the field
            // still holds a toolbar from an earlier view.
            if (toolbar != null) {
                ToolbarTheme.applyHeaderToolbar(getActivity(),
                        toolbar, getString(StringResources.about));
            }
            bindViews();
            bindPoweredBy();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void bindViews() throws Exception {
        // The toolbar is looked up and tested in one expression; when present, its title is set to
        // about_us.
        if ((toolbar = rootView.findViewById(ViewIds.app_bar)) != null) {
            ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar, getActivity().getResources().getString(StringResources.about_us));
        }
        webView = rootView.findViewById(ViewIds.webview);
        logoView = rootView.findViewById(ViewIds.ivLogo);
        poweredByView = rootView.findViewById(ViewIds.tvPoweredBy);
        emailView = rootView.findViewById(ViewIds.tvAboutSupportEmail);
        websiteView = rootView.findViewById(ViewIds.tvWebsite);
        // LinkMovementMethod makes URLSpans in these texts respond to taps.
        poweredByView.setMovementMethod(LinkMovementMethod.getInstance());
        emailView.setMovementMethod(LinkMovementMethod.getInstance());
        websiteView.setMovementMethod(LinkMovementMethod.getInstance());

        // Plain click listeners are added as well, so a tap on the website or email text is
        // handled even when the text carries no spans.
        websiteView.setOnClickListener(this::onWebsiteClicked);
        emailView.setOnClickListener(this::onEmailClicked);

        webView.getSettings().setStandardFontFamily("Noto Sans");
        // The body size is derived from the fixed-width default; for example, a fixed size of 13
        // gives a default size of 16.
        webView.getSettings().setDefaultFontSize(webView.getSettings().getDefaultFixedFontSize() + 3);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setOnTouchListener((v, event) -> isMoveEvent(v, event));
        webView.setDrawingCacheEnabled(false);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // A finished about:blank load triggers loading of the description HTML; any
                    // other finished URL triggers loadAboutPage.
                    if (url.equalsIgnoreCase("about:blank")) {
                        loadHtml(appStyle.getDescription());
                    } else {
                        loadAboutPage();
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
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // This English text is used only when the primary error matches none of the four
                // cases below; each matched case replaces it with a localized message.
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
                // The want_continue prompt is appended to whichever message was chosen.
                message += getString(StringResources.want_continue);

                // The dialog uses want_continue as its title, the composed message as its body,
                // and ok/cancel as its button labels.
                Dialog alertDialog = new CommonAlertDialog(getActivity(), new AlertDialogListener() {
                    @Override
                    public void onNegativeClick() {
                        handler.cancel();
                    }

                    @Override
                    public void onPositiveClick() {
                        handler.cancel();
                    }
                }, new CommonAlertModel(getString(StringResources.want_continue), message, getString(StringResources.ok), getString(StringResources.cancel)));
                // The rounded background is set on the dialog window before it is shown.
                alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
                alertDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    // The hit test reports what was tapped. Anchors go to openExternalLink, images
                    // go to handleMediaLink, and everything else, including a null result, goes to
                    // handleContactLink, which acts only on mailto: and tel:.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (null != result && (result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        if (!TextUtils.isEmpty(url)) {
                            openExternalLink(url);
                        }
                    } else {
                        if (null != result && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                            handleMediaLink(url);
                        } else {
                            handleContactLink(url);
                        }
                    }


                    // Returning true keeps the WebView from navigating by itself; when an
                    // exception occurs, false is returned and the WebView loads the URL.
                    return true;
                } catch (Exception e) {
                    logException(e);
                    return false;
                }
            }

            // This overload uses the same routing but takes the URL from WebResourceRequest, a
            // type introduced in API 21, hence the NewApi suppression.
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (null != result && (result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE)) {
                        if (null != request && null != request.getUrl()) {
                            openExternalLink(request.getUrl().toString());
                        }
                    } else {
                        if (null != result && (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                            handleMediaLink(request.getUrl().toString());
                        } else {
                            handleContactLink(request.getUrl().toString());
                        }
                    }

                    return true;
                } catch (Exception e) {
                    logException(e);
                    return false;
                }
            }

        });
        Utilities.enableWebViewDebugging(webView);
        bindStyle(appStyle);
    }

    /**
     * The displayed text itself is parsed as the URI. Empty text does nothing, and a failure such
     * as having no activity to handle VIEW is logged.
     */
    private void onWebsiteClicked(View view) {
        if (!TextUtils.isEmpty(websiteView.getText().toString())) {
            try {
                Uri webSiteUri = Uri.parse(websiteView.getText().toString());
                startActivity(new Intent(Intent.ACTION_VIEW, webSiteUri));
            } catch (Exception exception) {
                logException(exception);
            }
        }
    }

    private void onEmailClicked(View view) {
        if (!TextUtils.isEmpty(emailView.getText().toString())) {
            // A send is attempted only for non-empty text that passes email validation, and only
            // while an activity is attached.
            if (InputValidator.isValidEmail(emailView.getText().toString())) {
                try {
                    if (getActivity() != null)
                        AppHelper.sendEmail(getActivity(), emailView.getText().toString());
                } catch (Exception exception) {
                    logException(exception);
                }
            }
        }
    }

    // Consuming move events keeps the page from scrolling inside the tab.
    private static boolean isMoveEvent(View view, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    /**
     * Only URLs starting with mailto: (sent to ACTION_SENDTO) or tel: (sent to ACTION_DIAL) start
     * an activity; all other URLs are ignored.
     */
    private void handleContactLink(String url) throws Exception {
        if (!TextUtils.isEmpty(url) && url.startsWith("mailto:")) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
        } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
    }

    /**
     * An empty URL shows a url_not_found toast instead of opening anything; exceptions from
     * opening are printed, not rethrown.
     */
    private void openExternalLink(String url) throws Exception {
        try {
            if (!TextUtils.isEmpty(url)) {

                HubUtils.openPublicLink(getActivity(), url, "", false);

            } else {
                Toast.makeText(getActivity(), getString(StringResources.url_not_found), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void handleMediaLink(String url) throws Exception {
        try {
            // tel: URLs skip the extension check and go straight to the dialer in the branch
            // below.
            if (!TextUtils.isEmpty(url) && !url.startsWith("tel:")) {
                String ext = Utilities.getFileExtension(Utilities.getFileUrl(url));

                // The extension is compared without regard to case. For example, ".../photo.JPG"
                // opens the single-item image viewer, while ".../file.pdf" goes to openWebView.
                if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif")) {
                    try {
                        ArrayList<MediaData> mediaDataList = new ArrayList<>();
                        MediaData mediaData = new MediaData();
                        mediaData.setMediaType(-1);
                        mediaData.setMediaUrl(url);
                        mediaDataList.add(mediaData);
                        DragToDismissActivity.start(getActivity(), mediaDataList, -1, -1, webView, false);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                } else {
                    HubUtils.openWebView(getContext(), url, "", false, false);
                }

            } else if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {

                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    private void loadAboutPage() {
        try {
            // The string returned by getEditorStyleScript is passed to loadUrl as-is.
            webView.loadUrl(HubUtils.getEditorStyleScript(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHtml(String html) throws UnsupportedEncodingException {
        // The description is wrapped into a full HTML document before it is encoded.
        String htmlString = HubUtils.wrapHtmlDetail(html);

        webView.clearCache(true);
        // Base64 over the UTF-8 bytes is used so that characters such as '#' and '%' and non-ASCII
        // text reach the WebView unchanged, since loadData would otherwise treat them as
        // URL-encoded data.
        String base64Html = Base64.encodeToString(htmlString.getBytes("UTF-8"), Base64.DEFAULT);

        webView.loadData(base64Html, "text/html; charset=utf-8", "base64");
    }

    private void bindPoweredBy() throws Exception {
        try {

            // The link colour is set before the HTML text so that the anchors from the poweredByHE
            // resource are drawn in aboutDescriptionLinkColor.
            poweredByView.setLinkTextColor(getResources().getColor(ColorIds.aboutDescriptionLinkColor));
            poweredByView.setText(Html.fromHtml(getString(StringResources.poweredByHE)));

            poweredByView.setMovementMethod(LinkMovementMethod.getInstance());

            // A tap on this view also opens the fixed site in onPoweredByClicked, in addition to
            // any span inside the text.
            poweredByView.setOnClickListener(view -> onPoweredByClicked(view));
        } catch (Resources.NotFoundException e) {
            logException(e);
        }
    }

    /**
     * Each URLSpan is swapped for a URLSpanNoUnderline over the same range with the same URL. Text
     * that carries no URLSpans is set back unchanged.
     */
    private void removeLinkUnderlines(TextView textView) {
        SpannableString s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Opens a fixed URL with ACTION_VIEW; a failure such as having no browser is logged.
     */
    public final void onPoweredByClicked(View view) {
        try {
            Uri webSiteUri = Uri.parse("https://www.sdk-vendor.example");
            startActivity(new Intent(Intent.ACTION_VIEW, webSiteUri));
        } catch (Exception exception) {
            logException(exception);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    @Override
    public void onEmptyStateRetry() {
    }

    /**
     * When the description is empty, only the no_data_found error is reported, and the logo,
     * website and email views keep their current state.
     */
    public final void bindStyle(PublicAppStyle appStyle) throws Exception {

        if (!TextUtils.isEmpty(appStyle.getDescription())) {
            showAboutText(appStyle.getDescription());

            // The logo is loaded from the style name stored in preferences, not from appStyle;
            // with no stored name the logo is hidden.
            String logoName = NewPreferenceHelper.getAppStyleName(getActivity());
            if (!TextUtils.isEmpty(logoName)) {
                logoView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().load(getActivity(), logoName, logoView);

            } else {
                logoView.setVisibility(View.GONE);

            }

            // Website and email are each shown only when non-empty, and their underlines are
            // removed after the text is set.
            if (!TextUtils.isEmpty(appStyle.getWebsite())) {
                websiteView.setVisibility(View.VISIBLE);
                websiteView.setText(appStyle.getWebsite());
                removeLinkUnderlines(websiteView);
            } else {
                websiteView.setVisibility(View.GONE);

            }

            if (!TextUtils.isEmpty(appStyle.getSupportEmail())) {
                emailView.setVisibility(View.VISIBLE);
                emailView.setText(appStyle.getSupportEmail());
                removeLinkUnderlines(emailView);
            } else {
                emailView.setVisibility(View.GONE);

            }

        } else {
            handleError(new ApiException(getString(StringResources.no_data_found), ErrorType.ERROR_VIEW));
        }
    }

    private void showAboutText(String description) throws Exception {
        if (!TextUtils.isEmpty(description)) {
            webView.setVisibility(View.VISIBLE);
            // Strips the literal sequence backslash-&quot;; for example, a\&quot;b becomes ab
            // before loading.
            loadHtml(description.replace("\\&quot;", ""));
        } else {
            webView.setVisibility(View.GONE);

        }
    }

    /**
     * Keeps URLSpan's click and colour behaviour and turns off only the underline, which it does
     * after the parent has prepared the paint.
     */
    public class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
