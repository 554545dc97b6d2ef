/*
 * Shows the welcome screen for one interaction: a collapsing toolbar over a blurred banner image,
 * a title, an HTML description, an optional assigned user, and entry points to the summary,
 * submissions, leaderboard and the survey itself. On creation it applies the stored locale,
 * subscribes to the view model's details, loading, error and bookmark LiveData, and registers a
 * local broadcast receiver. It binds every view once from the details built from the intent
 * extras, then asks the view model to resolve a deep link, assign a user or load details, in that
 * priority. Bookmark toggles go through the view model, refresh the menu icon and are broadcast
 * locally with action code 42, which this activity's own receiver also hears.
 */
package com.cybenex.interactions.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import clicks.DebouncedClickListener;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.HENetworkApp;
import com.cybenex.base.model.UserData;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.interactions.NewInteraction.SurveyActivity;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.error.ErrorEvent;

import app.helpers.AppHelper;

import app.image.BitmapUtils;
import app.image.ImageLoader;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

import retrofit2.HttpException;

import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.MenuRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;

import app.upload.LoadingState2;

import app.toolbar.ToolbarTheme;

import survey.viewmodels.InteractionViewModel;
import survey.viewmodels.InteractionViewModelFactory;

/**
 * The viewModel field used throughout is not declared in this class, so it comes from
 * BaseActivity; its type is fixed by the generic argument and getViewModelClass, and
 * getViewModelFactory supplies the factory that builds it.
 */
public class ActivityInteractionWelcome extends BaseActivity<InteractionViewModel> implements View.OnClickListener {
    public TextView titleText;
    public ListAspectRatioImageViewWithFixedWidth bannerImage;
    public ProgressBar bannerProgress;
    public WebView contentWebView;
    public Toolbar toolbar;
    public CollapsingToolbarLayout collapsingToolbar;
    public Button startButton;
    public TextView errorText;
    public TextView infoMessageText;
    public RelativeLayout mediaLayout;
    public UserProfileImageView userImage;
    public RelativeLayout userDetailsLayout;
    public TextView userNameText;
    public RelativeLayout loaderLayout;
    public ProgressBar loaderProgress;
    public LinearLayout leaderboardLayout;
    public ImageView leaderboardIcon;
    public TextView leaderboardText;
    public LinearLayout summaryLayout;
    public ImageView resultsIcon;
    public TextView summaryText;
    public LinearLayout submissionLayout;
    public ImageView submissionIcon;
    public TextView submissionText;
    /**
     * These menu items stay null until onCreateOptionsMenu runs, which is why updateBookmarkIcon
     * checks bookmarkMenuItem before touching it.
     */
    public MenuItem bookmarkMenuItem, unbookmarkMenuItem, leaderboardMenuItem;
    /**
     * Set to true by sendBookmarkBroadcast each time a bookmark change is broadcast.
     */
    public boolean bookmarkChanged;
    public LocalBroadcastManager localBroadcastManager;
    public LinearLayout actionButtonsLayout;
    public LinearLayout bottomLayout;

    public ActivityResultLauncher<Intent> surveyResultLauncher = null;

    public ActivityInteractionWelcome() {
        // registerForActivityResult must be called before the activity reaches the started state,
        // and registering in the constructor meets that; every result is routed to
        // handleActivityResult.
        surveyResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> handleActivityResult(result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before any view is bound, so strings read later in bindViews come
        // from the stored language.
        AppHelper.initializeLanguageContext(this, NewPreferenceHelper.getLocale(this));
        setAutoHideEnabled(false);

        //Initialize observers
        observeViewModel();
        observeLoadingState();
        observeErrors();
        observeBookmarkUpdates();

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered before the first load so bookmark broadcasts sent during this
        // screen's life are heard; onDestroy unregisters it.
        localBroadcastManager.registerReceiver(updateReceiver, new IntentFilter("interaction_object_update_action"));
        // This first bind uses the details the factory built from the intent extras, so the screen
        // fills in before any network result; the start button stays hidden until onDetailsLoaded.
        bindViews();

        // Only one request is made, chosen in order: a deep link wins, then an attached user
        // triggers assignUser with the interaction id and that user's id, and otherwise the
        // details are loaded by id alone.
        if (viewModel.getDetails().getDeepLink() != null) {
            viewModel.loadDeepLink(viewModel.getDetails().getDeepLink().getSource(), viewModel.getDetails().getDeepLink().getExtras());
        } else if (viewModel.getDetails().getUser() != null) {
            viewModel.assignUser(viewModel.getDetails().getId(), viewModel.getDetails().getUser().getUserId());
        } else {
            viewModel.loadDetails(viewModel.getDetails().getId());
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_interaction_welcome;
    }

    @Override
    public Class<InteractionViewModel> getViewModelClass() {
        return InteractionViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory receives the application, this activity and the raw intent extras; getExtras
        // returns null when the intent carries none.
        return new InteractionViewModelFactory(getApplication(), this, getIntentExtras());
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    /**
     * NullPointerException is unchecked, so this throws clause places no obligation on callers.
     */
    private void observeViewModel() throws NullPointerException {
        // Observe details
        viewModel.getDetailsLiveData().observe(this, details -> onDetailsLoaded(details));
    }

    /**
     * Unlike the other observers, this one guards against a null viewModel and then registers
     * nothing.
     */
    public final void observeBookmarkUpdates() {
        if (viewModel != null) {
            viewModel.getBookmarkLiveData().observe(this, details -> onDetailsUpdated(details));
        }
    }

    private void observeLoadingState() {
        viewModel.getLoadingLiveData().observe(this, loadState -> onLoadingStateChanged(loadState));
    }

    private void observeErrors() {
        viewModel.getErrorLiveData().observe(this, error -> {
            showError(error);
        });
    }

    /**
     * Each non-null emission rebinds every view, which looks them up again, resets listeners,
     * reloads the banner and the WebView, and hides the start button; the button is then made
     * visible here, so it only appears once real details arrive.
     */
    public final void onDetailsLoaded(InteractionDetailsModel details) {
        if (details != null) {

            //create views
            bindViews();
            startButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only LOADING and LOADING_COMPLETED change the overlay; any other state and a null state
     * leave it as it is.
     */
    public final void onLoadingStateChanged(LoadingState2 state) {
        if (state != null) {
            switch (state) {
                case LOADING:
                    setupLoader();
                    break;
                case LOADING_COMPLETED:
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * An HTTP 401 on the throwable itself logs the user out. Anything else shows the error text
     * and hides the start button. The 401 check does not look inside an ErrorEvent, so a wrapped
     * 401 takes the message path.
     */
    public final void showError(Throwable throwable) {
        try {
            if (throwable instanceof HttpException && ((HttpException) throwable).code() == 401) {
                logoutUser();
            } else {
                errorText.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
                String[] messages = null;
                if (throwable instanceof ErrorEvent) {
                    try {
                        // When an ErrorEvent wraps an HttpException, the messages are built from
                        // the HTTP cause; otherwise, or if that lookup throws, they are built from
                        // the event itself.
                        if (throwable.getCause() instanceof HttpException) {
                            messages = AppHelper.getErrorMessages(this, (HttpException) throwable.getCause());
                        } else {
                            messages = AppHelper.getErrorMessages(this, throwable);
                        }
                    } catch (Exception e) {
                        messages = AppHelper.getErrorMessages(this, throwable);
                    }
                } else {
                    messages = AppHelper.getErrorMessages(this, throwable);
                }
                String text = "";
                // messages[0] is treated as a title and messages[1] as a body, and the body wins
                // when present. For example, {"Oops", ""} shows "Oops", {"", "No network"} shows
                // "No network", and two empty strings or a null array show nothing.
                if (messages != null) {
                    String title = messages[0];
                    if (!TextUtils.isEmpty(title)) {
                        if (!TextUtils.isEmpty(messages[1]))
                            text = messages[1];
                        else
                            text = title;
                    } else {
                        if (!TextUtils.isEmpty(messages[1]))
                            text = messages[1];
                    }
                }
                errorText.setText(text);
            }
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Called only from bindViews, which catches anything thrown here. The title is blanked because
     * titleText shows it, and both scrims use the toolbar background color so the collapsed bar
     * matches the theme.
     */
    private void setupToolbar() throws Exception {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(DrawableIds.ic_back_arrow_shadow));
        getSupportActionBar().setHomeButtonEnabled(true);
        collapsingToolbar.setContentScrimColor(getToolbarBackgroundColor());
        collapsingToolbar.setStatusBarScrimColor(getToolbarBackgroundColor());
    }

    /**
     * Looks up every view and derives its visibility, colors and listeners from
     * viewModel.getDetails(). It runs on create and again on every details emission, so everything
     * set here must be safe to repeat.
     */
    private void bindViews() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(ViewIds.toolbar_layout);
        contentWebView = (WebView) findViewById(ViewIds.webview);
        mediaLayout = (RelativeLayout) findViewById(ViewIds.rlMedia);
        toolbar = (Toolbar) findViewById(ViewIds.app_bar);
        bannerProgress = (ProgressBar) findViewById(ViewIds.pbLoader);
        loaderLayout = (RelativeLayout) findViewById(ViewIds.rlLoader);
        loaderProgress = (ProgressBar) findViewById(ViewIds.progress_loader);
        bannerImage = (ListAspectRatioImageViewWithFixedWidth) findViewById(ViewIds.ivImage);
        titleText = (TextView) findViewById(ViewIds.tvTitle);
        userDetailsLayout = (RelativeLayout) findViewById(ViewIds.rlUserDetails);
        userImage = (UserProfileImageView) findViewById(ViewIds.ivImageUser);
        userNameText = (TextView) findViewById(ViewIds.tvName);
        infoMessageText = (TextView) findViewById(ViewIds.tvInfoMessage);
        actionButtonsLayout = (LinearLayout) findViewById(ViewIds.llActionButtons);
        leaderboardLayout = (LinearLayout) findViewById(ViewIds.llLeaderboard);
        summaryLayout = (LinearLayout) findViewById(ViewIds.llSummary);
        resultsIcon = (ImageView) findViewById(ViewIds.ivResults);
        summaryText = (TextView) findViewById(ViewIds.tvSummary);
        leaderboardIcon = (ImageView) findViewById(ViewIds.ivLeaderboard);
        leaderboardText = (TextView) findViewById(ViewIds.tvLeaderboard);
        errorText = (TextView) findViewById(ViewIds.tvErrorMessage);
        submissionLayout = (LinearLayout) findViewById(ViewIds.llSubmission);
        submissionIcon = (ImageView) findViewById(ViewIds.ivSubmission);
        submissionText = (TextView) findViewById(ViewIds.tvSubmission);
        bottomLayout = (LinearLayout) findViewById(ViewIds.llBottomLayout);
        // Long clicks and haptic feedback are turned off on the description WebView.
        contentWebView.setLongClickable(false);
        contentWebView.setHapticFeedbackEnabled(false);
        try {
            setupToolbar();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        // The start button always starts hidden; only onDetailsLoaded shows it, and showError
        // hides it again.
        startButton = (Button) findViewById(ViewIds.btnStartInteraction);
        startButton.setTextColor(getToolbarForegroundColor());
        startButton.setVisibility(View.GONE);

        // The info banner appears only for a non-empty message and is hidden for null or empty
        // text.
        if (!TextUtils.isEmpty(viewModel.getDetails().getMessage())) {
            infoMessageText.setVisibility(View.VISIBLE);
            infoMessageText.setText(viewModel.getDetails().getMessage());
        } else {
            infoMessageText.setVisibility(View.GONE);
        }
        if (viewModel.getDetails().getGamificationVisibility() == View.VISIBLE) {
            leaderboardLayout.setVisibility(View.GONE);
        } else {
            leaderboardLayout.setVisibility(View.GONE);
        }
        // A result visibility of 0 shows the summary entry; any other value hides it.
        if (viewModel.getDetails().getResultVisibility() == 0) {
            summaryLayout.setVisibility(View.VISIBLE);
        } else {
            summaryLayout.setVisibility(View.GONE);
        }
        // A leaderboard visibility of 0 shows the submissions entry with the general title.
        // Otherwise it is hidden when submissions are anonymous, and shown with the
        // personal title in every other case, including when submissions is null.
        if (viewModel.getDetails().getLeaderboardVisibility() == 0) {
            submissionText.setText(HENetworkApp.getContext().getResources().getString(StringResources.title_submissions));
            submissionLayout.setVisibility(View.VISIBLE);
        } else if (viewModel.getDetails().getSubmissions() != null && viewModel.getDetails().getSubmissions().isAnonymousSubmission()) {
            submissionLayout.setVisibility(View.GONE);
        } else {
            submissionText.setText(HENetworkApp.getContext().getResources().getString(StringResources.your_submissions));
            submissionLayout.setVisibility(View.VISIBLE);
        }
        if (viewModel.getDetails().getLeaderboardVisibility() != 0 && viewModel.getDetails().getResultVisibility() != 0 && viewModel.getDetails().getGamificationVisibility() != 0) {
            actionButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            actionButtonsLayout.setVisibility(View.VISIBLE);
        }

        // Borders always take the theme's button color, but icons and labels are tinted only when
        // Utilities.isDefaultGrayColor returns false; otherwise they keep their layout colors.
        ToolbarTheme.setBorderColor(summaryLayout, ToolbarTheme.getButtonBackgroundColor(this));
        ToolbarTheme.setBorderColor(submissionLayout, ToolbarTheme.getButtonBackgroundColor(this));
        ToolbarTheme.setBorderColor(leaderboardLayout, ToolbarTheme.getButtonBackgroundColor(this));
        if (!Utilities.isDefaultGrayColor(HENetworkApp.getContext())) {
            resultsIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
            summaryText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
            submissionIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
            submissionText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
            leaderboardIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
            leaderboardText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
        }

        leaderboardLayout.setOnClickListener(new DebouncedClickListener(v -> openLeaderBoard(v)));
        summaryLayout.setOnClickListener(new DebouncedClickListener(v -> openSummary(v)));
        submissionLayout.setOnClickListener(new DebouncedClickListener(v -> openSurveySubmission(v)));

        // On the first bind bookmarkMenuItem may still be null, so this call can do nothing;
        // onCreateOptionsMenu repeats it once the menu exists.
        updateBookmarkIcon(viewModel.getDetails());

        // With a non-empty image URL the banner is loaded in the background; with a null image or
        // an empty URL the banner is hidden and the toolbar gets a solid theme color, since no
        // image sits behind it.
        if (viewModel.getDetails().getImage() != null) {
            if (!TextUtils.isEmpty(viewModel.getDetails().getImage().getImageUrl())) {
                bannerImage.setVisibility(View.VISIBLE);

                CustomTarget<Bitmap> imageTarget = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            // The scaled bitmap is shown at once, then Blurry replaces it
                            // asynchronously with a blurred copy (radius 10, sampling 8);
                            // scaleBitmap is called twice, once for each use. A null resource
                            // leaves the spinner visible.
                            bannerImage.setImageBitmap(BitmapUtils.scaleBitmap(resource));

                            Blurry
                                    .with(ActivityInteractionWelcome.this)
                                    .async()
                                    .radius(10)
                                    .sampling(8)
                                    .from(BitmapUtils.scaleBitmap(resource))
                                    .into(bannerImage);
                            bannerProgress.setVisibility(View.GONE);

                        }
                    }

                    // Left empty, so the banner keeps showing its bitmap when Glide clears the
                    // target.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        bannerProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);

                        bannerProgress.setVisibility(View.VISIBLE);
                    }
                };

                // ImageLoader.preload delivers the bitmap to imageTarget instead of binding it
                // straight to bannerImage, so the callbacks above decide what is shown.
                ImageLoader.getInstance().preload(this, viewModel.getDetails().getImage().getImageUrl(), imageTarget);

            } else {
                bannerImage.setVisibility(View.GONE);
                toolbar.setBackgroundColor(getToolbarBackgroundColor());
            }
        } else {
            bannerImage.setVisibility(View.GONE);
            toolbar.setBackgroundColor(getToolbarBackgroundColor());
        }


        titleText.setText(viewModel.getDetails().getTitle());
        // The description is rendered as HTML with UTF-8 encoding passed both in the MIME type and
        // as the encoding argument.
        contentWebView.loadData(viewModel.getDetails().getDescription(), "text/html; charset=utf-8", "utf-8");

        // The user row appears only when details carry a user; the avatar falls back to initials
        // built from the first and last names.
        if (viewModel.getDetails().getUser() != null) {
            userDetailsLayout.setVisibility(View.VISIBLE);
            UserData userData = viewModel.getDetails().getUser();
            userImage.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()),
                    userData.getAvatarUrl());
            userNameText.setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));

        } else {
            userDetailsLayout.setVisibility(View.GONE);
        }

        ToolbarTheme.setButtonColors(startButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
        startButton.setOnClickListener(new DebouncedClickListener(v -> onStartClick(v)));
        // Tapping the banner opens the media viewer, which checks for an image URL itself.
        bannerImage.setOnClickListener(new DebouncedClickListener(v -> openMedia(v)));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Does nothing unless an image URL is present; otherwise it wraps that URL in a one-item list
     * and opens it in DragToDismissActivity, passing bannerImage as the source view.
     */
    private void openMedia(View view) {
        if (viewModel.getDetails() != null && viewModel.getDetails().getImage() != null &&
                !TextUtils.isEmpty(viewModel.getDetails().getImage().getImageUrl())) {
            ArrayList<MediaData> mediaDataList = new ArrayList<>();
            MediaData mediaData = new MediaData();
            mediaData.setDuration(viewModel.getDetails().getId());
            mediaData.setMediaUrl(viewModel.getDetails().getImage().getImageUrl());
            mediaDataList.add(mediaData);
            DragToDismissActivity.start(this, mediaDataList, viewModel.getDetails().getId(), 0,
                    bannerImage);
        }
    }

    public final void onStartClick(View view) {
        startSurvey();
    }

    /**
     * Passes the whole details model as a Parcelable under "survey_details"; openSummary builds
     * the same bundle and differs only in the screen type.
     */
    private void openSurveySubmission(View view) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("survey_details", viewModel.getDetails());
        AppContentActivity.launchScreen(this, AppContentActivity.ScreenType.SURVEY_SUBMISSION, arguments);
    }

    public final void openSummary(View view) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("survey_details", viewModel.getDetails());
        AppContentActivity.launchScreen(this, AppContentActivity.ScreenType.SURVEY_SUMMARY, arguments);
    }

    /**
     * The survey is started with startActivity rather than surveyResultLauncher, and finish()
     * removes this screen, so leaving the survey does not return here. The survey receives the id,
     * the title as a label and the full details model.
     */
    private void startSurvey() {
        Intent intent = new Intent(this, SurveyActivity.class);
        intent.putExtra("SELECTED_INTERACTION_ID", viewModel.getDetails().getId());
        intent.putExtra("LABEL", viewModel.getDetails().getTitle());
        intent.putExtra("SURVEY_DATA_RESULT", viewModel.getDetails());
        startActivity(intent);
        finish();
    }

    /**
     * Builds the same bundle as the leaderboard menu action in onOptionsItemSelected, so both
     * entry points open the same screen.
     */
    private void openLeaderBoard(View view) {
        Bundle arguments = new Bundle();
        arguments.putInt("extra_leader_board_survey_id", viewModel.getDetails().getId());
        arguments.putString("extra_label", viewModel.getDetails().getTitle());
        arguments.putInt("extra_leader_board_type", 0);
        AppContentActivity.launchScreen(this, AppContentActivity.ScreenType.LEADER_BOARD_DETAILS, arguments);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // The toolbar is the support action bar, so the inflated items are reached through
            // toolbar.getMenu(). The leaderboard item shows only when gamification visibility
            // equals View.VISIBLE. Any failure is logged, and true is always returned so the menu
            // is displayed.
            getMenuInflater().inflate(MenuRes.survey_details_menu, menu);
            Menu menu_nav = toolbar.getMenu();
            bookmarkMenuItem = menu_nav.findItem(ViewIds.action_bookmark);
            bookmarkMenuItem.setVisible(true);
            unbookmarkMenuItem = menu_nav.findItem(ViewIds.action_unbookmark);
            leaderboardMenuItem = menu_nav.findItem(ViewIds.action_leaderboard);

            if (viewModel.getDetails().getGamificationVisibility() == View.VISIBLE) {
                leaderboardMenuItem.setVisible(true);
            } else {
                leaderboardMenuItem.setVisible(false);
            }

            updateBookmarkIcon(viewModel.getDetails());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // These checks are separate ifs, not else-ifs, so each id is tested in turn and
        // super.onOptionsItemSelected always runs, even after finish().
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == ViewIds.action_bookmark) {
            // Requests the opposite of the current bookmark state; the updated model comes back
            // through the bookmark LiveData to onDetailsUpdated, which refreshes the icon.
            viewModel.setBookmark(viewModel.getDetails(), !viewModel.getDetails().isBookmark());
        }

        if (item.getItemId() == ViewIds.action_leaderboard) {
            Bundle arguments = new Bundle();
            arguments.putInt("extra_leader_board_survey_id", viewModel.getDetails().getId());
            arguments.putString("extra_label", viewModel.getDetails().getTitle());
            arguments.putInt("extra_leader_board_type", 0);
            AppContentActivity.launchScreen(this, AppContentActivity.ScreenType.LEADER_BOARD_DETAILS, arguments);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the updated model, refreshes the icon and broadcasts with action 42 so other screens
     * listening for the update action can refresh; this activity's own receiver also gets it and
     * refreshes the icon again.
     */
    public final void onDetailsUpdated(InteractionDetailsModel details) {
        if (details != null) {
            try {
                viewModel.setDetails(details);
                updateBookmarkIcon(details);
                sendBookmarkBroadcast(details, 42);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    /**
     * Only models whose type is 9 show the bookmark item, with a filled icon when bookmarked and
     * an outline icon otherwise; other types hide it. A null model or a menu that is not yet
     * created leaves everything unchanged.
     */
    public final void updateBookmarkIcon(InteractionDetailsModel model) {
        if (model != null && bookmarkMenuItem != null) {
            if (model.getType() == 9) {
                bookmarkMenuItem.setVisible(true);
                if (model.isBookmark()) {
                    bookmarkMenuItem.setIcon(DrawableIds.ic_bookmarked_white);
                } else {
                    bookmarkMenuItem.setIcon(DrawableIds.ic_bookmark_white);
                }
            } else {
                bookmarkMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void showLoader(boolean status) {

    }

    /**
     * The loaderProgress null check stops calls that arrive before bindViews has run; loaderLayout
     * is looked up in the same pass, so both are set together.
     */
    @Override
    public void hideLoading() {
        try {

            if (loaderProgress != null) {
                loaderLayout.setVisibility(View.GONE);
                loaderProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            logException(e);

        }
    }

    @Override
    public void setupLoader() {
        try {
            if (loaderProgress != null) {
                loaderLayout.setVisibility(View.VISIBLE);
                // bringToFront lifts the overlay above the banner and WebView so it covers them
                // while loading.
                loaderLayout.bringToFront();
                loaderProgress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            logException(e);

        }
    }

    /**
     * The sync flag is cleared first, whatever the outcome. The request code travels as an extra
     * defaulting to 0, and any result other than RESULT_OK stops here.
     */
    private void handleActivityResult(ActivityResult result) {
        NewPreferenceHelper.isSyncInProgress = false;

        if (result.getData() != null) {
            int requestCode = result.getData().getIntExtra("activity_result_request_code", 0);

            if (result.getResultCode() != Activity.RESULT_OK) {
                return;
            }

            try {
                // For request code 302 the first selected user is assigned and the rest are
                // ignored: a list [A, B] assigns A, while a null or empty list changes nothing.
                // The user is stored on the details before assignUser is called.
                if (requestCode == 302 && result.getData() != null) {
                    ArrayList<UserData> selectedUsers = result.getData().getParcelableArrayListExtra("extra_user_list");

                    if (selectedUsers != null && selectedUsers.size() > 0) {
                        viewModel.getDetails().setUser(selectedUsers.get(0));
                        viewModel.assignUser(viewModel.getDetails().getId(), selectedUsers.get(0).getUserId());
                    }
                }
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Undoes the registration from onCreate; any exception here is swallowed.
            localBroadcastManager.unregisterReceiver(updateReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onRetry() {

    }

    /**
     * The action code is chosen by the caller; onDetailsUpdated sends 42, the only value
     * updateReceiver acts on.
     */
    public final void sendBookmarkBroadcast(InteractionDetailsModel details, int action) {
        try {
            bookmarkChanged = true;
            Intent intent = new Intent("interaction_object_update_action");
            intent.putExtra("extra_interaction_bookmark", details);
            intent.putExtra("extra_interaction_bookmark_action", action);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Receives every local broadcast of the update action, including ones this activity sends. An
     * action code of 42 refreshes the bookmark icon from the current details; a missing code reads
     * as -1 and is ignored.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int action = intent.getIntExtra("extra_interaction_bookmark_action", -1);
                intent.getIntExtra("extra_interaction_id", -1);
                if (action == 42) {
                    updateBookmarkIcon(viewModel.getDetails());
                }
            } catch (Exception e) {
                logException(e);
            }
        }
    };

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

}
