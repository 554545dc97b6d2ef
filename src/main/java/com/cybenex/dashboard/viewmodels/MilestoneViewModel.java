/*
 * Drives the milestone list screen. It fetches content either with a query map (loadMilestones) or
 * with a MilestoneRequestModel (loadRequestContent), and fetches campaigns with loadCampaigns.
 * Content from both content calls goes through a parser that records hasMore and picks an error
 * label from milestoneType, then reaches contentObserver, which posts non-empty lists to
 * contentResults; campaigns reach campaignResults the same way. Loading state and ErrorEvents go
 * to the inherited surveyLoadingState and toastMessage. Sort choices and the hasLoaded flag are
 * kept here for the caller. Every subscription is collected in milestoneDisposables, which
 * onCleared disposes.
 */
package com.cybenex.dashboard.viewmodels;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Campaign;
import com.cybenex.content.new_models.Content;
import com.cybenex.content.new_models.MilestoneData;
import com.cybenex.dashboard.newmodels.MilestoneRequestModel;
import com.cybenex.dashboard.newmodels.Sort;
import com.cybenex.deeplinking.DeepLinkHandler;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import static io.reactivex.rxjava3.schedulers.Schedulers.io;

import io.reactivex.rxjava3.core.Observer;

import static io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import static app.error.ErrorType.ERROR_VIEW;

public class MilestoneViewModel extends InteractionDetailsViewModel {

  /**
   * Starts false. Only the invalid-response branch of parseContentResponse or a call to
   * setHasLoaded changes it.
   */
  public boolean hasLoaded;
  /**
   * Updated from the page info of the latest content response and kept as it is when a response
   * has no page.
   */
  public boolean hasMore;
  /**
   * Set by each content load call and read later by the parsers on the io thread to choose the
   * error label, so it reflects the most recent call.
   */
  public int milestoneType;
  public Sort primarySort = null;
  public Sort secondarySort = null;
  public Sort tertiarySort = null;
  /**
   * When this is null, getSortList builds the default list again on each call instead of storing
   * it.
   */
  public ArrayList<Sort> sortList = null;
  public MutableLiveData<List<Content>> contentResults = new MutableLiveData<>();
  public MutableLiveData<List<Campaign>> campaignResults = new MutableLiveData<>();
  /**
   * Collects the subscriptions of both observers. dispose() in onCleared cancels them, and any
   * subscription added afterwards is disposed at once.
   */
  private final CompositeDisposable milestoneDisposables = new CompositeDisposable();

  public MilestoneViewModel(Application application) {
    super(application);
    this.hasLoaded = false;
  }

  public MutableLiveData<LoadingState2> getLoadingState() {
    return surveyLoadingState;
  }

  public MutableLiveData<Throwable> getErrorLiveData() {
    return toastMessage;
  }

  /**
   * <p> Function to start the fetch content api call</p>
   */
  public void loadMilestones(final MilestoneData data, final int offset) {
    // milestoneType is stored before the request so parseContentResponse can name the right
    // milestone in its error.
    milestoneType = data.getMilestoneType();
    HashMap<String, Integer> query = new HashMap<>();
    query.put("filter", data.getFilter());
    query.put("type", data.getMilestoneType());
    query.put("offset", offset);
    // Zero means unset: year 0 or sortFilter 0 leaves that key out. For example, data with year 0
    // and sortFilter 3 sends only filter, type, offset and sortFilter.
    if (data.getYear() != 0) {
      query.put("milestoneCampaignIds", data.getYear());
    }
    if (data.getSortFilter() != 0) {
      query.put("sortFilter", data.getSortFilter());
    }
    // onErrorReturn comes after map, so an ApiException thrown while parsing is reported through
    // handleContentError and replaced by an empty list, the same as a network error.
    HubApi.getInstance()
        .fetchContentByIds(query)
        .doOnSubscribe(cursor -> showContentLoadingIfFirstPage(offset, cursor))
        .doFinally(this::hideContentLoading)
        .map(this::parseContentResponse
        )
        .onErrorReturn(throwable -> handleContentError(throwable))
        .subscribeOn(io())
        .observeOn(mainThread())
        .subscribe(contentObserver);
  }

  /**
   * <p> Function to start the fetch milestone content api call</p>
   */
  public void loadRequestContent(final int offset, String search, final int milestoneType,
      int filter, int year, int sortFilter) {
    this.milestoneType = milestoneType;
    MilestoneRequestModel requestModel = new MilestoneRequestModel();
    requestModel.setOffset(offset);
    requestModel.setMilestoneTypeId(milestoneType);
    requestModel.setSearch(search);
    requestModel.setFilter(filter);
    // The year is sent, as a one-element campaign id array, only for Anniversary requests with a
    // positive year. Other types ignore year.
    if (year > 0 && milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
      requestModel.setMilestoneCampaignIds(new int[]{year});
    }
    // A sortFilter of 0 leaves the model's sort filter unset.
    if (sortFilter != 0) {
      requestModel.setSortFilter(sortFilter);
    }
    HubApi.getInstance()
        .fetchMilestoneContent(requestModel)
        .doOnSubscribe(disposable -> showRequestLoadingIfFirstPage(offset, disposable))
        .doFinally(this::hideRequestLoading)
        .map(this::parseContentRequestResponse)
        .onErrorReturn(this::handleRequestError)
        .subscribeOn(io())
        .observeOn(mainThread())
        .subscribe(contentObserver);
  }

  /**
   * <p> Function to start the fetch campaigns api call</p>
   */

  public void loadCampaigns(int milestoneType, int filerType) {
    // filerType is passed to showCampaignLoadingIfFirstPage as its offset, so loading is shown
    // only when filerType is 0. Unlike the content calls, failures here post no ErrorEvent;
    // fallbackEmptyList only returns an empty list, which campaignObserver skips.
    HubApi.getInstance()
        .fetchCampaigns(milestoneType, filerType)
        .doOnSubscribe(disposable -> showCampaignLoadingIfFirstPage(filerType, disposable))
        .doFinally(this::hideCampaignLoading)
        .map(this::parseCampaignResponse)
        .onErrorReturn(MilestoneViewModel::fallbackEmptyList)
        .subscribeOn(io())
        .observeOn(mainThread())
        .subscribe(campaignObserver);
  }

  public Observer<List<Content>> contentObserver = new Observer<List<Content>>() {
    @Override
    public void onSubscribe(Disposable d) {
      milestoneDisposables.add(d);
    }

    @Override
    public void onNext(List<Content> content) {
      // Empty lists, including those from the error handlers, post nothing, so earlier results
      // stay in place.
      if (!content.isEmpty()) {
        contentResults.postValue(content);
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

  public Observer<List<Campaign>> campaignObserver = new Observer<List<Campaign>>() {
    @Override
    public void onSubscribe(Disposable d) {
      milestoneDisposables.add(d);
    }

    @Override
    public void onNext(List<Campaign> campaigns) {
      // Same rule as contentObserver: an empty list leaves campaignResults unchanged.
      if (!campaigns.isEmpty()) {
        campaignResults.postValue(campaigns);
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

  /**
   * Ignores the throwable. Being static and raw-typed lets it serve as the onErrorReturn of the
   * List<Campaign> chain.
   */
  public static List fallbackEmptyList(Throwable t) throws Exception {
    return new ArrayList<>();
  }

  public final void showContentLoadingIfFirstPage(int offset, Disposable disposable)
      throws Exception {
    if (offset == 0) {
      surveyLoadingState.postValue(LoadingState2.LOADING);
    }
  }

  public final void hideContentLoading() throws Exception {
    // Posted from doFinally on every termination or disposal, even for later pages that never
    // posted LOADING.
    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
  }

  private List<Content> parseContentResponse(BaseModel<List<Content>> response) throws Exception {

    // Applies the locale stored by NewPreferenceHelper through AppHelper.setAppLanguage before any
    // error string is read.
    AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    if (response.isValid()) {

      // Both a valid response with empty data and an invalid response throw an ApiException built
      // from milestone_filter_error. The label is new_hire for NEW_HIRE, anniversary_small for
      // Anniversary and a_birthday for any other type.
      if (response.getData() != null && !response.getData().isEmpty()) {
        if (response.getPage() != null) {
          hasMore = response.getPage().hasMore();
        }
        return response.getData();
      } else {
        String error;
        if (milestoneType == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
          error = getApplication().getResources().getString(StringResources.milestone_filter_error, getApplication().getResources().getString(StringResources.new_hire));

        } else if (milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
          error = getApplication().getResources().getString(StringResources.milestone_filter_error, getApplication().getResources().getString(StringResources.anniversary_small));

        } else {
          error = getApplication().getResources().getString(StringResources.milestone_filter_error, getApplication().getResources().getString(StringResources.a_birthday));
        }
        throw new ApiException(error, ERROR_VIEW);
      }
    } else {
      // Only an invalid response sets hasLoaded here; a valid response with empty data leaves it
      // unchanged.
      hasLoaded = true;
      String error;
      if (milestoneType == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
        error = getApplication().getResources().getString(StringResources.milestone_filter_error, getApplication().getResources().getString(StringResources.new_hire));

      } else if (milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
        error = getApplication().getResources().getString(StringResources.milestone_filter_error, getApplication().getResources().getString(StringResources.anniversary_small));

      } else {
        error = getApplication().getResources().getString(StringResources.milestone_filter_error, getApplication().getResources().getString(StringResources.a_birthday));
      }
      throw new ApiException(error, ERROR_VIEW);
    }
  }

  /**
   * Posts an ERROR_VIEW ErrorEvent to toastMessage and returns an empty list so the content stream
   * ends normally.
   */
  public final List handleContentError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent = new ErrorEvent(throwable, ERROR_VIEW);
    toastMessage.postValue(errorEvent);

    return new ArrayList<>();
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

  public final List<Content> parseContentRequestResponse(BaseModel<List<Content>> response)
      throws Exception {
    AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    // Same flow as parseContentResponse, but the errors use birthday_anniversary_search_common and
    // hasLoaded is never touched.
    if (response.isValid()) {
      if (response.getData() != null && !response.getData().isEmpty()) {
        if (response.getPage() != null) {
          hasMore = response.getPage().hasMore();
        }
        return response.getData();
      } else {
        String error;
        if (milestoneType == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
          error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.new_hire));
        } else if (milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
          error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.anniversary_small));
        } else {
          error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.a_birthday));
        }
        throw new ApiException(error, ERROR_VIEW);
      }
    } else {
      String error;
      if (milestoneType == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue()) {
        error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.new_hire));
      } else if (milestoneType == DeepLinkHandler.MilestoneType.Anniversary.getValue()) {
        error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.anniversary_small));
      } else {
        error = getApplication().getResources().getString(StringResources.birthday_anniversary_search_common, getApplication().getResources().getString(StringResources.a_birthday));
      }
      throw new ApiException(error, ERROR_VIEW);
    }
  }

  /**
   * Used by loadRequestContent. It behaves like handleContentError.
   */
  public final List handleRequestError(Throwable throwable) throws Exception {
    ErrorEvent errorEvent = new ErrorEvent(throwable, ERROR_VIEW);
    toastMessage.postValue(errorEvent);

    return new ArrayList<>();
  }

  public final void showCampaignLoadingIfFirstPage(int offset, Disposable disposable)
      throws Exception {
    // The value checked is the filerType from loadCampaigns, so only a filter type of 0 shows
    // loading.
    if (offset == 0) {
      surveyLoadingState.postValue(LoadingState2.LOADING);
    }
  }

  public final void hideCampaignLoading() throws Exception {
    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
  }

  public final List<Campaign> parseCampaignResponse(BaseModel<List<Campaign>> response) throws Exception {

    AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    if (response.isValid()) {

      if (response.getData() != null && !response.getData().isEmpty()) {
        return response.getData();
      }
    }

    // Returning null makes RxJava's map signal a NullPointerException. onErrorReturn turns that
    // into an empty list through fallbackEmptyList, so campaignObserver posts nothing for invalid
    // or empty responses.
    return null;
  }

  public boolean hasMore() {
    return hasMore;
  }

  public boolean isLoaded() {
    return hasLoaded;
  }

  public void setHasLoaded(boolean hasLoaded) {
    this.hasLoaded = hasLoaded;
  }

  public Sort getPrimarySort() {
    return primarySort;
  }

  public void setPrimarySort(Sort primarySort) {
    this.primarySort = primarySort;
  }

  public Sort getSecondarySort() {
    return secondarySort;
  }

  public void setSecondarySort(Sort secondarySort) {
    this.secondarySort = secondarySort;
  }

  public Sort getTertiarySort() {
    return tertiarySort;
  }

  public void setTertiarySort(Sort tertiarySort) {
    this.tertiarySort = tertiarySort;
  }

  public ArrayList<Sort> getSortList() {
    // Returns the stored list if one was set; otherwise it returns a fresh list from
    // AppHelper.buildAllSort on each call.
    if (sortList != null) {
      return sortList;
    }
    return AppHelper.buildAllSort(getApplication());
  }

  public void setSortList(ArrayList<Sort> sortList) {
    this.sortList = sortList;
  }

  public MutableLiveData<List<Campaign>> getCampaignResults() {
    return campaignResults;
  }

  public MutableLiveData<List<Content>> getContentResults() {
    return contentResults;
  }

  @Override
  protected void onCleared() {
    // Subscriptions are disposed before the parent's cleanup runs.
    milestoneDisposables.dispose();
    super.onCleared();
  }


}
