/*
 * Loads a paged list of interactions for a menu entry and hands it to the UI through LiveData. The
 * constructor takes either a menu, which drives the query that getListRequest builds, or a
 * preloaded list that it posts at once. fetchInteractions sends that query and posts LOADING and
 * then LOADING_COMPLETED to the inherited surveyLoadingState around the call. The parsed list goes
 * through surveysObserver into surveysLiveData. A failure becomes an ErrorEvent on toastMessage
 * plus an empty list, which the observer drops, so the last list stays shown. The page offset and
 * the hasMore flag stay here so the caller can drive paging.
 */
package survey.viewmodels;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState;
import app.upload.LoadingState2;

import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;

import app.interaction2.InteractionDetailsViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ErrorEvent;
import app.error.ErrorType;
import app.error.SurveyEmptyError;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class InteractionListViewModel extends InteractionDetailsViewModel {
    public MutableLiveData<LoadingState> stateLiveData = new MutableLiveData<>();
    public MutableLiveData<List<InteractionDetailsModel>> surveysLiveData = new MutableLiveData<>();
    public AppMenu menu;
    public String menuName;
    /**
     * Preloaded list from the "survey_list" argument; it is null when the constructor took the
     * menu path.
     */
    public ArrayList<InteractionDetailsModel> surveys;
    /**
     * Set from the response page on each successful parse; it keeps the previous value when a
     * response has no page.
     */
    public boolean hasMore;
    /**
     * Sent as the "offset" query value; the caller moves it through setPageNumber, and nothing in
     * this class changes it.
     */
    public int offset = 0;

    public InteractionListViewModel(Application application, Bundle arguments) {
        super(application);
        if (arguments != null) {
            // "app_menu" wins over "survey_list": when both keys are present, only the menu is
            // read and no list is posted.
            if (arguments.containsKey("app_menu")) {
                menu = arguments.getParcelable("app_menu");
                menuName = menu.getLabel();
            } else if (arguments.containsKey("survey_list")) {
                surveys = arguments.getParcelableArrayList("survey_list");
                // postValue delivers the value later on the main thread; LiveData keeps it, so
                // observers that attach after construction still get the preloaded list.
                surveysLiveData.postValue(surveys);
            }
        }
    }

    public String blankPlaceholder() {
        if (menu != null && !TextUtils.isEmpty(menu.getLabel())) {
            return menu.getLabel();
        }
        return "";
    }

    public MutableLiveData<LoadingState> getLoadingState() {
        return stateLiveData;
    }

    public AppMenu getAppMenu() {
        return menu;
    }

    /**
     * Returns null, not an empty list, when the menu, its options or the category ids are missing.
     */
    public ArrayList<Integer> getCategories() {
        if (menu != null && menu.getOptions() != null && menu.getOptions().getCategoryIds() != null) {
            return menu.getOptions().getCategoryIds();
        }
        return null;
    }

    public MutableLiveData<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    public void fetchInteractions(Map<String, String> queryParams) {
        // subscribeOn(io) makes the LOADING and LOADING_COMPLETED hooks run off the main thread,
        // so they use postValue. onErrorReturn comes after map, so network errors and the
        // SurveyEmptyError from parseSurveys both end as an empty list, and
        // surveysObserver.onError is not reached for them.
        HubApi.getInstance().fetchInteractions(queryParams)
                .doOnSubscribe(d -> onLoadStarted(d))
                .doFinally(() -> onLoadCompleted())
                .map(response -> parseSurveys(response))
                .onErrorReturn(throwable -> handleLoadError(throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(surveysObserver);
    }

    public Observer<List<InteractionDetailsModel>> surveysObserver = new Observer<List<InteractionDetailsModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<InteractionDetailsModel> stories) {
            // parseSurveys throws on empty data, so only handleLoadError produces an empty list
            // here; skipping it keeps the last list on screen after a failure.
            if (!stories.isEmpty()) {
                getSurveysLiveDataOf(InteractionListViewModel.this).postValue(stories);
            }
        }

        @Override
        public void onError(Throwable e) {
            handleError(InteractionListViewModel.this, e);
        }

        @Override
        public void onComplete() {

        }
    };

    public final void onLoadStarted(Disposable d) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    public final void onLoadCompleted() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * A null response, null data and empty data all throw the same error-view SurveyEmptyError.
     * Its detail text is formatted with menuName, which is null on the preloaded path.
     */
    private List<InteractionDetailsModel> parseSurveys(BaseModel<ArrayList<InteractionDetailsModel>> response) throws Exception {
        if (response == null || response.getData() == null) {
            throw new SurveyEmptyError(getApplication().getResources().getString(StringResources.empty_survey), ErrorType.ERROR_VIEW, getApplication().getResources().getString(StringResources.no_forms_detail, menuName));
        } else if (response.getData().isEmpty()) {
            throw new SurveyEmptyError(getApplication().getResources().getString(StringResources.empty_survey), ErrorType.ERROR_VIEW, getApplication().getResources().getString(StringResources.no_forms_detail, menuName));
        }

        if (response.getPage() != null) {
            // hasMore is updated before the data is returned, so it describes the page being
            // delivered.
            hasMore = response.getPage().hasMore();
        }

        return response.getData();
    }

    /**
     * Returns a raw empty list so the stream emits one item and completes instead of failing.
     */
    public final List handleLoadError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.postValue(errorEvent);
        return new ArrayList<>();
    }

    public MutableLiveData<List<InteractionDetailsModel>> getInteractionsLiveData() {
        return surveysLiveData;
    }

    public int getPageNumber() {
        return offset;
    }

    public Map<String, String> getListRequest() {
        Map<String, String> queryParams = new HashMap<>();
        // getMenuType returns 0 when menu is null, so this block runs only when there is a menu; a
        // menu whose deeplink type is 0 also gives an empty map. Example: type 3, offset 20 and
        // category ids [4, 7] give type=3, offset=20, categoryIds=4,7.
        if (getMenuType() != 0) {
            queryParams.put("type", String.valueOf(menu.getDeeplinkMenuType()));
            queryParams.put("offset", String.valueOf(getPageNumber()));
            if (menu != null && menu.getOptions() != null && menu.getOptions().getCategoryIds() != null) {
                queryParams.put("categoryIds", TextUtils.join(",", menu.getOptions().getCategoryIds()));
            }
        }
        return queryParams;
    }

    public MutableLiveData<LoadingState2> getListStateLiveData() {
        return surveyLoadingState;
    }

    public ArrayList<InteractionDetailsModel> getPreloadedData() {
        return surveys;
    }

    public int getMenuType() {
        if (menu != null) {
            return menu.getDeeplinkMenuType();
        }
        return 0;
    }

    public String getTitle() {
        return menuName;
    }

    public boolean canLoadMore() {
        return hasMore;
    }

    /**
     * Static accessor that lets the anonymous observer reach this instance's list LiveData.
     */
    public static MutableLiveData<List<InteractionDetailsModel>> getSurveysLiveDataOf(InteractionListViewModel viewModel) {
        return viewModel.surveysLiveData;
    }

    public static void handleError(InteractionListViewModel viewModel, Throwable throwable) {
        viewModel.logError(throwable);
    }

    public void setPageNumber(int offset) {
        this.offset = offset;
    }
}
