/*
 * Takes the survey and its id from the screen's arguments once, at construction, and sends the
 * filled-in answers through HubApi when submit is called. Submit builds one Rx request that posts
 * LOADING_STARTED when it is subscribed and LOADING_COMPLETED when it ends. An invalid or empty
 * answer goes down the same failure path as a network error, so the screen receives either the
 * result model or an ErrorEvent on errorLiveData, which is inherited from
 * InteractionDetailsViewModel.
 */
package viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.NewInteraction.models.SurveyResultModel;
import com.cybenex.interactions.NewInteraction.models.SurveySubmissionModel;

import java.util.HashMap;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState;
import app.upload.LoadingState2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Holds the survey being answered (passed in as SURVEY_DATA_RESULT with its id as
 * SELECTED_INTERACTION_ID) and submits the answers. The submit result, errors and the two
 * loading states are published for the survey screen.
 */
public class SurveyViewModel extends InteractionDetailsViewModel {

    public InteractionDetailsModel surveyInfo;
    public int surveyId;
    public final MutableLiveData<LoadingState> loadingStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<LoadingState2> loadStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<SurveyResultModel> submissionResultLiveData = new MutableLiveData<>();

    /**
     * With null arguments both fields keep their defaults, 0 and null. A bundle missing either key
     * gives the same values, because Bundle.getInt and getParcelable default to 0 and null.
     */
    public SurveyViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        if (arguments != null) {
            surveyId = arguments.getInt("SELECTED_INTERACTION_ID");
            surveyInfo = arguments.getParcelable("SURVEY_DATA_RESULT");
        }
    }

    public InteractionDetailsModel getSurveyInfo() {
        return surveyInfo;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public MutableLiveData<LoadingState> getLoadingStateLiveData() {
        return loadingStateLiveData;
    }

    public MutableLiveData<LoadingState2> getLoadStateLiveData() {
        return loadStateLiveData;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<SurveyResultModel> getSubmissionResultLiveData() {
        return submissionResultLiveData;
    }

    /**
     * Sends the answers of survey id; the result goes to getSubmissionResultLiveData, a failure
     * to getErrorLiveData as a toast.
     */
    public void submit(int id, SurveySubmissionModel submissionModel) {
        // doOnSubscribe and doFinally sit upstream of subscribeOn and observeOn, so they may run
        // on the io thread. The loading callbacks therefore use postValue, which is allowed from
        // any thread.
        HubApi.getInstance().submitSurvey(id, submissionModel, new HashMap<>())
                .doOnSubscribe(this::onSubmitStarted)
                .doFinally(this::onSubmitFinished)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubmitted, this::onSubmitFailed);
    }

    private void onSubmitStarted(Disposable disposable) {
        loadingStateLiveData.postValue(LoadingState.LOADING_STARTED);
    }

    private void onSubmitFinished() {
        loadingStateLiveData.postValue(LoadingState.LOADING_COMPLETED);
    }

    /**
     * A successful call can still carry a failure. A null body, isValid() false, or null data
     * becomes an ApiException with the server's message (null when the body itself is null) and is
     * handled like a network error, so this method posts only non-null data.
     */
    private void onSubmitted(BaseModel<SurveyResultModel> response) {
        if (response == null || !response.isValid() || response.getData() == null) {
            onSubmitFailed(new ApiException(response != null ? response.getMessage() : null));
            return;
        }
        submissionResultLiveData.postValue(response.getData());
    }

    /**
     * Every failure, whether from the transport or from the answer check, reaches the screen as a
     * toast-type ErrorEvent.
     */
    private void onSubmitFailed(Throwable throwable) {
        errorLiveData.postValue(new ErrorEvent(throwable, ErrorType.ERROR_TOAST));
    }
}
