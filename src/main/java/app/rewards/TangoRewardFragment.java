/*
 * Opens a reward page in a WebView and turns the page's outcome into an app result. onCreate reads
 * the URL, claim id, menu flag and label from the arguments. onViewCreated sets the title and
 * configures the WebView: JS alert and confirm dialogs become app dialogs, page titles update the
 * toolbar, cookies are cleared, and the URL opens either in an external app or in the WebView with
 * auth headers. RewardPageClient carries load errors from onReceivedError to onPageFinished
 * through hasError and lastErrorCode. The page reports through TangoBridge: a success flag is
 * stored in tangoSuccess, and an error closes the screen through finishWithResult, which either
 * goes back or broadcasts the result and finishes the activity.
 */
package app.rewards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.rewards2.ApplicationViewModel;
import app.ui.CommonAlertDialog;

import com.cybenex.common.model.CommonAlertModel;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.ui.callbacks.AlertDialogListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ErrorType;
import app.error.ServerException;

public class TangoRewardFragment extends BaseFragment<ApplicationViewModel> {

    public WebView webView;
    public LocalBroadcastManager localBroadcastManager;
    /**
     * Null when "extra_url" is absent, in which case initViews loads nothing.
     */
    public String url;
    /**
     * Stays 0 for instances built from the menu, since only newInstanceForClaim sets "extra_id".
     */
    public int claimId;
    /**
     * Set by onReceivedError and cleared by onPageStarted, or by onPageFinished once the error has
     * been shown.
     */
    public boolean hasError = false;
    public boolean isFromRewardMenu;
    public boolean isLoading;
    public String label = "";
    /**
     * Last value reported by the page through TangoBridge. It is false until the page sends one,
     * and finishWithResult broadcasts it.
     */
    public boolean tangoSuccess;

    private void initViews(View root) throws Exception {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        webView = root.findViewById(ViewIds.wvLogin);
        // JavaScript must be enabled for the page's dialogs and the postMessage bridge to work.
        webView.getSettings().setJavaScriptEnabled(true);
        WebChromeClient webViewClient = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the WebView the app shows the dialog itself, so
                // showJsDialog must later confirm or cancel the JsResult, or the page stays
                // blocked.
                showJsDialog(message, result, true);
                return true;

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                showJsDialog(message, result, false);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(label)) {
                        // For example, label "Gift" and page title "Store" give "Gift - Store". An
                        // empty page title leaves the toolbar unchanged.
                        title = label + " - " + title;
                    }
                    setToolbarTitle(title);
                }
            }
        };

        webView.setWebViewClient(new RewardPageClient());

        CookieManager cookieManager = CookieManager.getInstance();
        // Clears all cookies before the first load, so no earlier session carries into this page.
        // The null callback means the completion is not reported.
        cookieManager.removeAllCookies(null);

        webView.setWebChromeClient(webViewClient);
        // The page reaches the bridge as the global object "postMessage" and calls its postMessage
        // method with a JSON string.
        webView.addJavascriptInterface(new TangoBridge(), "postMessage");

        if (!TextUtils.isEmpty(url)) {
            Utilities.e("TangoReward", url);
            // When the URL should open externally it is handed to another app through ACTION_VIEW,
            // and the WebView stays empty.
            if (Utilities.checkForExternalBrowser(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                loadUrlWithHeaders(url);
            }
        }
    }

    private void loadUrlWithHeaders(String url) {
        Utilities.v("URL", url);
        Map<String, String> headers = new HashMap<>();
        // Both values come from NewPreferenceHelper's static fields at load time. These headers go
        // only with this first request, not with later navigations.
        headers.put("user-token", NewPreferenceHelper.accessToken);
        headers.put("tenant", NewPreferenceHelper.tenantKey);
        // For a menu instance the header is omitted. A menu instance built with isFromRewardMenu
        // false would send "claimId" as "0".
        if (!isFromRewardMenu) {
            headers.put("claimId", String.valueOf(claimId));
        }
        // Clearing the cache, disk files included, makes the page load fresh.
        webView.clearCache(true);
        webView.loadUrl(url, headers);
    }


    public final void showJsDialog(String message, final JsResult result, boolean isOkButton) {
        final FragmentActivity mActivity = getActivity();
        AlertDialogListener confirmButtonListener = new AlertDialogListener() {
            @Override
            public void onPositiveClick() {
                result.confirm();
            }

            @Override
            public void onNegativeClick() {
                try {
                    result.cancel();
                } catch (Exception e) {
                    TangoRewardFragment.this.logException(e);
                }
            }
        };
        // An alert uses the "ok" label and a confirm uses the "album_confirm" label. Both get the
        // same cancel label.
        String okBtnText = isOkButton ? getActivity().getString(StringResources.ok) : getActivity().getString(StringResources.album_confirm);
        String CancelBtnText = getActivity().getString(StringResources.cancel);
        CommonAlertDialog alertDialog = new CommonAlertDialog(mActivity, confirmButtonListener,
                new CommonAlertModel("", message, okBtnText, CancelBtnText));
        // The window's background drawable is replaced before show so the dialog gets rounded
        // corners.
        alertDialog.getWindow().setBackgroundDrawable(getResources().getDrawable(DrawableIds.rounded_corner_for_dialog));
        alertDialog.show();
    }


    /**
     * Opens a claim's redemption page: url (the claim's getClaimUrl()) is stored under "extra_url"
     * and loaded as the page address; claimId (the claim's own id, getClaimId()) is sent as the
     * "claimId" header. The "extra_label" key stays unset, so no title prefix is added.
     */
    public static TangoRewardFragment newInstanceForClaim(int claimId, String url) {
        TangoRewardFragment fragment = new TangoRewardFragment();
        Bundle arguments = new Bundle();
        arguments.putString("extra_url", url);
        arguments.putInt("extra_id", claimId);

        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * No "extra_id" is stored, so claimId reads as 0, and the label is set both as the initial
     * toolbar title and as the prefix for page titles.
     */
    public static TangoRewardFragment newInstanceFromMenu(String url, boolean isFromRewardMenu, String label) {
        TangoRewardFragment fragment = new TangoRewardFragment();
        Bundle arguments = new Bundle();
        arguments.putString("extra_url", url);
        arguments.putString("extra_label", label);
        arguments.putBoolean("extra_is_from_reward_menu", isFromRewardMenu);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onSocketEventOne() throws Exception {
        // no action
    }

    @Override
    public Class<ApplicationViewModel> getViewModelClass() {
        return ApplicationViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }

    @Override
    public void onSocketEventTwo() throws Exception {
        // no action
    }

    @Override
    public void onEmptyStateRetry() {
        // no action
    }

    @Override
    public void applyFragmentTheme() {
        // no action
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_tagno_reward;
    }

    @Override
    public boolean shouldUseToast() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so the fields are set by the time the base
        // class runs. An absent "extra_label" leaves label as "".
        if (getArguments() != null) {
            url = getArguments().getString("extra_url");
            claimId = getArguments().getInt("extra_id");
            isFromRewardMenu = getArguments().getBoolean("extra_is_from_reward_menu");
            if (getArguments().containsKey("extra_label")) {
                label = getArguments().getString("extra_label");
            }
        }
        // Needed so onOptionsItemSelected receives the home button.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The label is only the starting title. onReceivedTitle replaces it once the page
            // reports its own.
            setToolbarTitle(label);
            // Any failure while configuring the WebView is logged, and the fragment stays open
            // with whatever was set up.
            initViews(view);

        } catch (Exception ex) {
            logException(ex);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        //no action
    }


    /**
     * The WebView loads about:blank before destroy, which stops the current page. super.onDestroy still
     * runs even if either step throws.
     */
    @Override
    public void onDestroy() {
        Utilities.e("TangoReward", "finish");
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.destroy();
                Utilities.e("TangoReward", "finished");
            }
        } catch (Exception ex) {
            logException(ex);
        }
        super.onDestroy();
    }

    public class RewardPageClient extends WebViewClient {
        public int lastErrorCode = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself, including links
            // leaving the first URL.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The loader is hidden on every finish, whether the load succeeded or failed.
            hideLoader();
            // A host lookup failure gives a host-name message when a network is available and a
            // connection message otherwise. Any other error code gives the "title_submissions"
            // text joined to "check_after_sometime". In every error case the WebView is hidden.
            if (hasError) {
                // -2 is WebViewClient.ERROR_HOST_LOOKUP
                if (lastErrorCode == -2) {
                    if (AppHelper.isNetworkAvailable(getActivity()))
                        TangoRewardFragment.this.handleError(
                                new ServerException(getActivity().getString(StringResources.error_host_name), ErrorType.ERROR_VIEW));
                    else
                        TangoRewardFragment.this
                                .handleError(new ServerException(getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));

                } else {
                    TangoRewardFragment.this.handleError(new ServerException(
                            getString(StringResources.title_submissions) + getString(StringResources.check_after_sometime), ErrorType.ERROR_VIEW));
                }
                webView.setVisibility(View.GONE);
                // Cleared after the error is shown, so a later finish without a new error is
                // treated as a success.
                hasError = false;
            } else if (AppHelper.isNetworkAvailable(getActivity()))
                webView.setVisibility(View.VISIBLE);
            else {
                TangoRewardFragment.this.handleError(new ServerException(getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
                webView.setVisibility(View.GONE);
            }
            // Reset on every finish, so the next onPageStarted shows the loader again.
            isLoading = false;
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // Only records the failure. Showing it waits for onPageFinished, which follows the
            // failed load.
            hasError = true;
            isLoading = false;
            lastErrorCode = errorCode;
            Utilities.e("TangoReward Eroor", errorCode + " " + description);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The loader is shown only when no load is marked as running.
            if (!isLoading)
                TangoRewardFragment.this.showLoader();
            // Resetting here drops any error from a previous load, so only errors reported after
            // this start count.
            hasError = false;
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Utilities.e("TangoReward Eroor", "onReceivedHttpError");

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient implementation cancels the load on an SSL error, and this
            // override only adds a log line.
            super.onReceivedSslError(view, handler, error);
            Utilities.e("TangoReward Eroor", "onReceivedSslError");

        }
    }

    public class TangoBridge {
        @JavascriptInterface
        public boolean postMessage(String clickedFrom) {
            if (!TextUtils.isEmpty(clickedFrom)) {
                try {
                    JSONObject jsonObject = new JSONObject(clickedFrom);
                    if (jsonObject.has("tangoSuccess")) {
                        // The value is only stored here and is sent later when finishWithResult
                        // runs.
                        tangoSuccess = jsonObject.getBoolean("tangoSuccess");
                    } else if (jsonObject.has("tangoError")) {
                        // The bridge calls in on its own thread, so the screen is closed on the main thread.
                        getActivity().runOnUiThread(TangoRewardFragment.this::finishWithResult);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item returns true, so no selection reaches the activity or other handlers.
        if (id == android.R.id.home) {
            finishWithResult();
        }
        return true;
    }

    public final void finishWithResult() {
        // Inside DashboardActivity the screen goes back through the back dispatcher, and nothing
        // is broadcast.
        if (getActivity() instanceof DashboardActivity) {
            getActivity().getOnBackPressedDispatcher().onBackPressed();
        } else {
            // Elsewhere, local receivers of "reward_redeemed_action" get the last tangoSuccess
            // value before the activity closes.
            final Intent intent = new Intent("reward_redeemed_action");
            intent.putExtra("tangoSuccess", tangoSuccess);
            localBroadcastManager.sendBroadcast(intent);
            getActivity().finish();
        }
    }
}
