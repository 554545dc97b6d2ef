/*
 * Drives a survey's submission list and the approval of single submissions through HubApi, all
 * keyed by the interaction id read from the "survey_details" parcelable. Each request follows the
 * same Rx chain: mark surveyLoadingState loading on subscribe, parse the response, turn errors
 * into an empty result after posting an ErrorEvent to toastMessage, and deliver on the main thread
 * to a shared observer. Both observers register every subscription with DisposableManager and with
 * this model's own CompositeDisposable, which onCleared clears.
 */
package app.interaction3;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.interactions.NewInteraction.models.StatusRequestBody;
import com.cybenex.interactions.NewInteraction.models.SubmissionModel;
import com.cybenex.interactions.NewInteraction.models.SurveySubmissionApprovalVO;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.rx.DisposableManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

import app.interaction2.InteractionDetailsViewModel;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.SurveyEmptyError;

import app.upload.HubApi;
import app.upload.LoadingState;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.resources3.StringResources;
import app.helpers.AppHelper;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SurveySubmissionViewModel extends InteractionDetailsViewModel {
    /**
     * Read and written through getPageIndex and setPageIndex; nothing in this class advances it,
     * so paging code has to update it.
     */
    public int pageIndex = 0;
    /**
     * Set from the last valid submissions response that carried page info; left unchanged
     * otherwise.
     */
    public boolean hasMore = false;
    public MutableLiveData<LoadingState> actions = new MutableLiveData<>();
    public MutableLiveData<SurveySubmissionApprovalVO> approval = new MutableLiveData<>();
    public MutableLiveData<List<SubmissionModel>> submissions = new MutableLiveData<>();
    public InteractionDetailsModel details;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public SurveySubmissionViewModel(Application application, Bundle arguments) {
        super(application);
        // The bundle must be non-null; a missing "survey_details" entry leaves details null, so
        // getInteractionId returns -1 and getSurveyTitle returns an empty string.
        details = arguments.getParcelable("survey_details");
    }

    public MutableLiveData<SurveySubmissionApprovalVO> getApproval() {
        return approval;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public MutableLiveData<LoadingState2> stateLiveData() {
        return surveyLoadingState;
    }

    public MutableLiveData<List<SubmissionModel>> getSubmissions() {
        return submissions;
    }

    public int getInteractionId() {
        // A null details object or an id of zero or below counts as absent; the -1 returned then
        // is passed to the API as is.
        if (details != null && details.getId() > 0) {
            return details.getId();
        }
        return -1;
    }

    public String getSurveyTitle() {

        if (details != null && !TextUtils.isEmpty(details.getTitle())) {
            return details.getTitle();
        }

        return "";
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }


    public void loadSubmissions(Map<String, String> parameters) {
        // onErrorReturn comes after map, so the SurveyEmptyError thrown for an empty page becomes
        // an empty list, which submissionObserver skips; the error event posted by the fallback is
        // what reaches the UI.
        HubApi.getInstance().fetchSubmissions(getInteractionId(), parameters).doOnSubscribe(__ -> startSubmissionsLoading(__)).doFinally(() -> {
            stopSubmissionsLoading();
        }).map(model -> parseSubmissions(model)).onErrorReturn(error -> fallbackSubmissions(error)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(submissionObserver);
    }

    public void loadSubmissionsForUser(Map<String, String> parameters) {
        // Same chain as loadSubmissions, but limited to the current user's id from preferences and
        // using the approval loading hooks, which post the same states.
        HubApi.getInstance().fetchSurveySubmissions(getInteractionId(), NewPreferenceHelper.getUserId(), parameters).doOnSubscribe(__ -> startApprovalLoading(__)).doFinally(() -> {
            stopApprovalLoading();
        }).map(model -> parseSubmissions(model)).onErrorReturn(error -> fallbackSubmissionsOnRetry(error)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(submissionObserver);
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public final void startApprovalLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void stopApprovalLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    private List<SubmissionModel> parseSubmissions(BaseModel<List<SubmissionModel>> baseModel) throws Exception {
        // The stored locale is applied before any resource string is read for the error message
        // below.
        String language = NewPreferenceHelper.getLocale(getApplication());
        AppHelper.setAppLanguage(getApplication(), language);

        // Only a valid response with a non-empty list is returned; anything else, including a
        // valid empty page, throws SurveyEmptyError. hasMore is updated before the emptiness
        // check, so a valid empty page with page info still records it.
        if (baseModel.isValid()) {
            if (baseModel.getPage() != null) {
                hasMore = baseModel.getPage().hasMore();
            }
            if (baseModel.getData() != null && !baseModel.getData().isEmpty()) {
                return baseModel.getData();
            }
        }

        // The message fills the empty-message template with the lowercased submissions title.
        throw new SurveyEmptyError(getApplication().getResources().getString(StringResources.empty_message, getApplication().getResources().getString(StringResources.title_submissions).toLowerCase()), ErrorType.ERROR_VIEW);
    }

    public Observer<List<SubmissionModel>> submissionObserver = new Observer<List<SubmissionModel>>() {

        @Override
        public void onSubscribe(Disposable d) {
            // Registers the subscription so onCleared() can dispose of it.
            DisposableManager.add(d);
            disposables.add(d);
        }

        @Override
        public void onNext(List<SubmissionModel> models) {
            // Empty lists, which is what the fallbacks deliver, are skipped so the submissions
            // already shown stay displayed.
            if (!models.isEmpty()) {
                // Post submission models
                submissions.postValue(models);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Only errors that get past onErrorReturn land here; they go to the inherited
            // logError.
            logError(e);
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Sends the new approval status for one submission of this interaction; the result reaches
     * approvalObserver and then the approval LiveData.
     */
    public void updateStatus(int itemId, int status) {

        StatusRequestBody statusRequestBody = new StatusRequestBody();
        statusRequestBody.setApprovalStatus(status);

        HubApi.getInstance().updateSurveyStatus(getInteractionId(), itemId, statusRequestBody).doOnSubscribe(__ -> startStatusLoading(__)).doFinally(() -> {
            stopStatusLoading();
        }).map(model -> parseApproval(model)).onErrorReturn(error -> fallbackApproval(error)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(approvalObserver);
    }

    public final void startStatusLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void stopStatusLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public final SurveySubmissionApprovalVO parseApproval(BaseModel<SurveySubmissionApprovalVO> baseModel) throws Exception {
        String language = NewPreferenceHelper.getLocale(getApplication());
        AppHelper.setAppLanguage(getApplication(), language);
        // Both the valid flag and a non-null payload are required; otherwise SurveyEmptyError is
        // thrown, which fallbackApproval wraps in a new ERROR_VIEW event.
        if (baseModel.isValid() && baseModel.getData() != null) {
            return baseModel.getData();
        }
        throw new SurveyEmptyError(getApplication().getResources().getString(StringResources.something_went_wrong).toLowerCase(), ErrorType.ERROR_TOAST);

    }

    public Observer<SurveySubmissionApprovalVO> approvalObserver = new Observer<SurveySubmissionApprovalVO>() {

        @Override
        public void onSubscribe(Disposable d) {
            // DisposableManager receives the subscription as well; only disposables is cleared by
            // onCleared.
            DisposableManager.add(d);
            disposables.add(d);
        }

        @Override
        public void onNext(SurveySubmissionApprovalVO models) {
            // The value is non-null on both paths: parseApproval rejects a null payload and
            // fallbackApproval returns an empty object, so a failed update still posts an empty
            // approval.
            if (models != null) {
                // Post the approval result
                approval.postValue(models);
            }
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {
        }
    };

    @Override
    public void onCleared() {
        // Clears only this view model's disposables, ending its own in-flight calls.
        super.onCleared();
        disposables.clear();
        Utilities.d("Clear", "API call cleared");
    }

    public final void startSubmissionsLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void stopSubmissionsLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public final List<SubmissionModel> fallbackSubmissions(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList<>();
    }

    /**
     * Behaves the same as fallbackSubmissions; this one is used by loadSubmissionsForUser.
     */
    public final List<SubmissionModel> fallbackSubmissionsOnRetry(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList<>();
    }

    public final SurveySubmissionApprovalVO fallbackApproval(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new SurveySubmissionApprovalVO();
    }
}
