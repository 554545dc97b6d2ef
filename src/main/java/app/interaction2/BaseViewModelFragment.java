/*
 * A generic base for fragments that each bind one view model and share toolbar theming, loading
 * indicators, an in-layout empty/error state and error routing. onCreateView inflates the
 * subclass's layout, then initViews wires the toolbar, resolves theme colors, obtains the view
 * model and looks up the loader and empty-state views. After that it attaches observers for
 * dashboard theme refreshes and for interaction selections. Load failures go through handleError,
 * which sorts them by cause and by ErrorType into toasts, alerts, the error view or log lines. The
 * retry button, and a regained network while the empty state is visible, both call the subclass's
 * onRetry. Most steps catch and log their own exceptions through logThrowable, so a view missing
 * from a layout leaves its field null instead of failing the screen.
 */
package app.interaction2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.interactions.NewInteraction.activities.SurveyPickReporteesActivity;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.util.Utilities;

import app.widget.ProgressDialogWithColor;

import clicks.DebouncedClickListener;

import androidx.core.util.Pair;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.toolbar.ToolbarTheme;

import app.helpers.AppHelper;

import app.location.details.LocationSearchFragment;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ErrorViewItem;
import app.error.NotificationError;
import app.error.ServerException;
import app.error.UserSearchError;
import retrofit2.HttpException;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Subclasses supply the layout, the view model class, an optional factory and three hooks (theme
 * refresh, retry, toast preference); the public view and color fields are filled by initViews and
 * read freely by subclasses.
 */
public abstract class BaseViewModelFragment<V extends androidx.lifecycle.AndroidViewModel> extends Fragment implements View.OnClickListener, AppHelper.DialogCallback {

    /**
     * Set in onAttach only when the attached context is non-null; the fallback ProgressBar in
     * initViews is built from it.
     */
    public Context context;
    /**
     * Defaults to the blue_default resource color in initViews, then applyThemeColors replaces it
     * when the stored theme has a toolbar background entry; the progress bar and progress dialog
     * are tinted with it.
     */
    public int toolbarBackgroundColor;
    public int toolbarForegroundColor;
    /**
     * Only applyThemeColors sets this, so it stays 0 when the theme map has no menu bar entry.
     */
    public int menuBarBackgroundColor;
    public View rootView;
    public Toolbar toolbar;
    public ImageView navigationBackView;
    /**
     * Non-null only when the host context implements TransitionCallback.
     */
    public TransitionCallback listener;
    /**
     * Created in initViews from the host activity; applyThemeColors recolors its indicator only
     * when progressBar is also non-null.
     */
    public ProgressDialogWithColor progressColorHelper;
    public ProgressBar progressBar;
    public ShimmerFrameLayout shimmerLayout;

    /**
     * Assigned in initViews during onCreateView and again in onActivityCreated; both go through
     * ViewModelProvider on this fragment, which returns the instance already stored for that
     * class.
     */
    public V viewModel;
    /**
     * Stays null when the layout has no rlEmptyState view; the show/hide methods then throw inside
     * their try blocks and only log.
     */
    public RelativeLayout emptyStateLayout;
    public TextView connectivityTitleView;
    public TextView connectivityDescView;
    public TextView tryAgainButton;
    public ImageView connectivityIcon;

    /**
     * Inflated in onCreateView, before any view lookup; every view field depends on the ids this
     * layout contains.
     */
    public abstract int getLayoutResId();

    public abstract Class<V> getViewModelClass();

    /**
     * Returning null selects the default ViewModelProvider; a non-null factory is handed to the
     * provider and used when no instance exists yet.
     */
    public abstract ViewModelProvider.Factory getViewModelFactory();

    /**
     * Called at the end of each successful applyThemeColors; the first call happens inside
     * initViews, before the empty-state, progress and shimmer fields are assigned.
     */
    public abstract void refreshTheme();

    /**
     * Invoked by the try-again button and by the connectivity receiver when the empty state is
     * showing.
     */
    public abstract void onRetry();

    /**
     * When true, every ERROR_VIEW event is shown as a toast instead of filling the empty-state
     * view.
     */
    public abstract boolean shouldShowToast();

    /**
     * A host activity implementing this receives shared-element view/name pairs; onAttach stores
     * such a host in listener.
     */
    public interface TransitionCallback {
        void onSharedElementsPrepared(Fragment fragment, List<Pair<View, String>> sharedViewList);
    }

    /**
     * Registered in onResume for connectivity changes; it reloads only when the network is
     * available and the empty state is visible, so a screen already showing content is not
     * refetched.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppHelper.isNetworkAvailable(context)) {
                    retryIfEmptyStateVisible();
                }
            } catch (Exception e) {
                logThrowable(e);
            }
        }
    };

    /**
     * Reads the int extra "extra_socket_type": 1 calls onSocketConnected, 2 calls
     * onSocketDisconnected, and any other value, including the 0 returned when the key is missing,
     * does nothing.
     */
    public BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras() != null) {
                    switch (intent.getExtras().getInt("extra_socket_type")) {
                        case 1:
                            onSocketConnected();
                            break;
                        case 2:
                            onSocketDisconnected();
                            break;
                    }
                }
            } catch (Exception e) {
                logThrowable(e);
            }
        }
    };

    /**
     * No-op hook; subclasses override it to react when the socket broadcast reports type 2.
     */
    public void onSocketDisconnected() throws Exception {

    }

    /**
     * No-op hook; subclasses override it to react when the socket broadcast reports type 1.
     */
    public void onSocketConnected() throws Exception {

    }

    /**
     * The null check covers layouts without an empty state and broadcasts arriving before
     * initViews has run.
     */
    public void retryIfEmptyStateVisible() throws Exception {
        if (emptyStateLayout != null && emptyStateLayout.getVisibility() == View.VISIBLE) {
            onRetry();
        }
    }

    /**
     * The context is stored before super.onAttach, so it is available to everything that runs
     * later in the lifecycle, including onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        try {
            if (context != null) {
                this.context = context;
            }
            if (context instanceof TransitionCallback) {
                listener = (TransitionCallback) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        try {
            initViews(rootView);
            // Both observers use the view lifecycle owner, so they are registered per view and
            // dropped when the view is destroyed.
            observeDashboardState();
            try {
                // Only a NullPointerException is caught here, so a view model that cannot serve as
                // an InteractionDetailsViewModel (ClassCastException) falls to the outer catch and is logged
                // there. Either way the inflated view is still returned.
                observeInteractionSelection();
            } catch (NullPointerException e) {
                Utilities.Log(e);
            }
        } catch (Exception e) {
            logThrowable(e);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the lookup done in initViews; since the provider keeps one instance per fragment
        // and class, viewModel ends up pointing at the same object.
        if (getViewModelFactory() == null) {
            this.viewModel = new ViewModelProvider(this).get(getViewModelClass());
        } else {
            this.viewModel = new ViewModelProvider(this, getViewModelFactory()).get(getViewModelClass());
        }
    }

    public void logThrowable(Throwable throwable) {
        try {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                String message = String.format(Locale.getDefault(), "Class name : %1$s, Line No: %2$d, Exception : %3$s", throwable.getStackTrace()[0].getClassName(), throwable.getStackTrace()[0].getLineNumber(), throwable.getMessage());
                Utilities.e("Solve this Exception", message);
            } else {
                Utilities.e("Solve this Exception", "Exception occur");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static counterpart of logThrowable for callers that have only a message and no fragment
     * instance.
     */
    public static void logErrorMessage(String message) {
        try {
            if (!TextUtils.isEmpty(message)) {
                Utilities.e("Solve this Exception", message);
            } else {
                Utilities.e("Solve this Exception", "Exception occur");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared final so every subclass gets the same lookup order; a missing toolbar, empty state,
     * progress bar or shimmer is tolerated and only that field is left null or replaced.
     */
    public final void initViews(View rootView) throws Exception {
        try {
            toolbar = rootView.findViewById(ViewIds.app_bar);
            if (toolbar != null) {
                try {
                    // The back arrow is an optional child of the toolbar; when it is absent only
                    // the toolbar's navigation icon gets a click handler.
                    navigationBackView = toolbar.findViewById(ViewIds.ivNavigationBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (toolbar != null)
                    toolbar.setNavigationOnClickListener(new DebouncedClickListener(this::onNavigationBackClick));
                if (navigationBackView != null)
                    navigationBackView.setOnClickListener(new DebouncedClickListener(this::onBackButtonClick));
            }
        } catch (Exception e) {
            logThrowable(e);
        }
        // Defaults are set first so applyThemeColors can override only the keys present in the
        // stored theme.
        this.toolbarBackgroundColor = getResources().getColor(ColorIds.blue_default);
        this.toolbarForegroundColor = getResources().getColor(ColorIds.white);
        // On the first call progressBar is still unassigned, so its tint branch is skipped here;
        // the progress bar is tinted directly a few steps below instead.
        applyThemeColors();
        if (getViewModelFactory() == null) {
            this.viewModel = new ViewModelProvider(this).get(getViewModelClass());
        } else {
            this.viewModel = new ViewModelProvider(this, getViewModelFactory()).get(getViewModelClass());
        }
        // Built after the theme is resolved but, on the first pass, after applyThemeColors has
        // already run, so its indicator keeps its own color until the next theme refresh.
        this.progressColorHelper = ProgressDialogWithColor.create(getActivity());

        try {
            // If rlEmptyState is missing, findViewById returns null and the next lookup throws,
            // leaving the title, description, button and icon fields unassigned.
            emptyStateLayout = rootView.findViewById(ViewIds.rlEmptyState);
            connectivityTitleView = emptyStateLayout.findViewById(ViewIds.tvConnectivityTitle);
            connectivityDescView = emptyStateLayout.findViewById(ViewIds.tvConnectivityDesc);
            tryAgainButton = emptyStateLayout.findViewById(ViewIds.tvTryAgain);
            // The fragment itself handles the click; onClick matches the button by identity and
            // calls onRetry.
            tryAgainButton.setOnClickListener(this);
            connectivityIcon = emptyStateLayout.findViewById(ViewIds.ivConnectivity);
        } catch (Exception e) {
            logThrowable(e);
        }
        try {
            // A layout without progress_loader leaves progressBar null, and showLoader then has
            // nothing to show unless a shimmer layout exists.
            this.progressBar = rootView.findViewById(ViewIds.progress_loader);
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
                this.progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            // Reached only when something in the block above throws; the replacement bar is not
            // added to any layout, so it never appears on screen.
            this.progressBar = new ProgressBar(context);
            this.progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
            this.progressBar.setVisibility(View.GONE);
        }
        try {
            shimmerLayout = rootView.findViewById(ViewIds.shimmerLayout);
            // A missing shimmerLayout makes this throw, and the catch sets the field to null so
            // showLoader falls back to the progress bar.
            shimmerLayout.setVisibility(View.GONE);
        } catch (Exception ignored) {
            shimmerLayout = null;
        }

    }

    /**
     * A color string that Color.parseColor rejects throws IllegalArgumentException; keys already
     * parsed keep their new values, later keys and refreshTheme are skipped, and the error is only
     * logged.
     */
    public void applyThemeColors() throws Exception {
        try {
            HashMap<String, String> hashMap = ToolbarTheme.loadStyles(getActivity());
            if (hashMap != null && hashMap.containsKey("app_toolbar_background_color")) {
                // For example a stored value of "#FF0000" sets the background to opaque red, and
                // the progress bar and dialog pick it up below.
                toolbarBackgroundColor = Color.parseColor(hashMap.get("app_toolbar_background_color"));
            }
            if (hashMap != null && hashMap.containsKey("app_toolbar_foreground_color")) {
                toolbarForegroundColor = Color.parseColor(hashMap.get("app_toolbar_foreground_color"));
            }
            if (hashMap != null && hashMap.containsKey("menu_bar_background_color")) {
                menuBarBackgroundColor = Color.parseColor(hashMap.get("menu_bar_background_color"));
            }
            // Only the progress indicators are recolored here; the toolbar and other views are
            // left to refreshTheme.
            if (progressBar != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
                if (progressColorHelper != null)
                    progressColorHelper.setIndicatorColor(getToolbarBackgroundColor());
            }
            refreshTheme();
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * Empty or null titles are ignored; the toolbar is looked up again from rootView before being
     * styled.
     */
    public void setToolbarTitle(String title) {
        try {
            if (!TextUtils.isEmpty(title)) {
                toolbar = rootView.findViewById(ViewIds.app_bar);
                ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar, title);
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    public int getToolbarBackgroundColor() {
        return toolbarBackgroundColor;
    }

    public int getToolbarForegroundColor() {
        return toolbarForegroundColor;
    }

    /**
     * The shimmer takes priority and hides the empty state first, so a retry replaces the error
     * view with placeholders; the progress bar path leaves the empty state as it is and brings the
     * bar above sibling views.
     */
    public void showLoader() {
        try {
            if (shimmerLayout != null) {
                hideEmptyState();
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
            } else if (progressBar != null) {
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * Hides both indicators regardless of which one showLoader used.
     */
    public void hideLoader() {
        try {
            if (shimmerLayout != null) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * With no empty-state layout the call throws a NullPointerException that is only logged.
     */
    public void showEmptyState() {
        try {
            emptyStateLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    public void hideEmptyState() {
        try {
            emptyStateLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * Each part is shown only when it has content: an empty title or description hides its text
     * view, showRetry controls the button and a null drawable hides the icon; any missing view
     * makes the whole call log and stop.
     */
    private void showErrorView(String title, String description, Drawable drawable, boolean showRetry) {

        try {
            emptyStateLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                // The title and the retry button share the theme's button color, so both follow
                // the configured theme rather than the toolbar colors.
                connectivityTitleView.setTextColor(ToolbarTheme.getButtonBackgroundColor(getActivity()));
                connectivityTitleView.setVisibility(View.VISIBLE);
                connectivityTitleView.setText(title);
            } else {
                connectivityTitleView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(description)) {
                connectivityDescView.setVisibility(View.VISIBLE);
                connectivityDescView.setText(description);
            } else {
                connectivityDescView.setVisibility(View.GONE);
            }
            if (showRetry) {
                tryAgainButton.setVisibility(View.VISIBLE);
                tryAgainButton.setTextColor(ToolbarTheme.getButtonBackgroundColor(getActivity()));
                ToolbarTheme.setBorderColor(tryAgainButton, ToolbarTheme.getButtonBackgroundColor(getActivity()));
            } else {
                tryAgainButton.setVisibility(View.GONE);
            }
            if (drawable != null) {
                connectivityIcon.setVisibility(View.VISIBLE);
                connectivityIcon.setImageDrawable(drawable);
            } else
                connectivityIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Identity check: other views that register this fragment as their click listener fall
        // through without effect.
        if (view == tryAgainButton) {
            onRetry();
        }
    }

    /**
     * Each handler maps the four ErrorType values the same way: TOAST shows a short toast, VIEW
     * fills the error view (or toasts when shouldShowToast is true), ALERT opens a dialog and LOG
     * only logs the cause; any other type does nothing.
     */
    public void handleTimeoutError(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.connection_error_network), Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                Toast.makeText(getActivity(), getString(StringResources.connection_error_network), Toast.LENGTH_SHORT).show();
            } else {
                // Timeouts show the retry button, since the same request may succeed on a second
                // attempt.
                showErrorView(getString(StringResources.time_out), getString(StringResources.connection_error_network), getResources().getDrawable(DrawableIds.ic_error_something_went_wrong), true);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            // The fragment is passed as the DialogCallback, so the dialog's outcome reaches
            // onConfirm or onCancel, which subclasses may override.
            AppHelper.showAlertWithListener(getContext(), this, getContext().getResources().getString(StringResources.time_out), getContext().getResources()
                    .getString(StringResources.connection_error_network), "", getContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logThrowable(errorEvent.getCause());
        }
    }

    /**
     * Used for HTTP 500, 502 and 503; the error view shows no retry button for these codes.
     */
    public void handleServerMaintenanceError(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                // Title, description and the maintenance illustration are shown, with no retry
                // button.
                showErrorView(getString(StringResources.server_maintenance), getString(app.resources2.StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE),
                        getResources().getDrawable(DrawableIds.ic_error_server_maintainance), false);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(getContext(), BaseViewModelFragment.this, getString(StringResources.server_maintenance), getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE), "", getContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logThrowable(errorEvent.getCause());
        }
    }

    /**
     * Used for HTTP 504; the error view and the alert carry an empty title, so only the
     * description is visible.
     */
    public void handleGatewayTimeoutError(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                showErrorView("", getString(app.resources2.StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE),
                        getResources().getDrawable(DrawableIds.ic_error_server_maintainance), false);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(getContext(), this, "", getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE), "", getContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logThrowable(errorEvent.getCause());
        }
    }

    /**
     * Chosen by handleError when the cause is an UnknownHostException, i.e. the host name could
     * not be resolved.
     */
    public void handleNoInternetError(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                Toast.makeText(getActivity(), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                // The retry button is shown here, and the connectivity receiver can also call
                // onRetry once the network returns while this view is visible.
                showErrorView(getString(StringResources.no_internet), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), getResources().getDrawable(DrawableIds.ic_connection_error), true);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(getContext(), this, getContext().getResources().getString(StringResources.no_internet), getContext().getResources()
                    .getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), "", getContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logThrowable(errorEvent.getCause());
        }
    }

    public void handleHttpError(ErrorEvent errorEvent) throws Exception {
        // The cast is safe only because handleError calls this method just when the cause is a
        // HttpException. A direct call with any other cause throws ClassCastException.
        int errorCode = ((HttpException) errorEvent.getCause()).code();
        // For example a 401 logs the user out, 404 goes to the generic handler, 503 to the
        // maintenance handler, 504 to the gateway timeout handler, and an unlisted code such as
        // 409 falls to the generic handler.
        switch (errorCode) {
            case 401:
                this.handleUnauthorized();
                break;
            case 403:
            case 404:
                this.handleGenericApiError(errorEvent);
                break;
            case 500:
                this.handleServerMaintenanceError(errorEvent);
                break;
            case 502:
                handleServerMaintenanceError(errorEvent);
                break;
            case 503:
                handleServerMaintenanceError(errorEvent);
                break;
            case 504:
                this.handleGatewayTimeoutError(errorEvent);
                break;
            default:
                this.handleGenericApiError(errorEvent);
        }
    }

    /**
     * No message is shown; the logout is handed off to HubUtils with the host activity.
     */
    public void handleUnauthorized() throws Exception {
        HubUtils.logout(getActivity());
    }

    /**
     * The code reads index 0 as the title and index 1 as the description of the array from
     * getErrorMessages, so that array needs at least two entries.
     */
    public void handleGenericApiError(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            String[] errorMessage = AppHelper.getErrorMessages(getContext(), errorEvent.getCause());
            Toast.makeText(getActivity(), errorMessage[0] + "\n" + errorMessage[1], Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            String[] errorMessage = AppHelper.getErrorMessages(getContext(), errorEvent.getCause());
            AppHelper.showAlertWithListener(getContext(), this, errorMessage[0], errorMessage[1], "",
                    getContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            String[] errorMessage = AppHelper.getErrorMessages(getContext(), errorEvent.getCause());
            if (shouldShowToast()) {
                Toast.makeText(getActivity(), errorMessage[0] + "\n" + errorMessage[1], Toast.LENGTH_SHORT).show();
            } else {
                showErrorView(errorMessage[0], errorMessage[1], getResources().getDrawable(DrawableIds.ic_error_something_went_wrong), true);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logThrowable(errorEvent.getCause());
        }
    }

    /**
     * Entry point for load failures: an ErrorEvent is routed by its cause's type, while any other
     * Throwable goes to handleUnknownError; exceptions thrown by the handlers are only logged.
     */
    public void handleError(Throwable throwable) {
        try {
            if (throwable instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) throwable;
                if (errorEvent.getCause() instanceof HttpException) {
                    handleHttpError(errorEvent);
                } else if (errorEvent.getCause() instanceof UnknownHostException) {
                    handleNoInternetError(errorEvent);
                } else if (errorEvent.getCause() instanceof SocketTimeoutException) {
                    handleTimeoutError(errorEvent);
                } else {
                    // The cause, not the event, is passed on, so a ServerException wrapped in an
                    // ErrorEvent still reaches handleInfoError.
                    this.handleUnknownError(throwable.getCause());
                }
            } else {
                this.handleUnknownError(throwable);
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * Only ServerException gets a visible message; every other throwable, including null, is just
     * logged.
     */
    public void handleUnknownError(Throwable throwable) throws Exception {
        try {
            if (throwable instanceof ServerException) {
                this.handleInfoError((ServerException) throwable);
            } else {
                logThrowable(throwable);
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * The exception's own message is shown when non-empty, otherwise the info_not_available
     * string; alerts always use the generic error title.
     */
    public void handleInfoError(ServerException info) throws Exception {
        if (info.getType() == ErrorType.ERROR_TOAST) {
            if (TextUtils.isEmpty(info.getMessage())) {
                Toast.makeText(getActivity(), getString(StringResources.info_not_available), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), info.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (info.getType() == ErrorType.ERROR_ALERT) {
            if (TextUtils.isEmpty(info.getMessage())) {
                AppHelper.showAlertWithListener(getContext(), this, getContext().getResources()
                                .getString(StringResources.error),
                        getContext().getResources().getString(StringResources.info_not_available), "",
                        getContext().getResources().getString(StringResources.ok));
            } else {
                AppHelper.showAlertWithListener(getContext(), this, getContext().getResources()
                                .getString(StringResources.error),
                        info.getMessage(), "",
                        getContext().getResources().getString(StringResources.ok));
            }
        } else if (info.getType() == ErrorType.ERROR_VIEW) {
            if (shouldShowToast()) {
                if (TextUtils.isEmpty(info.getMessage())) {
                    Toast.makeText(getActivity(), getString(StringResources.info_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), info.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // The icon depends on the exception's runtime class through getErrorIcon, and no
                // retry button is offered.
                showErrorView("",
                        TextUtils.isEmpty(info.getMessage()) ? getString(app.resources2.StringResources.info_not_available) : info.getMessage(),
                        getErrorIcon(info), false);
            }
        } else if (info.getType() == ErrorType.ERROR_LOG) {
            logThrowable(info);
        } else {
            info.getType();
        }
    }

    // Picks the empty-state illustration matching the kind of error
    private Drawable getErrorIcon(Throwable throwable) {
        // Starts from the no-content image, so a null throwable or one matching none of the checks
        // keeps it; the checks run in order and the first match wins.
        int icon = DrawableIds.ic_error_no_content;
        if (throwable != null) {
            if (throwable instanceof ApiException) {
                icon = DrawableIds.ic_error_no_content;
            } else if (throwable instanceof NotificationError) {
                icon = DrawableIds.ic_error_notification;
            } else if (throwable instanceof ErrorViewItem) {
                icon = DrawableIds.ic_error_global_search;
            } else if (throwable instanceof UserSearchError) {
                icon = DrawableIds.ic_error_search_user;
            }
        }
        return getResources().getDrawable(icon);
    }


    /**
     * Left empty and without a call to super, so this base adds no menu items; subclasses inflate
     * their own and can call tintMenuIcons.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Only the toolbar home button is handled; the result of super is returned in every case,
        // so the item is never marked consumed here.
        switch (itemId) {
            case android.R.id.home:
                // LocationSearchFragment goes back instead of opening the dashboard drawer.
                if (!(this instanceof LocationSearchFragment))
                    navigateBackToDashboard(getActivity());
                else
                    getActivity().onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when the context is not a DashboardActivity.
     */
    public void navigateBackToDashboard(Context context) {
        if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).openDrawer();
        }
    }

    /**
     * Icons are wrapped and mutated before tinting, so the shared drawable loaded from resources
     * is not recolored for other users.
     */
    public void tintMenuIcons(Menu menu) {
        try {
            for (int index = 0; index < menu.size(); index++) {
                if (menu.getItem(index) != null && menu.getItem(index).getIcon() != null) {
                    Drawable drawable = DrawableCompat.wrap(menu.getItem(index).getIcon());
                    DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
                    menu.getItem(index).setIcon(drawable);
                }
            }
            tintToolbarOverflowIcon(toolbar, getToolbarForegroundColor());
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * Same wrap, mutate and tint sequence for the overflow icon; a null toolbar or missing icon
     * leaves things unchanged.
     */
    public void tintToolbarOverflowIcon(Toolbar toolbar, int toolbarIconsColor) {
        if (toolbar != null && toolbar.getOverflowIcon() != null) {
            final Drawable overflowIcon = toolbar.getOverflowIcon();
            if (overflowIcon != null) {
                final Drawable wrapDrawable = DrawableCompat.wrap(overflowIcon);
                DrawableCompat.setTint(wrapDrawable.mutate(), toolbarIconsColor);
                toolbar.setOverflowIcon(wrapDrawable);
            }
        }
    }

    /**
     * Both toolbar navigation targets lead to the activity's back handling.
     */
    private void onNavigationBackClick(View view) {
        getActivity().onBackPressed();
    }

    private void onBackButtonClick(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onResume() {

        // The connectivity receiver is registered here and unregistered in onPause, so the two calls
        // must stay paired. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, which is caught and logged there.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_NOT_EXPORTED);

        // Registration happens before super.onResume, so connectivity broadcasts are received from
        // the moment the fragment resumes.
        super.onResume();
    }

    @Override
    public void onPause() {

        try {
            // A failed unregister is only logged, so onPause still reaches super.onPause.
            getActivity().unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            logThrowable(e);
        }
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps a permission code to a settings description string, e.g. 4 returns the camera
     * description and 3 the calendar one; any unlisted code such as 7 returns the generic
     * runtime_permissions_txt.
     */
    public int getPermissionDescriptionRes(int permission) {
        int descriptionResId = app.resources2.StringResources.runtime_permissions_txt;
        switch (permission) {
            case 1:
                descriptionResId = app.resources2.StringResources.permission_photo_description_settings;
                break;
            case 2:
                descriptionResId = app.resources2.StringResources.permission_location_description_settings;
                break;
            case 3:
                descriptionResId = app.resources2.StringResources.permission_calender_description_settings;
                break;
            case 4:
                descriptionResId = app.resources2.StringResources.permission_camera_description_settings;
                break;
            case 5:
                descriptionResId = app.resources2.StringResources.permission_microphone_description_settings;
                break;
            case 10:
                descriptionResId = app.resources2.StringResources.permission_document_description_settings;
                break;
        }
        return descriptionResId;
    }

    /**
     * Empty DialogCallback methods; every alert shown by the error handlers reports here, and
     * subclasses override these to react to the dialog.
     */
    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Final so subclasses cannot drop the theme observer; it is registered once per created view.
     */
    public final void observeDashboardState() {
        try {
            if (getActivity() instanceof DashboardActivity) {
                // The theme observer is bound to the fragment's view lifecycle, so it is removed
                // when the view is destroyed. Outside DashboardActivity no theme updates arrive.
                if (((DashboardActivity) getActivity()).getViewModel() != null) {
                    ((DashboardActivity) getActivity()).getViewModel().getRefreshFlag().observe(getViewLifecycleOwner(), this::onThemeChanged);
                }
            }
        } catch (Exception e) {
            logThrowable(e);
        }
    }

    /**
     * Only a true value triggers a refresh; null and false are ignored, and a failure while
     * applying is only printed.
     */
    public final void onThemeChanged(Boolean isThemeChanged) {
        if (isThemeChanged != null && isThemeChanged) {
            try {
                applyThemeColors();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each value the view model publishes while the view is alive is passed to openInteraction.
     */
    private void observeInteractionSelection() throws NullPointerException {
        // Opens the interaction once the view model publishes a selection
        ((InteractionDetailsViewModel) viewModel).getInteractionDetails().observe(getViewLifecycleOwner(), this::openInteraction);
    }

    /**
     * Null values are ignored; otherwise exactly one target activity is chosen and started.
     */
    private void openInteraction(InteractionDetailsModel interaction) {
        if (interaction != null) {
            Intent intent;
            // A non-empty redirect URL opens the web view, which also receives the notes and
            // footer as origin extras.
            if (!TextUtils.isEmpty(interaction.getWebViewRedirectUrl())) {
                intent = new Intent(getContext(), SurveyWebViewActivity.class);
                intent.putExtra("SELECTED_INTERACTION_ID", interaction.getId());
                intent.putExtra("SELECTED_INTERACTION_WEBLINK", interaction.getWebViewRedirectUrl());
                intent.putExtra("EXTRA_ACTIVITY_ORIGIN", interaction.getNotes());
                intent.putExtra("EXTRA_ORIGIN_TERM_ID", interaction.getFooter());
            } else {
                // Without a URL, the reportee picker opens only when submissions exist and allow a
                // manager to submit for reportees; otherwise the welcome screen opens.
                if (interaction.getSubmissions() != null && interaction.getSubmissions().isCanManagerSubmitForReportees()) {
                    intent = new Intent(getContext(), SurveyPickReporteesActivity.class);
                } else {
                    intent = new Intent(getContext(), ActivityInteractionWelcome.class);
                }
                intent.putExtra("SELECTED_INTERACTION_ID", interaction.getId());
            }
            // Added for every target, so each destination gets the title and the full interaction
            // model.
            intent.putExtra("LABEL", interaction.getTitle());
            intent.putExtra("SURVEY_DATA_RESULT", interaction);
            startActivity(intent);
        }
    }
}
