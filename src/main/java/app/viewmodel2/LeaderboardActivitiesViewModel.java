/*
 * Loads the activities of one leaderboard and publishes them as a list. loadActivities records the
 * id and fetches on an io thread while posting loading states. parseActivities either wraps the
 * response's single model in a one-element list or throws a ServerException with an empty-data
 * message. Failures are posted to the inherited toastMessage as alert ErrorEvents, and
 * activitiesObserver publishes only non-empty lists to activitiesLiveData on the main thread.
 */
package app.viewmodel2;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.users.newmodels.LeaderboardActivityModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Function;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.ServerException;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LeaderboardActivitiesViewModel extends InteractionDetailsViewModel {

    /**
     * Set by each loadActivities call before the request is made.
     */
    public int leaderboardId;
    public MutableLiveData<ArrayList<LeaderboardActivityModel>> activitiesLiveData;

    public LeaderboardActivitiesViewModel(Application application) {
        super(application);
        this.activitiesLiveData = new MutableLiveData<>();
    }

    /**
     * Raw-typed static accessors let the anonymous handlers below post to the fields;
     * errorLiveDataOf returns toastMessage, so an ErrorEvent can be posted to it.
     */
    public static MutableLiveData activitiesLiveDataOf(LeaderboardActivitiesViewModel viewModel) {
        return viewModel.activitiesLiveData;
    }

    public static MutableLiveData errorLiveDataOf(LeaderboardActivitiesViewModel viewModel) {
        return viewModel.toastMessage;
    }

    public static void reportError(LeaderboardActivitiesViewModel viewModel, Throwable e) {
        viewModel.logError(e);
    }

    public LiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public MutableLiveData<ArrayList<LeaderboardActivityModel>> getActivitiesLiveData() {
        return activitiesLiveData;
    }

    /**
     * The Disposable parameter only matches doOnSubscribe's signature; hideLoading is wired to
     * doFinally, so it runs on completion, error or disposal.
     */
    public final void showLoading(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void hideLoading() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    public void loadActivities(int taskId) {
        this.leaderboardId = taskId;

        HubApi.getInstance().fetchLeaderboardActivity(leaderboardId)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::parseActivities)
                .onErrorReturn(new Function<Throwable, ArrayList<LeaderboardActivityModel>>() {
                    @Override
                    public ArrayList<LeaderboardActivityModel> apply(Throwable throwable) throws Exception {
                        errorLiveDataOf(LeaderboardActivitiesViewModel.this).postValue(new ErrorEvent(throwable, ErrorType.ERROR_ALERT));
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activitiesObserver);
    }

    /**
     * An invalid response formats empty_message with the acivities string, and a valid one whose
     * model has null or empty activities uses the activities string. Otherwise the whole data
     * model, not its activities, becomes the only element of the list.
     */
    public final ArrayList<LeaderboardActivityModel> parseActivities(BaseModel<LeaderboardActivityModel> source) throws Exception {
        ArrayList<LeaderboardActivityModel> activities = new ArrayList<>();

        if (!source.isValid()) {
            throw new ServerException(getApplication().getResources().getString(StringResources.empty_message,
                    getApplication().getResources().getString(StringResources.acivities)), ErrorType.ERROR_VIEW);
        } else {
            if (source.getData().getActivities() != null && !source.getData().getActivities().isEmpty()) {
                activities.add(source.getData());
            } else {
                throw new ServerException(getApplication().getResources().getString(StringResources.empty_message,
                        getApplication().getResources().getString(StringResources.activities)), ErrorType.ERROR_VIEW);
            }
        }

        return activities;
    }

    public Observer<ArrayList<LeaderboardActivityModel>> activitiesObserver = new Observer<ArrayList<LeaderboardActivityModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(ArrayList<LeaderboardActivityModel> data) {
            // An empty list, including the one returned after an error, leaves activitiesLiveData
            // unchanged.
            if (data != null && data.size() > 0) {
                activitiesLiveDataOf(LeaderboardActivitiesViewModel.this).postValue(data);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Only logs; nothing is posted to the error live data from here.
            reportError(LeaderboardActivitiesViewModel.this, e);
        }

        @Override
        public void onComplete() {
        }
    };


    /**
     * The shared DisposableManager is not cleared here: this view model adds nothing to it, and
     * clearing it would cancel the calls of other screens.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        Utilities.d("Clear", "API call cleared");
    }
}
