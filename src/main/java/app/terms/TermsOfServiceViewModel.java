package app.terms;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.x_2;

import app.errors.ApiException;
import app.errors.ErrorEvent;
import app.errors.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.appTermsOfServiceModels.AppTermsOfService;
import kr.k_2;
import mr.a_2;
import nr.b_2;

/**
 * Load failures go to a full error view (ERROR_VIEW) and accept failures go to an alert
 * (ERROR_ALERT). Both use the inherited toast and loading-state streams.
 */
public class TermsOfServiceViewModel extends InteractionDetailsViewModel {

    public a0_2<AppTermsOfService> termsLiveData;
    public a0_2<AppTermsOfService> updateLiveData;

    public Application application;
    public Activity activity;

    public TermsOfServiceViewModel(Application application, Activity activity, Bundle savedState) {
        super(application);
        this.application = application;
        this.activity = activity;

        termsLiveData = new a0_2<>();
        updateLiveData = new a0_2<>();

        // Fetching starts as soon as the view model is constructed, so observers attached later
        // receive whatever has been posted by then.
        loadTerms();
    }

    public x_2<AppTermsOfService> getUpdateLiveData() {
        return updateLiveData;
    }

    public x_2<AppTermsOfService> getTermsLiveData() {
        return termsLiveData;
    }


    public x_2<Throwable> getErrors() {
        return toastMessage;
    }

    public x_2<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }


    public final void onLoadStart(b_2 d) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onLoadFinish() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }


    /**
     * A null response, an invalid one and one without data are treated alike: each raises the same
     * generic message as an error view, so the UI cannot tell them apart.
     */
    private BaseModel<AppTermsOfService> validateTerms(BaseModel<AppTermsOfService> response) throws Exception {

        if (response == null) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        } else if (!response.isValid()) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        } else if (response.getData() == null) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_VIEW);
        } else {
            return response;
        }
    }

    /**
     * Always returns null after posting an error event. Callers must not expect a usable model
     * from this handler.
     */
    public final BaseModel onLoadError(Throwable throwable) throws Exception {

        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);

        // A 409 response is reported as the terms of service not being available
        if (errorEvent.getCause() instanceof cv.j_2) {
            if (((cv.j_2) errorEvent.getCause()).a() == 409) {
                try {
                    // This call always throws, so the catch below always runs and replaces the
                    // event with the "terms not available" message.
                    throwTermsUnavailable();
                } catch (Exception tosException) {
                    errorEvent = new ErrorEvent(tosException, ErrorType.ERROR_VIEW);
                    toastMessage.l(errorEvent);
                }
            } else {
                toastMessage.l(errorEvent);
            }
        } else {
            toastMessage.l(errorEvent);
        }

        return null;
    }

    /**
     * Always throws; it never returns normally.
     */
    public final void throwTermsUnavailable() throws Exception {
        throw new ApiException(activity.getString(StringResources.tos_not_available), ErrorType.ERROR_VIEW);
    }




    public final void onUpdateStart(b_2 d) throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onUpdateFinish() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Same three rejections as validateTerms, but reported as an alert so the current terms screen
     * stays visible.
     */
    public final BaseModel<AppTermsOfService> validateUpdate(BaseModel<AppTermsOfService> response) throws Exception {
        if (response == null) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        } else if (!response.isValid()) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        } else if (response.getData() == null) {
            throw new ApiException(
                    activity.getResources().getString(StringResources.something_went_wrong),
                    ErrorType.ERROR_ALERT);
        } else {
            return response;
        }
    }

    /**
     * Always returns null after posting the error as an alert event.
     */
    public final BaseModel onUpdateError(Throwable throwable) throws Exception {

        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_ALERT);
        toastMessage.l(errorEvent);

        return null;
    }




    /**
     * Publishes only valid, non-null data. Anything else is dropped silently here, so errors
     * surface only through the error stream.
     */
    public k_2<BaseModel<AppTermsOfService>> loadObserver = new k_2<BaseModel<AppTermsOfService>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<AppTermsOfService> response) {
            if (response != null && response.isValid()) {
                if (response.getData() != null) {
                    termsLiveData.l(response.getData());
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Same filtering as loadObserver, but results go to updateLiveData so acceptance and initial
     * load stay separate.
     */
    public k_2<BaseModel<AppTermsOfService>> updateObserver = new k_2<BaseModel<AppTermsOfService>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<AppTermsOfService> response) {
            if (response != null && response.isValid()) {
                if (response.getData() != null) {
                    updateLiveData.l(response.getData());
                }
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public void loadTerms() {

        HubApi.getInstance().fetchAppTermsOfService()
                .l(this::onLoadStart)
                .j(this::onLoadFinish)
                .y(this::validateTerms)
                .B(this::onLoadError)
                .I(es.a_2.b())
                .z(a_2.a())
                .a(loadObserver);

    }

    /**
     * termId is passed straight to the request. Success posts to updateLiveData, not
     * termsLiveData.
     */
    public void acceptTerms(int termId) {
        HubApi.getInstance().fetchTermsOfServiceById(termId)
                .l(this::onUpdateStart)
                .j(this::onUpdateFinish)
                .y(this::validateUpdate)
                .B(this::onUpdateError)
                .I(es.a_2.b())
                .z(a_2.a())
                .a(updateObserver);
    }
}
