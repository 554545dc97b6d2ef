/*
 * Loads one Location by id from HubApi and exposes it, the loading state and errors as LiveData
 * for a screen to observe. The request runs on the io scheduler, posts LOADING when subscribed and
 * LOADING_COMPLETED when it ends. validateLocation rejects empty responses, so they reach the
 * subscriber's onError and become an ErrorEvent.
 */
package location;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import com.cybenex.base.BaseModel;
import com.cybenex.location.new_models.Location;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

public class DetailViewModel extends InteractionDetailsViewModel {

    public Activity activity;

    public MutableLiveData<Location> locationLiveData;

    private final Application application;


    public Observer<BaseModel<Location>> locationSubscriber = new Observer<BaseModel<Location>>() {
        @Override
        public void onSubscribe(Disposable disposable) {

        }

        @Override
        public void onNext(BaseModel<Location> baseModel) {
            // validateLocation already lets through only valid responses that carry data, so every
            // item arriving here is posted.
            if(baseModel!=null && baseModel.isValid() && baseModel.getData()!=null){
                locationLiveData.postValue(baseModel.getData());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
            toastMessage.postValue(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    public DetailViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        this.application = application;
        locationLiveData = new MutableLiveData<>();
    }

    /**
     * Turns an invalid response, or one without data, into an ApiException carrying the empty_data
     * text, which the map step then sends down as an error.
     */
    private BaseModel<Location> validateLocation(BaseModel<Location> baseModel) throws ApiException {
        if(!baseModel.isValid()){
            throw new ApiException(application.getResources().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        if(baseModel.getData()==null){
            throw new ApiException(application.getResources().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        return baseModel;
    }

    /**
     * Exposes toastMessage, where onError posts its ErrorEvent values.
     */
    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public LiveData<Location> getLocationLiveData() {
        return locationLiveData;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * postValue is needed because doOnSubscribe and doFinally sit above observeOn and run off the
     * main thread, where setValue would throw.
     */
    public final void showLoading(Disposable disposable) throws Exception {
            surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * doFinally runs when the request ends or is disposed, so a validation failure in map, which
     * disposes the upstream, still posts LOADING_COMPLETED.
     */
    public void loadLocation(int locationId){
        HubApi
                .getInstance()
                .fetchLocation(locationId)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::validateLocation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(locationSubscriber);
    }
}
