/*
 * Runs a paged survey: one pager page per question, a step progress label and bar, and an
 * elapsed-time clock. On submit it uploads any pending media answers before it sends the answers.
 * Question fragments drive the flow through onNext, onSkip and onSubmit. onSubmit stops the clock,
 * sizes the pending files and calls checkAndUploadMedia. That method uploads one file, whose
 * FileUploader callback posts to uploadStatusLiveData, and onMediaUploaded leads to
 * handleUploadResult, which stores the media id and calls checkAndUploadMedia again until nothing
 * is pending. Then submitSurvey hands the answers to the view model, and a non-null result opens
 * the thank-you screen.
 */
package com.cybenex.interactions.NewInteraction;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.cybenex.base.BaseActivity;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.UploadMediaType;
import com.cybenex.content.new_models.UploadedMedia;
import com.cybenex.content.new_models.UploadedMediaResult;
import com.cybenex.content.views.MediaUploadItemView;
import com.cybenex.customview.UserProfileImageView;
import com.cybenex.dashboard.activities.AppContentActivity;
import com.cybenex.interactions.NewInteraction.activities.SurveyThankYouActivity;
import com.cybenex.interactions.NewInteraction.customview.NoSwipeViewPager;
import com.cybenex.interactions.NewInteraction.customview.NumberProgressBar;
import com.cybenex.interactions.NewInteraction.fragments.QuestionInfoFragment;
import com.cybenex.interactions.NewInteraction.models.AnswerSubmissionModel;
import com.cybenex.interactions.NewInteraction.models.QuestionModel;
import com.cybenex.interactions.NewInteraction.models.SurveyResultModel;
import com.cybenex.interactions.NewInteraction.models.SurveySubmissionModel;
import com.cybenex.interactions.views.PieProgress;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.types.ChatCategory;
import clicks.DebouncedClickListener;

import app.rx.DisposableManager;
import app.helpers.AppHelper;
import app.media2.MediaItem;
import app.media2.MediaReport;
import com.anggrayudi.storage.SimpleStorageHelper;
import app.resources3.ColorIds;
import app.resources3.DrawableIds;
import app.resources3.LayoutRes;
import app.resources3.StringResources;
import app.resources3.ViewIds;
import app.interaction.adapter.DateFormatPatterns;
import app.interaction.adapter.InteractionPagerAdapter;
import app.toolbar.ToolbarTheme;
import app.upload.FileUploader;
import app.upload.HubApi;
import app.upload.LoadingState;
import app.upload.LoadingState2;
import viewmodel.SurveyViewModel;
import viewmodel.SurveyViewModelFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import androidx.activity.OnBackPressedCallback;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class SurveyActivity extends BaseActivity<SurveyViewModel> implements QuestionInfoFragment.QuestionNavigationListener, MediaUploadItemView.UploadListener {
    /**
     * Drives the clock: timerRunnable reposts itself on this handler every timerIntervalMs until
     * stopTimer removes it. The handler is built at construction time, so it uses the looper of
     * the thread that creates the activity.
     */
    public Handler timerHandler = new Handler();
    /**
     * Wall-clock time taken by startTimer. Each tick derives elapsedMillis from it, and
     * submitSurvey sends elapsedMillis in seconds as the time taken.
     */
    public long startMillis;
    public long elapsedMillis;
    /**
     * Delay in milliseconds between clock ticks, so the shown seconds change at most a tenth of a
     * second late.
     */
    public final int timerIntervalMs = 100;
    public TextView timerText;
    public RelativeLayout uploadDetailsLayout;
    public PieProgress progressView;
    public LinearLayout menusLayout;
    public TextView progressTitle;
    public TextView progressDescription;
    public LinearLayout takeAgainLayout;
    public LinearLayout leaderboardLayout;
    public LinearLayout summaryLayout;
    public ImageView takeAgainIcon;
    public TextView takeAgainText;
    public ImageView leaderboardIcon;
    public TextView leaderboardText;
    public ImageView resultsIcon;
    public TextView summaryText;
    /**
     * Scratch values filled by formatElapsedTime on every tick. They hold the split and
     * zero-padded parts of the elapsed time.
     */
    public long minutesPart;
    public long hoursPart;
    public long secondsPart;
    public String hoursText;
    public String secondsText;
    public String minutesText;
    public String millisText;
    public NoSwipeViewPager viewPager;
    public ImageView backButton;
    public InteractionPagerAdapter pagerAdapter;
    /**
     * Storage helper bound to this activity when the field is initialised, and handed out by
     * getPresenterHelper.
     */
    public SimpleStorageHelper surveyHelper = new SimpleStorageHelper(this);
    /**
     * True from onSubmit until the thank-you screen opens or a failure is reported. While it is
     * set, further onSubmit calls do nothing, so a second tap cannot start a parallel upload
     * chain.
     */
    public boolean isSubmitting = false;
    /**
     * Static, so the count is shared by all instances in the process. startMediaUpload only uses
     * it to number its log lines.
     */
    public static int uploadCounter = 1;
    /**
     * Question id mapped to the local file path of each pending upload, filled by
     * computeTotalUploadSize.
     */
    public HashMap<Integer, String> mediaPathsByQuestion = new HashMap<>();
    /**
     * Number of non-welcome questions. It is the denominator of the "n/total" label and the
     * maximum of the step bar.
     */
    public int totalQuestions;
    /**
     * Set once a submission result arrives. onBackClicked then closes at once, without the exit
     * confirmation.
     */
    public boolean isSubmitted;
    public LinearLayout progressContainer;
    public NumberProgressBar stepProgressBar;
    public TextView interactionTitle;
    public TextView questionNumberText;
    public RelativeLayout interactionDetailsLayout;
    public LinearLayout topLayout;
    public LinearLayout userDetailsLayout;
    public UserProfileImageView userImageView;
    public TextView userNameText;

    /**
     * Written by the FileUploader callback just before it posts to uploadStatusLiveData. It is set
     * to null on an upload error, and handleUploadResult reads that as failure.
     */
    public UploadedMediaResult uploadResult;
    /**
     * The upload in flight. onUploadResult uses its question id to find which answer receives the
     * new media id.
     */
    public UploadMediaType currentUploadType;
    /**
     * Bytes reported so far across every file of one submit attempt. computeTotalUploadSize resets
     * it to zero.
     */
    public long uploadedBytes;
    /**
     * Sum of the pending file sizes, used as the denominator of uploadPercent.
     */
    public long totalUploadBytes;
    /**
     * Upload percent posted from upload callbacks with postValue, so observers receive it on the
     * main thread.
     */
    public MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    /**
     * Receives true after each upload finishes, whether it succeeded or failed. resetUploadStatus
     * swaps in a new instance on every submit attempt.
     */
    public MutableLiveData<Boolean> uploadStatusLiveData = new MutableLiveData<>();
    /**
     * Overall percent, 0 to 100, across all files of this attempt. updateUploadProgress reads this
     * field, not the posted value.
     */
    public int uploadPercent;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_survey;
    }

    /**
     * Each tick recomputes the elapsed time from startMillis rather than adding the interval, so a
     * late tick does not make the clock drift. The repost sits after formatting inside the try, so
     * an exception while formatting stops the clock for good.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                elapsedMillis = (System.currentTimeMillis() - startMillis);
                formatElapsedTime(elapsedMillis);
                timerHandler.postDelayed(this, timerIntervalMs);
            } catch (Exception e) {
                logException(e);
            }
        }
    };

    @Override
    public Class<SurveyViewModel> getViewModelClass() {
        return SurveyViewModel.class;
    }

    @Override
    public ViewModelProvider.Factory getViewModelFactory() {
        // The factory receives the application, this activity and the extras of the launching
        // intent.
        return new SurveyViewModelFactory(getApplication(),
                SurveyActivity.this, getIntent().getExtras());
    }

    @Override
    public boolean shouldShowToast() {
        return true;
    }

    @Override
    public void showLoader(boolean shouldShow) {
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate has to run first, because initViews reads viewModel.getSurveyInfo().
        // initViews has to run before applyThemeColors because it fills the view fields; it also
        // calls applyThemeColors itself, so the colours are applied twice. Every observer uses
        // this activity as the lifecycle owner.
        super.onCreate(savedInstanceState);
        initViews();
        applyThemeColors();
        observeLoadStatus();
        observeLoadingState();
        observeSubmissionResult();
        setupBackPressHandler();
        // observeErrors is declared to throw Exception, hence the try.
        try {
            observeErrors();
        } catch (Exception e) {
            isSubmitting = false;
            e.printStackTrace();
        }
    }

    private void setupBackPressHandler() {
        // An enabled callback replaces the default back action. Every system back press shows a
        // yes/no dialog, and only Yes closes the survey.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                AppHelper.showAlertWithListener(SurveyActivity.this, new AppHelper.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        closeActivity();
                    }

                    // Choosing No leaves the survey open with its answers and clock untouched.
                    @Override
                    public void onCancel() {
                    }
                }, getResources().getString(StringResources.confirm_exit), getString(StringResources.confirm_exit_msg), getResources().getString(StringResources.yes), getResources().getString(StringResources.no));
            }
        });
    }

    public final void observeLoadingState() throws NullPointerException {
        // Load-state changes from the view model go to onLoadState, which switches the loader on
        // and off.
        viewModel.getLoadingStateLiveData().observe(this, this::onLoadState);
    }

    private void observeErrors() throws Exception {
        // Any error from the view model goes to onLoadError, which ends the screen.
        viewModel.getErrorLiveData().observe(this, this::onLoadError);
    }

    public final void observeSubmissionResult() {
        // The submission result is delivered here after submitSurvey calls viewModel.submit.
        viewModel.getSubmissionResultLiveData().observe(this, this::openThankYou);
    }

    private void observeLoadStatus() throws NullPointerException {
        viewModel.getLoadStateLiveData().observe(this, this::onLoadingStateChanged);
    }

    public final void observeMediaUpload() {
        // A fresh LiveData is created before it is observed. A new LiveData holds no value, so the
        // true posted in an earlier attempt is not delivered again, and the earlier observer no
        // longer gets posts.
        resetUploadStatus().observe(this, this::onMediaUploaded);
    }

    public final void observeUploadProgress() {
        // progressLiveData is kept across attempts, so an observer added on a retry receives the
        // last posted percent right away.
        getProgressLiveData().observe(this, this::onProgressUpdated);
    }

    private void initViews() {
        topLayout = findViewById(ViewIds.llTop);
        interactionDetailsLayout = findViewById(ViewIds.rlInteractionDetails);
        viewPager = findViewById(ViewIds.viewPager);
        userDetailsLayout = findViewById(ViewIds.rlUserDetails);
        userImageView = findViewById(ViewIds.ivImageUser);
        userNameText = findViewById(ViewIds.tvName);
        progressView = findViewById(ViewIds.pieProgress);
        menusLayout = findViewById(ViewIds.llMenus);
        progressTitle = findViewById(ViewIds.tvProgressTitle);
        progressDescription = findViewById(ViewIds.tvProgressDescription);
        leaderboardLayout = findViewById(ViewIds.llLeaderboard);
        takeAgainLayout = findViewById(ViewIds.llTakeAgain);
        summaryLayout = findViewById(ViewIds.llSummary);
        takeAgainIcon = findViewById(ViewIds.ivTakeAgain);
        takeAgainText = findViewById(ViewIds.tvTakeAgain);
        leaderboardIcon = findViewById(ViewIds.ivLeaderboard);
        leaderboardText = findViewById(ViewIds.tvLeaderboard);
        resultsIcon = findViewById(ViewIds.ivResults);
        summaryText = findViewById(ViewIds.tvSummary);
        viewPager = findViewById(ViewIds.viewPager);
        timerText = findViewById(ViewIds.mTxtTimer);
        backButton = findViewById(ViewIds.ivBack);
        // The back arrow reaches onBackClicked through a debounced listener, so quick repeated
        // taps do not open several dialogs.
        if (backButton != null) {
            backButton.setOnClickListener(new DebouncedClickListener(view -> onBackClicked(view)));
        }
        progressContainer = findViewById(ViewIds.llProgressContainer);
        uploadDetailsLayout = findViewById(ViewIds.rlUploadDetails);
        interactionTitle = findViewById(ViewIds.tvInteractionTitle);
        stepProgressBar = findViewById(ViewIds.stepProgressView);
        questionNumberText = findViewById(ViewIds.tvQuestionNumberDetails);
        // Bar with no number text and reached and unreached tracks of equal height. The unreached
        // track is transparent, so only the filled part shows.
        stepProgressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        stepProgressBar.setReachedBarColor(ContextCompat.getColor(this, ColorIds.white));
        stepProgressBar.setReachedBarHeight(AppHelper.dpToPx(15f, this));
        stepProgressBar.setUnreachedBarHeight(AppHelper.dpToPx(15f, this));
        stepProgressBar.setUnreachedBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        applyThemeColors();
        // A colour of 0 is treated as "not set", and the layout's default background stays.
        if (getToolbarBackgroundColor() != 0) {
            topLayout.setBackgroundColor(getToolbarBackgroundColor());
            interactionDetailsLayout.setBackgroundColor(getToolbarBackgroundColor());
        }
        if (getToolbarForegroundColor() != 0) {
            interactionTitle.setTextColor(getToolbarForegroundColor());
            timerText.setTextColor(getToolbarForegroundColor());
            questionNumberText.setTextColor(getToolbarForegroundColor());
            // The drawable is mutated before tinting, so the tint stays on this copy and does not
            // change other users of the same resource.
            Drawable backIcon = ContextCompat.getDrawable(this, DrawableIds.ic_nav_back);
            backIcon.mutate();
            DrawableCompat.setTint(backIcon.mutate(), getToolbarForegroundColor());
            backButton.setImageDrawable(backIcon);
            stepProgressBar.setReachedBarColor(getToolbarForegroundColor());
            ToolbarTheme.setBorderColor(progressContainer, getToolbarForegroundColor());
        }
        // Title comes from the survey model the view model provides.
        interactionTitle.setText(viewModel.getSurveyInfo().getTitle());
        // Survey type 11 shows the running elapsed-time counter
        if (viewModel.getSurveyInfo().getType() == 11) {
            timerText.setVisibility(View.VISIBLE);

        } else {
            timerText.setVisibility(View.GONE);
        }
        // The clock starts for every survey type, even when its text is hidden, so the time taken
        // is always measured and sent.
        startTimer();
        bindUserDetails();
        // One page per question, welcome pages included.
        pagerAdapter = new InteractionPagerAdapter(getSupportFragmentManager(), viewModel.getSurveyInfo().getQuestions());
        viewPager.setAdapter(pagerAdapter);
        if (viewModel.getSurveyInfo().getQuestions().size() > 0) {
            computeTotalQuestions();
            // The page limit equals the question count, so every question page stays created while
            // the user moves between pages.
            viewPager.setOffscreenPageLimit(viewModel.getSurveyInfo().getQuestions().size());
            stepProgressBar.setVisibility(View.VISIBLE);
            // A welcome first page starts the label at 0. Otherwise it starts at the current item
            // plus one, which is 1 on a fresh pager. Example: welcome, q1, q2 gives totalQuestions
            // 2 and the label "0/2".
            if (viewModel.getSurveyInfo().getQuestions().get(0).getQuestionType() != DateFormatPatterns.TYPE_WELCOME) {
                updateQuestionProgress(viewPager.getCurrentItem() + 1);
            } else {
                updateQuestionProgress(0);
            }
            stepProgressBar.setMax(totalQuestions);
        } else {
            // With no questions the bar is hidden and the label is never set.
            stepProgressBar.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Welcome pages leave the label as it was. Other pages show the question number
                // stored in the model, not the page position.
                if (viewModel.getSurveyInfo().getQuestions().get(position).getQuestionType() != DateFormatPatterns.TYPE_WELCOME) {
                    updateQuestionProgress(viewModel.getSurveyInfo().getQuestions().get(position).getQuestionNumber());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Before submission this goes through the back dispatcher, so the toolbar arrow shows the same
     * confirmation as the system back key.
     */
    private void onBackClicked(View view) {
        if (this.isSubmitted) {
            this.closeActivity();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    /**
     * Exceptions from the handler are logged, so a state change cannot crash the observer.
     */
    public final void onLoadState(LoadingState state) {
        try {
            handleLoadState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Handles the second loading-state type in the same way as onLoadState.
     */
    public final void onLoadingStateChanged(LoadingState2 state) {
        try {
            handleLoadingState(state);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * isSubmitting is cleared before the screen closes. handleError in the base class reports the
     * error, then the activity finishes.
     */
    private void onLoadError(Throwable throwable) {
        isSubmitting = false;
        handleError(throwable);
        finish();
    }

    /**
     * States other than the two handled here are ignored.
     */
    public final void handleLoadState(LoadingState state) throws Exception {
        switch (state) {
            case LOADING_STARTED:
                setupLoader();
                break;
            case LOADING_COMPLETED:
                hideLoading();
                break;
        }
    }

    /**
     * Maps LOADING and LOADING_COMPLETED to the same loader calls as handleLoadState; other states
     * are ignored.
     */
    private void handleLoadingState(LoadingState2 state) throws Exception {
        switch (state) {
            case LOADING:
                setupLoader();
                break;
            case LOADING_COMPLETED:
                hideLoading();
                break;
        }
    }

    /**
     * The posted value equals uploadPercent when it was posted. updateUploadProgress reads the
     * field.
     */
    public final void onProgressUpdated(Integer progress) {
        updateUploadProgress(progress);
    }

    /**
     * The Boolean is ignored, since success and error both post true. Success or failure is told
     * apart by whether uploadResult is null.
     */
    public final void onMediaUploaded(Boolean uploadStatus) {
        Utilities.e("survey_media", "observeMediaUpload" + (System.currentTimeMillis()));
        handleUploadResult(uploadResult);
    }

    @Override
    public void onNext() {
        if (viewPager.getCurrentItem() != pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    @Override
    public void onSkip() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
    }

    @Override
    public void onSubmit() {
        try {
            if (!isSubmitting) {
                isSubmitting = true;
                stopTimer();
                observeUploadProgress();
                observeMediaUpload();
                computeTotalUploadSize();
                checkAndUploadMedia();
            }
        } catch (Exception e) {
            isSubmitting = false;
            e.printStackTrace();
        }
    }

    public final void closeActivity() {
        finish();
    }

    /**
     * Adds up the sizes of files that are still to be uploaded, meaning media questions with
     * mediaId 0, into totalUploadBytes. It also records their paths by question id. The totals are
     * reset first, so each submit attempt starts counting from zero.
     */
    public final long computeTotalUploadSize() throws Exception {
        totalUploadBytes = 0;
        uploadedBytes = 0;
        // A null or empty question list leaves both totals at zero.
        if (viewModel.getSurveyInfo().getQuestions() != null && viewModel.getSurveyInfo().getQuestions().size() > 0) {
            for (int i = 0; i < viewModel.getSurveyInfo().getQuestions().size(); i++) {
                if (isMediaQuestion(viewModel.getSurveyInfo().getQuestions().get(i)) && viewModel.getSurveyInfo().getQuestions().get(i) != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getMediaId() != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getMediaId() == 0) {
                    try {
                        String filePath = viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getFileName();
                        // If reading a file size throws, that file adds nothing to the total and
                        // no path is recorded for it. Example: pending files of 2 MB and 3 MB give
                        // 5 MB.
                        totalUploadBytes += AppHelper.getFileSize(filePath);
                        mediaPathsByQuestion.put(viewModel.getSurveyInfo().getQuestions().get(i).getQuestionId(), viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getFileName());
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            }
            return totalUploadBytes;
        }
        return totalUploadBytes;
    }

    // Uploads pending media one file at a time; each finished upload calls back into this
    // method, and the survey is submitted once no upload was started.
    public final void checkAndUploadMedia() {
        // With a null or empty question list nothing happens here: no answer is sent and
        // isSubmitting stays set.
        if (viewModel.getSurveyInfo().getQuestions() != null && viewModel.getSurveyInfo().getQuestions().size() > 0) {
            Utilities.e("survey_media", "checkAndUploadMedia before for" + (System.currentTimeMillis()));
            // allMediaUploaded stays true only if this pass starts no upload. oneFilledMandatory
            // turns true once any question has an answer. completeWelcome stays true only while
            // every question checked is a welcome page.
            boolean allMediaUploaded = true;
            boolean oneFilledMandatory = false;
            boolean completeWelcome = true;
            for (int i = 0; i < viewModel.getSurveyInfo().getQuestions().size(); i++) {
                if (viewModel.getSurveyInfo().getQuestions().get(i) != null) {
                    // A media answer counts if it has a local file name or a non-zero media id.
                    if (viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_MEDIA_UPLOAD && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null &&
                            (!TextUtils.isEmpty(viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getFileName()) || (viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getMediaId() != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getMediaId() != 0))) {
                        if (!oneFilledMandatory) {
                            oneFilledMandatory = true;
                        }
                    } else if (viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_SIGNATURE && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null
                            && (!TextUtils.isEmpty(viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getFileName())
                            ||
                            viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getMediaId() != null)) {
                        if (!oneFilledMandatory) {
                            oneFilledMandatory = true;
                        }
                    } else if (viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_USER_SELECTION && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null
                            && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getUserIds() != null
                            &&
                            viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getUserIds().size() > 0) {
                        if (!oneFilledMandatory) {
                            oneFilledMandatory = true;
                        }
                    } else if (viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_LOCATION_SELECTION && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null
                            && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getLocationIds() != null
                            &&
                            viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getLocationIds().size() > 0) {
                        if (!oneFilledMandatory) {
                            oneFilledMandatory = true;
                        }
                    } else if (viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_DEPARTMENT_SELECTION && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null
                            && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getDepartmentIds() != null
                            &&
                            viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getDepartmentIds().size() > 0) {
                        if (!oneFilledMandatory) {
                            oneFilledMandatory = true;
                        }
                    } else if ((viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_SINGLE_CHOICE || viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_MULTIPLE_CHOICE || viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_DROPDOWN) && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null
                            && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getAnswerIds() != null
                            &&
                            viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getAnswerIds().size() > 0) {
                        if (!oneFilledMandatory) {
                            oneFilledMandatory = true;
                        }
                    } else if ((viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_SINGLE_CHOICE_OTHER || viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() == DateFormatPatterns.TYPE_MULTIPLE_CHOICE_OTHER) && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null
                            && (viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getAnswerIds() != null &&
                            viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getAnswerIds().size() > 0
                            || !TextUtils.isEmpty(viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getOther()))) {
                        if (!oneFilledMandatory) {
                            oneFilledMandatory = true;
                        }
                    }
                    else if ((viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null && !TextUtils.isEmpty(viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getValue()))&&!oneFilledMandatory) {
                        oneFilledMandatory = true;
                    }
                    if (viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() != DateFormatPatterns.TYPE_WELCOME && completeWelcome) {
                        completeWelcome = false;
                    }
                }
                // Pending means a media question whose answer has media id exactly 0.
                // onUploadResult gives it a non-zero id after a successful upload, so the next
                // pass skips it.
                if (isMediaQuestion(viewModel.getSurveyInfo().getQuestions().get(i)) && viewModel.getSurveyInfo().getQuestions().get(i) != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getMediaId() != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getMediaId() == 0) {
                    try {
                        if (!TextUtils.isEmpty(viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getFileName())) {

                            allMediaUploaded = false;
                            // Builds a one-file upload for this question. The category is picked
                            // from the question type and subtype.
                            UploadMediaType mediaType = new UploadMediaType(ChatCategory.SURVEY, getSurveyMediaType(viewModel.getSurveyInfo().getQuestions().get(i)), getString(StringResources.survey_list));
                            ArrayList<String> urls = new ArrayList<>();
                            mediaType.setQuestionId(viewModel.getSurveyInfo().getQuestions().get(i).getQuestionId());
                            urls.add(viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().getFileName());
                            mediaType.setFilePaths(urls);
                            uploadSurveyMedia(mediaType, mediaType.getCategory().getValue());
                            Utilities.e("survey_media", "checkAndUploadMedia started uploading: " + viewModel.getSurveyInfo().getQuestions().get(i).getQuestionId());
                            // Stops the scan after starting one upload, so files go up one at a
                            // time. Example: pending A and B. Pass one uploads A, pass two uploads
                            // B, pass three finds none and submits. This question already set
                            // oneFilledMandatory, so the error check below cannot fire.
                            break;
                        } else {
                            // A pending answer with no file is set to a null media id, so later
                            // passes skip it and it is sent without media.
                            viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission().setMediaId(null);
                        }
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            }
            Utilities.e("survey_media", "checkAndUploadMedia after for" + (System.currentTimeMillis()));
            // Fails only when at least one non-welcome question exists and nothing is answered.
            // isSubmitting is cleared so the user can try again. A survey with only welcome pages
            // is submitted with no answers.
            if (!completeWelcome && !oneFilledMandatory) {
                showSnackbar(getString(StringResources.err_survey_submission));
                isSubmitting = false;
                Utilities.e("survey_media", "checkAndUploadMedia show Error" + (System.currentTimeMillis()));
            } else if (allMediaUploaded) {
                submitSurvey();
                Utilities.e("survey_media", "checkAndUploadMedia start submission details" + (System.currentTimeMillis()));
            }


        }
    }

    public final void startTimer() {
        try {
            // Resetting startMillis means a restart counts from zero again.
            startMillis = System.currentTimeMillis();
            // Removing any pending tick first keeps a second call from leaving two runnables
            // ticking at once.
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.postDelayed(timerRunnable, 0);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void stopTimer() {
        // elapsedMillis keeps its last computed value, which can be up to one interval older than
        // the real stop time.
        try {
            if (timerHandler != null)
                timerHandler.removeCallbacks(timerRunnable);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void submitSurvey() {
        try {
            SurveySubmissionModel submissionModel = new SurveySubmissionModel();

            // submittedFor is set only when the survey concerns a user.
            if (viewModel.getSurveyInfo().getUser() != null) {
                submissionModel.setSubmittedFor(viewModel.getSurveyInfo().getUser().getUserId());
            }
            ArrayList<AnswerSubmissionModel> answersList = new ArrayList<>();
            for (int i = 0; i < viewModel.getSurveyInfo().getQuestions().size(); i++) {
                // Questions without an answer model are left out of the list.
                if (viewModel.getSurveyInfo().getQuestions().get(i) != null && viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission() != null) {
                    try {
                        AnswerSubmissionModel answerSubmissionModel = viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission();

                        int answerRes = viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType();
                        // Local file fields of media and signature answers are cleared before
                        // sending, so those answers go with their media id only.
                        if (answerRes == DateFormatPatterns.TYPE_MEDIA_UPLOAD || answerRes == DateFormatPatterns.TYPE_SIGNATURE) {
                            answerSubmissionModel.setSelectedAlbumFiles(null);
                            answerSubmissionModel.setAudioFiles(null);
                            answerSubmissionModel.setAlbumFiles(null);
                            answerSubmissionModel.setDocFiles(null);
                            answerSubmissionModel.setFileName(null);
                        }
                        answersList.add(answerSubmissionModel);
                    } catch (Exception e) {
                        Utilities.Log(e);
                    }
                }
            }
            submissionModel.setAnswers(answersList);
            // Falls back to "en" when no locale is stored.
            if (!TextUtils.isEmpty(NewPreferenceHelper.getLocale(this))) {
                submissionModel.setSubmittedLangCode(NewPreferenceHelper.getLocale(this));
            } else {
                submissionModel.setSubmittedLangCode("en");
            }
            // Sent in whole seconds by integer division, e.g. 65432 ms gives 65. Left unset when
            // no tick has run yet.
            if (elapsedMillis != 0) {
                submissionModel.setTimeTaken(elapsedMillis / 1000);
            }
            // The result comes back through the submission result LiveData, which opens the
            // thank-you screen.
            viewModel.submit(viewModel.getSurveyId(), submissionModel);

        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void showSnackbar(String text) {
        // Empty text is ignored. The snackbar is anchored to the pager.
        if (!TextUtils.isEmpty(text)) {
            Snackbar.make(viewPager, text, Snackbar.LENGTH_SHORT).show();
        }
    }

    public final void updateQuestionProgress(int currentItem) {
        // Example: 3 with totalQuestions 5 shows "3/5" and fills the bar to 3 of its maximum.
        questionNumberText.setText(currentItem + "/" + totalQuestions);
        stepProgressBar.setProgress(currentItem);
    }

    public final void computeTotalQuestions() {
        // Counts non-welcome questions, e.g. welcome, q, q, q gives 3. A null list gives 0.
        totalQuestions = 0;
        ArrayList<QuestionModel> questionModelArrayList = viewModel.getSurveyInfo().getQuestions();
        if (questionModelArrayList != null && viewModel.getSurveyInfo().getQuestions().size() > 0) {
            for (int i = 0; i < viewModel.getSurveyInfo().getQuestions().size(); i++) {
                if (viewModel.getSurveyInfo().getQuestions().get(i).getQuestionType() != DateFormatPatterns.TYPE_WELCOME) {
                    totalQuestions++;
                }
            }
        }
    }

    public final void formatElapsedTime(float elapsedMillis) throws Exception {
        // Example: 3725400 ms gives 3725.4 s, 62.09 min and 1.03 h. The seconds part 3725 % 60 = 5
        // becomes "05", the minutes part 62 % 60 = 2 becomes "02", hours give "01", and the clock
        // shows "01:02:05".
        float elapsedSeconds = elapsedMillis / 1000.0F;
        float elapsedMinutes = elapsedSeconds / 60.0F;
        float elapsedHours = elapsedMinutes / 60.0F;

        minutesPart = (long) elapsedMinutes;
        hoursPart = (long) elapsedHours;

        secondsPart = ((long) elapsedSeconds) % 60;
        secondsText = String.valueOf(secondsPart);
        // Zero shows as "00", 1 to 9 get a leading zero, and 10 or more are shown as they are.
        if (secondsPart == 0) {
            secondsText = "00";
        }
        if (secondsPart < 10 && secondsPart > 0) {
            secondsText = "0" + secondsText;
        }
        minutesPart = minutesPart % 60;
        minutesText = String.valueOf(minutesPart);
        if (minutesPart == 0) {
            minutesText = "00";
        }
        if (minutesPart < 10 && minutesPart > 0) {
            minutesText = "0" + minutesText;
        }
        // Hours are not taken modulo 24, so 25 hours shows "25".
        hoursText = String.valueOf(hoursPart);
        if (hoursPart == 0) {
            hoursText = "00";
        }
        if (hoursPart < 10 && hoursPart > 0) {
            hoursText = "0" + hoursText;
        }

        millisText = String.valueOf((long) elapsedMillis);
        if (millisText.length() == 2) {
            millisText = "0" + millisText;
        }
        if (millisText.length() <= 1) {
            millisText = "000";
        }
        millisText = millisText.substring(millisText.length() - 3, millisText.length() - 2); // Extract milliseconds part

        timerText.setText(hoursText + ":" + minutesText + ":" + secondsText);

    }


    public final boolean isMediaQuestion(QuestionModel questionModel) {
        // Signature questions count as media because their answer is also an uploaded file.
        return (questionModel.getQuestionType() == DateFormatPatterns.TYPE_MEDIA_UPLOAD ||
                questionModel.getQuestionType() == DateFormatPatterns.TYPE_SIGNATURE);
    }


    @Override
    public void onConfirm() {
        super.onConfirm();
    }

    public void uploadSurveyMedia(UploadMediaType uploadType, String location) throws Exception {
        // Only the first path is used. Its file name is the last segment after "/", e.g.
        // "/storage/x/photo.jpg" gives "photo.jpg".
        String[] fileNames = new String[uploadType.getFilePaths().size()];
        List<String> imagePathItems = Arrays.asList(uploadType.getFilePaths().get(0).split("/"));
        if (imagePathItems.size() > 0) {
            fileNames[0] = imagePathItems.get(imagePathItems.size() - 1);
        }

        MediaReport mediaReport = new MediaReport();
        // The location passed in is the category value set by checkAndUploadMedia.
        mediaReport.setLocation(location);
        mediaReport.setModule(uploadType.getModule().getValue());
        mediaReport.setMediaNames(Arrays.asList(fileNames));
        // Asks HubApi for the signed upload target. The request runs on the io scheduler and the
        // result arrives on the main thread.
        HubApi.getInstance().fetchSurveyList(mediaReport).doOnSubscribe(disposable -> {

                })
                .doFinally(() -> {

                })
                .onErrorReturn(throwable -> null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<List<MediaItem>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registers the subscription with DisposableManager.
                        DisposableManager.add(disposable);
                    }

                    // An empty data list makes get(0) throw. The failure is then reported, so no
                    // upload starts.
                    @Override
                    public void onNext(BaseModel<List<MediaItem>> listBaseModel) {
                        // With a null response or null data, neither an upload nor onUploadFailed
                        // runs.
                        if (listBaseModel != null && listBaseModel.getData() != null) {
                            try {
                                // mediaType is the same object as uploadType. The signed URL, key
                                // and media id set here are what startMediaUpload and its success
                                // callback read later.
                                UploadMediaType mediaType = uploadType;
                                ArrayList<String> signedUrls = new ArrayList<>();
                                ArrayList<Integer> mediaIds = new ArrayList<>();
                                signedUrls.add(listBaseModel.getData().get(0).getSignedUrl());
                                mediaIds.add(listBaseModel.getData().get(0).getMediaId());
                                mediaType.setSignedUrls(signedUrls);
                                mediaType.setMediaIds(mediaIds);
                                mediaType.setSignedUrl(listBaseModel.getData().get(0).getSignedUrl());
                                mediaType.setSignedUrl(listBaseModel.getData().get(0).getSignedUrl());
                                mediaType.setKey(listBaseModel.getData().get(0).getKey());
                                mediaType.setMediaId(listBaseModel.getData().get(0).getMediaId());
                                startMediaUpload(mediaType);
                            } catch (Exception e) {
                                e.printStackTrace();
                                onUploadFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onUploadFailed();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public final void bindUserDetails() {
        // Shows the strip for the user the survey concerns. Any exception while binding hides it
        // again.
        if (viewModel.getSurveyInfo() != null && viewModel.getSurveyInfo().getUser() != null) {
            try {
                userDetailsLayout.setVisibility(View.VISIBLE);
                UserData userData = viewModel.getSurveyInfo().getUser();
                userNameText.setText(Utilities.getUserName(userData.getFirstName(), userData.getLastName()));
                userNameText.setTextColor(getToolbarForegroundColor());
                userImageView.setInitialsAndUrl(Utilities.getName(userData.getFirstName(), userData.getLastName()), userData.getAvatarUrl());
                // Tapping the strip opens that user's profile through a debounced listener.
                userDetailsLayout.setOnClickListener(new DebouncedClickListener(view -> openUserDetails(userData, view)));
            } catch (Exception e) {
                Utilities.Log(e);
                userDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            userDetailsLayout.setVisibility(View.GONE);
        }

    }

    public final void openUserDetails(UserData userData, View view) {
        Bundle bundle = new Bundle();
        // The profile screen receives only the user id, under "extra_user_id".
        bundle.putInt("extra_user_id", userData.getUserId());
        AppContentActivity.openScreen(SurveyActivity.this, AppContentActivity.ScreenType.USER_DETAILS, bundle);
    }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onUploadResult(ChatCategory category, List<UploadedMedia> fileArray) {
        // Finds the media question whose id matches the upload in flight and writes the uploaded
        // media id into its answer. With several files the last one wins. The first match returns,
        // and an exception while writing is logged and the scan goes on.
        for (int i = 0; i < viewModel.getSurveyInfo().getQuestions().size(); i++) {
            if (isMediaQuestion(viewModel.getSurveyInfo().getQuestions().get(i)) && viewModel.getSurveyInfo().getQuestions().get(i).getQuestionId() == currentUploadType.getQuestionId()) {
                try {
                    AnswerSubmissionModel submissionModel = viewModel.getSurveyInfo().getQuestions().get(i).getAnswerSubmission();
                    for (UploadedMedia fileInfo : fileArray) {
                        submissionModel.setMediaId(fileInfo.getMediaId());
                    }
                    return;
                } catch (Exception e) {
                    Utilities.Log(e);
                }
            }
        }
    }

    public final ChatCategory getSurveyMediaType(QuestionModel questionModel) {
        // Signatures always map to the signature category. Other questions map by subtype, and an
        // unknown subtype falls back to the image category.
        if (questionModel.getQuestionType() == DateFormatPatterns.TYPE_SIGNATURE) {
            return ChatCategory.SURVEY_SIGNATURE_IMAGE;
        } else if (questionModel.getQuestionSubType() == DateFormatPatterns.SUB_TYPE_IMAGE) {
            return ChatCategory.SURVEY_SUBMISSION_IMAGE;
        } else if (questionModel.getQuestionSubType() == DateFormatPatterns.SUB_TYPE_VIDEO) {
            return ChatCategory.SURVEY_SUBMISSION_VIDEO;
        } else if (questionModel.getQuestionSubType() == DateFormatPatterns.SUB_TYPE_AUDIO) {
            return ChatCategory.SURVEY_SUBMISSION_AUDIO;
        } else if (questionModel.getQuestionSubType() == DateFormatPatterns.SUB_TYPE_FILE) {
            return ChatCategory.SURVEY_SUBMISSION_FILE;
        } else {
            return ChatCategory.SURVEY_SUBMISSION_IMAGE;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home item closes at once, with no confirmation, unlike back.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void applyThemeColors() {
        try {
            // Action buttons take the theme's button colour, and icons and labels take the toolbar
            // foreground colour.
            takeAgainLayout.setBackgroundColor(ToolbarTheme.getButtonBackgroundColor(this));
            leaderboardLayout.setBackgroundColor(ToolbarTheme.getButtonBackgroundColor(this));
            summaryLayout.setBackgroundColor(ToolbarTheme.getButtonBackgroundColor(this));
            // A nested try, so a failure while colouring the progress view does not skip the icon
            // and text colours.
            try {
                progressView.setTickColor(ToolbarTheme.getButtonBackgroundColor(this));
                progressView.setStrokeColor(ToolbarTheme.getButtonBackgroundColor(this));
            } catch (Exception e) {
                Utilities.Log(e);
            }
            takeAgainIcon.setColorFilter(getToolbarForegroundColor());
            takeAgainText.setTextColor(getToolbarForegroundColor());
            leaderboardIcon.setColorFilter(getToolbarForegroundColor());
            leaderboardText.setTextColor(getToolbarForegroundColor());
            resultsIcon.setColorFilter(getToolbarForegroundColor());
            summaryText.setTextColor(getToolbarForegroundColor());
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public final void openThankYou(SurveyResultModel surveyResultModel) {
        try {
            // A null result is ignored. Otherwise both flags are set and the result and survey
            // data go to the thank-you screen.
            if (surveyResultModel != null) {
                isSubmitted = true;
                isSubmitting = false;
                Intent intent = new Intent(SurveyActivity.this, SurveyThankYouActivity.class);
                intent.putExtra("submission_result", surveyResultModel);
                intent.putExtra("SURVEY_DATA_RESULT", viewModel.getSurveyInfo());
                startActivity(intent);
                // Finishing means back from the thank-you screen does not return to this survey.
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startMediaUpload(UploadMediaType uploadType) throws Exception {
        // Logs the current count, then increments it.
        Utilities.e("survey_media", "upload media start " + (uploadCounter++));
        // Recorded before uploading so the result callback knows which question the file belongs
        // to.
        currentUploadType = uploadType;
        FileUploader fileUploadHelper = new FileUploader();
        fileUploadHelper.uploadFiles(ChatCategory.SURVEY, uploadType.getModule().getValue(), uploadType.getCategory().getValue(),
                "files", uploadType.getFilePaths(), uploadType.getSignedUrls(), uploadType.getMediaIds(), new FileUploader.UploadListener() {
                    @Override
                    public void onSuccess(String responseBody) {

                        // The reported result is a single item carrying the media id and URL that
                        // the signed-URL request put on uploadType.
                        ArrayList<UploadedMedia> mediaArrayList = new ArrayList<>();
                        UploadedMedia music = new UploadedMedia();
                        music.setMediaId(uploadType.getMediaId());
                        music.setMediaUrl(uploadType.getMediaUrl());
                        mediaArrayList.add(music);

                        uploadResult = new UploadedMediaResult();
                        uploadResult.setData(mediaArrayList);
                        uploadStatusLiveData.postValue(true);
                        Utilities.e("survey_media", "media upload success ");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        uploadResult = null;
                        Utilities.e("survey_media", "media upload error ");
                        uploadStatusLiveData.postValue(true);
                    }

                    @Override
                    public void onProgress(int uploadedBytes, int totalBytes, int uploadPercent) {
                        // Adds the reported uploaded bytes to a running total that spans all files
                        // of the attempt.
                        SurveyActivity.this.uploadedBytes += uploadedBytes;
                        Utilities.e("percentage", "Percentage previous :" + SurveyActivity.this.uploadPercent + " uploaded size:" + SurveyActivity.this.uploadedBytes + " total size:" + SurveyActivity.this.totalUploadBytes);
                        // Percent truncated to an int, e.g. 2621440 of 5242880 gives 50. With a
                        // total of 0, the double division gives NaN, which casts to 0, or
                        // infinity, which casts to Integer.MAX_VALUE.
                        SurveyActivity.this.uploadPercent = (int) (((double) SurveyActivity.this.uploadedBytes / SurveyActivity.this.totalUploadBytes) * 100);
                        // Values above 99 are not posted, so the view shows at most 99 until
                        // handleUploadResult sets 100.
                        if (SurveyActivity.this.uploadPercent <= 99) {
                            progressLiveData.postValue(SurveyActivity.this.uploadPercent);
                        }
                        Utilities.e("percentage", "Percentage :" + SurveyActivity.this.uploadPercent + " uploaded size:" + SurveyActivity.this.uploadedBytes + " total size:" + SurveyActivity.this.totalUploadBytes);
                    }
                });
    }

    public MutableLiveData<Boolean> resetUploadStatus() {
        // The new object replaces the field. Older observers keep the old object, which no
        // callback posts to any more.
        uploadStatusLiveData = null;
        uploadStatusLiveData = new MutableLiveData<Boolean>();
        return uploadStatusLiveData;
    }

    public MutableLiveData<Integer> getProgressLiveData() {
        return progressLiveData;
    }

    public void handleUploadResult(UploadedMediaResult mediaResult) {
        try {

            // Success is what isSuccess reports on the result. On success the media id is stored
            // and the chain goes on to the next pending file or to submission.
            if (mediaResult != null && mediaResult.isSuccess()) {
                progressView.setProgress(100);
                onUploadResult(currentUploadType.getCategory(), mediaResult.getData());
                Utilities.e("survey_media", "onPostExecute called checkAndUploadMedia" + (System.currentTimeMillis()));
                checkAndUploadMedia();
            } else {
                // The ring is filled on failure too, before onUploadFailed recolours it and shows
                // the error text.
                progressView.setProgress(100);
                onUploadFailed();
            }
        } catch (
                Exception e) {
            Utilities.Log(e);
        }
    }

    public SimpleStorageHelper getPresenterHelper() {
        return surveyHelper;
    }

    @Override
    public void onUploadFailed() {
        isSubmitting = false;
        // The title and ring are recoloured to show the error.
        progressTitle.setText(getResources().getString(StringResources.something_went_wrong));
        progressTitle.setTextColor(ContextCompat.getColor(this, ColorIds.color_anonymous_bg));
        progressView.setStrokeColor(ContextCompat.getColor(this, ColorIds.color_anonymous_bg));
        progressView.setTickColor(ContextCompat.getColor(this, ColorIds.color_anonymous_bg));
    }

    public void updateUploadProgress(Integer... progress) {
        // The first progress update reveals the upload panel.
        if (uploadDetailsLayout.getVisibility() == View.GONE) {
            uploadDetailsLayout.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
        }
        // Reads the uploadPercent field. The argument passed in is not used.
        progressView.setProgress(uploadPercent);
    }

    @Override
    public void onSocketConnectedUi() {

    }

    @Override
    public void onSocketReconnectingUi() {

    }
}
