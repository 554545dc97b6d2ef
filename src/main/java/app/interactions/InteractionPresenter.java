/*
 * Presents one interaction: it holds the model, its id, a view that receives numbered item actions
 * and a navigator that owns the current activity and UI hooks. init pushes the model through the
 * navigator's setup hooks, and the open and share methods either report an action code to the view
 * or start a screen from the navigator's current activity. toggleBookmark runs a request on the io
 * scheduler and delivers the updated model to detailsCallback on the main thread, which passes it
 * to the view. trackInteraction sets the origin values that openInteraction sends to the web-view
 * screen, so it should be called first for them to be non-empty.
 */
package app.interactions;

import android.content.Intent;
import android.text.TextUtils;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;
import app.interaction.InteractionEventListener;
import app.upload.GsonProvider;
import app.upload.HubApi;
import callbacks.ItemClickListener;

import com.cybenex.base.BaseModel;
import com.cybenex.common.activities.SurveyWebViewActivity;
import com.cybenex.content.new_models.Request.BookmarkRequest;
import com.cybenex.dashboard.activities.DashboardActivity;
import com.cybenex.interactions.NewInteraction.activities.SurveyPickReporteesActivity;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.activities.ActivityInteractionWelcome;
import com.cybenex.util.Utilities;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class InteractionPresenter {
    /**
     * The held model is set only in the constructor; bookmark results go to the view, not into
     * this field.
     */
    private InteractionDetailsModel interaction;
    private ItemClickListener view;
    private InteractionEventListener navigator;
    /**
     * Passed back with every view action; it is separate from interaction.getId(), which keys the
     * bookmark request and the intent extras.
     */
    private int interactionId;

    private String activityOrigin = "";
    private String originTermId = "";

    public InteractionPresenter(ItemClickListener view, InteractionEventListener navigator,
                                InteractionDetailsModel interaction,
                                int interactionId) {
        this.view = view;
        this.navigator = navigator;
        this.interaction = interaction;
        this.interactionId = interactionId;
    }

    public int getInteractionId() {
        return interactionId;
    }

    public ItemClickListener getItemClickListener() {
        return view;
    }

    /**
     * Calls each navigator hook with the held model so the bound UI reflects it;
     * onInteractionClosed is the only hook given no argument.
     */
    public void init() {
        navigator.setCapIcon(interaction);
        navigator.setCapColor(interaction);
        navigator.onInteractionUpdated(interaction);
        navigator.onInteractionCompleted(interaction);
        navigator.onInteractionRewarded(interaction);
        navigator.onInteractionShared(interaction);
        navigator.onInteractionOpened(interaction);

        navigator.onInteractionLoaded(interaction);
        navigator.onInteractionClosed();
        navigator.onInteractionFailed(interaction);
        navigator.onInteractionStarted(interaction);
        navigator.onInteractionSubmitted(interaction);
        navigator.onInteractionDismissed(interaction);
        navigator.setUpPointsSubmissionRewardUi(interaction);
        navigator.setUpPointsSubmissionRewardLayout(interaction);
        navigator.setUpFeatured(interaction);
        navigator.onInteractionShown(interaction);
    }

    /**
     * The JSON object is made when the callable is built, but filled only when fromCallable runs
     * it, on the io thread in toggleBookmark. Each call makes a fresh object.
     */
    private Callable<BookmarkRequest> bookmarkCall(boolean isFavorite) {
        final JSONObject jsonBody = new JSONObject();
        return () -> {
            return buildBookmarkRequest(jsonBody, isFavorite);
        };
    }

    /**
     * Routes the flag through JSON so Gson fills the request's matching field: isFavorite true
     * gives the body {"isBookmark":true}, which is then parsed into a BookmarkRequest.
     */
    private static BookmarkRequest buildBookmarkRequest(JSONObject body, boolean isFavorite) throws Exception {
        body.put("isBookmark", isFavorite);
        return GsonProvider.getGson().fromJson(body.toString(), BookmarkRequest.class);
    }

    /**
     * An invalid response becomes a ServerException with its message; in toggleBookmark's chain
     * that exception is caught by onErrorReturn and handled by onDetailsError.
     */
    private InteractionDetailsModel extractInteraction(BaseModel<InteractionDetailsModel> response) throws Exception {
        if (!response.isValid())
            throw new ServerException(response.getErrorMessage(), ErrorType.ERROR_TOAST);
        return response.getData();
    }

    /**
     * Also covers errors from building or posting the request, since onErrorReturn sits after
     * those steps in the chain.
     */
    private InteractionDetailsModel onDetailsError(Throwable error) throws Exception {
        ErrorEvent event = new ErrorEvent(error, ErrorType.ERROR_TOAST);
        // Reports the error to view under code 26, then returns the held model as the replacement value.
        view.onItemActionSelected(26, event, interactionId);
        return interaction;
    }

    /**
     * Posts for the model's server id, not interactionId.
     */
    private ObservableSource<BaseModel<InteractionDetailsModel>> postBookmark(BookmarkRequest request) throws Exception {
        return HubApi.getInstance()
                .fetchInteractionBookmark(interaction.getId(), request);
    }

    public void toggleBookmark() {
        try {
            // Sends the opposite of the current flag, so a bookmarked item sends false.
            // subscribeOn moves the callable and the network call to io, and observeOn delivers to
            // detailsCallback on the main thread. Exceptions thrown while assembling the chain are
            // only logged.
            Observable.fromCallable(bookmarkCall(!interaction.isBookmark()))
                    .flatMap(this::postBookmark)
                    .map(this::extractInteraction)
                    .onErrorReturn(this::onDetailsError)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detailsCallback);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    public void shareInteraction() {
        try {
            // Code 23 goes to the view; a failure in the view's handler is printed, not rethrown.
            view.onItemActionSelected(23, interaction, interactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openLeaderboard() {
        view.onItemActionSelected(20, interaction, interactionId);
    }

    public void openSummary() {
        view.onItemActionSelected(21, interaction, interactionId);
    }

    public void openSurvey() {
        // Same as openInteraction, with no separate survey path.
        openInteraction();
    }

    public void openSubmissions() {
        view.onItemActionSelected(51, interaction, interactionId);
    }

    /**
     * Picks one screen from the model: the web-view screen when a redirect URL is set, else the
     * reportee picker when submissions allow a manager to submit for reportees, else the welcome
     * screen. Any exception, such as one from a null current activity, is only logged.
     */
    public void openInteraction() {
        try {
            // On a dashboard with a view model, posts true to its opened event before starting the
            // screen.
            if (this.navigator.getCurrentActivity() instanceof DashboardActivity
                    && ((DashboardActivity) this.navigator.getCurrentActivity()).getViewModel() != null) {
                ((DashboardActivity) this.navigator.getCurrentActivity()).getViewModel().getInteractionOpenedEvent().postValue(Boolean.TRUE);
            }
            // TextUtils.isEmpty treats null and an empty URL alike, so both fall through to the
            // next branch.
            if (!TextUtils.isEmpty(interaction.getWebViewRedirectUrl())) {
                Intent intent = new Intent(this.navigator.getCurrentActivity(), SurveyWebViewActivity.class);
                intent.putExtra("extra_interaction_id", interaction.getId());
                intent.putExtra("SELECTED_INTERACTION_WEBLINK", interaction.getWebViewRedirectUrl());
                // The origin values come from trackInteraction and are empty strings if it was never
                // called.
                intent.putExtra("EXTRA_ACTIVITY_ORIGIN", activityOrigin);
                intent.putExtra("EXTRA_ORIGIN_TERM_ID", originTermId);
                this.navigator.getCurrentActivity().startActivity(intent);
            } else if (interaction.getSubmissions()!=null && interaction.getSubmissions().isCanManagerSubmitForReportees()) {
                Intent intent = new Intent(this.navigator.getCurrentActivity(), SurveyPickReporteesActivity.class);
                intent.putExtra("SELECTED_INTERACTION_ID", interaction.getId());
                intent.putExtra("LABEL", interaction.getTitle());
                // The whole model goes as an extra, which putExtra accepts only as a Parcelable or
                // Serializable.
                intent.putExtra("SURVEY_DATA_RESULT", interaction);
                this.navigator.getCurrentActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(this.navigator.getCurrentActivity(), ActivityInteractionWelcome.class);
                intent.putExtra("SELECTED_INTERACTION_ID", interaction.getId());
                intent.putExtra("LABEL", interaction.getTitle());
                intent.putExtra("SURVEY_DATA_RESULT", interaction);
                this.navigator.getCurrentActivity().startActivity(intent);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * Overwrites both origins, null included; they stay for this presenter and are read on each
     * web-view open.
     */
    public void trackInteraction(String activityOrigin,
                          String originTermId) {
        this.activityOrigin = activityOrigin;
        this.originTermId = originTermId;
    }

    /**
     * Receives the toggleBookmark result on the main thread.
     */
    private Observer<InteractionDetailsModel> detailsCallback = new Observer<InteractionDetailsModel>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        // Copies excerpt and description from the held model onto the returned one before
        // reporting it under code 42, so the view gets the server's bookmark state with the held
        // text fields.
        @Override
        public void onNext(InteractionDetailsModel interactionDetailsModel) {
            try {
                interactionDetailsModel.setExcerpt(interaction.getExcerpt());
                interactionDetailsModel.setDescription(interaction.getDescription());
                view.onItemActionSelected(42, interactionDetailsModel, interactionId);
            } catch (Exception e) {
                Utilities.Log(e);
            }
        }

        // Falls back to the held, unchanged model under the same code 42.
        @Override
        public void onError(Throwable e) {
            try {
                view.onItemActionSelected(42, interaction, interactionId);
            } catch (Exception error) {
                Utilities.Log(error);
            }
        }

        @Override
        public void onComplete() {
        }
    };

    private Observer<InteractionDetailsModel> errorCallback = new Observer<InteractionDetailsModel>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(InteractionDetailsModel interactionDetailsModel) {
            if (interactionDetailsModel != null) {
                navigator.onOptionSelected(interactionDetailsModel, getInteractionId());
            } else {
                navigator.onItemClicked(interactionDetailsModel, getInteractionId());
            }
        }

        @Override
        public void onError(Throwable e) {
            Utilities.Log(e);
            navigator.onItemClicked(interaction, getInteractionId());
        }

        @Override
        public void onComplete() {
        }
    };
}
