/*
 * Holds one interaction's details as LiveData, fetched either by numeric id or by a key with
 * posted form data. Both requests run on the io scheduler and post SURVEY_LOADING when subscribed
 * and SURVEY_LOADING_COMPLETED when they end. They unwrap the BaseModel through extractDetails,
 * and any failure posts an ErrorEvent to toastMessage and ends the stream without an item. The
 * shared detailsObserver then posts each successful model to interactionDetails, stamped with the
 * id from postInteraction when one was given.
 */
package app.interaction2;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.util.Utilities;

import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class InteractionDetailsViewModel extends AndroidViewModel {

    /**
     * Shared by both request methods, so results from either land in the same interactionDetails
     * LiveData.
     */
    public Observer<InteractionDetailsModel> detailsObserver = new Observer<InteractionDetailsModel>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(InteractionDetailsModel interactionDetails) {
            // A failed request is reported as a toast by the error handler and ends without an item;
            // posting a null here would clear the shown details.
            if (interactionDetails != null) {
                // postValue hands the value to the main thread; if several are posted before it
                // runs, only the last is delivered.
                interactionDetailsOf(InteractionDetailsViewModel.this).postValue(interactionDetails);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Reached only for errors that onErrorResumeNext does not absorb, since request
            // failures end as a toast and an empty completion.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public MutableLiveData<LoadingState2> surveyLoadingState = new MutableLiveData<>();

    public InteractionDetailsViewModel(Application application) {
        super(application);
    }

    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public MutableLiveData<Throwable> toastMessage = new MutableLiveData<>();
    public MutableLiveData<Throwable> errorLiveData = new MutableLiveData<>();
    /**
     * The same LiveData as errorLiveData, under the name the Kotlin view models use.
     */
    public MutableLiveData<Throwable> errorMutableLiveData = errorLiveData;
    /**
     * The same LiveData as surveyLoadingState, under the name the Kotlin view models use.
     */
    public MutableLiveData<LoadingState2> statusMutableLiveData = surveyLoadingState;
    public MutableLiveData<Throwable> exceptionLiveData = new MutableLiveData<>();
    /**
     * Only postInteraction sets this, and it is kept afterwards, so a later loadInteractionDetails
     * also stamps the id from the most recent postInteraction call.
     */
    public String interactionId = "";

    /**
     * Returns the raw LiveData so the anonymous observer can post without a typed accessor.
     */
    public static MutableLiveData interactionDetailsOf(InteractionDetailsViewModel interactionDetailsViewModel) {
        return interactionDetailsViewModel.interactionDetails;
    }

    /**
     * Used as a doOnSubscribe action; the Disposable is ignored.
     */
    private void setSurveyLoading(Disposable s) throws Exception {
        surveyLoadingState.postValue(LoadingState2.SURVEY_LOADING);
    }

    private void setSurveyLoadingCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.SURVEY_LOADING_COMPLETED);
    }

    /**
     * The null return only fits a function shape; the caller discards it and emits an empty stream
     * instead.
     */
    private InteractionDetailsModel showErrorToast(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);

        return null;
    }

    /**
     * Invalid responses and responses without data both throw the same ApiException, built from a
     * string resource with a three-space argument; the exception reaches onErrorResumeNext and
     * becomes a toast.
     */
    private InteractionDetailsModel extractDetails(BaseModel<InteractionDetailsModel> model) throws Exception {
        if (!model.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, blankPlaceholder()));
        }

        if (model.getData() == null) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, blankPlaceholder()));
        }
        // A null or empty id leaves the server's value; otherwise the returned model is changed in
        // place.
        if (interactionId != null && !interactionId.equalsIgnoreCase("")) {
            model.getData().setInteractionId(interactionId);
        }
        return model.getData();
    }

    private String blankPlaceholder() {
        return "   ";
    }

    public MutableLiveData<InteractionDetailsModel> interactionDetails = new MutableLiveData<>();

    /**
     * An empty or null message is logged as a fixed fallback text.
     */
    public static void logException(String throwable) {
        try {
            if (!TextUtils.isEmpty(throwable)) {
                Utilities.e("Solve this Exception", throwable);
            } else {
                Utilities.e("Solve this Exception", "Exception occur");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logError(Throwable throwable) {
        try {
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                // Reports the top stack frame's class and line; a null throwable or empty stack
                // trace throws inside the try and ends in printStackTrace.
                Utilities.e("Solve this Exception", String.format(Locale.getDefault(), "Class name : %1$s, Line No: %2$d, Exception : %3$s", throwable.getStackTrace()[0].getClassName(), throwable.getStackTrace()[0].getLineNumber(), throwable.getMessage()));
            } else {
                Utilities.e("Solve this Exception", "Exception occur");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the request off the main thread and delivers on the scheduler given to observeOn. Loading state
     * goes to LIVE data on subscribe and on termination.
     */
    public void loadInteractionDetails(int interactionId) {
        // Sends an empty parameter map; an error from the fetch or from extractDetails ends as a
        // toast and an empty completion.
        HubApi.getInstance().fetchInteraction(interactionId, new HashMap<>())
                .doOnSubscribe(this::setSurveyLoading)
                .doFinally(this::setSurveyLoadingCompleted)
                .map(this::extractDetails)
                .onErrorResumeNext(throwable -> { showErrorToast(throwable); return Observable.<InteractionDetailsModel>empty(); })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsObserver);
    }

    public void postInteraction(String s, Map<String, String> postData, String interactionId) {
        // Set before the request starts so extractDetails sees it; for example, "42" is written
        // onto the returned model, while "" keeps the server's id.
        this.interactionId = interactionId;

        HubApi.getInstance().fetchInteractionByKey(s, postData)
                .doOnSubscribe(this::onRequestStarted)
                .doFinally(this::onRequestFinished)
                .map(this::extractDetails)
                .onErrorResumeNext(error -> { onRequestFailed(error); return Observable.<InteractionDetailsModel>empty(); })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsObserver);
    }

    public MutableLiveData<Boolean> getLoading() {
        return isLoading;
    }

    public MutableLiveData<InteractionDetailsModel> getInteractionDetails() {
        return interactionDetails;
    }

    /**
     * Same behavior as setSurveyLoading, exposed publicly so it can be passed as a method
     * reference.
     */
    public final void onRequestStarted(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.SURVEY_LOADING);
    }

    public final void onRequestFinished() throws Exception {
        surveyLoadingState.postValue(LoadingState2.SURVEY_LOADING_COMPLETED);
    }

    /**
     * Like showErrorToast, this posts a toast event and returns null, which the caller ignores.
     */
    public final InteractionDetailsModel onRequestFailed(Throwable error) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(error, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);

        return null;
    }
}
