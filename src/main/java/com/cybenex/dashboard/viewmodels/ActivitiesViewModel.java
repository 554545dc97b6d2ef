/*
 * Fetches the activity list through HubApi and publishes it to activitiesLiveData, writing loading
 * and error state to the inherited surveyLoadingState and toastMessage. loadActivities builds one
 * RxJava chain: doOnSubscribe posts LOADING, parseActivitiesResponse turns a valid non-empty
 * response into the list or throws, handleActivitiesError turns any failure into an ErrorEvent
 * plus an empty list, and doFinally posts LOADING_COMPLETED. Results reach the shared
 * activitiesObserver on the main thread. That observer's subscriptions are collected so onCleared
 * can cancel them.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.ActivityModel;
import com.cybenex.util.Utilities;

import java.util.ArrayList;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import static io.reactivex.rxjava3.schedulers.Schedulers.io;

import io.reactivex.rxjava3.core.Observer;

import static io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ErrorEvent;
import static app.error.ErrorType.ERROR_VIEW;
import app.error.ServerException;

import app.rx.DisposableManager;

public class ActivitiesViewModel extends InteractionDetailsViewModel {

  /**
   * Holds the Disposable of every subscription made through activitiesObserver. It is cleared in
   * onCleared so a pending request stops delivering once the view model is gone.
   */
  private final CompositeDisposable activitiesDisposables = new CompositeDisposable();

  public ActivitiesViewModel(Application application) {
    super(application);
  }

  /**
   * <p> Function to start the fetch activities api call</p>
   */
  public void loadActivities() {
    // doOnSubscribe and doFinally sit above subscribeOn(io()), so both callbacks run on the io
    // thread, which is why the loading helpers use postValue. onErrorReturn follows map, so it
    // catches a ServerException thrown while parsing as well as network errors.
    HubApi.getInstance()
        .fetchActivityList()
        .doOnSubscribe(this::showLoading)
        .doFinally(this::hideLoading)
        .map(this::parseActivitiesResponse)
        .onErrorReturn(this::handleActivitiesError)
        .subscribeOn(io())
        .observeOn(mainThread())
        .subscribe(activitiesObserver);
  }

  /**
   * Live data to hold the activities data
   */
  public MutableLiveData<ArrayList<ActivityModel>> activitiesLiveData = new MutableLiveData<>();

  /**
   * <p> Observer for fetch activities process</p>
   */
  public Observer<ArrayList<ActivityModel>> activitiesObserver =
      new Observer<ArrayList<ActivityModel>>() {
        @Override
        public void onSubscribe(Disposable d) {
          activitiesDisposables.add(d);
        }

        @Override
        public void onNext(ArrayList<ActivityModel> response) {
          // An error replaced by an empty list in handleActivitiesError lands here and is skipped,
          // which leaves the last posted list in place.
          if (response != null && response.size() > 0) {
            activitiesLiveData.postValue(response);
          }
        }

        @Override
        public void onError(Throwable throwable) {
          // Upstream errors are normally replaced by a list in onErrorReturn, so this runs only
          // when that replacement itself fails.
          logError(throwable);
        }

        @Override
        public void onComplete() {

        }
      };

  public MutableLiveData<ArrayList<ActivityModel>> getActivities() {
    return activitiesLiveData;
  }

  public LiveData<Throwable> getErrorLiveData() {
    return toastMessage;
  }

  public MutableLiveData<LoadingState2> getLoadingState() {
    return surveyLoadingState;
  }


  public final void showLoading(Disposable disposable) throws Exception {
    surveyLoadingState.postValue(LoadingState2.LOADING);
  }

  /**
   * doFinally runs on completion, error or disposal, so LOADING_COMPLETED is posted even when
   * onCleared cancels the request.
   */
  public final void hideLoading() throws Exception {
    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
  }

  public final ArrayList handleActivitiesError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent = new ErrorEvent(throwable, ERROR_VIEW);
    toastMessage.postValue(errorEvent);

    return new ArrayList<>();
  }

  public final ArrayList<ActivityModel> parseActivitiesResponse(BaseModel<ArrayList<ActivityModel>> response)
      throws Exception {
    // A valid response with null or empty data counts as a failure. Both failure branches throw
    // the same ServerException, formatted from empty_message with the activities label.
    if (response.isValid()) {
      if (response.getData() != null && !response.getData().isEmpty()) {
        return response.getData();
      } else {
        String error = getApplication().getResources().getString(
            StringResources.empty_message,
            getApplication().getResources().getString(StringResources.activities));
        throw new ServerException(error, ERROR_VIEW);
      }
    } else {
      String error = getApplication().getResources().getString(
          StringResources.empty_message,
          getApplication().getResources().getString(StringResources.activities));
      throw new ServerException(error, ERROR_VIEW);
    }
  }

  @Override
  public void onCleared() {
    super.onCleared();
    // clear() rather than dispose() cancels the current subscriptions while leaving
    // activitiesDisposables able to accept new ones.
    DisposableManager.clear();
    activitiesDisposables.clear();
    Utilities.d("Clear", "API call cleared");
  }
}
