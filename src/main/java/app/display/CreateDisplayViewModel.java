package app.display;

import android.app.Application;

import com.cybenex.base.BaseModel;
import com.cybenex.display.model.DisplayListModel;
import com.cybenex.preferences.NewPreferenceHelper;

import app.helpers.AppHelper;
import app.resources3.StringResources;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.HubApi;
import app.upload.LoadingState2;

import requests.CreateDisplayRequest;

import kr.k_2;
import nr.b_2;

import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;

/**
 * Loads the display list for the create-display screen and reports failures as toasts.
 */
public class CreateDisplayViewModel extends InteractionDetailsViewModel {

    public CreateDisplayViewModel(Application application) {
        super(application);

        // The app language is set from the stored locale before any string resources are read, so
        // error messages use the user's language.
        AppHelper.setAppLanguage(this.B(), NewPreferenceHelper.getLocale(this.B()));
    }

    /**
     * A response flagged unsuccessful becomes an ApiException with a generic localized message,
     * which then goes to onError3.
     */
    private BaseModel<DisplayListModel> validateResponse(BaseModel<DisplayListModel> value) throws Exception{
        if (value.isSuccess()) {
            return value;
        } else {

            throw new ApiException(B().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }
    }


    public void loadDisplayList(CreateDisplayRequest request){
        HubApi.getInstance().fetchDisplayListModel(request)
                .l(disposable -> onLoading(disposable))
                .j(() -> onLoadingCompleted())
                .y(value -> validateResponse(value))
                .B(throwable -> onError3(throwable))
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(displayObserver);
    }

    public androidx.lifecycle.a0_2<DisplayListModel> displayList = new androidx.lifecycle.a0_2<>();
    public androidx.lifecycle.a0_2<DisplayListModel> getDisplayListData(){
        return displayList;
    }

    public androidx.lifecycle.a0_2<LoadingState2> getLoadingState(){
        return surveyLoadingState;
    }

    public k_2<BaseModel<DisplayListModel>> displayObserver = new k_2<BaseModel<DisplayListModel>>() {
        @Override
        public void b(b_2 d) {

        }

        @Override
        public void e(BaseModel<DisplayListModel> displayListModelBaseModel) {
            // Guards against the null that onError3 returns for failed loads, so failures post no
            // list update.
            if(displayListModelBaseModel != null)
            displayList.l(displayListModelBaseModel.getData());
        }

        @Override
        public void onError(Throwable e) {
            // The log labels errors with DisplayGroupViewModel's class name rather than this
            // class.
            InteractionDetailsViewModel.logException(String.format("Class name : %1$s, %2$s",  DisplayGroupViewModel.class.getName(), e.getMessage()));
        }

        @Override
        public void onComplete() {

        }
    };

    public final void onLoading(b_2 disposable) throws Exception{
        surveyLoadingState.l(LoadingState2.LOADING);
    }

    public final void onLoadingCompleted() throws Exception{
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Posts the error as a toast event and returns null in place of a response; the observer skips
     * that null.
     */
    public final BaseModel onError3(Throwable throwable) throws Exception{
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.l(errorEvent);
        return null;
    }
}
