/*
 * Loads notification campaign details through HubApi, turns the untyped payload of each action and
 * item into a typed model chosen by its type string, and publishes the result to detailsLiveData.
 * There are two load paths. loadNotifications runs each response through processCampaign and turns
 * any failure into an alert event plus an empty model. loadNotificationDetails runs each response
 * through processCampaignItems and lets failures reach the observer's onError as a toast event.
 * Both paths post LOADING on subscribe and LOADING_COMPLETED when the stream ends, share
 * detailsObserver (whose subscriptions are disposed in onCleared), and overwrite hasMore from the
 * response page.
 */
package app.notification2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.cybenex.app.model.AppReferral;
import com.cybenex.base.BaseModel;
import com.cybenex.base.model.SocialChannelModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.new_models.Content;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.notificationmodels.ARScan;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignAction;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignItem;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationDetails;
import com.cybenex.dashboard.newmodels.notificationmodels.Weblink;
import com.cybenex.interactions.NewInteraction.models.InteractionDetailsModel;
import com.cybenex.network.processapi.PostProcessingEnabler;
import com.cybenex.rewards.new_models.RewardClaim;
import com.cybenex.socialfeed.models.FeedVideoItem;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;

import java.util.List;
import java.util.Map;

import app.interaction2.InteractionDetailsViewModel;
import app.resources3.HubUtils;
import app.resources3.StringResources;
import app.upload.HubApi;
import app.upload.LoadingState2;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.error.ApiException;
import app.error.ErrorEvent;
import app.error.ErrorType;

public class NotificationViewModel extends InteractionDetailsViewModel {
    /**
     * Written only from detailsObserver.onNext on the main thread, and only when a response
     * carries data, so an empty or failed load leaves the last value in place.
     */
    public MutableLiveData<NotificationDetails> detailsLiveData = new MutableLiveData<>();
    /**
     * Overwritten by every processed response that has a page object and left unchanged otherwise;
     * it is written inside map, which runs on the io thread, so readers on the main thread may
     * briefly see the previous value.
     */
    public boolean hasMore;
    /**
     * The single-argument constructor leaves this null, but processCampaign resolves error strings
     * and prepares social and content items through it, so the load paths need the two-argument
     * constructor.
     */
    public Activity activity;

    public NotificationViewModel(@NonNull Application application) {
        super(application);
    }

    public NotificationViewModel(@NonNull Application application, Activity activity) {
        super(application);
        this.activity = activity;
    }

    @SuppressWarnings("WeakerAccess")
    public final void onLoadingStart(Disposable disposable) throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    @SuppressWarnings("WeakerAccess")
    public final BaseModel<NotificationDetails> processDetails(final String id, final BaseModel<NotificationDetails> baseModel) throws Exception {
        return processCampaign(baseModel, id);
    }

    @SuppressWarnings("WeakerAccess")
    public final BaseModel handleLoadError(@NonNull Throwable e) throws Exception {
        ErrorEvent errorMessage = new ErrorEvent(e, ErrorType.ERROR_ALERT);
        toastMessage.postValue(errorMessage);
        return new BaseModel();
    }

    @SuppressWarnings("WeakerAccess")
    public final BaseModel<NotificationDetails> processLoadedDetails(final BaseModel<NotificationDetails> baseModel) throws Exception {
        return processCampaignItems(baseModel);
    }

    @SuppressWarnings("WeakerAccess")
    public final void onLoadingFinish() throws Exception {
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }


    /**
     * Validates the response, then converts action payloads and item payloads in that order and
     * returns the same model, mutated in place. An invalid response uses its own error message if
     * one is present and a localized fallback otherwise. Per-entry JsonParseException or
     * ClassCastException is logged and the loop moves on to the next entry, while any other
     * exception escapes and fails the stream. Type names match case-insensitively, so an action
     * typed "Video" gets a FeedVideoItem through setVideo. Unknown types are left untouched.
     */
    private BaseModel<NotificationDetails> processCampaign(final BaseModel<NotificationDetails> baseModel, String id) throws Exception {
        // Each getObject() value is serialised to a JSON tree and read back as the target class,
        // so the typed model is rebuilt from whatever generic value response parsing left in the
        // entry; this Gson is built fresh on every call.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();

        if (!baseModel.isValid()) {
            if (!TextUtils.isEmpty(baseModel.getErrorMessage())) {
                String errorMessage = baseModel.getErrorMessage();
                // The error type is ERROR_LOG when HubUtils.isSubmitAction("") returns true and
                // ERROR_TOAST otherwise, but on the loadNotifications path handleLoadError still
                // posts it as ERROR_ALERT.
                throw new ApiException(errorMessage, HubUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
            } else {
                throw new ApiException(activity.getString(StringResources.notification_this_post_is_not_available), HubUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
            }
        }

        NotificationDetails notificationDetails = baseModel.getData();

        if (notificationDetails == null) {
            throw new ApiException(activity.getString(StringResources.no_data_to_display),  HubUtils.isSubmitAction("") ? ErrorType.ERROR_LOG : ErrorType.ERROR_TOAST);
        }

        //set if we need to load more actions
        if (baseModel.getPage() != null) {
            // Updated before any payload conversion, so a later exception does not stop this value
            // from being stored.
            hasMore = baseModel.getPage().hasMore();
        }

        //process actions
        if (baseModel.getData().getActions() != null) {
            List<NotificationCampaignAction> campaignActions = baseModel.getData().getActions();

            for (NotificationCampaignAction campaignAction : campaignActions) {

                if (campaignAction != null) {

                    try {
                        // Entries with an empty type or no payload are skipped silently and keep
                        // their raw form.
                        if (!TextUtils.isEmpty(campaignAction.getType()) && campaignAction.getObject() != null) {

                            JsonElement element = gson.toJsonTree(campaignAction.getObject());

                            if (campaignAction.getType().equalsIgnoreCase("scan")) {
                                ARScan arScan = gson.fromJson(element, ARScan.class);
                                campaignAction.setScan(arScan);

                            } else if (campaignAction.getType().equalsIgnoreCase("video")) {
                                FeedVideoItem feedVideoItem = gson.fromJson(element, FeedVideoItem.class);
                                campaignAction.setVideo(feedVideoItem);
                            } else if (campaignAction.getType().equalsIgnoreCase("app-referral")) {
                                AppReferral appReferral = gson.fromJson(element, AppReferral.class);
                                campaignAction.setAppReferral(appReferral);
                            } else if (campaignAction.getType().equalsIgnoreCase("web-link")) {
                                Weblink weblink = gson.fromJson(element, Weblink.class);
                                campaignAction.setWebLink(weblink);
                            } else if (campaignAction.getType().equalsIgnoreCase("app-menu")) {
                                AppMenu appMenu = gson.fromJson(element, AppMenu.class);
                                campaignAction.setAppMenu(appMenu);
                            }
                        }
                    } catch (JsonParseException | ClassCastException e) {
                        logError(e);
                    }
                }
            }
        }

        //process items
        if (baseModel.getData().getItems() != null && !baseModel.getData().getItems().isEmpty()) {

            List<NotificationCampaignItem> campaignItems = baseModel.getData().getItems();

            for (NotificationCampaignItem item : campaignItems) {

                // Null entries in the list are skipped rather than failing the whole response.
                if (item != null) {

                    try {
                        if (!TextUtils.isEmpty(item.getType()) && item.getObject() != null) {

                            final JsonElement dataObject = gson.toJsonTree(item.getObject());

                            if (dataObject != null) {

                                // A social post is prepared with the activity before it is
                                // attached, so the item holds a model that is ready for display.
                                if (item.getType().equalsIgnoreCase("social")) {

                                    SocialFeedDataModel feedDataModel = gson.fromJson(dataObject, SocialFeedDataModel.class);
                                    feedDataModel.prepare(activity, true);
                                    // Each recognised item type stamps the requested notification
                                    // id on the item; unrecognised types are not stamped.
                                    item.setUuid(id);
                                    item.setSocialFeedPostData(feedDataModel);

                                } else if (item.getType().equalsIgnoreCase("content")) {

                                    Content content = gson.fromJson(dataObject, Content.class);
                                    item.setUuid(id);
                                    item.setContentItemWithComments(content, activity);

                                } else if (item.getType().equalsIgnoreCase("survey") || item.getType().equalsIgnoreCase("survey-submission")) {

                                    InteractionDetailsModel survey = gson.fromJson(dataObject, InteractionDetailsModel.class);
                                    item.setUuid(id);
                                    item.setInteraction(survey);

                                } else if (item.getType().equalsIgnoreCase("hubUser")) {

                                    UserData user = gson.fromJson(dataObject, UserData.class);
                                    item.setUuid(id);
                                    item.setUser(user);

                                } else if (item.getType().equalsIgnoreCase("reward")) {

                                    RewardClaim reward = gson.fromJson(dataObject, RewardClaim.class);
                                    item.setUuid(id);
                                    item.setReward(reward);

                                } else if (item.getType().equalsIgnoreCase("social-channel")) {

                                    SocialChannelModel socialChannelModel = gson.fromJson(dataObject, SocialChannelModel.class);
                                    item.setUuid(id);
                                    item.setSocialChannel(socialChannelModel);
                                }
                            }
                        }
                    } catch (JsonParseException | ClassCastException e) {
                        logError(e);
                    }
                }
            }
        }

        return baseModel;
    }

    /**
     * A narrower pass than processCampaign. Actions are not converted, only social, content and
     * survey items are (survey-submission is not), and no id is stamped. An invalid response or
     * missing data throws an ERROR_TOAST ApiException carrying the response's own message, with no
     * localized fallback. Because loadNotificationDetails has no onErrorReturn, that exception
     * reaches detailsObserver.onError.
     */
    public final BaseModel<NotificationDetails> processCampaignItems(final BaseModel<NotificationDetails> baseModel) throws Exception {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PostProcessingEnabler()).create();

        if (!baseModel.isValid()) {
            throw new ApiException(baseModel.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        NotificationDetails notificationDetails = baseModel.getData();

        if (notificationDetails == null) {
            throw new ApiException(baseModel.getErrorMessage(), ErrorType.ERROR_TOAST);
        }

        //set if we need to load more actions
        if (baseModel.getPage() != null) {
            hasMore = baseModel.getPage().hasMore();
        }

        //process items
        if (baseModel.getData().getItems() != null && !baseModel.getData().getItems().isEmpty()) {

            List<NotificationCampaignItem> campaignItems = baseModel.getData().getItems();

            for (NotificationCampaignItem item : campaignItems) {

                if (item != null) {

                    try {
                        if (!TextUtils.isEmpty(item.getType()) && item.getObject() != null) {

                            final JsonElement dataObject = gson.toJsonTree(item.getObject());

                            if (dataObject != null) {

                                if (item.getType().equalsIgnoreCase("social")) {

                                    SocialFeedDataModel feedDataModel = gson.fromJson(dataObject, SocialFeedDataModel.class);
                                    feedDataModel.prepare(activity, true);
                                    item.setSocialFeedPostData(feedDataModel);

                                } else if (item.getType().equalsIgnoreCase("content")) {

                                    Content content = gson.fromJson(dataObject, Content.class);
                                    item.setContentItemWithComments(content, activity);

                                } else if (item.getType().equalsIgnoreCase("survey")) {

                                    InteractionDetailsModel survey = gson.fromJson(dataObject, InteractionDetailsModel.class);
                                    item.setInteraction(survey);
                                }
                            }
                        }
                    } catch (JsonParseException | ClassCastException e) {
                        logError(e);
                    }
                }
            }
        }

        return baseModel;
    }

    public LiveData<Throwable> getErrorLiveData() {
        // Exposes the shared toastMessage, which receives ERROR_ALERT events from
        // loadNotifications and ERROR_TOAST events from loadNotificationDetails.
        return toastMessage;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public LiveData<NotificationDetails> getDetailsLiveData() {
        return detailsLiveData;
    }

    public LiveData<LoadingState2> getLoadingState() {
        return surveyLoadingState;
    }

    public void loadNotifications(String id, Map<String, String> tagFilter, int page) {
        // The loading hooks sit before subscribeOn, so they run on the io thread, and map runs
        // there too. onErrorReturn sits after map, so it catches failures from both the fetch and
        // processDetails. The subscription is tracked only through detailsObserver.onSubscribe.
        HubApi
                .getInstance()
                .fetchNotificationDetails(id, tagFilter, page)
                .doOnSubscribe(this::onLoadingStart)
                .doFinally(this::onLoadingFinish)
                .map(model -> this.processDetails(id, model))
                .onErrorReturn(this::handleLoadError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsObserver);
    }

    private void showLoading(@NonNull Disposable d) throws Exception {
        // Same effect as onLoadingStart, used as the doOnSubscribe hook of
        // loadNotificationDetails.
        surveyLoadingState.postValue(LoadingState2.LOADING);
    }

    private void hideLoading() throws Exception {
        // Same effect as onLoadingFinish, used as the doFinally hook of loadNotificationDetails.
        surveyLoadingState.postValue(LoadingState2.LOADING_COMPLETED);
    }

    /**
     * Collects one Disposable per subscription of detailsObserver, since the same observer
     * instance is subscribed by every load call.
     */
    private final CompositeDisposable notificationDisposables = new CompositeDisposable();

    @Override
    protected void onCleared() {
        // clear disposes every in-flight request but keeps the container usable, and it runs
        // before the parent's own cleanup.
        notificationDisposables.clear();
        super.onCleared();
    }

    /**
     * The Disposable is kept in onSubscribe, so in-flight requests are cancelled when the
     * view model is cleared.
     */
    public Observer<BaseModel<NotificationDetails>> detailsObserver = new Observer<BaseModel<NotificationDetails>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
            notificationDisposables.add(disposable);
        }

        @Override
        public void onNext(com.cybenex.base.BaseModel<NotificationDetails> response) {
            try {
                // A null response or one without data posts nothing, so the empty model produced
                // by handleLoadError updates only the error LiveData. setValue is allowed here
                // because observeOn delivers on the main thread.
                if (response != null && response.getData() != null) {
                    detailsLiveData.setValue(response.getData());
                }
            } catch (Exception e) {
                logError(e);
            }
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(@NonNull Throwable e) {
            // Reached only by loadNotificationDetails failures, because loadNotifications turns
            // its errors into values first.
            ErrorEvent errorMessage = new ErrorEvent(e, ErrorType.ERROR_TOAST);
            toastMessage.setValue(errorMessage);
        }
    };

    public void loadNotificationDetails(int uuid, int page) {
        // Unlike loadNotifications this has no onErrorReturn, so failures from the paged fetch or
        // from processLoadedDetails reach detailsObserver.onError.
        HubApi
                .getInstance()
                .fetchNotificationDetailsPaged(uuid, page)
                .doOnSubscribe(this::showLoading)
                .doFinally(this::hideLoading)
                .map(this::processLoadedDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(detailsObserver);
    }


}
