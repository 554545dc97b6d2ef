/*
 * Loads the list of displays for a create request and exposes it through displayList. Progress
 * goes to the inherited surveyLoadingState and failures go to toastMessage as toast events.
 * loadDisplayList subscribes on an IO thread, validates each response, and posts any error before
 * swapping it for an empty stream. As a result displayObserver sees valid responses and completion
 * only. The app language is applied from the stored locale when the model is built, before any
 * message strings are read.
 */
package app.display;

import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Application;

import com.cybenex.base.BaseModel;
import com.cybenex.display.model.DisplayListModel;
import com.cybenex.preferences.NewPreferenceHelper;

import app.helpers.AppHelper;
import app.resources3.StringResources;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;

import hub.display.CreateDisplayRequest;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

public class CreateDisplayViewModel extends InteractionDetailsViewModel {

    public CreateDisplayViewModel(Application application) {
        super(application);

        // Applying the locale here makes the generic error text in validateResponse come out in
        // the user's language.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    }

    /**
     * A response flagged unsuccessful becomes an ApiException with a generic localized message,
     * which then goes to onDisplayListError.
     */
    private BaseModel<DisplayListModel> validateResponse(BaseModel<DisplayListModel> value) throws Exception{
        if (value.isValid()) {
            return value;
        } else {

            throw new ApiException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }
    }


    /**
     * LOADING is posted on subscribe, and doFinally posts LOADING_COMPLETED on completion, error
     * or disposal. An invalid response throws in map, and onErrorResumeNext passes it to
     * onDisplayListError and completes empty, so the observer gets no onNext for that call.
     */
    public void loadDisplayList(CreateDisplayRequest request){
        HubApi.getInstance().fetchDisplayListModel(request)
                .doOnSubscribe(disposable -> onLoading(disposable))
                .doFinally(() -> onLoadingCompleted())
                .map(value -> validateResponse(value))
                .onErrorResumeNext(throwable -> { onDisplayListError(throwable); return Observable.empty(); })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayObserver);
    }

    /**
     * Holds only the unwrapped data of the latest valid response.
     */
    public MutableLiveData<DisplayListModel> displayList = new MutableLiveData<>();
    public MutableLiveData<DisplayListModel> getDisplayListData(){
        return displayList;
    }

    public MutableLiveData<LoadingState2> getLoadingState(){
        return surveyLoadingState;
    }

    /**
     * Receives validated responses on the main thread; load failures are absorbed upstream, so
     * onError only logs what escapes that step.
     */
    public Observer<BaseModel<DisplayListModel>> displayObserver = new Observer<BaseModel<DisplayListModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<DisplayListModel> displayListModelBaseModel) {
            // Guards against a null response, so a null response posts no
            // list update.
            if(displayListModelBaseModel != null)
            displayList.postValue(displayListModelBaseModel.getData());
        }

        @Override
        public void onError(Throwable e) {
            InteractionDetailsViewModel.logException(String.format("Class name : %1$s, %2$s",  DisplayGroupViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * postValue lets this run on the IO thread where subscription happens.
     */
    public final void onLoading(Disposable disposable) throws Exception{
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onLoadingCompleted() throws Exception{
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Posts the error as a toast event and returns null in place of a response; the caller discards
     * that null.
     */
    public final BaseModel onDisplayListError(Throwable throwable) throws Exception{
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return null;
    }
}
