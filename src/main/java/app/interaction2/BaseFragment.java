/*
 * Base for screens that inflate a subclass layout, bind a view model of the subclass's type, and
 * share toolbar theming, loading indicators, an empty-state panel, runtime permission prompts and
 * error reporting. onCreateView drives setup: initViews finds the toolbar, empty-state views,
 * progress bar and shimmer, builds the view model and loads theme colours, then the dashboard
 * activity's refresh and connectivity data and the interaction details are observed. Errors enter
 * through handleError, which routes them by cause to the HTTP, no-connection, timeout or
 * server-exception handlers. Each handler then uses the event's ErrorType to pick a toast, an
 * alert, the empty-state panel or a log line. The colour fields set by applyThemeColors feed every
 * tint method.
 */
package app.interaction2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.dashboard.fragments.HomeFragment;
import com.cybenex.dashboard.fragments.NotificationsFragment;
import com.cybenex.dashboard.newmodels.apppermissionmodels.HESearch;
import com.cybenex.hechat.fragments.ChatListingFragment;
import com.cybenex.interactions.NewInteraction.activities.SurveyPickReporteesActivity;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.widget.ProgressDialogWithColor;

import app.rewards.TangoRewardFragment;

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

import app.resources3.ResStyles;

import app.toolbar.ToolbarTheme;

import app.comments.AttendeesFragment;
import app.comments.LikeFragment;

import announcements.AnnouncementFragment;

import app.error.ApiException;
import app.error.ApiMessageException;
import app.error.CommentError;
import app.error.EmptyApplaudView;
import app.error.EmptyCelebrateView;
import app.error.EmptyDataError;
import app.error.EmptyLikeView;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ErrorViewItem;
import app.error.EventEmptyError;
import app.error.FeedException;
import app.error.LeaderboardError;
import app.error.LeaderboardNewError;
import app.error.NewsEmptyError;
import app.error.NotificationError;
import app.error.ServerException;
import app.error.SocialEmptyError;
import app.error.SurveyEmptyError;
import app.error.UserSearchError;

import retrofit2.HttpException;
import app.helpers.AppHelper;
import androidx.core.app.ActivityCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import flags.DashboardRefreshFlag;
import clicks.DebouncedClickListener;

/**
 * Subclasses supply the layout, the view-model class and an optional factory, plus callbacks for
 * theming, retry, toast preference and the permission outcome; V is the type that viewModel holds
 * once onCreateView has run.
 */
public abstract class BaseFragment<V extends ViewModel> extends Fragment implements View.OnClickListener, AppHelper.DialogCallback {

    /**
     * Assigned in initViews and again in onActivityCreated, both through a ViewModelProvider owned
     * by this fragment, so the second lookup returns the instance stored by the first for the same
     * class. observeInteractionDetails casts it to InteractionDetailsViewModel; for any other V
     * that cast throws, and onCreateView's outer catch logs it.
     */
    public V viewModel;

    /**
     * Set in onAttach only when the host context implements SharedElementListener; otherwise it
     * stays null.
     */
    public SharedElementListener sharedElementListener;
    /**
     * Stays null until onAttach runs; tintToolbarMenu and updateMenuVisibility read screen density
     * from it, and the progress-bar fallback in initViews builds its view with it.
     */
    public Context context;
    public Toolbar toolbar;
    public RelativeLayout emptyStateLayout;
    public View rootView;
    public TextView connectivityTitle;
    public TextView connectivityDesc;
    public TextView tryAgainButton;
    public ImageView connectivityImage;
    public ProgressBar progressBar;
    public ShimmerFrameLayout shimmerLayout;
    /**
     * Maps a permission request code to its description string id; it is created in onCreate, so
     * requestAppPermissions must not run before onCreate.
     */
    public SparseIntArray permissionMessages;
    /**
     * Progress dialog built in initViews from the host activity; refreshTheme colours it and shows
     * it, and detachConnectivity dismisses it.
     */
    public ProgressDialogWithColor themeHelper;
    /**
     * Starts as the white resource colour in initViews and is replaced by
     * app_toolbar_foreground_color whenever the theme map has that key; every tint method reads it
     * through getToolbarForegroundColor.
     */
    public int toolbarForegroundColor;
    /**
     * Starts as blue_default in initViews and is overridden by app_toolbar_background_color; it
     * tints the progress bar and the dialog indicator.
     */
    public int toolbarBackgroundColor;
    /**
     * Stays 0, fully transparent, until the theme map supplies menu_bar_background_color.
     */
    public int menuBarBackgroundColor;
    public ImageView backButton;


    /**
     * Static, so one count is shared by every instance of this class and its subclasses;
     * connectivityReceiver adds one per broadcast it receives.
     */
    public static int reconnectCount = 0;

    /**
     * Each broadcast bumps the shared counter, and while the network is up it retries only if the
     * empty-state panel is showing; any exception, including one from the subclass retry, is
     * logged and not thrown.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int count = getReconnectCount();
                setReconnectCount(count + 1);
                // Logs the value read before the increment: the first broadcast logs "0" and
                // leaves the counter at 1.
                Utilities.e("called", "" + count);
                if (AppHelper.isNetworkAvailable(context)) {
                    reloadIfEmptyVisible();
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    };

    /**
     * Routes socket broadcasts by the int extra extra_socket_type: 1 calls onSocketEventOne and 2
     * calls onSocketEventTwo. Bundle.getInt returns 0 when the key is missing, so such broadcasts
     * and any other value do nothing.
     */
    public BroadcastReceiver socketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // An intent with no extras is ignored rather than read.
                if (intent.getExtras() != null) {
                    int socketType = intent.getExtras().getInt("extra_socket_type");
                    if (socketType == 1) {
                        onSocketEventOne();
                    } else if (socketType == 2) {
                        onSocketEventTwo();
                    }
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    };


    /**
     * Layout resource inflated by onCreateView as rootView; the empty-state, toolbar, progress and
     * shimmer ids are looked up inside it.
     */
    public abstract int getLayoutId();

    /**
     * Class key handed to ViewModelProvider in both initViews and onActivityCreated.
     */
    public abstract Class<V> getViewModelClass();

    /**
     * Returning null makes both lookups use the provider's default factory instead.
     */
    public abstract ViewModelProvider.Factory getViewModelFactory();

    /**
     * Runs at the end of applyThemeColors, after the colour fields are updated, so subclass code
     * can read the new values. During initViews it runs before the empty-state views, progress bar
     * and shimmer have been looked up.
     */
    public abstract void applyFragmentTheme();

    /**
     * Called by the try-again button and by reloadIfEmptyVisible, which fires only while the
     * empty-state panel is visible.
     */
    public abstract void onEmptyStateRetry();

    /**
     * When true, ERROR_VIEW events show a toast instead of filling the empty-state panel.
     */
    public abstract boolean shouldUseToast();

    /**
     * Runs on the path where every requested permission counts as granted: from
     * onRequestPermissionsResult when the results sum to zero, and from requestAppPermissions when
     * nothing needs asking.
     */
    public abstract void onPermissionDenied(int requestCode);

    /**
     * initViews wraps this handler in a DebouncedClickListener and sets it on the toolbar
     * navigation icon; both back handlers forward to the host activity's back handling.
     */
    private void onNavigationClicked(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Attached by initViews only when the toolbar contains an ivNavigationBack view.
     */
    private void onBackButtonClicked(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Default no-op for socket type 1; the receiver logs any exception an override throws.
     */
    public void onSocketEventOne() throws Exception {
    }

    /**
     * Default no-op for socket type 2, handled the same way as type 1.
     */
    public void onSocketEventTwo() throws Exception {
    }

    /**
     * Hook for a tab screen shown again; subclasses reload there.
     */
    public void onTabResumed() throws Exception {
    }

    /**
     * Hook for a screen that became visible; subclasses reload there.
     */
    public void onScreenVisible() throws Exception {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * This fragment passes itself as the callback to AppHelper.showAlertWithListener in the error
     * handlers; both callbacks do nothing here, so closing those alerts triggers no action unless
     * a subclass overrides them.
     */
    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Implemented by the host activity to receive views paired with transition names; onAttach
     * captures it.
     */
    public interface SharedElementListener {
        void onSharedElements(Fragment currentFragment, List<Pair<View, String>> sharedElements);
    }

    /**
     * A null model is ignored. A model with a web redirect URL opens the survey web view, passing
     * the id, link, notes as the origin, footer as the term id, title and the whole model, then
     * finishes the host activity. Otherwise it opens the reportee picker when the submissions
     * allow a manager to submit for reportees, and the welcome screen if not, passing id, title
     * and model.
     */
    private void openInteraction(final InteractionDetailsModel interactionDetailsModel) {
        if (interactionDetailsModel != null) {
            if (!TextUtils.isEmpty(interactionDetailsModel.getWebViewRedirectUrl())) {
                Intent intent = new Intent(requireContext(), SurveyWebViewActivity.class);
                intent.putExtra("SELECTED_INTERACTION_ID", interactionDetailsModel.getId());
                intent.putExtra("SELECTED_INTERACTION_WEBLINK", interactionDetailsModel.getWebViewRedirectUrl());
                intent.putExtra("EXTRA_ACTIVITY_ORIGIN", interactionDetailsModel.getNotes());
                intent.putExtra("EXTRA_ORIGIN_TERM_ID", interactionDetailsModel.getFooter());
                intent.putExtra("LABEL", interactionDetailsModel.getTitle());
                intent.putExtra("SURVEY_DATA_RESULT", interactionDetailsModel);
                startActivity(intent);
                // finish runs after startActivity so the web view replaces the host screen; a
                // failure here, such as a null activity, is rethrown unchecked and not caught in
                // this method.
                try {
                    getActivity().finish();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                Intent intent = null;
                // Null submissions fall through to the welcome screen.
                if (interactionDetailsModel.getSubmissions() != null && interactionDetailsModel.getSubmissions().isCanManagerSubmitForReportees()) {

                    intent = new Intent(requireContext(), SurveyPickReporteesActivity.class);

                } else {
                    intent = new Intent(requireContext(), ActivityInteractionWelcome.class);
                }
                intent.putExtra("SELECTED_INTERACTION_ID", interactionDetailsModel.getId());
                intent.putExtra("LABEL", interactionDetailsModel.getTitle());
                intent.putExtra("SURVEY_DATA_RESULT", interactionDetailsModel);

                startActivity(intent);
            }

        }
    }

    /**
     * Static bridge so the lambda in showErrorState can forward a tap on the empty-state title to
     * LikeFragment; the view argument is not used.
     */
    public static void onEmptyTitleClicked(LikeFragment fragment, View view) {
        fragment.onEmptyStateClicked();
    }

    /**
     * Same bridge for taps on the empty-state image.
     */
    public static void onEmptyImageClicked(LikeFragment fragment, View view) {
        fragment.onEmptyStateClicked();
    }

    /**
     * Observes with the view lifecycle owner, so emissions stop when the view is destroyed; each
     * non-null emitted model is passed to openInteraction. A null LiveData from the view model
     * throws NullPointerException, which onCreateView catches and logs separately.
     */
    private void observeInteractionDetails() throws NullPointerException {
        ((InteractionDetailsViewModel) viewModel).getInteractionDetails().observe(getViewLifecycleOwner(), interactionDetailsModel -> {
            openInteraction(interactionDetailsModel);
        });
    }

    public static int getReconnectCount() {
        return reconnectCount;
    }

    public static void setReconnectCount(int reconnectCount) {
        BaseFragment.reconnectCount = reconnectCount;
    }

    /**
     * Retries only when the panel exists and is VISIBLE; a GONE or INVISIBLE panel, or a layout
     * without one, leaves the screen alone. Both the connectivity receiver and onConnectionChanged
     * call it.
     */
    public void reloadIfEmptyVisible() throws Exception {
        if (emptyStateLayout != null) {
            if (emptyStateLayout.getVisibility() == View.VISIBLE) {
                onEmptyStateRetry();
            }
        }
    }

    /**
     * A null or empty message is logged as the fixed text "Exception occur".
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
     * Picks the empty-state art for a throwable. The four ApiException subtypes are checked first,
     * and a flagged celebrate, applaud or like view gets the actionable variant. For example, a
     * flagged EmptyLikeView yields ic_actionable_error_post_likes and an unflagged one yields
     * ic_error_post_likes. The other types are tested in the order listed, and null or unmatched
     * throwables get ic_social_empty.
     */
    private Drawable getErrorDrawable(Throwable throwable) {
        int drawableResId = DrawableIds.ic_social_empty;
        if (throwable != null) {
            // The celebrate, applaud, like and comment checks sit only inside this branch; an
            // instance that is not an ApiException skips them and goes on to the later checks.
            if (throwable instanceof ApiException) {

                if (throwable instanceof EmptyCelebrateView) {
                    drawableResId = ((EmptyCelebrateView) throwable).isFlagged() ? DrawableIds.ic_actionable_error_milestone_celebration : DrawableIds.ic_error_milestone_celebration;
                } else if (throwable instanceof EmptyApplaudView) {
                    drawableResId = ((EmptyApplaudView) throwable).isFlagged() ? DrawableIds.ic_actionable_error_recognition_applaudded : DrawableIds.ic_error_recognition_applaud;
                } else if (throwable instanceof EmptyLikeView) {
                    drawableResId = ((EmptyLikeView) throwable).isFlagged() ? DrawableIds.ic_actionable_error_post_likes : DrawableIds.ic_error_post_likes;
                } else if (throwable instanceof CommentError) {
                    drawableResId = DrawableIds.ic_error_comment;
                } else {
                    drawableResId = DrawableIds.ic_social_empty;
                }

            } else if (throwable instanceof NotificationError) {
                drawableResId = DrawableIds.ic_error_notification;
            } else if (throwable instanceof ErrorViewItem) {
                drawableResId = DrawableIds.ic_error_global_search;
            } else if (throwable instanceof UserSearchError) {
                drawableResId = DrawableIds.ic_error_search_user;
            } else if (throwable instanceof SurveyEmptyError) {
                drawableResId = DrawableIds.ic_survey_empty_new;
            } else if (throwable instanceof LeaderboardError) {
                drawableResId = DrawableIds.ic_leaderboard_empty;
            } else if (throwable instanceof LeaderboardNewError) {
                drawableResId = DrawableIds.ic_leaderboard_empty_new;
            } else if (throwable instanceof FeedException) {
                drawableResId = DrawableIds.ic_social_empty;
            } else if (throwable instanceof NewsEmptyError) {
                drawableResId = DrawableIds.ic_empty_news;
            } else if (throwable instanceof SocialEmptyError) {
                drawableResId = DrawableIds.ic_social_empty;
            } else if (throwable instanceof ApiMessageException) {
                drawableResId = DrawableIds.ic_reward_empty_new;
            } else if (throwable instanceof EventEmptyError) {
                drawableResId = DrawableIds.ic_event_empty;
            }
        }
        // Fragment.getResources needs an attached context, so calling this while detached throws
        // IllegalStateException, and the callers let it propagate.
        return getResources().getDrawable(drawableResId);
    }

    /**
     * Shows the panel and hides each part that has no content: an empty title or message hides its
     * text view and a null drawable hides the image. If the layout has no rlEmptyState, the first
     * setVisibility throws, the error is logged and nothing is shown.
     */
    private void showEmptyState(String title, String message, Drawable drawable, boolean showRetry) {
        try {
            emptyStateLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                connectivityTitle.setVisibility(View.VISIBLE);
                connectivityTitle.setText(title);
            } else {
                connectivityTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(message)) {
                connectivityDesc.setVisibility(View.VISIBLE);
                connectivityDesc.setText(message);
            } else {
                connectivityDesc.setVisibility(View.GONE);
            }
            if (showRetry) {
                tryAgainButton.setVisibility(View.VISIBLE);
                // The retry text is forced to black and its border takes the themed button
                // background colour from ToolbarTheme.
                tryAgainButton.setTextColor(Color.parseColor("#000000"));
                ToolbarTheme.setBorderColor(tryAgainButton, ToolbarTheme.getButtonBackgroundColor(getActivity()));
            } else {
                tryAgainButton.setVisibility(View.GONE);
            }
            if (drawable != null) {
                connectivityImage.setVisibility(View.VISIBLE);
                connectivityImage.setImageDrawable(drawable);
            } else {
                connectivityImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Observers use the view lifecycle owner, so they live as long as this fragment's view and are
     * removed with it.
     */
    private void observeDashboardData() {
        try {
            // Only a DashboardActivity host with a non-null view model is hooked up; other hosts
            // get no theme refresh or connectivity callbacks through this route.
            if (getActivity() instanceof DashboardActivity && ((DashboardActivity) getActivity()).getViewModel() != null) {
                ((DashboardActivity) getActivity()).getViewModel().getRefreshFlag().observe(getViewLifecycleOwner(), this::onRefreshFlagChanged);
                ((DashboardActivity) getActivity()).getViewModel().getConnectivityChanged().observe(getViewLifecycleOwner(), this::onConnectionChanged);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Runs in this order: toolbar and back handlers, default colours, view model, theme colours,
     * progress dialog, then the empty-state, progress and shimmer views. Because applyThemeColors
     * runs before progressBar and themeHelper are assigned, its tinting of those two is skipped on
     * this first pass.
     */
    private void initViews(View view) throws Exception {
        try {
            toolbar = view.findViewById(ViewIds.app_bar);
            if (toolbar != null) {
                try {
                    backButton = toolbar.findViewById(ViewIds.ivNavigationBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (toolbar != null) {
                    toolbar.setNavigationOnClickListener(new DebouncedClickListener(this::onNavigationClicked));
                }
                if (backButton != null) {
                    backButton.setOnClickListener(new DebouncedClickListener(this::onBackButtonClicked));
                }
            }
        } catch (Exception e) {
            logException(e);
        }
        // Defaults set before the theme map is read, so missing theme keys leave blue_default and
        // white in place.
        toolbarBackgroundColor = getResources().getColor(ColorIds.blue_default);
        toolbarForegroundColor = getResources().getColor(ColorIds.white);
        if (getViewModelFactory() == null) {
            viewModel = new ViewModelProvider(this).get(getViewModelClass());
        } else {
            viewModel = new ViewModelProvider(this, getViewModelFactory()).get(getViewModelClass());
        }
        applyThemeColors();
        // Created after the first applyThemeColors, so its indicator colour is applied later by
        // refreshTheme rather than here.
        themeHelper = ProgressDialogWithColor.create(getActivity());

        // Each group of views sits in its own try, so a layout without an empty-state panel still
        // gets its progress bar and shimmer set up. tryAgainButton reports clicks to onClick.
        try {
            emptyStateLayout = view.findViewById(ViewIds.rlEmptyState);
            connectivityTitle = emptyStateLayout.findViewById(ViewIds.tvConnectivityTitle);
            connectivityDesc = emptyStateLayout.findViewById(ViewIds.tvConnectivityDesc);
            tryAgainButton = emptyStateLayout.findViewById(ViewIds.tvTryAgain);
            tryAgainButton.setOnClickListener(this);
            connectivityImage = emptyStateLayout.findViewById(ViewIds.ivConnectivity);
        } catch (Exception e) {
            logException(e);
        }

        try {
            progressBar = view.findViewById(ViewIds.progress_loader);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                // Tinted here with the colour the theme pass already set, which covers the tint
                // skipped during that pass.
                progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            // If lookup or tinting fails, a fresh ProgressBar is built so showLoader and
            // hideLoader still have a target; it is not added to any view here.
            progressBar = new ProgressBar(context);
            progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.GONE);
        }

        try {
            shimmerLayout = view.findViewById(ViewIds.shimmerLayout);
            // A layout without shimmerLayout throws on this call, and the catch leaves the field
            // null, so showLoader uses the progress bar instead.
            shimmerLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            shimmerLayout = null;
        }
    }

    private void onRefreshFlagChanged(Boolean isRefresh) {
        // Only TRUE reapplies the theme; null and false are ignored. Any fragment calling
        // requestRefresh sets TRUE on the shared flag, so every fragment observing the same
        // dashboard view model re-themes.
        if (isRefresh != null && isRefresh) {
            try {
                applyThemeColors();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shaped as a dialog click listener. It opens this app's details screen in system settings,
     * and the NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS flags keep that screen out of this
     * app's back stack and the recents list.
     */
    public final void openAppSettings(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    /**
     * Positive-button handler of the rationale dialog; it asks the system again with the same
     * permissions and code, and the dialog arguments go unused.
     */
    public final void onPermissionRetry(String[] permissions, int requestCode, DialogInterface dialogInterface, int which) {
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the home button, top-level dashboard screens open the drawer, which does nothing
        // unless the host is DashboardActivity; the reward and attendee screens ignore it, and
        // every other screen goes back.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (this instanceof NotificationsFragment || this instanceof ChatListingFragment || this instanceof HomeFragment || this instanceof AnnouncementFragment) {
                openNavDrawer(getActivity());
            } else if (this instanceof TangoRewardFragment || this instanceof AttendeesFragment) {
                //do nothing
            } else {
                getActivity().onBackPressed();
            }

        }
        // Returns the superclass result even after handling home, so the tap is not reported as
        // consumed from here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Check if all permissions are granted
        int result = 0;
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is zero only when every
        // entry is granted; for example, results [0, -1] sum to -1.
        for (int granted : grantResults) {
            result += granted;
        }
        // if all are granted
        if (grantResults.length > 0 && result == 0) {
            onPermissionDenied(requestCode);
        } else {
            // if no permission can show a rationale any more, the user chose never-ask-again
            boolean showRationale = false;
            for (String permission : permissions) {
                int permissionResult = ContextCompat.checkSelfPermission(getActivity(), permission);
                // Stays false only if no permission in the request may show a rationale any more;
                // one permission that still allows a rationale skips the settings dialog.
                showRationale = showRationale || shouldShowRequestPermissionRationale(permission);
            }
            if (!showRationale) {
                // The settings dialog text is chosen by request code, and its positive button
                // opens the app details screen through openAppSettings.
                showAlertDialog(getPermissionSettingsDescription(requestCode), StringResources.dialog_positive_button_settings, (dialog, id) -> openAppSettings(dialog, id));
            }
        }
    }

    public void requestRefresh() {
        // LiveData.setValue must be called on the main thread; observers include
        // onRefreshFlagChanged in every fragment watching this view model.
        if (getActivity() instanceof DashboardActivity && ((DashboardActivity) getActivity()).getViewModel() != null) {
            ((DashboardActivity) getActivity()).getViewModel().getRefreshFlag().setValue(Boolean.TRUE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each ErrorType gets its own display, and an empty message falls back to info_not_available.
     * ERROR_VIEW without toasts has three cases: EmptyDataError goes to showErrorState; a non-null
     * but empty detail puts the message in the description with no title; otherwise the message
     * becomes the title and the detail the description. For example, message "Closed" with a null
     * detail shows the title "Closed" and hides the description.
     */
    public void handleErrorEvent(ServerException exception) throws Exception {
        if (exception.getType() == ErrorType.ERROR_TOAST) {
            if (TextUtils.isEmpty(exception.getMessage())) {
                Toast.makeText(getActivity(), getString(StringResources.info_not_available), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (exception.getType() == ErrorType.ERROR_ALERT) {
            if (TextUtils.isEmpty(exception.getMessage())) {
                // The alert passes this fragment as its callback, with an empty negative label and
                // OK as the positive label.
                AppHelper.showAlertWithListener(requireContext(), this, requireContext().getResources().getString(StringResources.error), requireContext().getResources().getString(StringResources.info_not_available), "", requireContext().getResources().getString(StringResources.ok));
            } else {
                AppHelper.showAlertWithListener(requireContext(), this, requireContext().getResources().getString(StringResources.error), exception.getMessage(), "", requireContext().getResources().getString(StringResources.ok));

            }
        } else if (exception.getType() == ErrorType.ERROR_VIEW) {
            if (shouldUseToast()) {
                if (TextUtils.isEmpty(exception.getMessage())) {
                    Toast.makeText(getActivity(), getString(StringResources.info_not_available), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (exception instanceof EmptyDataError) {
                    showErrorState(
                            "",
                            TextUtils.isEmpty(exception.getMessage()) ? getString(StringResources.info_not_available) : exception.getMessage(),
                            getErrorDrawable(exception));
                } else if (exception.getDetail() != null && exception.getDetail().isEmpty()) {
                    showEmptyState(
                            "",
                            TextUtils.isEmpty(exception.getMessage()) ? getString(StringResources.info_not_available) : exception.getMessage(),
                            getErrorDrawable(exception),
                            false);
                } else {
                    showEmptyState(
                            TextUtils.isEmpty(exception.getMessage()) ? getString(StringResources.info_not_available) : exception.getMessage(),
                            exception.getDetail(),
                            getErrorDrawable(exception),
                            false);
                }
            }
        } else if (exception.getType() == ErrorType.ERROR_LOG) {
            // ERROR_LOG only writes the exception to the log; the user sees nothing.
            logException(exception);
        } else {
            exception.getType();
        }
    }

    /*Gateway Timeout is for situations when an intermediary server does not receive a timely response from another server.*/
    public void handleGatewayTimeout(ErrorEvent errorEvent) throws Exception {
        // The gateway-timeout text is fixed and ignores any server body; the panel variant has no
        // title and no retry button.
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE),
                    Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldUseToast()) {
                Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE),
                        Toast.LENGTH_SHORT).show();
            } else {
                showEmptyState("", getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE),
                        getResources().getDrawable(DrawableIds.ic_error_server_maintainance), false);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(requireContext(), this, "", getString(StringResources.HE_BAD_GATEWAY_TIMEOUT_ERROR_MESSAGE),
                    "", requireContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            // Logs the event's cause rather than the event itself.
            logException(errorEvent.getCause());
        }

    }

    public void handleGenericError(Throwable throwable) throws Exception {
        try {
            // Only ServerException produces visible output; any other throwable is just logged.
            // Failures inside the handler are also logged here instead of propagating.
            if (throwable instanceof ServerException) {
                handleErrorEvent((ServerException) throwable);
            } else {
                logException(throwable);
            }

        } catch (Exception e) {
            logException(e);
        }
    }

    public void handleHttpError(ErrorEvent errorEvent) throws Exception {
        // The cast is safe only when handleError has already checked that the cause is an
        // HttpException.
        HttpException httpException = (HttpException) errorEvent.getCause();
        // 401 logs the user out; 500, 502 and 503 get the service-unavailable display; 504 gets
        // gateway timeout; 403, 404 and any other code get the generic failure display.
        switch (httpException.code()) {
            case 401:
                handleSessionExpired();
                break;
            case 404:
                handleGenericFailure(errorEvent);
                break;
            case 503:
                handleServiceUnavailable(errorEvent);
                break;
            case 403:
                handleGenericFailure(errorEvent);
                break;
            case 500:
                handleServiceUnavailable(errorEvent);
                break;
            case 504:
                handleGatewayTimeout(errorEvent);
                break;
            case 502:
                handleServiceUnavailable(errorEvent);
                break;
            default:
                handleGenericFailure(errorEvent);
        }
    }

    public void handleServiceUnavailable(ErrorEvent errorEvent) throws Exception {
        // Service-unavailable display: the server_maintenance title with maintenance art and no
        // retry button, or the same strings as a toast or alert.
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE),
                    Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldUseToast()) {
                Toast.makeText(getActivity(), getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE),
                        Toast.LENGTH_SHORT).show();
            } else {
                showEmptyState(getString(StringResources.server_maintenance), getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE),
                        getResources().getDrawable(DrawableIds.ic_error_server_maintainance), false);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(requireContext(), this, getString(StringResources.server_maintenance), getString(StringResources.HE_BAD_GATEWAY_UNAVAILABLE_ERROR_MESSAGE),
                    "", requireContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }
    }

    public final void onConnectionChanged(Boolean isConnected) {
        // The Boolean argument is ignored and the live network state is checked instead; reloading
        // happens only if the empty-state panel is visible.
        if (AppHelper.isNetworkAvailable(getActivity())) {
            try {
                reloadIfEmptyVisible();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleNoConnection(ErrorEvent errorEvent) throws Exception {
        // Reached from handleError when the cause is an UnknownHostException. The panel variant is
        // the only server-error view here that shows the retry button, besides timeout and generic
        // failure.
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldUseToast()) {
                Toast.makeText(getActivity(), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
            } else {
                showEmptyState(getString(StringResources.no_internet), getString(StringResources.HE_CONNECTION_ERROR_MESSAGE),
                        getResources().getDrawable(DrawableIds.ic_connection_error), true);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(requireContext(), this, requireContext().getResources().getString(StringResources.no_internet), requireContext().getResources().getString(StringResources.HE_CONNECTION_ERROR_MESSAGE),
                    "", requireContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }

    }

    public void handleTimeout(ErrorEvent errorEvent) throws Exception {
        // Reached when the cause is a SocketTimeoutException; the panel uses the time_out title,
        // generic error art and a retry button.
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            Toast.makeText(getActivity(), getString(StringResources.connection_error_network), Toast.LENGTH_SHORT).show();
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            if (shouldUseToast()) {
                Toast.makeText(getActivity(), getString(StringResources.connection_error_network), Toast.LENGTH_SHORT).show();
            } else {
                showEmptyState(getString(StringResources.time_out), getString(StringResources.connection_error_network),
                        getResources().getDrawable(DrawableIds.ic_error_something_went_wrong), true);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            AppHelper.showAlertWithListener(requireContext(), this, requireContext().getResources().getString(StringResources.time_out), requireContext().getResources().getString(StringResources.connection_error_network),
                    "", requireContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }
    }

    /*Shows the title and message parsed from the failure's cause*/
    public void handleGenericFailure(ErrorEvent errorEvent) throws Exception {
        if (errorEvent.getType() == ErrorType.ERROR_TOAST) {
            // AppHelper.getErrorMessages returns title at index 0 and message at index 1; an array
            // shorter than two throws ArrayIndexOutOfBoundsException, which handleError catches
            // and logs. Toasts show both parts on two lines.
            String[] errormessage = AppHelper.getErrorMessages(requireContext(), errorEvent.getCause());
            Toast.makeText(getActivity(), errormessage[0] + "\n" + errormessage[1], Toast.LENGTH_SHORT).show();

        } else if (errorEvent.getType() == ErrorType.ERROR_ALERT) {
            String[] errormessage = AppHelper.getErrorMessages(requireContext(), errorEvent.getCause());
            AppHelper.showAlertWithListener(requireContext(), this, errormessage[0], errormessage[1],
                    "", requireContext().getResources().getString(StringResources.ok));
        } else if (errorEvent.getType() == ErrorType.ERROR_VIEW) {
            String[] errormessage = AppHelper.getErrorMessages(requireContext(), errorEvent.getCause());
            String GenericFailuremessage = TextUtils.join(",", errormessage);
            if (shouldUseToast()) {
                Toast.makeText(getActivity(), errormessage[0] + "\n" + errormessage[1], Toast.LENGTH_SHORT).show();
            } else {
                // Generic failures use the parsed title and message with a retry button.
                showEmptyState(errormessage[0], errormessage[1], getResources().getDrawable(DrawableIds.ic_error_something_went_wrong), true);
            }
        } else if (errorEvent.getType() == ErrorType.ERROR_LOG) {
            logException(errorEvent.getCause());
        }


    }

    public void handleSessionExpired() throws Exception {
        // HTTP 401 ends the session through HubUtils.logout with the host activity.
        HubUtils.logout(getActivity());
    }

    public void openNavDrawer(Context context) {
        // Any other context, including null, is ignored.
        if (context instanceof DashboardActivity) {
            ((DashboardActivity) context).openDrawer();
        }
    }

    public void openAppSettingsIntent() {
        // Opens the same app details screen as openAppSettings but without the task and history
        // flags, so settings opens on the current task.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }

    public void clearDashboardState() {
        try {
            // Failures such as a null dashboard view model are logged, not thrown.
            if (getActivity() instanceof DashboardActivity && getActivity() != null) {
                ((DashboardActivity) getActivity()).getViewModel().clearState();
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public void requestAppPermissions(final String[] permissions, final int requestCode) {
        // Sets the shared sync flag before prompting; this method resets it only on the
        // already-granted path, and the shown code never clears it after a prompt.
        NewPreferenceHelper.isSyncInProgress = true;
        // Records the description for this code so the code-to-text mapping is kept per request.
        permissionMessages.put(requestCode, getPermissionDescription(requestCode));
        int result = 0;
        boolean shouldRationalize = false;
        for (String permission : permissions) {
            // Adds 0 per granted permission and -1 per denied one; for example, camera granted and
            // microphone denied sum to -1, which triggers a prompt.
            result += ContextCompat.checkSelfPermission(getActivity(), permission);
            shouldRationalize = shouldRationalize || shouldShowRequestPermissionRationale(permission);
        }

        // An empty permissions array sums to 0 and is treated as all granted.
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (shouldRationalize) {
                // When any permission may show a rationale, the description dialog comes first and
                // its OK button re-requests through onPermissionRetry; otherwise the system prompt
                // is shown directly. In both cases the answer arrives in
                // onRequestPermissionsResult.
                showAlertDialog(getPermissionDescription(requestCode), StringResources.dialog_positive_button_ok, (dialog, which) -> onPermissionRetry(permissions, requestCode, dialog, which));
            } else {
                ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
            }
        } else {
            NewPreferenceHelper.isSyncInProgress = false;
            onPermissionDenied(requestCode);
        }

    }

    public int getPermissionSettingsDescription(int requestCode) {
        // Codes 1 to 5 and 10 map to photo, location, calendar, camera, microphone and document
        // texts; any other code keeps the generic runtime_permissions_txt. For example, 4 gives
        // the camera settings text.
        int resId = StringResources.runtime_permissions_txt;
        switch (requestCode) {
            case 1:
                resId = StringResources.permission_photo_description_settings;
                break;
            case 2:
                resId = StringResources.permission_location_description_settings;
                break;
            case 3:
                resId = StringResources.permission_calender_description_settings;
                break;
            case 4:
                resId = StringResources.permission_camera_description_settings;
                break;
            case 5:
                resId = StringResources.permission_microphone_description_settings;
                break;
            case 10:
                resId = StringResources.permission_document_description_settings;
                break;
            default:
                break;
        }
        return resId;
    }

    public int getPermissionDescription(int requestCode) {
        // Same code mapping for the pre-request rationale text; for code 10 it returns the
        // settings variant of the document text.
        int resId = StringResources.runtime_permissions_txt;
        switch (requestCode) {
            case 1:
                resId = StringResources.permission_photo_description;
                break;
            case 2:
                resId = StringResources.permission_location_description;
                break;
            case 3:
                resId = StringResources.permission_calender_description;
                break;
            case 4:
                resId = StringResources.permission_camera_description;
                break;
            case 5:
                resId = StringResources.permission_microphone_description;
                break;
            case 10:
                resId = StringResources.permission_document_description_settings;
                break;
            default:
                break;
        }
        return resId;
    }

    public void showAlertDialog(int messageId, int positiveButtonId, DialogInterface.OnClickListener listener) {
        // The positive button runs the given listener, and Cancel has a null listener, so it only
        // dismisses.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), ResStyles.AppCompatAlertDialogStyle)
                .setMessage(messageId)
                .setPositiveButton(positiveButtonId, listener)
                .setNegativeButton(getString(StringResources.cancel), null)
                .create();
        dialog.show();

        // AlertDialog creates its buttons when shown, so they are coloured only after show();
        // before that getButton can return null.
        TextView aButton = (TextView) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        TextView bButton = (TextView) dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (aButton != null) {
            aButton.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.dialog_text_color));
        }
        if (bButton != null) {
            bButton.setTextColor(ContextCompat.getColor(getActivity(), ColorIds.dialog_text_color));
        }
    }

    public void tintOverflowIcon(Toolbar toolbar, int color) {
        if (toolbar != null && toolbar.getOverflowIcon() != null) {
            Drawable drawable = toolbar.getOverflowIcon();
            if (drawable != null) {
                // wrap plus mutate gives this toolbar its own drawable state, so the tint does not
                // spread to other users of the same icon resource. A null toolbar or a missing
                // overflow icon leaves everything unchanged.
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), color);
                toolbar.setOverflowIcon(drawable);
            }
        }
    }

    /**
     * Items with icons are tinted with the foreground colour; text-only items get a colour span
     * instead. The search item is hidden when hesearch content exists and is disabled. A null
     * hesearch throws only when an icon item with the search id is reached, and the catch then
     * skips the remaining items and the overflow tint.
     */
    public void tintMenuIcons(Menu menu, HESearch hesearch) {
        try {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) != null) {
                    if (menu.getItem(i).getIcon() != null) {
                        Drawable drawable = menu.getItem(i).getIcon();
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
                        menu.getItem(i).setIcon(drawable);
                        if (menu.getItem(i).getItemId() == ViewIds.action_search) {
                            if (hesearch.getContent() != null) {
                                if (!hesearch.getContent().isEnabled()) {
                                    menu.getItem(i).setVisible(false);
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(menu.getItem(i).getTitle())) {
                            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle());
                            int textColor = getToolbarForegroundColor();
                            // This compares the text, so it matches any title equal to the
                            // dismiss-all string.
                            if (TextUtils.equals(menu.getItem(i).getTitle(), getString(StringResources.dismiss_all)) && !isDarkColor(getToolbarForegroundColor())) {
                                // Black is used for the dismiss-all title when the foreground
                                // colour is light: white gives a darkness of 0, so isDarkColor is
                                // false and the title turns black.
                                textColor = Color.parseColor("#000000");
                            }
                            spanString.setSpan(new ForegroundColorSpan(textColor), 0, spanString.length(), 0);
                            menu.getItem(i).setTitle(spanString);
                        }
                    }
                }
            }
            tintOverflowIcon(toolbar, getToolbarForegroundColor());
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Same icon and title tinting as tintMenuIcons, with no search-visibility rule.
     */
    public void tintMenuTitles(Menu menu) {
        try {
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) != null) {
                    if (menu.getItem(i).getIcon() != null) {
                        Drawable drawable = menu.getItem(i).getIcon();
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
                        menu.getItem(i).setIcon(drawable);
                    } else {
                        if (!TextUtils.isEmpty(menu.getItem(i).getTitle())) {
                            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle());
                            int textColor = getToolbarForegroundColor();
                            if (TextUtils.equals(menu.getItem(i).getTitle(), getString(StringResources.dismiss_all)) && !isDarkColor(getToolbarForegroundColor())) {
                                textColor = Color.parseColor("#000000");
                            }
                            spanString.setSpan(new ForegroundColorSpan(textColor), 0, spanString.length(), 0);
                            menu.getItem(i).setTitle(spanString);
                        }
                    }
                }
            }
            tintOverflowIcon(toolbar, getToolbarForegroundColor());
        } catch (Exception e) {
            logException(e);
        }

    }

    /**
     * Tints like tintMenuTitles and also pads the logo's left side by 45dp for each visible item,
     * so the logo clears the action icons.
     */
    public void tintToolbarMenu(Toolbar toolbar) {

        try {
            Menu menu = toolbar.getMenu();
            int w = 0;
            ImageView ivImage = toolbar.findViewById(ViewIds.ivAppBarAppBarLogo);
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) != null) {
                    if (menu.getItem(i).getIcon() != null) {
                        Drawable drawable = menu.getItem(i).getIcon();
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
                        menu.getItem(i).setIcon(drawable);
                    } else {
                        if (!TextUtils.isEmpty(menu.getItem(i).getTitle())) {
                            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle());
                            int textColor = getToolbarForegroundColor();
                            if (TextUtils.equals(menu.getItem(i).getTitle(), getString(StringResources.dismiss_all)) && !isDarkColor(getToolbarForegroundColor())) {
                                textColor = Color.parseColor("#000000");
                            }
                            spanString.setSpan(new ForegroundColorSpan(textColor), 0, spanString.length(), 0);
                            menu.getItem(i).setTitle(spanString);
                        }
                    }
                }
                // The isVisible call sits outside the null check, so a null item throws here and
                // the catch skips the rest of the menu.
                if (menu.getItem(i).isVisible()) {
                    w += (int) (context.getResources().getDisplayMetrics().density * 45); // 45dp per visible item
                }
                if (ivImage != null) {
                    // Padding is reapplied on every pass, so only the final total counts: at
                    // density 2.0 with three visible items it becomes 270px.
                    ivImage.setPadding(w, 0, 0, 0);
                }
            }
            tintOverflowIcon(toolbar, getToolbarForegroundColor());
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        try {
            if (context != null) {
                // Stored before super.onAttach so the fields are set by the time later lifecycle
                // callbacks run.
                this.context = context;
            }
            if (context instanceof SharedElementListener) {
                sharedElementListener = (SharedElementListener) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utilities.Log(e);
        }
        super.onAttach(context);
    }

    /**
     * Logs the class and line of the top stack frame together with the message; an empty message
     * logs fixed text. A null throwable or an empty stack trace throws inside the try and is only
     * printed.
     */
    public void logException(Throwable throwable) {
        try {

            if (!TextUtils.isEmpty(throwable.getMessage())) {
                Utilities.e("Solve this Exception", String.format(Locale.getDefault(), "Class name : %1$s, " +
                                "Line No: %2$d, Exception : %3$s",
                        throwable.getStackTrace()[0].getClassName(),
                        throwable.getStackTrace()[0].getLineNumber(),
                        throwable.getMessage()));

            } else {
                Utilities.e("Solve this Exception", "Exception occur");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void handleDashboardRefreshFlag() {
        // The static flag is cleared before reloading, so only the first fragment to call this
        // after it is set resets the dashboard and loads home data for the stored tenant key.
        if (DashboardRefreshFlag.refreshRequired) {
            DashboardRefreshFlag.refreshRequired = false;
            ((DashboardActivity) getActivity()).getViewModel().resetDashboard();
            ((DashboardActivity) getActivity()).getViewModel().loadHomeData(NewPreferenceHelper.tenantKey);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the try-again button registered in initViews is handled; other clicks routed to
        // this listener are ignored.
        if (view == tryAgainButton) {
            onEmptyStateRetry();
        }
    }

    /*Dispatches an error to the handler that matches its cause*/
    public void handleError(Throwable throwable) {
        try {
            // An ErrorEvent is routed by its cause type; any other cause is passed on to
            // handleGenericError, so a ServerException cause still reaches handleErrorEvent. A
            // throwable that is not an ErrorEvent goes to handleGenericError as it is. Failures in
            // any handler are logged here and never rethrown.
            if (throwable instanceof ErrorEvent) {
                ErrorEvent errorEvent = (ErrorEvent) throwable;
                if (errorEvent.getCause() instanceof HttpException) {
                    handleHttpError(errorEvent);
                } else if (errorEvent.getCause() instanceof UnknownHostException) {
                    handleNoConnection(errorEvent);
                } else if (errorEvent.getCause() instanceof SocketTimeoutException) {
                    handleTimeout(errorEvent);
                } else {
                    handleGenericError(throwable.getCause());
                }
            } else {
                handleGenericError(throwable);
            }
        } catch (Exception exception) {
            logException(exception);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any requestAppPermissions call can write to it.
        permissionMessages = new SparseIntArray();

    }

    public void hideEmptyLayout() {
        try {
            // A layout without an empty-state panel throws here, and the error is only logged.
            emptyStateLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            logException(e);
        }
    }

    public int getToolbarBackgroundColor() {
        return toolbarBackgroundColor;
    }

    /**
     * Like showEmptyState but never shows retry. On a LikeFragment the message moves into the
     * title, and the title and image become tappable when the fragment allows it. Listeners are
     * only added, never cleared, so one set by an earlier call stays.
     */
    public final void showErrorState(String title, String message, Drawable drawable) {
        try {
            emptyStateLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                connectivityTitle.setVisibility(View.VISIBLE);
                connectivityTitle.setText(title);
            } else {
                connectivityTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                connectivityDesc.setVisibility(View.VISIBLE);
                connectivityDesc.setText(message);
                // LikeFragment shows the message as the title, clickable when it allows it
                if (this instanceof LikeFragment) {
                    connectivityDesc.setVisibility(View.GONE);
                    connectivityTitle.setVisibility(View.VISIBLE);
                    connectivityTitle.setText(message);
                    LikeFragment likeFragment = (LikeFragment) this;
                    if (likeFragment.isEmptyStateClickable()) {
                        // The dark blue colour marks the title as tappable.
                        connectivityTitle.setTextColor(getResources().getColor(ColorIds.dark_blue));
                        connectivityTitle.setOnClickListener(new DebouncedClickListener(view -> onEmptyTitleClicked(likeFragment, view)));
                    }
                }
            } else {
                connectivityDesc.setVisibility(View.GONE);
            }
            tryAgainButton.setVisibility(View.GONE);
            if (drawable != null) {
                connectivityImage.setVisibility(View.VISIBLE);
                connectivityImage.setImageDrawable(drawable);
                if (this instanceof LikeFragment) {
                    LikeFragment likeFragment = (LikeFragment) this;
                    if (likeFragment.isEmptyStateClickable()) {
                        connectivityImage.setOnClickListener(new DebouncedClickListener(view -> onEmptyImageClicked(likeFragment, view)));
                    }
                }
            } else {
                connectivityImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public void showEmptyLayout() {
        try {
            emptyStateLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            logException(e);
        }
    }

    public void showLoader() {
        try {
            // Shimmer is preferred and hides the empty panel first; the progress-bar path leaves
            // the panel as it is and raises the bar above its siblings.
            if (shimmerLayout != null) {
                hideEmptyLayout();
                shimmerLayout.setVisibility(View.VISIBLE);
                shimmerLayout.startShimmer();
            } else if (progressBar != null) {
                progressBar.bringToFront();
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public void hideLoader() {
        try {
            // Both indicators are hidden on the shimmer path, so it does not matter which one
            // showLoader used.
            if (shimmerLayout != null) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            } else if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public void detachConnectivity() {
        try {
            // Dismisses the progress dialog through AppHelper; failures are logged.
            AppHelper.dismissDialog(themeHelper, getActivity());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Intentionally empty and does not call super, so menus come only from subclasses that
     * override it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public int getMenuBarBackgroundColor() {
        return menuBarBackgroundColor;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Repeats the lookup from initViews; with the same owner and class the provider returns
        // the existing instance, so the field keeps the same object.
        if (getViewModelFactory() == null) {
            viewModel = new ViewModelProvider(this).get(getViewModelClass());
        } else {
            viewModel = new ViewModelProvider(this, getViewModelFactory()).get(getViewModelClass());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Any setup failure is logged and the inflated root is still returned, so the layout
        // appears even if theming or observing failed.
        try {
            initViews(rootView);
            observeDashboardData();
            try {
                observeInteractionDetails();
            } catch (NullPointerException e) {
                Utilities.Log(e);
            }
        } catch (Exception e) {
            logException(e);
        }
        return rootView;
    }

    public boolean isDarkColor(int color) {
        // Weights red, green and blue into a luma from 0 to 255 and converts it to darkness from 0
        // to 1; 0.5 and above counts as dark. Pure blue gives luma 29.07 and darkness 0.886, so it
        // is dark; grey 128 gives darkness 0.498, so it is light.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return !(darkness < 0.5);
    }

    public void applyThemeColors() throws Exception {
        try {
            // Each key overrides its field only when present. Color.parseColor throws on a
            // malformed value; the catch then logs it, leaves the later keys unapplied and skips
            // applyFragmentTheme.
            HashMap<String, String> themeColors = ToolbarTheme.loadStyles(getActivity());
            if (themeColors != null && themeColors.containsKey("app_toolbar_background_color")) {
                toolbarBackgroundColor = Color.parseColor(themeColors.get("app_toolbar_background_color"));
            }
            if (themeColors != null && themeColors.containsKey("app_toolbar_foreground_color")) {
                toolbarForegroundColor = Color.parseColor(themeColors.get("app_toolbar_foreground_color"));
            }
            if (themeColors != null && themeColors.containsKey("menu_bar_background_color")) {
                menuBarBackgroundColor = Color.parseColor(themeColors.get("menu_bar_background_color"));
            }
            // The dialog indicator is coloured only when a progress bar exists.
            if (progressBar != null) {
                progressBar.getIndeterminateDrawable().setColorFilter(getToolbarBackgroundColor(), PorterDuff.Mode.SRC_IN);
                if (themeHelper != null) {
                    themeHelper.setIndicatorColor(getToolbarBackgroundColor());
                }
            }
            applyFragmentTheme();
        } catch (Exception e) {
            logException(e);
        }

    }

    public void tintMenuWithDefault(Menu menu) {
        try {
            // Only icons are tinted; text-only items keep their titles unchanged.
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) != null && menu.getItem(i).getIcon() != null) {
                    Drawable drawable = menu.getItem(i).getIcon();
                    drawable = DrawableCompat.wrap(drawable);
                    // getToolbarForegroundColor returns a colour value, not a resource id, so it
                    // is used directly here, like the other tint
                    // methods.
                    DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
                    menu.getItem(i).setIcon(drawable);
                }
            }
            tintOverflowIcon(toolbar, getToolbarForegroundColor());
        } catch (Exception e) {
            logException(e);
        }
    }

    public void refreshTheme() {
        try {
            // Colours the progress dialog with the toolbar background and shows it; a null
            // themeHelper throws and is logged.
            themeHelper.setIndicatorColor(getToolbarBackgroundColor());
            AppHelper.showDialog(themeHelper, getActivity());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Tints the toolbar menu, sets the search and notification items' visibility from feature
     * flags, and pads the logo by 45dp for each visible search or notification item.
     */
    public void updateMenuVisibility(Toolbar toolbar, HESearch hesearch) {
        try {
            Menu menu = toolbar.getMenu();

            int w = 0;
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i) != null) {
                    if (menu.getItem(i).getIcon() != null) {
                        Drawable drawable = menu.getItem(i).getIcon();
                        drawable = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTint(drawable.mutate(), getToolbarForegroundColor());
                        menu.getItem(i).setIcon(drawable);
                        // Search is disabled, hidden and blanked only when the content, document
                        // and user sections all exist and are all disabled; a missing section
                        // leaves it shown.
                        if (menu.getItem(i).getItemId() == ViewIds.action_search) {
                            if (hesearch.getContent() != null) {
                                if (hesearch.getDocument() != null) {
                                    if (hesearch.getUser() != null) {
                                        if (hesearch.getContent() != null) {
                                            if (!hesearch.getContent().isEnabled()) {
                                                if (!hesearch.getDocument().isEnabled()) {
                                                    if (!hesearch.getUser().isEnabled()) {
                                                        menu.getItem(i).setEnabled(false);
                                                        menu.getItem(i).setVisible(false);
                                                        menu.getItem(i).setIcon(DrawableIds.empty_drawable);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (menu.getItem(i).getItemId() == ViewIds.action_notification) {
                            // With the bot enabled the notification item is enabled and the search
                            // rule above is applied again to any search item; otherwise the
                            // notification item is hidden, disabled and blanked.
                            if (Utilities.isAIBotEnabled(context)) {
                                menu.getItem(i).setEnabled(true);
                                for (int j = 0; j < menu.size(); j++) {
                                    if (menu.getItem(j).getItemId() == ViewIds.action_search) {
                                        if (hesearch.getContent() != null) {
                                            if (hesearch.getDocument() != null) {
                                                if (hesearch.getUser() != null) {
                                                    if (hesearch.getContent() != null) {
                                                        if (!hesearch.getContent().isEnabled()) {
                                                            if (!hesearch.getDocument().isEnabled()) {
                                                                if (!hesearch.getUser().isEnabled()) {
                                                                    menu.getItem(j).setVisible(false);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                menu.getItem(i).setVisible(false);
                                menu.getItem(i).setEnabled(false);
                                menu.getItem(i).setIcon(DrawableIds.empty_drawable);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(menu.getItem(i).getTitle())) {
                            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle());
                            int textColor = getToolbarForegroundColor();
                            if (TextUtils.equals(menu.getItem(i).getTitle(), getString(StringResources.dismiss_all)) && !isDarkColor(getToolbarForegroundColor())) {
                                textColor = Color.parseColor("#000000");
                            }
                            spanString.setSpan(new ForegroundColorSpan(textColor), 0, spanString.length(), 0);
                            menu.getItem(i).setTitle(spanString);
                        }
                    }
                }
                if (menu.getItem(i).isVisible()) {
                    // Counted after hiding, so items hidden above add no padding: at density 3
                    // with both items visible the logo gets 270px.
                    if (menu.getItem(i).getItemId() == ViewIds.action_notification || menu.getItem(i).getItemId() == ViewIds.action_search) {
                        w += (int) (context.getResources().getDisplayMetrics().density * 45); // 45dp per visible item
                    }
                }
                // Looked up on every pass, so the logo padding ends at the total of all visible
                // items counted.
                ImageView ivImage = toolbar.findViewById(ViewIds.ivAppBarAppBarLogo);
                if (ivImage != null) {
                    ivImage.setPadding(w, 0, 0, 0);
                }
            }
            tintOverflowIcon(toolbar, getToolbarForegroundColor());
        } catch (Exception e) {
            logException(e);
        }
    }

    public int getToolbarForegroundColor() {
        return toolbarForegroundColor;
    }

    public void setToolbarTitle(String interaction) {
        try {
            if (!TextUtils.isEmpty(interaction)) {
                // The toolbar is found again in rootView and the field reassigned; an empty title
                // leaves the toolbar unchanged.
                toolbar = rootView.findViewById(ViewIds.app_bar);
                ToolbarTheme.applyHeaderToolbar(getActivity(), toolbar, interaction);
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
