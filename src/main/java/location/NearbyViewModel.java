package location;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.a0_2;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import com.cybenex.base.BaseModel;
import com.cybenex.location.new_models.Location;
import kr.k_2;
import nr.b_2;
import errors.ApiException;
import errors.ErrorEvent;
import errors.ErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads nearby locations and location search results, with paging flags, loading state and errors.
 */
public class NearbyViewModel extends InteractionDetailsViewModel {

    public Activity activity;

    /**
     * Set by both the nearby and the search requests, so it reflects whichever parsed most
     * recently.
     */
    public boolean hasMorePages;

    public a0_2<List<Location>> nearbyLocations = new a0_2<>();

    public a0_2<List<Location>> searchResults = new a0_2<>();

    public a0_2<Throwable> getErrorLiveData() {
        return toastMessage;
    }

    /**
     * Set only by the nearby request.
     */
    public boolean hasMoreLocations;

    public k_2<List<Location>> nearbySubscriber = new k_2<List<Location>>() {
        @Override
        public void b(b_2 disposable) {

        }

        @Override
        public void e(List<Location> locations) {
            // Empty lists are not posted. Errors are turned into empty lists, so a failure never
            // clears the shown locations.
            if (!locations.isEmpty()) {
                nearbyLocations.l(locations);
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
     * locationId is also passed as the loading check's value, so the spinner shows only when it is
     * 0.
     */
    public void loadNearby(int locationId, Map<String, String> options) {
        HubApi
                .getInstance()
                .fetchLocationsByIdMap(locationId, options)
                .l(disposable1 -> showLoading(locationId, disposable1))
                .j(this::hideLoading24)
                .y(this::parseNearbyLocations)
                .B(this::handleNearbyError)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(nearbySubscriber);

    }

    /**
     * An invalid reply or an empty, non-null list fails with the empty_message text. A null list
     * is returned as is.
     */
    private List<Location> parseNearbyLocations(BaseModel<List<Location>> listBaseModel) throws Exception {
        String locations = activity.getResources().getString(StringResources.activity_locations);
        if (!listBaseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message, locations), ErrorType.ERROR_VIEW);
        }
        // Paging flags are read before the empty check, so they are set even when the list is
        // empty.
        hasMoreLocations = listBaseModel.getPage().hasNextPage();
        hasMorePages = listBaseModel.getPage().hasNextPage();
        if (listBaseModel.getData() != null && listBaseModel.getData().isEmpty()) {
            throw new ApiException(activity.getResources().getString(StringResources.empty_message, locations), ErrorType.ERROR_VIEW);
        }
        return listBaseModel.getData();
    }

    public final void showLoading(int position, b_2 disposable) throws Exception {
        if (position == 0) {
            surveyLoadingState.l(LoadingState2.LOADING);
        }
    }

    public final void hideLoading24() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Nearby errors go to toastMessage; search errors go to exceptionLiveData.
     */
    public final List handleNearbyError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        toastMessage.l(errorEvent);
        return new ArrayList<Location>();
    }

    public a0_2<List<Location>> getNearbyLocations() {
        return nearbyLocations;
    }

    /**
     * Same pipeline as loadNearby, but errors go to exceptionLiveData and results to
     * searchResults.
     */
    public void searchLocations(int locationId, String term, Map<String, String> params) {
        HubApi
                .getInstance()
                .fetchLocations(locationId, term, params)
                .l(disposable -> showLoadingIfFirstPage(locationId, disposable))
                .j(this::hideLoading2)
                .y(this::extractLocations)
                .B(this::handleSearchError)
                .I(es.a_2.b())
                .z(mr.a_2.a())
                .a(searchSubscriber);

    }

    public k_2<List<Location>> searchSubscriber = new k_2<List<Location>>() {
        @Override
        public void b(b_2 disposable) {

        }

        @Override
        public void e(List<Location> locations) {
            if (!locations.isEmpty()) {
                searchResults.l(locations);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            logError(throwable);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Turns any search error into an empty list after posting it, so the stream completes
     * normally.
     */
    private List handleSearchError(Throwable throwable) throws Exception {
        ErrorEvent errorEvent = new ErrorEvent(throwable, ErrorType.ERROR_VIEW);
        exceptionLiveData.l(errorEvent);
        return new ArrayList<Location>();
    }

    private void showLoadingIfFirstPage(int page, b_2 disposable) throws Exception {
        if (page == 0) {
            surveyLoadingState.l(LoadingState2.LOADING);
        }
    }

    private void hideLoading2() throws Exception {
        surveyLoadingState.l(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Same checks as parseNearbyLocations, but only hasMorePages is updated.
     */
    private List<Location> extractLocations(BaseModel<List<Location>> listBaseModel) throws Exception {
        if (!listBaseModel.isValid()) {
            throw new ApiException(activity.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
        }
        hasMorePages = listBaseModel.getPage().hasNextPage();
        if (listBaseModel.getData() != null && listBaseModel.getData().isEmpty()) {
            throw new ApiException(activity.getResources().getString(StringResources.content_list_empty_message), ErrorType.ERROR_VIEW);
        }
        return listBaseModel.getData();
    }

    public a0_2<Throwable> getLoadErrors() {
        return exceptionLiveData;
    }

    public a0_2<List<Location>> getSearchResults() {
        return searchResults;
    }


    public a0_2<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public boolean hasMoreLocations() {
        return hasMoreLocations;
    }

    public boolean hasMorePages() {
        return hasMorePages;
    }


    /**
     * The bundle argument is not used.
     */
    public NearbyViewModel(Application application, Activity activity, Bundle bundle) {
        super(application);
        this.activity = activity;
    }
}
