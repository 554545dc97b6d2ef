/*
 * Loads the full details for the survey passed in as "survey_details" and publishes its title.
 * loadDetails fetches by that survey's id and posts LOADING and LOADING_COMPLETED to the inherited
 * surveyLoadingState. On success surveyDetailsObserver sets loaded and posts the title to
 * surveyTitle. A failure becomes an error-view ErrorEvent on toastMessage and ends the stream
 * without an item. The observer keeps its subscription so that onCleared can dispose a request
 * still in flight.
 */
package survey.viewmodels;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SurveyDetailsViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<String> surveyTitle = new MutableLiveData<>();
    public InteractionDetailsModel details;

    /**
     * Becomes true only after a response with a non-empty title arrives, or when set through
     * setLoaded.
     */
    public boolean loaded = false;

    /**
     * Holds only the latest subscription; each loadDetails call replaces it.
     */
    private Disposable detailsDisposable;

    public SurveyDetailsViewModel(Application application, Bundle arguments) {
        super(application);
        if (arguments != null) {
            details = arguments.getParcelable("survey_details");
        }
    }

    public String getSurveyName() {
        // Returns "" when the details are missing or the title is empty; this value also fills the
        // error message in extractDetails.
        if (getDetails() != null && !TextUtils.isEmpty(getDetails().getTitle()) && !TextUtils.isEmpty(getDetails().getTitle())) {
            return getDetails().getTitle();
        }
        return "";
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public MutableLiveData<String> getSurveyTitle() {
        return surveyTitle;
    }

    public InteractionDetailsModel getDetails() {
        return details;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Observer<InteractionDetailsModel> surveyDetailsObserver = new Observer<InteractionDetailsModel>() {
        @Override
        public void onSubscribe(Disposable d) {
            detailsDisposable = d;
        }

        @Override
        public void onNext(InteractionDetailsModel surveyModel) {
            // A null model is ignored.
            if (surveyModel != null) {
                if (!TextUtils.isEmpty(surveyModel.getTitle())) {
                    // A response with an empty title leaves loaded unchanged and posts nothing.
                    setLoaded(true);
                    getTitleLiveDataOf(SurveyDetailsViewModel.this).postValue(surveyModel.getTitle());
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            handleError(SurveyDetailsViewModel.this, e);
        }

        @Override
        public void onComplete() {

        }
    };

    public final void onLoadStarted(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onLoadCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * An invalid response and null data both throw an error-view ApiException whose message is
     * formatted with the current survey name.
     */
    private InteractionDetailsModel extractDetails(BaseModel<InteractionDetailsModel> response) throws Exception {
        if (!response.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, getSurveyName()), ErrorType.ERROR_VIEW);
        } else if (response.getData() == null) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, getSurveyName()), ErrorType.ERROR_VIEW);
        }

        return response.getData();
    }

    /**
     * Turns any upstream failure into an error-view event and returns null; the stream then
     * completes, so the observer does not get onError.
     */
    public final InteractionDetailsModel emitError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return null;
    }


    public void loadDetails() {
        // getDetails must be non-null, so the "survey_details" argument is needed before this is
        // called.
        HubApi.getInstance().fetchInteractionDetails(getDetails().getId())
                .doOnSubscribe(d -> onLoadStarted(d))
                .doFinally(() -> onLoadCompleted())
                .map(response -> extractDetails(response))
                .onErrorResumeNext(throwable -> {
                    // The value that emitError returns is dropped; the empty Observable completes
                    // the stream.
                    emitError(throwable);
                    return Observable.empty();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(surveyDetailsObserver);
    }

    public static MutableLiveData<String> getTitleLiveDataOf(SurveyDetailsViewModel viewModel) {
        return viewModel.surveyTitle;
    }


    public static void handleError(SurveyDetailsViewModel viewModel, Throwable throwable) {
        viewModel.logError(throwable);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    protected void onCleared() {
        // Disposing stops delivery to the observer once the ViewModel is cleared; it is done
        // before super.onCleared.
        if (detailsDisposable != null) {
            detailsDisposable.dispose();
        }
        super.onCleared();
    }
}
