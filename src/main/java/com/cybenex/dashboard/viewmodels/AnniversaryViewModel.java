/*
 * Loads pages of milestone content for the anniversary screen from two endpoints and posts them to
 * anniversaryContent. loadAnniversaries pages fetchContentRelated by page number, and
 * loadAnniversaryRequest sends a MilestoneRequestModel with offset, type and search to
 * fetchMilestoneContent. Both chains share parseAnniversaryResponse, which also updates hasMore,
 * and both deliver to the single anniversaryObserver on the main thread. Loading is shown only for
 * the first page. Failures become an ErrorEvent on toastMessage plus an empty list that the
 * observer ignores.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.MilestoneRequestModel;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import static io.reactivex.rxjava3.schedulers.Schedulers.io;

import io.reactivex.rxjava3.core.Observer;

import static io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import static app.error.ErrorType.ERROR_VIEW;

public class AnniversaryViewModel extends InteractionDetailsViewModel {

  public MutableLiveData<List<Content>> anniversaryContent = new MutableLiveData<>();
  /**
   * Set by parseAnniversaryResponse from the response's page info. It starts false and keeps its
   * previous value when a response carries no page.
   */
  public boolean hasMore;

  public AnniversaryViewModel(Application application) {
    super(application);
  }

  /**
   * <p> Function to start the fetch milestone content api call</p>
   */
  public void loadAnniversaries(int page) {
    // Page 0 counts as the first page: loadAnniversaries(0) posts LOADING, while
    // loadAnniversaries(1) posts none. Both still post LOADING_COMPLETED from doFinally.
    HubApi
        .getInstance()
        .fetchContentRelated(page)
        .doOnSubscribe(disposable -> showAnniversaryLoadingIfFirstPage(page,disposable))
        .doFinally(this::hideAnniversaryLoading)
        .map(this::parseAnniversaryResponse)
        .onErrorReturn(this::handleAnniversaryError)
        .subscribeOn(io())
        .observeOn(mainThread())
        .subscribe(anniversaryObserver);
  }

  public Observer<List<Content>> anniversaryObserver = new Observer<List<Content>>() {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(List<Content> content) {
      // An empty list, including the one an error handler returns, posts nothing and leaves the
      // previous content in place.
      if (!content.isEmpty()) {
        anniversaryContent.postValue(content);
      }
    }

    @Override
    public void onError(Throwable e) {
      logError(e);
    }

    @Override
    public void onComplete() {

    }
  };

  public MutableLiveData<List<Content>> getAnniversaryContent() {
    return anniversaryContent;
  }

  public final void showAnniversaryLoadingIfFirstPage(
      int offset, Disposable disposable)
      throws Exception {
    // The Disposable is unused; only offset 0 switches the shared loading state on.
    if (offset == 0) {
      surveyLoadingState.postValue(LoadingState2.LOADING);
    }
  }

  public final void hideAnniversaryLoading() throws Exception {
    // Runs from doFinally on every termination or disposal, so it also posts after later pages
    // that never posted LOADING.
    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
  }

  public final List handleAnniversaryError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent = new ErrorEvent(throwable, ERROR_VIEW);
    toastMessage.postValue(errorEvent);

    return new ArrayList<>();
  }

  public MutableLiveData<LoadingState2> getLoadingState() {
    return surveyLoadingState;
  }

  public MutableLiveData<Throwable> getErrorLiveData() {
    return toastMessage;
  }

  private List<Content> parseAnniversaryResponse(BaseModel<List<Content>> response)
      throws Exception {
    String error;
    // Applies the locale stored by NewPreferenceHelper through AppHelper.setAppLanguage before the
    // error strings below are read. This runs on the io thread as part of map.
    AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    // Invalid responses and valid ones with null or empty data throw the same ApiException,
    // formatted from birthday_anniversary_search_common with the an_anniversary label.
    // onErrorReturn then converts it into an ErrorEvent and an empty list.
    if (response.isValid()) {
      if (response.getData() != null && !response.getData().isEmpty()) {
        if (response.getPage() != null) {
          hasMore = response.getPage().hasMore();
        }
        return response.getData();
      } else {
        error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.an_anniversary));
        throw new ApiException(error, ERROR_VIEW);
      }
    } else {
      error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.an_anniversary));
      throw new ApiException(error, ERROR_VIEW);
    }
  }

  /**
   * <p> Function to start the fetch milestone content api call</p>
   */
  public void loadAnniversaryRequest(final int offset, String search, final int milestoneType) {
    // Offset, type and search go into one request model. Offset 0 shows the loading state; offset
    // 20 skips it but still ends with LOADING_COMPLETED.
    MilestoneRequestModel requestModel = new MilestoneRequestModel();
    requestModel.setOffset(offset);
    requestModel.setMilestoneTypeId(milestoneType);
    requestModel.setSearch(search);
    HubApi.getInstance()
        .fetchMilestoneContent(requestModel)
        .doOnSubscribe(disposable -> showRequestLoadingIfFirstPage(offset, disposable))
        .doFinally(this::hideRequestLoading)
        .map(this::parseAnniversaryResponse)
        .onErrorReturn(this::handleRequestError)
        .subscribeOn(io())
        .observeOn(mainThread())
        .subscribe(anniversaryObserver);
  }

  public final void showRequestLoadingIfFirstPage(int offset, Disposable disposable)
      throws Exception {
    if (offset == 0) {
      surveyLoadingState.postValue(LoadingState2.LOADING);
    }
  }

  public final void hideRequestLoading() throws Exception {
    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
  }

  /**
   * Like handleAnniversaryError, it posts an ERROR_VIEW ErrorEvent and returns an empty list so
   * the stream completes normally.
   */
  public final List handleRequestError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent = new ErrorEvent(throwable, ERROR_VIEW);
    toastMessage.postValue(errorEvent);

    return new ArrayList<>();
  }

  public boolean hasMore() {
    return hasMore;
  }
}
