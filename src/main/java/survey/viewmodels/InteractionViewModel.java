/*
 * Holds one interaction's details and its bookmark state for a screen. Three loaders share
 * extractDetails and submitObserver: loadDetails by id, assignUser for a reportee and loadDeepLink
 * by key. Each one posts LOADING and LOADING_COMPLETED to the inherited surveyLoadingState and
 * sends failures to toastMessage without an item. On success the observer merges the test flag,
 * user and sections from currentDetails, replaces currentDetails and posts the model to
 * detailsLiveData. setBookmark runs its own stream and posts either the server's model or a
 * reverted local model to resultLiveData. currentDetails starts from the "SURVEY_DATA_RESULT"
 * argument.
 */
package survey.viewmodels;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Request.BookmarkRequest;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.util.Utilities;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class InteractionViewModel extends InteractionDetailsViewModel {

    public MutableLiveData<InteractionDetailsModel> detailsLiveData = new MutableLiveData<>();
    public MutableLiveData<InteractionDetailsModel> resultLiveData = new MutableLiveData<>();
    /**
     * Read with getInt, so it is 0 when the argument is absent.
     */
    public int interactionId;
    public String label;
    public InteractionDetailsModel currentDetails;
    public Activity activity;

    /**
     * Bookmark validation reads the application resources for the error text.
     */
    public InteractionViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        if (arguments != null) {
            interactionId = arguments.getInt("SELECTED_INTERACTION_ID");
            label = arguments.getString("LABEL");
            currentDetails = arguments.getParcelable("SURVEY_DATA_RESULT");
        }
    }

    public LiveData<InteractionDetailsModel> getBookmarkLiveData() {
        return resultLiveData;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public void setBookmark(InteractionDetailsModel detailsModel, boolean bookmark) {
        BookmarkRequest bookmarkRequest = new BookmarkRequest();
        bookmarkRequest.setBookmark(bookmark);
        // The id comes from detailsModel, which must be non-null. validateBookmarkResponse rejects
        // null responses, invalid responses and null data, and onErrorReturn turns each such
        // failure into a toast ErrorEvent plus a fresh BaseModel, so the observer gets an item
        // instead of onError.
        HubApi.getInstance().fetchInteractionBookmark(detailsModel.getId(), bookmarkRequest)
                .doOnSubscribe(d -> onBookmarkStarted(d))
                .doFinally(() -> onBookmarkFinished())
                .subscribeOn(Schedulers.io())
                .map(response -> validateBookmarkResponse(response))
                .onErrorReturn(throwable -> handleBookmarkError(throwable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<InteractionDetailsModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel<InteractionDetailsModel> response) {
                        // Validation throws when data is null, so non-null data means success; the
                        // else branch handles the fallback model from handleBookmarkError when its
                        // data is null.
                        if (response.getData() != null) {
                            getResultLiveDataOf(InteractionViewModel.this).postValue(response.getData());
                        } else {
                            // On failure the caller's model is rolled back: completed is cleared
                            // and bookmark is set to the opposite of the requested value. For
                            // example, a failed request with bookmark true posts the model with
                            // bookmark false.
                            detailsModel.setCompleted(false);
                            detailsModel.setBookmark(!bookmark);
                            getResultLiveDataOf(InteractionViewModel.this).postValue(detailsModel);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * All three checks throw the same toast-type ServerException; the null test has to come first
     * because isValid is then called on the response.
     */
    public final BaseModel<InteractionDetailsModel> validateBookmarkResponse(BaseModel<InteractionDetailsModel> response) throws Exception {
        if (response == null) {
            throw new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        } else if (!response.isValid()) {
            throw new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        } else if (response.getData() == null) {
            throw new ServerException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }
        return response;
    }

    public static void onBookmarkStarted(Disposable d) throws Exception {

    }

    public static void onBookmarkFinished() throws Exception {

    }

    /**
     * Returns a new BaseModel so the stream goes on into onNext with it instead of failing.
     */
    public final BaseModel handleBookmarkError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return new BaseModel<>();
    }

    public void loadDetails(int detailsId) {
        Utilities.e("Submission", "from survey details object");
        HashMap<String, Integer> params = new HashMap<>();
        // isTest is a nullable Boolean, so it is checked for null before unboxing; the "t"=1
        // parameter is sent only for details flagged as test.
        if (currentDetails != null && currentDetails.isTest() != null && currentDetails.isTest()) {
            params.put("t", 1);
        }

        // The start and finish hooks here have different names from those of the other loaders,
        // but they post the same two states to surveyLoadingState.
        HubApi.getInstance().fetchInteraction(detailsId, params)
                .doOnSubscribe(d -> onDetailsStarted(d))
                .doFinally(() -> onSubmitFinished())
                .map(response -> extractDetails(response))
                .onErrorResumeNext(throwable -> { handleDetailsError(throwable); return Observable.<InteractionDetailsModel>empty(); })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(submitObserver);
    }

    public void assignUser(int reporteeId, int detailsId) {
        Utilities.e("Submission", "from reportee flow");
        // Unlike loadDetails and loadDeepLink, this loader wraps failures in a toast-type
        // ErrorEvent through showErrorToast.
        HubApi.getInstance().fetchInteractionDetail(reporteeId, detailsId)
                .doOnSubscribe(d -> onReporteeStarted(d))
                .doFinally(() -> hideLoading())
                .map(response -> extractDetails(response))
                .onErrorResumeNext(throwable -> { showErrorToast(throwable); return Observable.<InteractionDetailsModel>empty(); })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(submitObserver);
    }

    public void loadDeepLink(String key, Map<String, String> params) {
        Utilities.e("Submission", "from deep link");
        // Deep-link failures go through handleDeepLinkError, which posts the raw throwable as
        // handleDetailsError does; params is passed to the API unchanged.
        HubApi.getInstance().fetchInteractionByKey(key, params)
                .doOnSubscribe(d -> onSubmitStarted(d))
                .doFinally(() -> onDetailsFinished())
                .map(response -> extractDetails(response))
                .onErrorResumeNext(throwable -> { handleDeepLinkError(throwable); return Observable.<InteractionDetailsModel>empty(); })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(submitObserver);
    }

    /**
     * All three loaders share this observer, so whichever response arrives last decides
     * currentDetails and the value in detailsLiveData.
     */
    public Observer<InteractionDetailsModel> submitObserver = new Observer<InteractionDetailsModel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(InteractionDetailsModel detailsModel) {
            if (detailsModel != null) {
                // The test flag comes from the deep link extras of the details being replaced; a
                // "t" key there marks the incoming model as test.
                if (getDetails() != null && getDetails().getDeepLink() != null && getDetails().getDeepLink().getExtras() != null && getDetails().getDeepLink().getExtras().containsKey("t")) {
                    detailsModel.setIsTest(true);
                }
                // The user from the previous details is carried over onto the new model and
                // replaces whatever user the response held.
                if (getCurrentDetailsOf(InteractionViewModel.this) != null && getCurrentDetailsOf(InteractionViewModel.this).getUser() != null) {
                    detailsModel.setUser(getCurrentDetailsOf(InteractionViewModel.this).getUser());
                }
                // Sections are written onto the old current details just before they are replaced,
                // when current details exist.
                if (getCurrentDetailsOf(InteractionViewModel.this) != null && detailsModel.getSections() != null && detailsModel.getSections().size() > 0) {
                    getCurrentDetailsOf(InteractionViewModel.this).setSections(detailsModel.getSections());
                }
                // setDetails copies the old details' isTest onto this model when that value is
                // non-null, which can override the flag set above. For example, old isTest false
                // with "t" in the extras ends as false.
                setDetails(detailsModel);
                if (!TextUtils.isEmpty(detailsModel.getMessage())) {
                    getCurrentDetailsOf(InteractionViewModel.this).setMessage(detailsModel.getMessage());
                }
                // Posted last, after currentDetails already points to this model, so observers
                // that read getDetails see the same object.
                getDetailsLiveDataOf(InteractionViewModel.this).postValue(detailsModel);
            }
        }

        @Override
        public void onError(Throwable e) {
            handleError(InteractionViewModel.this, e);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * These hooks use postValue because subscribeOn puts them on the io thread.
     */
    public final void onSubmitStarted(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onDetailsStarted(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onSubmitFinished() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public final void onReporteeStarted(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onDetailsFinished() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Publishes the raw throwable, not an ErrorEvent; the stream then completes without an item,
     * so the observer does not get onError.
     */
    public final InteractionDetailsModel handleDetailsError(Throwable throwable) throws Exception {
        toastMessage.postValue(throwable);
        return null;
    }

    /**
     * Posts the raw throwable with no ErrorEvent wrapper; the caller ignores the null return and
     * returns an empty Observable instead.
     */
    public final InteractionDetailsModel handleDeepLinkError(Throwable throwable) throws Exception {
        toastMessage.postValue(throwable);
        return null;
    }

    /**
     * Wraps the throwable in a toast-type ErrorEvent, unlike the two handlers above, which post it
     * raw.
     */
    public final InteractionDetailsModel showErrorToast(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_TOAST);
        toastMessage.postValue(errorEvent);
        return null;
    }

    /**
     * Both failures throw a toast-type ApiException whose text is formatted with blankPlaceholder,
     * which here is the label argument and may be null.
     */
    public final InteractionDetailsModel extractDetails(BaseModel<InteractionDetailsModel> response) throws Exception {
        if (!response.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, blankPlaceholder()), ErrorType.ERROR_TOAST);
        } else if (response.getData() == null) {
            throw new ApiException(getApplication().getResources().getString(StringResources.empty_message, blankPlaceholder()), ErrorType.ERROR_TOAST);
        }
        return response.getData();
    }

    /**
     * Returns the "LABEL" argument as it is, or null when that argument was absent.
     */
    public String blankPlaceholder() {
        return label;
    }

    public InteractionDetailsModel getDetails() {
        return currentDetails;
    }

    /**
     * Copies the old details' non-null isTest onto the incoming model before replacing it, so the
     * test flag survives a reload; a null argument clears currentDetails.
     */
    public void setDetails(InteractionDetailsModel currentDetails) {
        if (this.currentDetails != null && this.currentDetails.isTest() != null && currentDetails != null) {
            currentDetails.setIsTest(this.currentDetails.isTest());
        }
        this.currentDetails = currentDetails;
    }

    public MutableLiveData<LoadingState2> getLoadingLiveData() {
        return surveyLoadingState;
    }

    public MutableLiveData<InteractionDetailsModel> getDetailsLiveData() {
        return detailsLiveData;
    }

    /**
     * Static accessors through which the anonymous observers reach this instance's fields.
     */
    public static MutableLiveData<InteractionDetailsModel> getResultLiveDataOf(InteractionViewModel viewModel) {
        return viewModel.resultLiveData;
    }

    public static InteractionDetailsModel getCurrentDetailsOf(InteractionViewModel viewModel) {
        return viewModel.currentDetails;
    }

    public static MutableLiveData<InteractionDetailsModel> getDetailsLiveDataOf(InteractionViewModel viewModel) {
        return viewModel.detailsLiveData;
    }

    /**
     * Delegates to the inherited logError.
     */
    public static void handleError(InteractionViewModel viewModel, Throwable throwable) {
        viewModel.logError(throwable);
    }
}
