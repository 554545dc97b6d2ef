package location;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.x_2;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import com.cybenex.base.BaseModel;
import com.cybenex.location.new_models.Location;
import kr.k_2;
import nr.b_2;
import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;

/**
 * Loads a single location and exposes it, the loading state and errors as LiveData.
 */
public class DetailViewModel extends InteractionDetailsViewModel {

    public Activity activity;

    public a0_2<Location> locationLiveData;


    /**
     * Observer for loadLocation; only valid data with a non-null payload reaches locationLiveData.
     */
    public k_2<BaseModel<Location>> locationSubscriber = new k_2<BaseModel<Location>>() {
        @Override
        public void b(b_2 disposable) {

        }

        @Override
        public void e(BaseModel<Location> baseModel) {
            if(baseModel!=null && baseModel.isValid() && baseModel.getData()!=null){
                locationLiveData.l(baseModel.getData());
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // A failure, including an ApiException from validateLocation, is posted as an
            // ERROR_VIEW event.
            ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
            toastMessage.l(errorEvent);
        }

        @Override
        public void onComplete() {

        }
    };

    public DetailViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        this.activity = activity;
        locationLiveData = new a0_2<>();
    }

    /**
     * Rejects an invalid reply or one with null data, so the stream fails with the empty_data
     * message.
     */
    private BaseModel<Location> validateLocation(BaseModel<Location> baseModel) throws ApiException {
        if(!baseModel.isValid()){
            throw new ApiException(activity.getResources().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        if(baseModel.getData()==null){
            throw new ApiException(activity.getResources().getString(StringResources.empty_data), ErrorType.ERROR_VIEW);
        }
        return baseModel;
    }

    public a0_2<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public x_2<Location> getLocationLiveData() {
        return locationLiveData;
    }

    public a0_2<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Runs when the request is subscribed, before any result arrives.
     */
    public final void showLoading(b_2 disposable) throws Exception {
            surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void hideLoading23() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * The request runs on the es scheduler and results are delivered on the mr scheduler. Loading
     * starts on subscribe and is marked done when the stream ends.
     */
    public void loadLocation(int locationId){
        HubApi
                .getInstance()
                .fetchLocation(locationId)
                .l(this::showLoading)
                .j(this::hideLoading23)
                .y(this::validateLocation)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(locationSubscriber);
    }
}
