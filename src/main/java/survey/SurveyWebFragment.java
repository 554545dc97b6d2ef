/*
 * Shows a survey web page in a WebView and closes or steps back through it when the page says so.
 * One of three factories fills the argument bundle: a direct link, a numeric interaction id, or a
 * parcelled model. onCreate reads that bundle, and the same bundle goes to the view model factory.
 * onViewCreated sets up the WebView and back handling, then observes the view model's loading
 * state, errors and survey link, and calls loadSurveyUrl, which adds session and device query
 * parameters for a logged-in user. The page reports back through JsBridge, which sets finishOnBack
 * and triggers a back press that handleBackPress resolves.
 */
package survey;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.OnBackPressedCallback;

import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import surveyviewmodel.SurveyViewModel;
import surveyviewmodel.SurveyViewModelFactory;

import com.cybenex.app.R;

import io.reactivex.rxjava3.core.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import app.interaction2.BaseFragment;

import app.upload.LoadingState2;
import app.upload.RequestHeaders;

import app.helpers.AppHelper;
import approvals.ApprovalFragment;
import approvals.ApprovalListFragment;
import approvals.ApprovalListFragment2;

import retrofit2.HttpException;

import app.error.ErrorType;
import app.error.ServerException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SurveyWebFragment extends BaseFragment<SurveyViewModel> {
    private WebView webView;
    private Bundle args;


    /**
     * url is the bare link, without the added query parameters; it comes from the arguments or
     * from onUrlReady. origin and originTermId are added to the query only when non-empty.
     */
    private String url, origin, originTermId;


    /**
     * Pending file-chooser answer owed to the WebView. SurveyChromeClient and fileChooserLauncher
     * share it, and whichever answers it must also clear it so it is answered only once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Only attached as an intent extra; the launcher's callback does not compare against it.
     */
    private static final int REQUEST_SELECT_FILE = 100;
    /**
     * Set by onReceivedError and read by onPageFinished to pick the error screen. onPageStarted
     * and onPageFinished both reset it so a failure does not carry into the next load.
     */
    private boolean hasError = false;
    /**
     * Set by JsBridge.handleAction and read once by handleBackPress, which resets it after every
     * press.
     */
    private boolean finishOnBack = false;
    /**
     * Read in onPageStarted to decide whether to show the loader, and cleared when a page finishes
     * or fails.
     */
    private boolean isLoadingPage;
    /**
     * Boxed flag; when true, loadSurveyUrl adds tt=1 to the query.
     */
    private Boolean isTestNoti = false;
    private OnBackPressedCallback backCallback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_survey_webview;
    }

    @Override
    public Class<SurveyViewModel> getViewModelClass() {
        return SurveyViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // args is assigned in onCreate before super.onCreate runs, so the factory gets the bundle;
        // if it were asked for earlier it would get null.
        return new SurveyViewModelFactory(getActivity().getApplication(), args);
    }

    /**
     * Id-only variant: no link is stored here, so url stays empty until the view model posts one
     * through observeUrl.
     */
    public static SurveyWebFragment newInstance(int surveyId, String origin, String originTermID, Boolean isTest) {
        SurveyWebFragment f = new SurveyWebFragment();
        Bundle b = new Bundle();
        b.putInt("extra_interaction_id", surveyId);
        b.putString("EXTRA_ACTIVITY_ORIGIN", origin);
        b.putString("EXTRA_ORIGIN_TERM_ID", originTermID);
        b.putBoolean("EXTRA_IS_TEST_NOTI", isTest);


        f.setArguments(b);
        return f;
    }

    public static SurveyWebFragment newInstanceWithUrl(String url, String origin, String originTermID, Boolean isTest) {
        SurveyWebFragment f = new SurveyWebFragment();
        Bundle b = new Bundle();
        b.putString("SELECTED_INTERACTION_WEBLINK", url);
        b.putString("EXTRA_ACTIVITY_ORIGIN", origin);
        b.putString("EXTRA_ORIGIN_TERM_ID", originTermID);
        b.putBoolean("EXTRA_IS_TEST_NOTI", isTest);

        f.setArguments(b);
        return f;
    }

    /**
     * Model variant: the model's notes become origin, its footer becomes originTermId and its test
     * flag becomes isTestNoti.
     */
    public static SurveyWebFragment newInstanceWithModel(InteractionDetailsModel surveyData) {
        SurveyWebFragment f = new SurveyWebFragment();
        Bundle b = new Bundle();
        b.putParcelable("SURVEY_DATA_RESULT", surveyData);
        f.setArguments(b);
        return f;
    }

    InteractionDetailsModel interactionDetails;
    int interactionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keys are checked in order, so a bundle holding both a link and an id takes the link
        // branch and leaves interactionId at 0.
        if (getArguments() != null) {
            args = getArguments();
            if (args != null && args.containsKey("SELECTED_INTERACTION_WEBLINK")) {
                url = args.getString("SELECTED_INTERACTION_WEBLINK");
                origin = args.getString("EXTRA_ACTIVITY_ORIGIN");
                originTermId = args.getString("EXTRA_ORIGIN_TERM_ID");
                isTestNoti = args.getBoolean("EXTRA_IS_TEST_NOTI", false);
            } else if (args != null && args.containsKey("extra_interaction_id")) {
                interactionId = args.getInt("extra_interaction_id");
                origin = args.getString("EXTRA_ACTIVITY_ORIGIN");
                originTermId = args.getString("EXTRA_ORIGIN_TERM_ID");
                isTestNoti = args.getBoolean("EXTRA_IS_TEST_NOTI", false);
            } else if (args != null && args.containsKey("SURVEY_DATA_RESULT")) {
                interactionDetails = args.getParcelable("SURVEY_DATA_RESULT");
                if (interactionDetails != null) {
                    origin = interactionDetails.getNotes();
                    originTermId = interactionDetails.getFooter();
                    isTestNoti = interactionDetails.isTest();

                }
                // A non-positive id is ignored, leaving interactionId at its default of 0.
                if (interactionDetails != null && interactionDetails.getId() > 0) {
                    interactionId = interactionDetails.getId();
                }
            }

        }

        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * Works on a local copy of url, so this.url stays bare and a later onUrlReady call does not
     * stack parameters twice. A logged-in user gets the token, device and session parameters. A
     * logged-out user gets the bare link. An empty link finishes the host activity.
     */
    private void loadSurveyUrl() {
        String url = this.url;
        if (!TextUtils.isEmpty(url) && NewPreferenceHelper.isUserLoggedIn) {

            url = InteractionDetailsModel.appendQueryParam(url, "from", "0");
            url = InteractionDetailsModel.appendQueryParam(url, "t", NewPreferenceHelper.accessToken);
            url = InteractionDetailsModel.appendQueryParam(url, "deviceType", RequestHeaders.getDeviceType());
            url = InteractionDetailsModel.appendQueryParam(url, "deviceId", RequestHeaders.getDeviceId());
            // If reading the app version throws, osVersion is skipped as well, because both calls
            // share this block.
            try {
                url = InteractionDetailsModel.appendQueryParam(url, "appVersion", RequestHeaders.getAppVersion());
                url = InteractionDetailsModel.appendQueryParam(url, "osVersion", Build.VERSION.RELEASE);
            } catch (Exception e) {
                // ignore
            }

            // Example: originTermId "" or null adds nothing, while "42" adds originTermId=42.
            if (originTermId != null && !originTermId.equals(""))
                url = InteractionDetailsModel.appendQueryParam(url, "originTermId", originTermId);

            if (origin != null && !origin.equals(""))
                url = InteractionDetailsModel.appendQueryParam(url, "origin", origin);

            if (isTestNoti == true) {
                url = InteractionDetailsModel.appendQueryParam(url, "tt", "1");
            }

            url = InteractionDetailsModel.appendQueryParam(url, "sessionId", RequestHeaders.getSessionId());
            url = InteractionDetailsModel.appendQueryParam(url, "modelType", RequestHeaders.getModelName());
            webView.loadUrl(url);
            // the query carries the access token, so it is left out of the log
            Utilities.e("Survey Submission", Uri.parse(url).buildUpon().clearQuery().build().toString());
        } else if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed.
     * getViewLifecycleOwner is only usable once the view exists, which is why this runs from
     * onViewCreated.
     */
    private void observeViewState() throws NullPointerException {
        viewModel.getLoadingState().observe(getViewLifecycleOwner(), this::handleViewState);
    }

    /**
     * Any exception from processing is logged rather than thrown back into the LiveData dispatch.
     */
    private void handleViewState(LoadingState2 state) {
        try {
            processViewState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Only LOADING and LOADING_COMPLETED change the screen; every other state is ignored.
     */
    private void processViewState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                showLoader();
                break;
            case LOADING_COMPLETED:
                webView.setVisibility(View.VISIBLE);
                hideLoader();
                break;
            default:
                break;
        }
    }

    private void observeError() {

        viewModel.getError().observe(getViewLifecycleOwner(), this::handleErrorOrExpiredSession);
    }

    /**
     * The loader is hidden first in both branches. An HTTP 401 goes to the session-expired path,
     * and any other throwable goes to the generic error path.
     */
    private void handleErrorOrExpiredSession(Throwable throwable) {

        try {
            hideLoader();
            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                handleSessionExpired();
            } else {
                handleError(throwable);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void applyFragmentTheme() {
    }

    @Override
    public void onEmptyStateRetry() {
    }


    /**
     * The WebView is set up before the observers and loadSurveyUrl because both use webView. If
     * any step throws, the steps after it are skipped and the stack trace is printed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            setupWebView(view);
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    handleBackPress();
                }
            };
            // Registered with the view lifecycle owner, so the callback is removed when the view
            // is destroyed.
            requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backCallback);
            observeViewState();
            observeError();
            observeUrl();
            loadSurveyUrl();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The bridge is exposed under the name "postMessage", so page script calls
     * postMessage.postMessage(json). JavaScript must be enabled for that call to run.
     */
    private void setupWebView(View view) {
        try {
            webView = view.findViewById(R.id.wvLogin);
            webView.addJavascriptInterface(new JsBridge(), "postMessage");
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new SurveyWebViewClient());
            webView.setWebChromeClient(new SurveyChromeClient());
            Utilities.enableWebViewDebugging(webView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isViewReady() {
        return isResumed() && isVisible() && getUserVisibleHint();
    }

    /**
     * Leaves the screen when the page asked to close or there is no WebView history; otherwise
     * steps back one page. The callback is disabled before calling the activity's onBackPressed so
     * the dispatcher passes the press on instead of calling this method again. If history exists
     * but isViewReady is false, the press is swallowed.
     */
    public void handleBackPress() {
        if (finishOnBack) {
            backCallback.setEnabled(false);
            getActivity().onBackPressed();
        } else if (webView != null && webView.canGoBack()) {
            if (isViewReady()) {
                webView.goBack();
            }
        } else {
            backCallback.setEnabled(false);
            getActivity().onBackPressed();
        }
        finishOnBack = false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public final void observeUrl() {
        viewModel.getSurveyUrl().observe(getViewLifecycleOwner(), this::onUrlReady);
    }

    /**
     * Empty values are ignored, so a blank emission never triggers the finish branch of
     * loadSurveyUrl.
     */
    public final void onUrlReady(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            loadSurveyUrl();
        }
    }


    /**
     * about:blank is loaded before destroy so the page stops its work before the WebView is
     * released.
     */
    @Override
    public void onDestroy() {
        Utilities.e("Summary", "finish");
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.destroy();
                Utilities.e("Summary", "finished");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    public class SurveyWebViewClient extends WebViewClient {
        /**
         * Last error code reported for the current load. onPageFinished treats -2 separately from
         * every other code.
         */
        private int errorCode = 0;

        /**
         * On a recorded error, a code of -2 shows the host-name message when a network is
         * available and the connection message when it is not. Any other code shows the
         * submissions message followed by the retry-later message. Either way the WebView is
         * hidden. Without an error, the WebView is shown only if a network is available.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoader();
            if (hasError) {
                if (errorCode == -2) {
                    if (AppHelper.isNetworkAvailable(getActivity())) {
                        handleError(new ServerException(getActivity().getString(R.string.error_host_name), ErrorType.ERROR_VIEW));
                    } else {
                        handleError(new ServerException(getString(R.string.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
                    }
                } else {
                    handleError(new ServerException(getString(R.string.title_submissions) + getString(R.string.check_after_sometime), ErrorType.ERROR_VIEW));
                }
                webView.setVisibility(View.GONE);
                hasError = false;
            } else {
                if (AppHelper.isNetworkAvailable(getActivity())) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    handleError(new ServerException(getString(R.string.HE_CONNECTION_ERROR_MESSAGE), ErrorType.ERROR_VIEW));
                    webView.setVisibility(View.GONE);
                }
            }
            isLoadingPage = false;
        }

        /**
         * Clearing hasError here means only errors from this load reach onPageFinished.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!isLoadingPage) {
                showLoader();
            }
            hasError = false;
            webView.setVisibility(View.VISIBLE);
        }


        /**
         * Only records the failure; the error screen is chosen in onPageFinished, which follows.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasError = true;
            isLoadingPage = false;
            this.errorCode = errorCode;
        }

        /**
         * Returning false lets the WebView load every link itself, so navigation stays inside this
         * screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    private class SurveyChromeClient extends WebChromeClient {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // An earlier request that was never answered is answered with null so the page stops
            // waiting before the new callback takes its place.
            if (SurveyWebFragment.this.filePathCallback != null) {
                //is that the right way to handle multiple attempts to upload anything?
                SurveyWebFragment.this.filePathCallback.onReceiveValue(null);
                SurveyWebFragment.this.filePathCallback = null;
            }
            SurveyWebFragment.this.filePathCallback = filePathCallback;

            // The intent comes from the page's chooser parameters, so the accepted file types
            // follow the page's input element.
            Intent takePictureIntent = fileChooserParams.createIntent();
            takePictureIntent.putExtra("activity_result_request_code", REQUEST_SELECT_FILE);
            try {
                fileChooserLauncher.launch(takePictureIntent);
            } catch (ActivityNotFoundException e) {
                SurveyWebFragment.this.filePathCallback = null;
                return false;
            }
            return true;
        }


    }

    /*
     * JS Interface between Native Code and Website
     */
    public class JsBridge {
        /**
         * Runs on the main thread via the Rx hop in postMessage. "close", "1" and "2" make the
         * next back press leave the screen; "1" and "2" also ask any existing approval screens to
         * refresh. Any other value, such as "back", only steps back through WebView history. The
         * callback is re-enabled so the triggered back press reaches handleBackPress.
         */
        public final void handleAction(String action) {
            if (action.equalsIgnoreCase("close")) {
                finishOnBack = true;
            } else if (action.equalsIgnoreCase("1") || action.equalsIgnoreCase("2")) {

                finishOnBack = true;
                if (ApprovalFragment.sharedViewModel != null) {
                    ApprovalFragment.sharedViewModel.getRefreshingLiveData().postValue(true);
                }
                if (ApprovalListFragment.sharedViewModel != null) {
                    ApprovalListFragment.sharedViewModel.getRefreshingLiveData().postValue(true);
                }
                if (ApprovalListFragment2.sharedViewModel != null) {
                    ApprovalListFragment2.sharedViewModel.getRefreshingLiveData().postValue(true);
                }
            } else {
                finishOnBack = false;
            }
            backCallback.setEnabled(true);
            getActivity().onBackPressed();

        }

        /**
         * Called from page script, which WebView runs off the main thread, so actions are moved
         * onto the main thread before touching the fragment. The "action" key takes priority:
         * {"action":"close","approvalStatus":"1"} only closes, and an action other than close or
         * back is ignored. Example: {"approvalStatus":"2"} refreshes the approval screens and
         * closes. Malformed JSON is logged, and the result is always true.
         */
        @JavascriptInterface
        public boolean postMessage(String json) throws JSONException {
            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);

                    if (jsonObject.has("action")) {
                        if (jsonObject.getString("action").equalsIgnoreCase("close") || jsonObject.getString("action").equalsIgnoreCase("back")) {
                            Observable.just(jsonObject.getString("action"))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(action -> {
                                        handleAction(action);
                                    });
                        }
                    } else {
                        if (jsonObject.has("approvalStatus")) {
                            if ((jsonObject.getString("approvalStatus").equalsIgnoreCase("1") || jsonObject.getString("approvalStatus").equalsIgnoreCase("2"))) {
                                Observable.just(jsonObject.getString("approvalStatus"))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(action -> {
                                            handleAction(action);
                                        });
                            }
                        }

                    }
                }
            } catch (JSONException ex) {
                Utilities.Log(ex);
            }
            return true;
        }

    }


    /**
     * Registered in a field initializer so it exists before the fragment is created, as
     * registerForActivityResult requires. An OK result with data is parsed into file URIs. A
     * cancelled result, or one with no data, answers null. Each of these paths then clears the
     * callback.
     */
    public ActivityResultLauncher<Intent> fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.getResultCode(), result.getData()));
                    filePathCallback = null;
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    });

    @Override
    public void onPermissionDenied(int permissionId) {

    }

    /**
     * Defers to the view model, which decides whether errors appear as a toast.
     */
    @Override
    public boolean shouldUseToast() {
        return viewModel.shouldUseToast();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onSocketEventOne() throws Exception {

    }

    @Override
    public void onSocketEventTwo() throws Exception {

    }
}
