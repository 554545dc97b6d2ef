/*
 * Hosts the bot page in a WebView inside a tabbed fragment, and decides for each navigation
 * whether a URL stays in the WebView, is handed to HubUtils, or becomes an Android intent.
 * onViewCreated drives setup in order: setupWebView resolves the bot URL, binds the toolbar,
 * registers the user-edit receiver and installs both clients, and then loadChatbotUrl sends the
 * first request with token headers and a lang parameter. ChatWebViewClient hides the WebView while
 * a page loads. In onPageFinished it either shows the WebView or swaps in an error view, based on
 * a flag that onReceivedError sets. Back presses walk the WebView history first, and only then
 * reach the activity.
 */
package app.chatbot;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.error.ApiException;
import app.error.ErrorType;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import androidx.activity.OnBackPressedCallback;
import app.resources3.ColorIds;
import app.resources3.HubUtils;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;
import androidx.core.util.Pair;
import app.viewmodel5.ApplicationStateViewModel;

import clicks.ClickThrottle;

import com.cybenex.base.model.UserData;
import com.cybenex.common.activities.WebViewActivity;
import com.cybenex.dashboard.fragments.NotificationsFragment;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sets up a WebView that loads the bot URL.
 */
public class ChatbotWebFragment extends BaseFragment<ApplicationStateViewModel>
{
    /**
     * Stays null until setupWebView finds it, so the receiver, applyFragmentTheme and
     * onCreateOptionsMenu each check for null before using it.
     */
    public Toolbar toolbar37;
    /**
     * Read from the "tab_position" argument in onCreate and passed to every toolbar header call;
     * it stays 0 when no arguments were set.
     */
    public int tabPosition;
    /**
     * When true, loadChatbotUrl sends the first request with extra headers and a lang query
     * parameter; otherwise the plain URL is loaded.
     */
    public boolean useExtraParams = true;
    public WebView webView;

    /**
     * This default is replaced in setupWebView by HubUtils.getBotUrl before any load.
     * handleUrlOverride also uses it as the prefix that keeps a navigation inside this WebView.
     */
    public String chatbotUrl = "https://bot.portal.example/bot";

    /**
     * Created in onViewCreated and enabled from the start; handleBackPress disables it when the
     * WebView has no history left.
     */
    public OnBackPressedCallback backPressedCallback;
    public LocalBroadcastManager localBroadcastHelper;

    /**
     * Registered in setupWebView and unregistered in onDestroyView, so it only updates the header
     * while a view exists.
     */
    public final BroadcastReceiver userEditReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            // A missing extra yields -1, which never equals 108, so such broadcasts are ignored.
            final int action = intent.getIntExtra("extra_user_edit_action", -1);
            final UserData user = intent.getParcelableExtra("extra_user");

            // Only action 108 redraws the header with the user from the intent, and only once the
            // toolbar is bound.
            if (action == 108 && toolbar37 != null)
            {
                ToolbarTheme.showUserHeader(
                        ChatbotWebFragment.this,
                        toolbar37,
                        context.getString(StringResources.menu_title_aibot),
                        ChatbotWebFragment.this.tabPosition,
                        user
                );
            }
        }
    };

    public ChatbotWebFragment()
    {

    }

    /**
     * Handle back press methods
     */
    public void handleBackPress()
    {
        // With history, the WebView goes back only while the fragment is added, visible and
        // resumed; otherwise the press is consumed with no effect. Without history, the callback
        // is disabled first. Without that, the activity's onBackPressed would send the press back
        // through the dispatcher into this same enabled callback.
        if (webView != null && webView.canGoBack())
        {
            if (canNavigateBack())
            {
                webView.goBack();
            }
        }
        else
        {
            // Only disable the callback if the webview cannot go back
            backPressedCallback.setEnabled(false);
            // Pass the back press to the activity
            getActivity().onBackPressed();
        }
    }

    // Returns true when the URL is handled outside this WebView
    private boolean handleUrlOverride(String url, WebView view)
    {
        // Any exception here makes the method return false, so the WebView loads the URL itself.
        try
        {
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.startsWith("file://") || url.equals("about:blank"))
            {
                // The prefix test ignores case, so any URL whose text starts with the bot URL,
                // such as a sub-path of it, keeps loading inside the WebView.
                if (url.toLowerCase().startsWith(chatbotUrl.toLowerCase()) || url.toLowerCase().startsWith("about:blank"))
                {
                    return false;
                }
                else
                {
                    String tenant;

                    // The tenant comes from the saved preference key, and the string resource is
                    // used only when that key is empty.
                    if (!TextUtils.isEmpty(NewPreferenceHelper.tenantKey))
                    {
                        tenant = NewPreferenceHelper.tenantKey;
                    }
                    else
                    {
                        tenant = NewPreferenceHelper.appContext.getString(StringResources.tenant);
                    }

                    // These three substrings mark tenant links for the production, demo and QA
                    // hosts.
                    String productionPattern = tenant + ".portal.example";
                    String demopattern = tenant + ".demo-portal.example";
                    String qapattern = tenant + ".qa-portal.example";

                    // This is a substring test on the whole URL in lower case, so a pattern found
                    // anywhere counts. A URL that matches none gets openExternal=true appended,
                    // e.g. a page with no query becomes that page plus "?openExternal=true".
                    if(!url.toLowerCase().contains(productionPattern) && !url.toLowerCase().contains(demopattern) &&
                            !url.toLowerCase().contains(qapattern)) {
                        url = addQueryParameter(url, "openExternal", "true");
                    }

                    // Tenant and non-tenant links alike go to HubUtils.openPublicLink; returning
                    // true stops the WebView from loading them.
                    HubUtils.openPublicLink(getActivity(), url, "", false);

                    return true;
                }
            }
            else
            {
                try
                {
                    if (url.startsWith("intent://"))
                    {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                        if (intent != null)
                        {
                            // A browser_fallback_url with an http or https scheme is loaded in
                            // this WebView instead of launching any app.
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");

                            if (!TextUtils.isEmpty(fallbackUrl) && isWebUrl(fallbackUrl))
                            {
                                view.loadUrl(fallbackUrl);
                                return true;
                            }

                            // Let another app handle the scheme
                            Intent in = intent;
                            // Clearing the component and selector means the intent can only be
                            // resolved by its action, categories and data, and BROWSABLE limits it
                            // to activities that accept links.
                            in.addCategory(Intent.CATEGORY_BROWSABLE);
                            in.setComponent(null);
                            in.setSelector(null);
                            in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            view.getContext().startActivity(in);
                            return true;
                        }
                        else
                        {
                            return true;
                        }
                    }
                }
                catch (ActivityNotFoundException e)
                {
                    // With no app able to handle the intent, the failure is only logged, and the
                    // method still reports the URL as handled.
                    Utilities.w(WebViewActivity.class.getSimpleName(), "activity not found");
                }
                catch (URISyntaxException e)
                {
                    Utilities.e("webview exception", e.getMessage());
                }
                catch (Exception e)
                {
                    Utilities.e("webview exception", e.getMessage());
                }

                // Reached after a caught failure or a non-intent scheme; in both cases the WebView
                // does not navigate.
                return true;
            }
        }
        catch (Exception e)
        {
            Utilities.Log(e);
            return false;
        }
    }

    /**
     * Compares only the scheme, ignoring case; a URL without a scheme yields null and returns
     * false.
     */
    private static boolean isWebUrl(String url)
    {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Appends key=value to any existing query through Uri.Builder, which encodes the value. An
     * existing parameter with the same key is kept, so the key then appears twice.
     */
    public String addQueryParameter(String uri, String key, String value)
    {
        Uri ui = Uri.parse(uri);
        Uri.Builder builder = ui.buildUpon();

        ui = builder.appendQueryParameter(key, value).build();

        return ui.toString();
    }

    /**
     * Only the notification item acts: it asks sharedElementListener to show a new
     * NotificationsFragment with an empty shared-element list.
     */
    private void handleNotificationMenuItem(MenuItem item)
    {
        if (item.getItemId() == ViewIds.action_notification)
        {
            ArrayList<Pair<View, String>> sharedElements = new ArrayList<Pair<View, String>>();
            sharedElementListener.onSharedElements(NotificationsFragment.newInstance(), sharedElements);
        }
    }

    private void loadChatbotUrl()
    {
        // With no network, no request is made and the connection error view is shown instead.
        if (AppHelper.isNetworkAvailable(requireContext()))
        {
            if (useExtraParams)
            {
                // These headers go with this first request only; links the page opens later do not
                // carry them.
                Map<String, String> extraHeaders = new HashMap<>();

                extraHeaders.put("user-token", NewPreferenceHelper.accessToken);
                extraHeaders.put("is-android", "1");

                Uri uri = null;

                // If building the URL with lang throws, the request still goes out, without lang,
                // to chatbotUrl as stored, with the same headers.
                try
                {
                    Uri.Builder builder = Uri.parse(chatbotUrl).buildUpon();
                    builder.appendQueryParameter("lang", NewPreferenceHelper.userLocale);
                    uri = builder.build();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                webView.loadUrl(uri != null ? uri.toString() : chatbotUrl, extraHeaders);
            }
            else
            {
                webView.loadUrl(chatbotUrl);
            }
        }
        else
        {
            handleError(new ApiException(getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
        }
    }

    /**
     * Stores both values as arguments so they survive fragment recreation; onCreate reads only
     * "tab_position" back.
     */
    public static ChatbotWebFragment newInstance(int tabPosition, boolean urlChatbot)
    {
        final ChatbotWebFragment fragment = new ChatbotWebFragment();
        Bundle args = new Bundle();
        args.putInt("tab_position", tabPosition);
        args.putBoolean("url_chatbot", urlChatbot);
        fragment.setArguments(args);
        return fragment;
    }

    private void initialize() throws Exception
    {

    }

    /**
     * Each time the fragment is shown again, the window is set back to resize for the soft
     * keyboard, so the keyboard shrinks the WebView rather than covering it.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            try
            {
                requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            catch (Exception e)
            {
                Utilities.Log(e);
            }
        }
    }

    /**
     * Order matters: the bot URL is resolved before any load, and the toolbar is bound before the
     * receiver that redraws it is registered. If any step throws, the exception goes to
     * onViewCreated, whose catch skips loading the page and registering the back callback.
     */
    public final void setupWebView(View view) throws Exception
    {
        Utilities.e("URL", chatbotUrl);

        chatbotUrl = HubUtils.getBotUrl(getActivity());

        toolbar37 = view.findViewById(ViewIds.app_bar);

        ToolbarTheme.showInteractionHeader(
                this,
                toolbar37,
                getResources().getString(StringResources.menu_title_aibot),
                tabPosition
        );

        localBroadcastHelper = LocalBroadcastManager.getInstance(getActivity());
        // Registered on every view creation; onDestroyView unregisters it, keeping one
        // registration per view.
        localBroadcastHelper.registerReceiver(userEditReceiver, new IntentFilter("extra_user_edit_action"));

        webView = view.findViewById(ViewIds.webView);
        progressBar = view.findViewById(ViewIds.progressBar);
        // Multiplies the spinner's indeterminate drawable by the nav bar color.
        progressBar.getIndeterminateDrawable().setColorFilter(NewPreferenceHelper.appContext.getResources().getColor(ColorIds.blue_nav_bar_bg), PorterDuff.Mode.MULTIPLY);

        webView.getSettings().setJavaScriptEnabled(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // An initial scale of 1 together with the wide viewport makes the page start zoomed out to
        // its full width.
        webView.setInitialScale(1);

        if (!TextUtils.isEmpty(chatbotUrl))
        {
            Utilities.getFileExtension(Utilities.getFileUrlOnWebActivity(chatbotUrl));
        }

        // Set WebChromeClient and WebViewClient
        webView.setWebChromeClient(new ChatWebChromeClient(requireContext()));
        webView.setWebViewClient(new ChatWebViewClient());

        // Set download listener
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
        {
            onDownload(url, userAgent, contentDisposition, mimeType, contentLength);
        });

        Utilities.enableWebViewDebugging(webView);
    }



    /**
     * Errors are not shown when they occur. onReceivedError records a code and a flag, and
     * onPageFinished reads and clears them, so the outcome of a load is decided once per finished
     * page. Most other overrides only call super.
     */
    public class ChatWebViewClient extends WebViewClient
    {
        /**
         * Last error code from the deprecated onReceivedError; it is read only when
         * hasPendingError is set.
         */
        public int errorCode = 0;

        public boolean hasPendingError = false;

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend)
        {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url)
        {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);

            try
            {
                // A pending error always hides the WebView and shows an error view, whatever the
                // page reported.
                if (hasPendingError)
                {
                    // A host lookup failure is split by connectivity: with a network it shows the
                    // host-name message, and without one it shows the connection message.
                    if (errorCode == WebViewClient.ERROR_HOST_LOOKUP)
                    {
                        if (AppHelper.isNetworkAvailable(requireContext()))
                        {
                            handleError(new ApiException(getString(StringResources.error_host_name), ErrorType.ERROR_VIEW));
                        }
                        else
                        {
                            handleError(new ApiException(getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
                        }

                        webView.setVisibility(View.GONE);
                    }
                    else
                    {
                        handleError(new ApiException(ErrorType.ERROR_VIEW));
                        webView.setVisibility(View.GONE);
                    }

                    // Cleared so that the next page starts without this page's error.
                    hasPendingError = false;
                }
                else if (AppHelper.isNetworkAvailable(requireContext()))
                {
                    hideEmptyLayout();
                    webView.setVisibility(View.VISIBLE);
                }
                else
                {
                    handleError(new ApiException(getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
                    webView.setVisibility(View.GONE);
                }

                Utilities.v("REDIRECTED URL", url);
            }
            catch (Exception e)
            {
                logException(e);
            }

            // Runs even after a caught exception, so the spinner never stays up once a page
            // finishes.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Each navigation hides the content until onPageFinished decides whether to show it.
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
        {
            super.onReceivedClientCertRequest(view, request);
        }

        /**
         * Called when the browser is unable to load the requested resource from the provided URL.
         * The error code is kept and evaluated once the page has finished.
         */
        @Override
        @Deprecated
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The newer overload below only calls super, and the framework's default for it
            // forwards main-frame errors to this method, so both paths set the flag.
            this.errorCode = errorCode;

            Utilities.v("WEBVIEW ERROR", description);

            // Set flag!
            hasPendingError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args)
        {
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // Calling super keeps the framework default, which cancels the load on any SSL error.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
        {
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale)
        {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg)
        {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event)
        {
            super.onUnhandledKeyEvent(view, event);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
            return super.shouldInterceptRequest(view, request);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
        {
            try
            {
                // A null request or URL returns false, so the WebView handles the navigation
                // itself.
                if (request != null && request.getUrl() != null)
                {
                    String url = request.getUrl().toString();
                    return handleUrlOverride(url, view);
                }
            }
            catch (Exception e)
            {
                logException(e);
            }

            return false;
        }

        /**
         * Used on API levels that lack the request-based overload; it applies the same routing.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return handleUrlOverride(url, view);
        }
    }

    /**
     * True only while the fragment is attached, visible and resumed. handleBackPress uses it to
     * avoid navigating the WebView while the fragment is in the background.
     */
    public final boolean canNavigateBack()
    {
        return isAdded() && isVisible() && isResumed();
    }

    /**
     * Opens the download URL with an ACTION_VIEW intent. Only the URL is used, and a toast is
     * shown when no installed app can resolve it.
     */
    public final void onDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if (intent.resolveActivity(requireContext().getPackageManager()) != null)
            {
                startActivity(intent);
            }
            else
            {
                Toast.makeText(requireContext(), StringResources.no_app_to_handle_this_request, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            Utilities.Log(e);
        }
    }

    public class ChatWebChromeClient extends WebChromeClient
    {
        public Context context;

        public ChatWebChromeClient(Context context)
        {
            this.context = context;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
        }

        // Called once the page reports a non-empty title
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);

            if (!TextUtils.isEmpty(title))
            {
                try
                {
                    initialize();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(int requestCode)
    {

    }

    /**
     * setupWebView must run first, because applyFragmentTheme needs the toolbar and loadChatbotUrl
     * needs the WebView and the resolved URL.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        try
        {
            setupWebView(view);
            applyFragmentTheme();
            loadChatbotUrl();

            backPressedCallback = new OnBackPressedCallback(true)
            {
                @Override
                public void handleOnBackPressed()
                {
                    handleBackPress();
                }
            };

            // Tied to the view lifecycle owner, so the dispatcher drops the callback when the view
            // is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressedCallback);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onEmptyStateRetry()
    {

    }

    @Override
    public void applyFragmentTheme()
    {
        try
        {
            // Before setupWebView the toolbar is null and this does nothing; onViewCreated calls
            // it just after the toolbar is bound.
            if (getActivity() != null && toolbar37 != null)
            {
                ToolbarTheme.showInteractionHeader(
                        this,
                        toolbar37,
                        getResources().getString(StringResources.menu_title_aibot),
                        tabPosition
                );
            }
        }
        catch (Exception e)
        {
            logException(e);
        }
    }

    @Override
    public int getLayoutId()
    {
        return LayoutRes.fragment_web_view;
    }

    @Override
    public boolean shouldUseToast()
    {
        return false;
    }

    @Override
    public Class<ApplicationStateViewModel> getViewModelClass()
    {
        return ApplicationStateViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory()
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // Without arguments, tabPosition keeps its default of 0.
            if (getArguments() != null)
            {
                tabPosition = getArguments().getInt("tab_position");
            }

            setHasOptionsMenu(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        try
        {
            // The menu is built on toolbar37, not on the menu passed in. It is cleared first so
            // that repeated calls do not stack duplicate items.
            if (toolbar37 != null)
            {
                if (toolbar37.getMenu() != null)
                    toolbar37.getMenu().clear();

                toolbar37.inflateMenu(MenuRes.menu_notification);

                if (toolbar37.getMenu() != null)
                {
                    tintMenuTitles(toolbar37.getMenu());
                }

                // If the inflated menu has no such item, the resulting exception is caught and
                // logged.
                toolbar37
                        .getMenu()
                        .findItem(ViewIds.action_all_delete)
                        .setVisible(true);
            }
        }
        catch (Exception e)
        {
            logException(e);
        }
    }

    /**
     * This is the method for on menu item selected
     *
     * @param menuItem menu item
     *
     * @return true/false
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // The item is handled through ClickThrottle, while the value returned is super's, whether
        // or not the item was handled.
        ClickThrottle.getInstance().throttle(() -> handleNotificationMenuItem(menuItem));
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroyView()
    {
        try
        {
            if (localBroadcastHelper != null)
            {
                // Pairs with the registration in setupWebView and runs before super tears the view
                // down.
                localBroadcastHelper.unregisterReceiver(userEditReceiver);
            }
        }
        catch (Exception e)
        {
            logException(e);
        }

        super.onDestroyView();
    }
}
