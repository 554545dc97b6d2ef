/*
 * Backs a display screen: it pages the display list, connects and disconnects a single display,
 * enables a display by id and authenticates through a user session, all via HubApi. Each call runs
 * on the io scheduler and delivers on the main thread. A map step turns an invalid response into
 * an ApiException, and onErrorReturn posts that failure to toastMessage and emits an empty
 * placeholder. List results go through observers that publish only non-empty lists; single-display
 * results go through displayResultObserver, which publishes real details or falls back to
 * currentDisplay. searchActive, filterActive and displayListParams hold state that loadDisplays
 * and extractDisplayList read to build requests and pick the empty-result message.
 */
package app.display;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cybenex.base.BaseModel;
import com.cybenex.display.model.DisplayList;
import com.cybenex.display.model.DisplayListModel;
import com.cybenex.preferences.NewPreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.displayfilter.AuthenticateDialog;
import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;
import app.helpers.AppHelper;
import app.interaction2.InteractionDetailsViewModel;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;
import app.upload.RequestHeaders;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import com.google.gson.annotations.SerializedName;

public class DisplayViewModel extends InteractionDetailsViewModel {
    /**
     * Written only by extractDisplayList from the page info of a valid list response; stays false
     * until such a page arrives.
     */
    public boolean hasMoreDisplays;
    public MutableLiveData<List<DisplayListModel>> displays = new MutableLiveData<>();
    /**
     * Receives the list returned by setDisplaysEnabled, kept apart from the paged displays list.
     */
    public MutableLiveData<List<DisplayListModel>> idDisplays = new MutableLiveData<>();
    /**
     * The display whose local state is used when a connect or disconnect response comes back
     * empty; authenticateDisplay clears it, so an empty result there posts no fallback.
     */
    public DisplayListModel currentDisplay;
    /**
     * Read by authObserver when a user session arrives; the request type passed on is whatever
     * value is set at that moment, possibly null.
     */
    public MutableLiveData<AuthenticateDialog.AuthRequest> authType = new MutableLiveData<>();
    /**
     * Set only when displayResultObserver gets a response that has an id and a display name.
     */
    public MutableLiveData<DisplayListModel> displayDetails = new MutableLiveData<>();
    /**
     * Gets currentDisplay, with its locally applied status, when the response lacks an id or a
     * display name.
     */
    public MutableLiveData<DisplayListModel> fallbackDisplay = new MutableLiveData<>();
    /**
     * Holds the DisplayList that loadDisplays reuses and modifies in place, so settings stored
     * here persist across pages.
     */
    public MutableLiveData<DisplayList> displayListParams = new MutableLiveData<>();
    /**
     * Set by every loadDisplays call before the request starts, so extractDisplayList sees the
     * current search state when it chooses its message.
     */
    public MutableLiveData<Boolean> searchActive = new MutableLiveData<>();
    /**
     * Checked only after searchActive when picking the empty-result message.
     */
    public MutableLiveData<Boolean> filterActive = new MutableLiveData<>();

    public DisplayViewModel(@NonNull Application application) {
        super(application);
        // Applies the stored locale before any request can build an error message from application
        // resources.
        AppHelper.setAppLanguage(getApplication(), NewPreferenceHelper.getLocale(getApplication()));
    }

    /**
     * Gson-mapped session: the JSON key id maps to userId and loginToken to loginToken;
     * authObserver passes userId on to authenticateDisplay.
     */
    public class UserSession {
        @SerializedName("id")
        private int userId;

        @SerializedName("loginToken")
        private String loginToken;

        public int getUserId() {
            return userId;
        }
    }

    /**
     * Used by every single-display call. An invalid response raises the invalid-token text as a
     * toast error; the following onErrorReturn reposts it as a view-type ErrorEvent and emits a
     * new DisplayListModel.
     */
    public final DisplayListModel extractDisplayModel(BaseModel<DisplayListModel> response) throws Exception {
        if (response.isValid()) {
            return response.getData();
        } else {
            throw new ApiException(getApplication().getResources().getString(StringResources.invalid_token), ErrorType.ERROR_TOAST);
        }
    }

    /**
     * Request body for setDisplaysEnabled, serialized with the keys isEnabled and ids.
     */
    public class DisplayStatusRequest {
        @SerializedName("isEnabled")
        private Boolean enabled;
        @SerializedName("ids")
        private ArrayList<Integer> displayIds;

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }

        public void setDisplayIds(ArrayList<Integer> displayIds) {
            this.displayIds = displayIds;
        }
    }

    /**
     * Unlike extractDisplayList, this ignores page info and uses one generic error text, so it
     * never changes hasMoreDisplays.
     */
    public final List<DisplayListModel> extractDisplayListOf(BaseModel<List<DisplayListModel>> response) throws Exception {
        if (!response.isValid()) {
            throw new ApiException(getApplication().getResources().getString(StringResources.something_went_wrong), ErrorType.ERROR_TOAST);
        }
        return response.getData();
    }

    /**
     * Valid responses pass their data through and update hasMoreDisplays when page info is
     * present.
     */
    private List<DisplayListModel> extractDisplayList(BaseModel<List<DisplayListModel>> response) throws Exception {
        if (response.isValid()) {
            if (response.getPage() != null)
                hasMoreDisplays = response.getPage().hasMore();
            return response.getData();
        } else {
            // The message is chosen by priority: search, then filter, then plain empty list.
            // Example: with searchActive true and filterActive true, the empty-search text wins.
            // Boolean.TRUE.equals treats a null LiveData value as false.
            if (Boolean.TRUE.equals(searchActive.getValue())) {
                throw new ApiException(
                        getApplication().getResources().getString(StringResources.empty_search_common,
                                getApplication().getResources().getString(StringResources.displays)),
                        ErrorType.ERROR_VIEW);
            } else if (Boolean.TRUE.equals(filterActive.getValue())) {
                throw new ApiException(
                        getApplication().getResources().getString(StringResources.empty_filter_common,
                                getApplication().getResources().getString(StringResources.displays)),
                        ErrorType.ERROR_VIEW);
            } else {
                throw new ApiException(
                        getApplication().getResources().getString(StringResources.empty_list_message_common,
                                getApplication().getResources().getString(StringResources.displays)),
                        ErrorType.ERROR_VIEW);
            }

        }
    }

    /**
     * Asks the server to enable exactly one display by wrapping the id in a one-element list; the
     * returned list goes to idDisplays.
     */
    public void setDisplaysEnabled(int displayId) {
        DisplayStatusRequest request = new DisplayStatusRequest();
        request.setEnabled(true);

        ArrayList<Integer> displayIds = new ArrayList<>();
        displayIds.add(displayId);
        request.setDisplayIds(displayIds);

        // Nothing is posted on subscribe here, but LOADING_COMPLETED is posted when the request
        // completes.
        HubApi.getInstance().fetchDisplays(request)
                .doOnSubscribe(d -> {
                })
                .doOnComplete(() -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::extractDisplayListOf)
                .onErrorReturn(t -> {
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_TOAST);
                    toastMessage.postValue(errorEvent);
                    return new ArrayList<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(idDisplaysObserver);
    }

    /**
     * Builds the device-info text by string concatenation, with userId unquoted as a number and
     * the other values quoted. Example: userId 7 and model Pixel give a leading space, then {
     * "userId": 7, "model": "Pixel", and so on. The appVersion field is filled from
     * NewPreferenceHelper.retryCount.
     */
    public final String buildDeviceInfoJson() {
        String info = " { \"userId\": " +
                NewPreferenceHelper.getUserId() +
                ", " +
                "\"model\": \"" +
                Build.MODEL +
                "\", " +
                "\"appVersion\": \"" +
                NewPreferenceHelper.retryCount +
                "\", \"osVersion\": \"" +
                Build.VERSION.RELEASE +
                "\" }";
        return info;
    }

    /**
     * Sends a trimmed copy holding only id, device id, device type d, tenant and device info, so
     * other fields of the passed model are left out of the request.
     */
    public void connectDisplay(DisplayListModel displayListModel) {
        // currentDisplay is the caller's object itself, so the status changes below are visible to
        // anything else holding it.
        currentDisplay = displayListModel;
        DisplayListModel display = new DisplayListModel();
        display.setId(displayListModel.getId());
        display.setDeviceId(displayListModel.getDeviceId());
        display.setDeviceType("d");
        display.setTenant(RequestHeaders.getTenant());
        display.setAppAdditionalInfo(buildDeviceInfoJson());

        // displayResultObserver handles the response, posting displayDetails or, for an empty
        // response, this same currentDisplay as fallbackDisplay.
        HubApi.getInstance().updateDisplayList(display)
                .doOnSubscribe(d -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING);
                })
                .doOnComplete(() -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::extractDisplayModel)
                .onErrorReturn(t -> {
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                    toastMessage.postValue(errorEvent);
                    return new DisplayListModel();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayResultObserver);

        // The local copy takes the requested state right away; it serves as fallback if the response is empty.
        currentDisplay.setStatus("AUTHENTICATED");
        // Results are delivered through the main-thread scheduler, so when this method runs on the
        // main thread both updates happen before displayResultObserver can read currentDisplay.
        currentDisplay.setSwitchedOn(true);
    }


    /**
     * Mirrors connectDisplay but calls saveDisplayList and marks the local copy NOT_AUTHENTICATED;
     * switchedOn is still set to true.
     */
    public void disconnectDisplay(DisplayListModel displayListModel) {
        currentDisplay = displayListModel;
        DisplayListModel display = new DisplayListModel();
        display.setId(displayListModel.getId());
        display.setDeviceId(displayListModel.getDeviceId());
        display.setDeviceType("d");
        display.setTenant(RequestHeaders.getTenant());
        display.setAppAdditionalInfo(buildDeviceInfoJson());

        HubApi.getInstance().saveDisplayList(display)
                .doOnSubscribe(d -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING);
                })
                .doOnComplete(() -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::extractDisplayModel)
                .onErrorReturn(t -> {
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                    toastMessage.postValue(errorEvent);
                    return new DisplayListModel();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayResultObserver);


        currentDisplay.setStatus("NOT_AUTHENTICATED");
        currentDisplay.setSwitchedOn(true);
    }


    /**
     * Uses setValue, so it must be called on the main thread; the stored object is the one that
     * loadDisplays later modifies.
     */
    public void setDisplayListParams(DisplayList displayListParams) {
        this.displayListParams.setValue(displayListParams);
    }

    public LiveData<DisplayList> getDisplayList() {
        return displayListParams;
    }

    /**
     * Also uses setValue, so it is main-thread only; the value affects the message for the next
     * invalid list response.
     */
    public void setFilterActive(Boolean filterActive) {
        this.filterActive.setValue(filterActive);
    }

    public MutableLiveData<Boolean> getFilterActive() {
        return filterActive;
    }

    public MutableLiveData<List<DisplayListModel>> getIdDisplays() {
        return idDisplays;
    }

    /**
     * Must run on the main thread because searchActive is updated with setValue. map must not be
     * null, and a non-null offset must be an Integer.
     */
    public void loadDisplays(HashMap<String, Object> map) {
        DisplayList displayList;

        // Reusing the stored params object keeps any fields set through setDisplayListParams;
        // limit, search and offset are then written onto that same object.
        if (displayListParams.getValue() != null) {
            displayList = displayListParams.getValue();
        } else {
            displayList = new DisplayList();
        }

        displayList.setLimit(25);

        if (map.get("search") != null) {
            displayList.setSearch(map.get("search").toString());
            // When the key is absent, only searchActive is cleared; search text set by an earlier
            // call stays on the shared params object.
            searchActive.setValue(true);
        } else {
            searchActive.setValue(false);
        }

        // Example: with limit 25, an offset of 25 requests the second page.
        if (map.get("offset") != null)
            displayList.setOffset((Integer) map.get("offset"));

        HubApi.getInstance().fetchDisplayListsV2(displayList)
                .doOnSubscribe(d -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING);
                })
                .doOnComplete(() -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::extractDisplayList)
                .onErrorReturn(t -> {
                    // Errors from the request or from extractDisplayList become a view-type
                    // ErrorEvent on toastMessage and an empty list, which displaysObserver drops.
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                    toastMessage.postValue(errorEvent);
                    return new ArrayList<>();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displaysObserver);
    }

    public MutableLiveData<List<DisplayListModel>> getDisplays() {
        return displays;
    }

    public MutableLiveData<DisplayListModel> getDisplayDetails() {
        return displayDetails;
    }

    public MutableLiveData<DisplayListModel> getFallbackDisplay() {
        return fallbackDisplay;
    }

    public MutableLiveData<Throwable> getLoadError() {
        return toastMessage;
    }

    public MutableLiveData<Boolean> getSearchActive() {
        return searchActive;
    }

    public boolean isHasMoreDisplays() {
        return hasMoreDisplays;
    }

    public MutableLiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    /**
     * Clearing currentDisplay first means an empty or failed response posts nothing to
     * fallbackDisplay, unlike connect and disconnect.
     */
    public void authenticateDisplay(int userId, AuthenticateDialog.AuthRequest authTypeVal) {
        currentDisplay = null;
        HubApi.getInstance().fetchDisplayListByType(userId, authTypeVal)
                .doOnSubscribe(d -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING);
                })
                .doOnComplete(() -> {
                    surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
                })
                .map(this::extractDisplayModel)
                .onErrorReturn(t -> {
                    ErrorEvent errorEvent = new ErrorEvent(t, ErrorType.ERROR_VIEW);
                    toastMessage.postValue(errorEvent);
                    return new DisplayListModel();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(displayResultObserver);
    }

    public Observer<List<DisplayListModel>> displaysObserver = new Observer<List<DisplayListModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<DisplayListModel> displays) {
            // Empty pages, including the error placeholder, are not posted, so displays keeps its
            // last list.
            if (displays.size() != 0)
                DisplayViewModel.this.displays.postValue(displays);
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };


    public Observer<List<DisplayListModel>> idDisplaysObserver = new Observer<List<DisplayListModel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<DisplayListModel> displays) {
            // Same rule as displaysObserver: an empty result leaves idDisplays unchanged.
            if (displays.size() != 0)
                DisplayViewModel.this.idDisplays.postValue(displays);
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
     * Turns each emitted user session into an authenticateDisplay call, using the authType value
     * current at that moment.
     */
    public Observer<UserSession> authObserver = new Observer<UserSession>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(UserSession userSession) {
            authenticateDisplay(userSession.getUserId(), authType.getValue());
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
     * Receives every single-display result, from connect, disconnect and authenticate alike.
     */
    public Observer<DisplayListModel> displayResultObserver = new Observer<DisplayListModel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(DisplayListModel displayResponse) {
            // A response counts as empty when it is null, has id 0 or has no display name.
            // Example: after connectDisplay, an empty response posts currentDisplay with status
            // AUTHENTICATED to fallbackDisplay; after authenticateDisplay, currentDisplay is null
            // and nothing is posted.
            if (displayResponse == null || displayResponse.getId() == 0 || displayResponse.getDisplayName() == null) {
                if (currentDisplay != null)
                    fallbackDisplay.postValue(currentDisplay);
            } else {
                displayDetails.postValue(displayResponse);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Only logs; request errors have already been turned into a placeholder upstream by
            // onErrorReturn.
            logError(e);
        }

        @Override
        public void onComplete() {

        }
    };
}
