/*
 * Shows a summary web page in a WebView, with its URL, loading state and errors supplied by a
 * SummaryViewModel. onViewCreated binds views first, then attaches LiveData observers tied to the
 * view lifecycle, and only then asks the view model to load. The URL observer loads the page with
 * a token header and a language parameter. The inner WebViewClient shares the hasError and
 * loadingInProgress fields with the fragment and decides, when a page finishes, whether to show
 * the WebView or an error message. onDestroy blanks and destroys the WebView before the base class
 * tears down.
 */
package ui.summary;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import clicks.DebouncedClickListener;
import app.error.ErrorType;
import app.error.ServerException;
import app.helpers.AppHelper;
import app.interaction2.BaseFragment;
import app.resources3.ColorIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.summary.SummaryViewModel;
import app.summary.SummaryViewModelFactory;
import app.upload.LoadingState2;
import app.widget.ProgressDialogWithColor;

import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class SummaryFragment extends BaseFragment<SummaryViewModel> {

    /**
     * Cleared in onPageFinished and onReceivedError; onPageStarted shows the loader only while it
     * is false.
     */
    public boolean loadingInProgress;
    public LinearLayout takeAgainLayout;
    public LinearLayout leaderboardLayout;
    public RelativeLayout resultAndLeaderboardLayout;

    public WebView webView;
    /**
     * Set by onReceivedError and cleared by onPageStarted and after onPageFinished has reported
     * the error, so each page starts without a stale error.
     */
    public boolean hasError = false;
    /**
     * Arguments captured in onCreate and handed to the view model factory; stays null when the
     * fragment has no arguments.
     */
    public Bundle bundle;
    public ImageView retakeImage;
    public TextView titleView;
    public ProgressDialog progressDialog;

    /**
     * TextUtils.isEmpty treats null like an empty string, so neither starts a load.
     */
    private void loadUrlIfPresent(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /**
     * The loader is hidden first. An HTTP 401 from Retrofit goes to session-expiry handling, and
     * every other error goes to handleError. Exceptions from either handler are logged so the
     * observer never throws.
     */
    private void handleErrorOrExpiredSession(Throwable throwable) {
        try {
            hideLoader();
            if (throwable instanceof retrofit2.HttpException && ((retrofit2.HttpException) throwable).code() == 401) {
                handleSessionExpired();
            } else {
                handleError(throwable);
            }
        } catch (Exception exception) {
            logException(exception);
        }
    }

    private void handleState(LoadingState2 state) {
        try {
            applyState(state);
        } catch (Exception exception) {
            logException(exception);
        }
    }

    public SummaryFragment() {
    }

    /**
     * Sends the stored access token as a user-token header and appends a lang query parameter from
     * the user's locale, e.g. a URL ending in ?id=1 with locale en becomes ?id=1&lang=en. If
     * building the URI throws, the unmodified URL is loaded instead.
     */
    private void loadUrl(String url) {
        Utilities.v("URL", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("user-token", NewPreferenceHelper.accessToken);

        Uri modifiedUri = null;
        try {
            modifiedUri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("lang", NewPreferenceHelper.userLocale)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String finalUrl;
        if (modifiedUri != null) {
            finalUrl = modifiedUri.toString();
        } else {
            finalUrl = url;
        }
        webView.loadUrl(finalUrl, headers);
        Utilities.e("Summary", "loading");
    }

    /**
     * Arguments set here are read back in onCreate.
     */
    public static SummaryFragment newInstance(Bundle bundle) {
        SummaryFragment fragment = new SummaryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Bound to the view lifecycle, so updates stop when the view is destroyed and resume for a new
     * view.
     */
    private void observeUrl() {
        viewModel.getUrl().observe(
                getViewLifecycleOwner(),
                this::loadUrlIfPresent
        );
    }

    private void observeErrors() {
        viewModel.getError().observe(getViewLifecycleOwner(), this::handleErrorOrExpiredSession
        );
    }

    private void observeState() throws NullPointerException {
        viewModel.getState().observe(getViewLifecycleOwner(), this::handleState
        );
    }


    public class SummaryWebViewClient extends WebViewClient {
        /**
         * Last code reported by onReceivedError; 0 until an error arrives.
         */
        public int errorCode = 0;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself; the custom headers
            // from loadUrl are only passed on that initial call.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoader();
            if (hasError) {
                // -2: host lookup failed
                if (errorCode == -2) {
                    // A failed host lookup is reported as a host-name error when the network is
                    // up, and as a connection error when it is not.
                    if (AppHelper.isNetworkAvailable(getActivity())) {
                        handleError(new ServerException(getActivity().getString(StringResources.error_host_name), ErrorType.ERROR_VIEW));
                    } else {
                        handleError(new ServerException(getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
                    }
                } else {
                    // Every other error code gets one message built by joining two strings.
                    handleError(new ServerException(getString(StringResources.title_submissions) + getString(StringResources.check_after_sometime), ErrorType.ERROR_VIEW));
                }
                // The broken page is hidden, and the flag is reset so the next load starts clean.
                webView.setVisibility(View.GONE);
                hasError = false;
            } else {
                // Even without a recorded error, a lost network connection hides the page and
                // reports a connection error.
                if (AppHelper.isNetworkAvailable(getActivity())) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    handleError(new ServerException(getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
                    webView.setVisibility(View.GONE);
                }
            }

            loadingInProgress = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!loadingInProgress)
                showLoader();
            hasError = false;
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only records the failure; the message and visibility are decided later in
            // onPageFinished.
            hasError = true;
            loadingInProgress = false;
            this.errorCode = errorCode;
        }
    }

    /**
     * LOADING shows the loader and LOADING_COMPLETED reveals the WebView; any other state changes
     * nothing here.
     */
    private void applyState(LoadingState2 loadingState) throws Exception {
        switch (loadingState) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                webView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * If any lookup or setup step throws, the rest of this method is skipped and later fields stay
     * null; the exception is only printed.
     */
    private void bindViews(View view) {
        try {
            titleView = view.findViewById(ViewIds.tvSurveyTitle);
            webView = view.findViewById(ViewIds.wvLogin);
            retakeImage = view.findViewById(ViewIds.ivTakeAgain);
            takeAgainLayout = view.findViewById(ViewIds.llTakeAgain);
            leaderboardLayout = view.findViewById(ViewIds.llLeaderboard);
            resultAndLeaderboardLayout = view.findViewById(ViewIds.rlResultAndLeaderBoard);
            // The views must be bound before observers are attached in onViewCreated, because the callbacks
            // use webView and the loader.
            progressDialog = ProgressDialogWithColor.create(getActivity());

            // JavaScript is enabled, and the client is installed here so its callbacks drive the
            // loader and error handling for every load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new SummaryFragment.SummaryWebViewClient());
            // SRC_IN tints the icon's visible pixels white while keeping its shape.
            retakeImage.setColorFilter(getResources().getColor(ColorIds.white), PorterDuff.Mode.SRC_IN);

            // Both layouts get separate debounced listeners that forward clicks to this fragment.
            takeAgainLayout.setOnClickListener(new DebouncedClickListener(this));
            leaderboardLayout.setOnClickListener(new DebouncedClickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The combined layout is hidden, the take-again layout is shown, and the leaderboard follows
     * the visibility value from the view model's config; this needs bindViews to have succeeded.
     */
    public final void updateResultViews() {
        resultAndLeaderboardLayout.setVisibility(View.GONE);
        leaderboardLayout.setVisibility(viewModel.getConfig().getLeaderboardVisibility());
        takeAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // An empty or null title falls back to a string of spaces rather than no title.
            if (!TextUtils.isEmpty(viewModel.getTitle())) {
                setToolbarTitle(viewModel.getTitle());
            } else {
                setToolbarTitle("       ");
            }
            // Views are bound before the title and result views are updated and before the
            // observers attach, since all of them use the bound fields.
            bindViews(view);
            setupTitle();
            updateResultViews();

            observeState();
            observeErrors();
            observeUrl();

            // The load is started last, once views and observers are ready to receive its results.
            viewModel.loadSummary();

        } catch (Exception e) {
            // Any failure during setup is printed and leaves the screen partly set up.
            e.printStackTrace();
        }
    }

    private void setupTitle() {
        titleView.setBackgroundColor(getToolbarBackgroundColor());
        titleView.setTextColor(getToolbarForegroundColor());
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(StringResources.summary));
    }

    @Override
    public void onEmptyStateRetry() {
    }


    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_summary;
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public Class<SummaryViewModel> getViewModelClass() {
        return SummaryViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // Built with the application and the arguments captured in onCreate; requires the fragment
        // to be attached to an activity.
        return new SummaryViewModelFactory(getActivity().getApplication(), bundle);
    }

    @Override
    public void onSocketEventOne() throws Exception {
    }

    @Override
    public void onSocketEventTwo() throws Exception {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are copied before super.onCreate so that getViewModelFactory can pass them on.
        if (getArguments() != null) {
            bundle = getArguments();
        }
        // Options menu participation is turned on before the base onCreate runs.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Utilities.e("Summary", "finish");
        try {
            if (webView != null) {
                // The WebView is blanked and destroyed before super.onDestroy runs; the null check covers
                // the case where binding never ran.
                webView.loadUrl("about:blank");
                webView.destroy();
                Utilities.e("Summary", "finished");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean shouldUseToast() {
        // Delegates the toast-or-not decision to the view model.
        return viewModel.shouldUseToast();
    }
}
