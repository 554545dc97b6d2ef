package com.cybenex.deeplinking;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.a0_2;

import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import upload.LoadingState;

import com.cybenex.base.BaseModel;

import nr.b_2;

/**
 * Fetches a deep link by type and id and publishes the result, loading states and errors as
 * LiveData.
 */
public class DeepLinkViewModel extends InteractionDetailsViewModel {

    public String deepLinkType;
    public Integer deepLinkId;
    public a0_2<DeepLinkResponse> deepLinkLiveData = new a0_2<>();

    public DeepLinkViewModel(Application application, Bundle bundle) {
        super(application);
        if (bundle != null) {
            // If the id key is absent, getInt yields 0; a null bundle leaves id and type null.
            deepLinkId = bundle.getInt("extra_param_deep_link_id");
            deepLinkType = bundle.getString("extra_param_deep_link_type");
        }
    }

    public void fetchDeepLink() {

        // Loading starts on subscribe and ends on termination; errors are turned into a toast plus
        // an empty response so the stream still completes normally.
        HubApi.getInstance().fetchDeepLink(deepLinkType, deepLinkId)
                .l(disposable -> showLoading(disposable))
                .j(() -> hideLoading())
                .y(baseModel -> extractModel(baseModel))
                .B(throwable -> toErrorResponse(throwable))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(deepLinkObserver)
        ;

    }


    public a0_2<DeepLinkResponse> getDeepLinkResult() {
        return deepLinkLiveData;
    }

    public a0_2<Throwable> getErrorEvent() {
        return toastMessage;
    }

    public a0_2<LoadingState> getStateEvent() {
        return surveyLoadingState;
    }

    public kr.k_2<DeepLinkResponse> deepLinkObserver = new kr.k_2<DeepLinkResponse>() {
        @Override
        public void b(@NonNull b_2 disposable) {

        }

        @Override
        public void e(@NonNull DeepLinkResponse deepLinkResponse) {
            // Drops empty responses, including the one produced by toErrorResponse, which has a
            // null uuid and type 0.
            if (deepLinkResponse != null &&
                    !TextUtils.isEmpty(deepLinkResponse.getUuid()) &&
                    deepLinkResponse.getType() > 0) {
                deepLinkLiveData.l(deepLinkResponse);
            }
        }

        @Override
        public void onError(@NonNull Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void z() {
        super.z();
        mo.a_2.b();
    }

    public final DeepLinkResponse extractModel(BaseModel<DeepLinkResponse> baseModel) throws Exception {
        // Both an invalid model and missing data become an ERROR_TOAST ApiException, which the
        // error mapping turns into a toast.
        if (baseModel.isValid()) {
            if (baseModel.getData() != null) {
                return baseModel.getData();
            }
            throw new ApiException("", ErrorType.ERROR_TOAST);
        }
        throw new ApiException("", ErrorType.ERROR_TOAST);
    }

    public final DeepLinkResponse toErrorResponse(Throwable throwable) throws Exception {
        ErrorEvent error = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        // The error goes to the toast LiveData, which the fragment observes to finish the
        // activity.
        toastMessage.l(error);
        return new DeepLinkResponse();
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.l(LoadingState.LOADING_COMPLETED);
    }

    public final void showLoading(b_2 disposable) throws Exception {
        surveyLoadingState.l(LoadingState.LOADING);
    }


}
