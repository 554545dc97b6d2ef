/*
 * Shows the screen that follows a survey submission, built from the survey details and the submit
 * response held by a SurveyViewModel, whose factory gets the launch intent's extras. onCreate runs
 * initViews, updateViews, applyThemeColors and registerBackHandler in that order. initViews binds
 * the widgets that the later steps read, so it must run first. An unclaimed reward is tracked in
 * the giftCardPending and tangoClaimed flags, which the next button, the back handler, the
 * activity-result callback and a local broadcast receiver all read or write. The close icon, the
 * toolbar home arrow and the next button (when no claim is pending) all go through the back
 * dispatcher, so the redeem prompt set up in registerBackHandler can stop each of them.
 */
package com.cybenex.interactions.NewInteraction.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.helpers.AppHelper;
import app.image.BitmapUtils;
import app.image.ImageLoader;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.toolbar.ToolbarTheme;

import androidx.activity.OnBackPressedCallback;

import jp.wasabeef.blurry.Blurry;

import clicks.DebouncedClickListener;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.HENetworkApp;
import com.cybenex.base.model.UserData;
import com.cybenex.customview.AspectRatioImageViewWithFixedWidth;
import com.cybenex.customview.ListAspectRatioImageViewWithFixedWidth;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.dragtodismiss.DragToDismissActivity;
import com.cybenex.dragtodismiss.MediaData;
import com.cybenex.interactions.activities.SurveyResultActivity;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.util.Utilities;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.activity.result.ActivityResultLauncher;

import survey.viewmodels.SurveyViewModel;
import survey.viewmodels.SurveyViewModelFactory;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Screen state lives in two places. The widget fields are bound once in initViews. The two reward
 * flags change as the claim flow moves on. Everything else is read fresh from the view model on
 * each use.
 */
public class SurveyThankYouActivity extends BaseActivity<SurveyViewModel> {

    /**
     * Obtained and used to register tangoReceiver in initViews; onDestroy uses this same instance
     * to unregister, so it must stay the one from initViews.
     */
    public LocalBroadcastManager localBroadcastManager;

    public Toolbar appBar;
    public CollapsingToolbarLayout collapsingToolbar;
    public TextView titleText;
    public RelativeLayout userDetailsLayout;
    public UserProfileImageView userImage;
    public TextView nameText;
    public Button nextButton, giftCardButton;
    public LinearLayout resultLayout, summaryLayout, submissionLayout, leaderboardLayout;
    public ImageView resultIcon, summaryIcon, submissionIcon, leaderboardIcon;
    public TextView resultText, summaryText, submissionText, leaderboardText;
    public TextView pointsText;
    public TextView messageText;
    public TextView rewardMessageText;
    public LinearLayout pointsLayout;
    public AspectRatioImageViewWithFixedWidth imageView;
    public ListAspectRatioImageViewWithFixedWidth image;
    public RelativeLayout mediaSurveyLayout;
    public RelativeLayout loaderLayout;
    public ProgressBar progressLoader;
    public ProgressBar loaderProgress;
    public ImageView closeIcon;
    /**
     * Becomes true when a claim succeeds (activity result or broadcast) or when updateViews finds
     * the reward already redeemed. The back handler checks it next to isRedeemed, because a claim
     * finished during this visit is recorded only in this flag in the code here.
     */
    public boolean tangoClaimed;
    /**
     * True only after updateViews finds an unredeemed reward flagged isTangoReward. While it
     * holds, the next button opens the claim screen instead of leaving.
     */
    public boolean giftCardPending = false;

    /**
     * Registered as a field initializer because the activity result API requires registration
     * before the activity reaches STARTED. Every result it receives is passed to
     * onTangoClaimResult.
     */
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onTangoClaimResult
    );

    /**
     * Changes state only when four conditions hold: the result has data, the data carries request
     * code 103 (the code the claim screen is opened with), the result code is RESULT_OK, and the
     * tangoSuccess extra is true. For example, RESULT_OK with tangoSuccess false changes nothing.
     * Any exception thrown while reading the result is logged and swallowed, so a bad result
     * cannot crash the screen.
     */
    private void onTangoClaimResult(ActivityResult result) {
        try {
            if (result.getData() != null) {
                // The default of 0 means a result without this extra can never match 103.
                int requestCode = result.getData().getIntExtra("activity_result_request_code", 0);

                if (requestCode == 103) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Handle Tango success: update UI state
                        if (result.getData() != null && result.getData().hasExtra("tangoSuccess") && result.getData().getBooleanExtra("tangoSuccess", false)) {
                            // Clearing giftCardPending makes the next button fall through to the
                            // back dispatcher. Setting tangoClaimed lets the back handler finish
                            // without prompting.
                            giftCardPending = false;
                            tangoClaimed = true;
                            nextButton.setText(getString(StringResources.done));
                            messageText.setVisibility(View.VISIBLE);
                            messageText.setText(StringResources.msg_survey_tango_claim_success);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Applies the same success update as onTangoClaimResult, but for an outcome that arrives as a
     * local broadcast. It checks no request code or result code, only that tangoSuccess is true.
     * It is registered in initViews and unregistered in onDestroy.
     */
    public BroadcastReceiver tangoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("tangoSuccess") && intent.getBooleanExtra("tangoSuccess", false)) {
                // Handle Tango success: update UI state
                giftCardPending = false;
                tangoClaimed = true;
                nextButton.setText(getString(StringResources.done));
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(StringResources.msg_survey_tango_claim_success);
            }
        }
    };

    /**
     * Returns null when the launch intent has no extras; the result is handed as is to
     * SurveyViewModelFactory.
     */
    private Bundle getIntentExtras() {
        return this.getIntent().getExtras();
    }

    // UI setup methods
    private void initViews() {
        // Initialize local broadcast manager and register Tango receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The filter admits only broadcasts whose action is exactly "reward_redeemed_action"; the
        // sender must use the same string.
        localBroadcastManager.registerReceiver(tangoReceiver, new IntentFilter("reward_redeemed_action"));

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(ViewIds.toolbar_layout);
        mediaSurveyLayout = (RelativeLayout) findViewById(ViewIds.rlMediaSurvey);
        appBar = (Toolbar) findViewById(ViewIds.app_bar);
        loaderProgress = (ProgressBar) findViewById(ViewIds.pbLoader);
        loaderLayout = (RelativeLayout) findViewById(ViewIds.rlLoader);
        progressLoader = (ProgressBar) findViewById(ViewIds.progress_loader);
        image = (ListAspectRatioImageViewWithFixedWidth) findViewById(ViewIds.ivImage);
        titleText = (TextView) findViewById(ViewIds.tvTitle);
        userDetailsLayout = findViewById(ViewIds.rlUserDetails);
        userImage = findViewById(ViewIds.ivImageUser);
        nameText = findViewById(ViewIds.tvName);
        closeIcon = findViewById(ViewIds.ivNavClose);
        messageText = (TextView) findViewById(ViewIds.tvMessage);
        rewardMessageText = (TextView) findViewById(ViewIds.tvRewardMessage);
        pointsLayout = (LinearLayout) findViewById(ViewIds.llPointLayout);
        pointsText = (TextView) findViewById(ViewIds.tvPoints);
        imageView = (AspectRatioImageViewWithFixedWidth) findViewById(ViewIds.ivRewardImage);
        resultLayout = (LinearLayout) findViewById(ViewIds.llResult);
        resultIcon = (ImageView) findViewById(ViewIds.ivResults);
        resultText = (TextView) findViewById(ViewIds.tvResult);
        summaryLayout = (LinearLayout) findViewById(ViewIds.llSummary);
        summaryIcon = (ImageView) findViewById(ViewIds.ivSummary);
        summaryText = (TextView) findViewById(ViewIds.tvSummary);
        submissionLayout = (LinearLayout) findViewById(ViewIds.llSubmission);
        submissionIcon = (ImageView) findViewById(ViewIds.ivSubmission);
        submissionText = (TextView) findViewById(ViewIds.tvSubmission);
        leaderboardText = (TextView) findViewById(ViewIds.tvLeaderboard);
        leaderboardIcon = (ImageView) findViewById(ViewIds.ivLeaderboard);
        leaderboardLayout = (LinearLayout) findViewById(ViewIds.llLeaderboard);
        nextButton = (Button) findViewById(ViewIds.btnNext);
        giftCardButton = (Button) findViewById(ViewIds.btGiftCard);

        // A toolbar setup failure, such as a missing support action bar, is only logged, so the
        // rest of the screen still binds and fills.
        try {
            configureToolbar();
        } catch (Exception e) {
            Utilities.Log(e);
        }
        // getSurveyDetails() is dereferenced here without a null check, so the view model must
        // supply survey details. With an image URL the header shows a blurred copy of the image.
        // With no image, or an empty URL, the header image is hidden and the app bar is painted
        // with the toolbar color.
        if (viewModel.getSurveyDetails().getImage() != null) {
            if (!TextUtils.isEmpty(viewModel.getSurveyDetails().getImage().getImageUrl())) {
                image.setVisibility(View.VISIBLE);
                // Once the bitmap arrives, the scaled image is set right away and Blurry then
                // blurs it asynchronously (radius 10, sampling 8) into the same view. The
                // unblurred image is therefore visible until the blur completes.
                CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            image.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                            // BitmapUtils.scaleBitmap is called again here, so the blur works from its
                            // own prepared bitmap rather than the one already set on the view.
                            Blurry.with(SurveyThankYouActivity.this)
                                    .async()
                                    .radius(10)
                                    .sampling(8)
                                    .from(BitmapUtils.scaleBitmap(bitmap))
                                    .into(image);
                            // The spinner is hidden once the blur has been started, not when it
                            // finishes.
                            loaderProgress.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // On failure only the spinner is hidden; the header image view stays
                        // visible with no bitmap set by this target.
                        loaderProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // pbLoader tracks only this header image load; it is shown here and hidden
                        // on ready or on failure.
                        loaderProgress.setVisibility(View.VISIBLE);
                    }
                };
                // The load is asynchronous; all header updates happen later in the target
                // callbacks above.
                ImageLoader.getInstance().preload(SurveyThankYouActivity.this, viewModel.getSurveyDetails().getImage().getImageUrl(), target);
            } else {
                image.setVisibility(View.GONE);
                appBar.setBackgroundColor(getToolbarBackgroundColor());
            }
        } else {
            image.setVisibility(View.GONE);
            appBar.setBackgroundColor(getToolbarBackgroundColor());
        }

        titleText.setText(viewModel.getSurveyDetails().getTitle());
        // The author row appears only when the survey has a user. Initials come from
        // Utilities.getName and the displayed name from Utilities.getUserName, both given the same
        // first and last name.
        if (viewModel.getSurveyDetails().getUser() != null) {
            userDetailsLayout.setVisibility(View.VISIBLE);
            UserData authorDetails = viewModel.getSurveyDetails().getUser();
            userImage.setInitialsAndUrl(Utilities.getName(authorDetails.getFirstName(), authorDetails.getLastName()), authorDetails.getImageUrl());
            nameText.setText(Utilities.getUserName(authorDetails.getFirstName(), authorDetails.getLastName()));
        } else {
            userDetailsLayout.setVisibility(View.GONE);
        }
        // Debounced to block repeated taps. openMediaViewer repeats the URL check itself, so a
        // click that arrives without a header image does nothing.
        image.setOnClickListener(new DebouncedClickListener(this::openMediaViewer));
    }

    /**
     * Makes appBar the action bar with an empty title and a back arrow, so that a tap on the arrow
     * reaches onOptionsItemSelected as android.R.id.home. Both scrim colors use the toolbar
     * background color, which is also the color the app bar gets when there is no header image.
     */
    private void configureToolbar() throws Exception {
        setSupportActionBar(appBar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(DrawableIds.ic_back_arrow_shadow));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar.setContentScrimColor(getToolbarBackgroundColor());
        collapsingToolbar.setStatusBarScrimColor(getToolbarBackgroundColor());

    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    // Asks the user to redeem an unclaimed gift card before leaving the screen
    private void registerBackHandler() {
        // Passing true enables the callback from the start, so it handles every back press,
        // including those that onClick and onOptionsItemSelected send through the dispatcher. The
        // activity finishes at once unless the reward has a non-empty claim URL and is neither
        // redeemed nor claimed during this visit. Only in that case is a redeem prompt shown.
        getOnBackPressedDispatcher()
                .addCallback(SurveyThankYouActivity.this, new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // The chain checks incentives, then the reward claim, then a non-empty
                        // claim URL. If any link is null or the URL is empty, the else branch
                        // finishes the activity.
                        if (viewModel.getSubmitResponse().getIncentives() != null && viewModel.getSubmitResponse().getIncentives().getRewardClaim() != null && !TextUtils.isEmpty(viewModel.getSubmitResponse().getIncentives().getRewardClaim().getClaimUrl())) {
                            if (!tangoClaimed && !viewModel.getSubmitResponse().getIncentives().getRewardClaim().isRedeemed()) {
                                String message = "";
                                String negativeLabel = "";
                                // When the survey has an author, the message uses the author's
                                // first name and the negative label is empty. Without an author, a
                                // generic message is used with a "do it later" label.
                                if (viewModel.getSurveyDetails().getUser() != null) {
                                    message = getString(StringResources.redeem_msg_report_flow, viewModel.getSurveyDetails().getUser().getFirstName());
                                    negativeLabel = "";
                                } else {
                                    message = getString(StringResources.alert_message_reward_claim_on_survey_thank_you);
                                    negativeLabel = getString(StringResources.do_it_later);
                                }
                                AppHelper.showAlert(SurveyThankYouActivity.this, new AppHelper.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming opens the claim screen and leaves this
                                        // activity open, so the result or broadcast can update it.
                                        // Cancelling shows a toast and finishes the activity.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("extra_url", viewModel.getSubmitResponse().getIncentives().getRewardClaim().getClaimUrl());
                                        bundle.putInt("extra_id", viewModel.getSubmitResponse().getIncentives().getRewardClaim().getId());
                                        // Request code 103 is the value onTangoClaimResult
                                        // requires before it accepts a result.
                                        AppContentActivity.openScreenForResult(SurveyThankYouActivity.this, AppContentActivity.ScreenType.TANGO_REWARD, bundle, 103);
                                    }

                                    @Override
                                    public void onCancel() {
                                        Toast.makeText(SurveyThankYouActivity.this, getString(StringResources.msg_survey_reward_claim_later), Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }, "", message, getString(StringResources.redeem), negativeLabel, ToolbarTheme.getButtonBackgroundColor(SurveyThankYouActivity.this));
                            } else {
                                finish();
                            }
                        } else
                            finish();
                    }
                });
    }

    /**
     * Every color is the button background color except the close icon, which gets the toolbar
     * background color. Buttons, the points text and the row borders are always tinted. Row icons
     * and labels are tinted only when Utilities.isDefaultGrayColor returns false. Any failure is
     * logged and leaves the remaining tints unapplied.
     */
    public void applyThemeColors() {
        try {
            closeIcon.setColorFilter(getToolbarBackgroundColor());
            ToolbarTheme.setButtonColors(nextButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
            ToolbarTheme.setBorderAndTextColor(pointsText, ToolbarTheme.getButtonBackgroundColor(this));
            ToolbarTheme.setButtonColors(giftCardButton, ToolbarTheme.getButtonBackgroundColor(this), ToolbarTheme.getButtonForegroundColor(this));
            ToolbarTheme.setBorderColor(resultLayout, ToolbarTheme.getButtonBackgroundColor(this));
            ToolbarTheme.setBorderColor(summaryLayout, ToolbarTheme.getButtonBackgroundColor(this));
            ToolbarTheme.setBorderColor(submissionLayout, ToolbarTheme.getButtonBackgroundColor(this));
            ToolbarTheme.setBorderColor(leaderboardLayout, ToolbarTheme.getButtonBackgroundColor(this));
            if (!Utilities.isDefaultGrayColor(HENetworkApp.getContext())) {
                summaryIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
                submissionIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
                resultIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
                leaderboardIcon.setColorFilter(ToolbarTheme.getButtonBackgroundColor(this));
                resultText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
                submissionText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
                summaryText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
                leaderboardText.setTextColor(ToolbarTheme.getButtonBackgroundColor(this));
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Acts only when the reward claim has an image. Without one, imageView is not touched and
     * keeps the visibility it already had. An empty URL hides the view. Callers must catch the
     * declared Exception; updateViews logs it.
     */
    public final void loadRewardImage() throws Exception {
        if (viewModel.getSubmitResponse().getIncentives() != null && viewModel.getSubmitResponse().getIncentives().getRewardClaim() != null && viewModel.getSubmitResponse().getIncentives().getRewardClaim().getImage() != null) {
            RewardClaim reward = viewModel.getSubmitResponse().getIncentives().getRewardClaim();
            if (!TextUtils.isEmpty(reward.getImage().getImageUrl())) {
                imageView.setVisibility(View.VISIBLE);

                // Set aspect ratio if available
                if (reward.getImage().getAspectRatio() != null && reward.getImage().getAspectRatio() > 0) {
                    imageView.setAspectRatio(reward.getImage().getAspectRatio());
                }

                CustomTarget target = new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(BitmapUtils.scaleBitmap(bitmap));
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load hides the reward image rather than leaving an empty box.
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }
                };

                ImageLoader.getInstance().preload(this, reward.getImage().getImageUrl(), target);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless survey details, an image and a non-empty URL all exist. Otherwise it
     * builds a one-item media list, opens the viewer at index 0, and passes the survey id and the
     * header image view along.
     */
    public final void openMediaViewer(View view) {
        if (viewModel.getSurveyDetails() != null && viewModel.getSurveyDetails().getImage() != null && !TextUtils.isEmpty(viewModel.getSurveyDetails().getImage().getImageUrl())) {
            ArrayList<MediaData> mediaList = new ArrayList<>();
            MediaData mediaData = new MediaData();
            mediaData.setDuration(viewModel.getSurveyDetails().getId());
            mediaData.setMediaUrl(viewModel.getSurveyDetails().getImage().getImageUrl());
            mediaList.add(mediaData);
            DragToDismissActivity.start(this, mediaList, viewModel.getSurveyDetails().getId(), 0, image);
        }
    }

    /**
     * The survey id comes from the submit response, not the survey details. The label is added
     * only when a non-empty title exists, and the leaderboard type is always 0.
     */
    public final void openLeaderboard(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_leader_board_survey_id", viewModel.getSubmitResponse().getSurveyId());
        if (viewModel.getSurveyDetails() != null) {
            if (!TextUtils.isEmpty(viewModel.getSurveyDetails().getTitle())) {
                bundle.putString("extra_label", viewModel.getSurveyDetails().getTitle());
            }
        }

        bundle.putInt("extra_leader_board_type", 0);
        AppContentActivity.openScreen(SurveyThankYouActivity.this, AppContentActivity.ScreenType.LEADER_BOARD_DETAILS, bundle);
    }

    /**
     * Sends the whole survey details object as a parcelable under "survey_details";
     * openSubmissions uses the same key but a different screen type.
     */
    public final void openSummary(View view) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("survey_details", viewModel.getSurveyDetails());
        AppContentActivity.openScreen(SurveyThankYouActivity.this, AppContentActivity.ScreenType.SURVEY_SUMMARY, bundle);
    }

    public final void openSubmissions(View view) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("survey_details", viewModel.getSurveyDetails());
        AppContentActivity.openScreen(SurveyThankYouActivity.this, AppContentActivity.ScreenType.SURVEY_SUBMISSION, bundle);
    }

    /**
     * Hands both view model objects to SurveyResultActivity unchanged.
     */
    public final void openResults(View view) {
        SurveyResultActivity.start(SurveyThankYouActivity.this, viewModel.getSubmitResponse(), viewModel.getSurveyDetails());
    }

    /**
     * Runs only when the submit response is non-null; otherwise every row keeps its layout default
     * and no click listener is wired. It sets, in order: the message, the results row, the reward
     * display and the follow-up rows. It then attaches all click handlers.
     */
    public final void updateViews() {
        if (viewModel.getSubmitResponse() != null) {
            if (!TextUtils.isEmpty(viewModel.getSubmitResponse().getMessage())) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(viewModel.getSubmitResponse().getMessage());
            } else {
                messageText.setVisibility(View.GONE);
            }

            // Comparing against View.GONE means that when the survey's result visibility equals
            // that constant the row is hidden whatever results exist. In any other case the row is
            // shown only if the result has at least one question. For example, three questions
            // with visibility VISIBLE show the row.
            if (viewModel.getSurveyDetails().getResultVisibility() == View.GONE) {
                resultLayout.setVisibility(View.GONE);
            } else if (viewModel.getSubmitResponse().getResult() != null && viewModel.getSubmitResponse().getResult().getQuestions() != null && viewModel.getSubmitResponse().getResult().getQuestions().size() > 0) {
                resultLayout.setVisibility(View.VISIBLE);
            } else {
                resultLayout.setVisibility(View.GONE);
            }

            // Reward display takes the first match in this order: points above zero, a claim
            // flagged isTangoReward, any other claim, nothing. For example, 50 points together
            // with a reward claim show only the points badge. In that case giftCardPending stays
            // false and the claim image is hidden.
            if (viewModel.getSubmitResponse().getIncentives() != null) {
                // Priority: Points first
                if (viewModel.getSubmitResponse().getIncentives().getPoints() > 0) {
                    rewardMessageText.setText(getString(StringResources.you_received));
                    rewardMessageText.setVisibility(View.GONE);
                    // Puts the number and the unit on two lines, so 50 points display as "50" over
                    // "PTS".
                    pointsText.setText((viewModel.getSubmitResponse().getIncentives().getPoints() + "\nPTS"));
                    pointsLayout.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else if (viewModel.getSubmitResponse().getIncentives().getRewardClaim() != null && viewModel.getSubmitResponse().getIncentives().getRewardClaim().isTangoReward()) {
                    // If a tango reward is returned, show only a button to trigger the claim flow
                    rewardMessageText.setText(getString(StringResources.you_received_reward));
                    rewardMessageText.setVisibility(View.GONE);
                    giftCardButton.setVisibility(View.GONE);
                    // An unredeemed claim relabels the next button and sets giftCardPending, so
                    // onClick opens the claim screen. An already redeemed claim sets tangoClaimed
                    // so the back handler does not prompt.
                    if (!viewModel.getSubmitResponse().getIncentives().getRewardClaim().isRedeemed()) {
                        nextButton.setText(getString(StringResources.open_gift_card));
                        giftCardPending = true;
                    } else {
                        giftCardPending = false;
                        tangoClaimed = true;
                    }
                    pointsLayout.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else if (viewModel.getSubmitResponse().getIncentives().getRewardClaim() != null) {
                    if (!TextUtils.isEmpty(viewModel.getSubmitResponse().getIncentives().getRewardClaim().getTitle())) {
                        // A non-empty title is appended after the "you received" text with one
                        // space between them.
                        rewardMessageText.setText(getString(StringResources.you_received) + " " + viewModel.getSubmitResponse().getIncentives().getRewardClaim().getTitle());
                    } else {
                        rewardMessageText.setText(getString(StringResources.you_received));
                    }
                    rewardMessageText.setVisibility(View.GONE);
                    pointsLayout.setVisibility(View.GONE);
                    try {
                        loadRewardImage();
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                } else {
                    // Nothing to show for rewards
                    rewardMessageText.setVisibility(View.GONE);
                    pointsLayout.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
            } else {
                rewardMessageText.setVisibility(View.GONE);
                pointsLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }

            if (viewModel.getSubmitResponse() != null) {
                if (viewModel.getSubmitResponse().getResult() != null) {
                    // The summary row follows the consolidated-submissions flag. The submissions
                    // row is labelled title_submissions for individual submissions and
                    // your_submissions otherwise, unless result visibility is GONE, in which case
                    // it is hidden. The leaderboard visibility set in that hidden case is then
                    // overwritten by the isShowLeaderBoard check below.
                    if (viewModel.getSubmitResponse().getResult().isConsolidatedSubmissions()) {
                        summaryLayout.setVisibility(View.VISIBLE);
                    } else {
                        summaryLayout.setVisibility(View.GONE);
                    }
                    if (viewModel.getSubmitResponse().getResult().isIndividualSubmissions()) {
                        submissionText.setText(HENetworkApp.getContext().getResources().getString(StringResources.title_submissions));
                        submissionLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (viewModel.getSurveyDetails().getResultVisibility() == View.GONE) {
                            submissionLayout.setVisibility(View.GONE);
                            leaderboardLayout.setVisibility(View.GONE);
                            summaryLayout.setVisibility(View.GONE);
                        } else {
                            submissionText.setText(HENetworkApp.getContext().getResources().getString(StringResources.your_submissions));
                            submissionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (viewModel.getSubmitResponse().getResult().isShowLeaderBoard()) {
                        leaderboardLayout.setVisibility(View.VISIBLE);
                    } else {
                        leaderboardLayout.setVisibility(View.GONE);
                    }
                } else {
                    // With no result object, only the submissions row is shown, and it keeps
                    // whatever label the layout gave it.
                    leaderboardLayout.setVisibility(View.GONE);
                    summaryLayout.setVisibility(View.GONE);
                    submissionLayout.setVisibility(View.VISIBLE);
                }
            } else {
                leaderboardLayout.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
                submissionLayout.setVisibility(View.VISIBLE);
            }


            // Listeners are attached even to hidden rows; a view set to GONE receives no taps, so
            // this is harmless.
            leaderboardLayout.setOnClickListener(new DebouncedClickListener(this::openLeaderboard));

            summaryLayout.setOnClickListener(new DebouncedClickListener(this::openSummary));

            submissionLayout.setOnClickListener(new DebouncedClickListener(this::openSubmissions));

            // These three views share onClick, which tells them apart by identity, so each must be
            // the exact instance bound in initViews.
            closeIcon.setOnClickListener(new DebouncedClickListener(this::onClick));
            nextButton.setOnClickListener(new DebouncedClickListener(this::onClick));
            giftCardButton.setOnClickListener(new DebouncedClickListener(this::onClick));

            resultLayout.setOnClickListener(new DebouncedClickListener(this::openResults));

        }


    }

    @Override
    public void showLoader(boolean isLoading) {
    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }

    // ViewModel setup
    @Override
    public int getLayoutId() {
        return LayoutRes.activity_survey_thank_you;
    }

    @Override
    public Class<SurveyViewModel> getViewModelClass() {
        return SurveyViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The extras may be null, and the factory receives them as they are.
        return new SurveyViewModelFactory(getApplication(), getIntentExtras());
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    /**
     * The next button opens the claim screen for result (code 103) only while giftCardPending
     * holds and the claim is unredeemed. Otherwise it goes through the back dispatcher, so the
     * back handler decides whether to prompt or finish. The gift card button opens the claim
     * screen with no request code. If the reward is already redeemed it shows a toast instead, and
     * with no claim URL it does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (giftCardPending && viewModel.getSubmitResponse().getIncentives() != null && viewModel.getSubmitResponse().getIncentives().getRewardClaim() != null && !viewModel.getSubmitResponse().getIncentives().getRewardClaim().isRedeemed()) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_url", viewModel.getSubmitResponse().getIncentives().getRewardClaim().getClaimUrl());
                bundle.putInt("extra_id", viewModel.getSubmitResponse().getIncentives().getRewardClaim().getId());
                AppContentActivity.openScreenForResult(SurveyThankYouActivity.this, AppContentActivity.ScreenType.TANGO_REWARD, bundle, 103);
            } else {
                getOnBackPressedDispatcher().onBackPressed();
            }
        } else if (v == closeIcon) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (v == giftCardButton) {
            if (viewModel.getSubmitResponse().getIncentives() != null && viewModel.getSubmitResponse().getIncentives().getRewardClaim() != null && !TextUtils.isEmpty(viewModel.getSubmitResponse().getIncentives().getRewardClaim().getClaimUrl())) {
                if (!viewModel.getSubmitResponse().getIncentives().getRewardClaim().isRedeemed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_url", viewModel.getSubmitResponse().getIncentives().getRewardClaim().getClaimUrl());
                    bundle.putInt("extra_id", viewModel.getSubmitResponse().getIncentives().getRewardClaim().getId());
                    // Unlike the next button and the back handler, this opens the claim screen
                    // without a request code, so no result is tied to 103 from here.
                    AppContentActivity.openScreen(SurveyThankYouActivity.this, AppContentActivity.ScreenType.TANGO_REWARD, bundle);
                } else {
                    Toast.makeText(this, getResources().getString(StringResources.error_redeemed_tango_reward), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app language is set before any view text is filled, so later getString calls run
        // after it.
        AppHelper.setAppLanguage(this, NewPreferenceHelper.getLocale(this));
        // The order matters: updateViews, applyThemeColors and the back handler all read the
        // widgets and the receiver registration that initViews sets up.
        initViews();
        updateViews();
        applyThemeColors();
        registerBackHandler();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initViews, which must have run for localBroadcastManager
        // to be set.
        localBroadcastManager.unregisterReceiver(tangoReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through the back dispatcher, so the redeem prompt also guards this
        // way out; super's result is returned either way.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
