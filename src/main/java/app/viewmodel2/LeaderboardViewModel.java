/*
 * Drives a leaderboard screen: it loads a leaderboard's periods and the user rankings for a
 * period, either around one user, as a range, or around a rank. Each load runs on an io thread and
 * posts LOADING before the request. It posts LOADING_COMPLETED on completion or from its error
 * handler, checks the response with a validate method, and passes it to periodObserver or
 * userObserver. Rejected or failed responses become ErrorEvents on the inherited toastMessage.
 */
package app.viewmodel2;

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
import com.cybenex.users.newmodels.LeadeboardPeroidModel;
import com.cybenex.users.newmodels.UserLeaderboard;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.LeaderboardError;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LeaderboardViewModel extends InteractionDetailsViewModel {
    public Activity activity;
    /**
     * Message for empty or rejected responses; the constructor sets it only when the arguments
     * contain extra_label, and validateUserResponse fills it in when still empty.
     */
    public String emptyMessage;
    /**
     * Updated by both validate methods, so it reflects the last validated response that had a
     * page.
     */
    public boolean hasMore = false;

    /**
     * Shared by the user, range and rank loads; each publish replaces the previous value.
     */
    public MutableLiveData<UserLeaderboard> userLiveData;
    public MutableLiveData<LeadeboardPeroidModel> periodLiveData;

    public LeaderboardViewModel(Application application, Activity activity, Bundle arguments) {
        super(application);
        this.activity = activity;
        userLiveData = new MutableLiveData<>();
        periodLiveData = new MutableLiveData<>();

        if (arguments != null) {
            if (arguments.containsKey("extra_label")) {
                // The label's own value is not read; only the presence of the key matters.
                this.emptyMessage = getApplication().getString(StringResources.no_leaderboard_users);
            }
        }
    }

    /**
     * Raw-typed static accessors for the anonymous handlers. The four error accessors all return
     * the same toastMessage, so every load reports to one place, and the raw type lets them post
     * ErrorEvent values.
     */
    public static MutableLiveData periodLiveDataOf(LeaderboardViewModel viewModel) {
        return viewModel.periodLiveData;
    }

    public static MutableLiveData userLiveDataOf(LeaderboardViewModel viewModel) {
        return viewModel.userLiveData;
    }

    public static MutableLiveData errorOfUserRangeLoad(LeaderboardViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static MutableLiveData errorOfUserLoad(LeaderboardViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static MutableLiveData errorOfPeriodLoad(LeaderboardViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static MutableLiveData errorOfUserRankLoad(LeaderboardViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public LiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public MutableLiveData<LeadeboardPeroidModel> getPeriodLiveData() {
        return periodLiveData;
    }

    public MutableLiveData<UserLeaderboard> getUserLiveData() {
        return userLiveData;
    }

    /**
     * Every load in this class posts to this single state, so overlapping loads share one
     * indicator.
     */
    public LiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Rejects a null or invalid model, null data, and null or empty items with an ApiException
     * carrying emptyMessage. Unlike validateUserResponse it sets no fallback, so the message is
     * null unless extra_label was given or a user validation ran earlier.
     */
    public final BaseModel<LeadeboardPeroidModel> validatePeriodResponse(BaseModel<LeadeboardPeroidModel> model) throws Exception {
        // check null for response
        if (model == null) {
            throw new ApiException(emptyMessage, ErrorType.ERROR_VIEW);
        }

        // check is valid
        if (!model.isValid()) {
            throw new ApiException(emptyMessage, ErrorType.ERROR_VIEW);
        }

        // check data not null
        if (model.getData() == null) {
            throw new ApiException(emptyMessage, ErrorType.ERROR_VIEW);
        }

        // check data not empty
        if (model.getData().getItems() == null || model.getData().getItems().isEmpty()) {
            throw new ApiException(emptyMessage, ErrorType.ERROR_VIEW);
        }
        // update if has more flag
        if (model.getPage() != null) {
            hasMore = model.getPage().hasMore();
        }

        return model;
    }

    /**
     * Takes the Disposable only to fit doOnSubscribe.
     */
    public final void showPeriodLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hidePeriodLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Period load. The error handler posts an ErrorEvent and returns an empty BaseModel.
     */
    public void loadPeriodLeaderboard(int leaderboardId, int userId) {
        // doOnComplete does not fire on an error, so the handler below calls hidePeriodLoading
        // itself to end the loading state.
        HubApi.getInstance().fetchLeaderboardPeriods(leaderboardId, userId)
                .doOnSubscribe(this::showPeriodLoading)
                .doOnComplete(this::hidePeriodLoading)
                .map(this::validatePeriodResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<LeadeboardPeroidModel>>() {
                    @Override
                    public BaseModel<LeadeboardPeroidModel> apply(Throwable throwable) throws Exception {
                        // Wraps either the request failure or the ApiException from
                        // validatePeriodResponse.
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorOfPeriodLoad(LeaderboardViewModel.this).postValue(event);
                        hidePeriodLoading();
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(periodObserver);
    }

    public Observer<BaseModel<LeadeboardPeroidModel>> periodObserver = new Observer<BaseModel<LeadeboardPeroidModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(BaseModel<LeadeboardPeroidModel> response) {
            if (response != null && response.getData() != null) {
                if (!response.getData().getItems().isEmpty()) {
                    periodLiveDataOf(LeaderboardViewModel.this).postValue(response.getData());
                }
            }
        }

        // Left empty; upstream failures are already turned into values by onErrorReturn.
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Loads rankings for userId within periodId. loadUserLeaderboardRange and
     * loadUserLeaderboardRank follow the same pattern and differ only in the endpoint, the loading
     * hooks and the error accessor.
     */
    public void loadUserLeaderboard(int periodId, int userId) {
        HubApi.getInstance().fetchUserLeaderboard(periodId, userId)
                .doOnSubscribe(this::showUserLoading)
                .doOnComplete(this::hideUserLoading)
                .map(this::validateUserResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<UserLeaderboard>>() {
                    @Override
                    public BaseModel<UserLeaderboard> apply(Throwable throwable) throws Exception {
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorOfUserLoad(LeaderboardViewModel.this).postValue(event);
                        hideUserLoading();
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userObserver);
    }

    public final void showUserLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideUserLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Shared by all three user loads. It falls back to the no_leaderboard_users string when
     * emptyMessage is empty, then throws a LeaderboardError for a null or invalid model, null
     * data, or null or empty items. A model that passes updates hasMore from its page.
     */
    public final BaseModel<UserLeaderboard> validateUserResponse(BaseModel<UserLeaderboard> model) throws Exception {
        // fall back to the default empty message
        if (TextUtils.isEmpty(emptyMessage)) {
            emptyMessage = getApplication().getString(StringResources.no_leaderboard_users);
        }
        // check null for response
        if (model == null) {
            throw new LeaderboardError(emptyMessage, ErrorType.ERROR_VIEW);
        }

        // check is valid
        if (!model.isValid()) {
            throw new LeaderboardError(emptyMessage, ErrorType.ERROR_VIEW);
        }

        // check data not null
        if (model.getData() == null) {
            throw new LeaderboardError(emptyMessage, ErrorType.ERROR_VIEW);
        }

        // check data not empty
        if (model.getData().getItems() == null || model.getData().getItems().isEmpty()) {
            throw new LeaderboardError(emptyMessage, ErrorType.ERROR_VIEW);
        }
        // update if has more flag
        if (model.getPage() != null) {
            hasMore = model.getPage().hasMore();
        }

        return model;
    }

    /**
     * from and range go unchanged to the period endpoint; the result replaces userLiveData rather
     * than being appended.
     */
    public void loadUserLeaderboardRange(int periodId, int from, int range) {
        HubApi.getInstance().fetchUserLeaderboardByPeriod(periodId, from, range)
                .doOnSubscribe(this::showUserRangeLoading)
                .doOnComplete(this::hideUserRangeLoading)
                .map(this::validateUserResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<UserLeaderboard>>() {
                    @Override
                    public BaseModel<UserLeaderboard> apply(Throwable throwable) throws Exception {
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorOfUserRangeLoad(LeaderboardViewModel.this).postValue(event);
                        hideUserRangeLoading();
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userObserver);
    }

    public final void showUserRangeLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideUserRangeLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * rank and maxRange go unchanged to the rank endpoint; validation, observer and error handling
     * match the other user loads.
     */
    public void loadUserLeaderboardRank(int periodId, int rank, int maxRange) {
        HubApi.getInstance().fetchUserLeaderboardRank(periodId, rank, maxRange)
                .doOnSubscribe(this::showRankLoading)
                .doOnComplete(this::hideRankLoading)
                .map(this::validateUserResponse)
                .onErrorReturn(new Function<Throwable, BaseModel<UserLeaderboard>>() {
                    @Override
                    public BaseModel<UserLeaderboard> apply(Throwable throwable) throws Exception {
                        ErrorEvent event = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
                        errorOfUserRankLoad(LeaderboardViewModel.this).postValue(event);
                        hideRankLoading();
                        return new BaseModel<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userObserver);
    }

    public final void showRankLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideRankLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);

    }

    /**
     * For a valid model it posts the data when items exist and otherwise posts a new empty
     * UserLeaderboard, so observers get an empty board instead of keeping the old one. Nothing is
     * posted for a null or invalid model.
     */
    public Observer<BaseModel<UserLeaderboard>> userObserver = new Observer<BaseModel<UserLeaderboard>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseModel<UserLeaderboard> model) {
            if (model != null && model.isValid()) {
                if (model.getData() != null && !model.getData().getItems().isEmpty()) {
                    userLiveDataOf(LeaderboardViewModel.this).postValue(model.getData());
                } else {
                    userLiveDataOf(LeaderboardViewModel.this).postValue(new UserLeaderboard());
                }
            }
        }

        @Override
        public void onError(Throwable t) {
        }

        @Override
        public void onComplete() {

        }

    };

}
