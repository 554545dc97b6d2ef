/*
 * Turns feed items, documents, menu entries and app events into activity-tracking requests and
 * posts them to the hub API in the background. Each public track method builds a list of requests,
 * sends it through HubApi.trackActivities, unwraps the response with extractActivityTrackers, and
 * replaces any failure with an empty list through its own error handler. The builder Observables
 * do their work inside fromCallable, so the loops run on the io scheduler only once the chain is
 * subscribed. Results arrive on the main thread at the shared trackObserver, which ignores data
 * and only logs errors. Request bodies are assembled as org.json strings and parsed into
 * ActivityTrackerRequest with Gson; app events set fields on the request object directly.
 */
package app.activitytracking;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cybenex.appactivitytrackor.models.ActivityTracker;
import com.cybenex.appactivitytrackor.models.request.ActivityTrackerRequest;
import com.cybenex.base.BaseModel;
import com.cybenex.content.new_models.Content;
import com.cybenex.contentdocument.models.DocumentListModel;
import com.cybenex.dashboard.newmodels.UnifiedFeed;
import com.cybenex.dashboard.newmodels.menumodels.AppMenu;
import com.cybenex.dashboard.newmodels.notificationmodels.NotificationCampaignItem;
import com.cybenex.deeplinking.DeepLinkHandler;
import app.upload.RequestHeaders;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.socialfeed.models.socialfeeddetails.SocialFeedDataModel;
import com.cybenex.util.Utilities;

import app.helpers.TimeFormatter;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.GsonProvider;
import app.upload.HubApi;

import retrofit2.HttpException;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

public class ActivityTrackerPresenter extends InteractionDetailsViewModel {

    /**
     * Shared end point of every chain in this class. Tracking results are discarded in onNext.
     * Because each chain ends in onErrorReturn, onError is reached only when an error handler
     * itself throws.
     */
    public Observer<List<ActivityTracker>> trackObserver = new Observer<List<ActivityTracker>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<ActivityTracker> response) {

        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {
        }
    };

    public ActivityTrackerPresenter(Application application) {
        super(application);
    }

    /**
     * The list may mix SocialFeedDataModel, Content, UnifiedFeed, NotificationCampaignItem and
     * AppMenu objects. It is typed raw so feedTrackingObservable can sort them with instanceof.
     */
    public void trackFeedActivities(List list, String origin, String originTermId) throws Exception {
        Observable<ArrayList<ActivityTrackerRequest>> feedObservable = feedTrackingObservable(list, origin,originTermId);
        if (feedObservable != null) {
            // The filter drops an empty batch, so a list with no trackable items completes without
            // any network call.
            feedObservable
                    .filter(requests -> !requests.isEmpty())
                    .flatMap(ActivityTrackerPresenter::sendFeedActivities)
                    .map(this::extractActivityTrackers)
                    .onErrorReturn(this::handleFeedError)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(trackObserver);
        }
    }

    /**
     * Always sends exactly one request. The null check only guards against the builder itself
     * returning null.
     */
    public void trackDocumentView(DocumentListModel document, String origin,String originTermId) throws Exception {
        Observable<ArrayList<ActivityTrackerRequest>> documentObservable = (documentTrackingObservable(
                document, origin,originTermId));
        if (documentObservable != null) {
            documentObservable
                    .flatMap(ActivityTrackerPresenter::sendDocumentActivities)
                    .map(this::extractActivityTrackers)
                    .onErrorReturn(this::handleDocumentError)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(trackObserver);
        }
    }

    /**
     * Only AppMenu entries in menuList become requests; other objects are skipped.
     */
    public void trackMenuClicks(List menuList) throws Exception {
        Observable<ArrayList<ActivityTrackerRequest>> menuObservable = menuTrackingObservable(menuList);
        // An empty menu batch makes the callable return null. In RxJava fromCallable reports a
        // null result as an error, so the chain goes to handleMenuError instead of the network.
        if (menuObservable != null) {
            menuObservable
                    .flatMap(ActivityTrackerPresenter::sendMenuActivities)
                    .map(this::extractActivityTrackers)
                    .onErrorReturn(this::handleMenuError)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(trackObserver);
        }
    }

    /**
     * Unlike the other track methods, buildAppEventRequests runs at once on the calling thread,
     * before subscribeOn takes effect. Only the network call and response handling move to the io
     * scheduler.
     */
    public void trackAppEvent(String relatedId, String activityType) throws Exception {
        HubApi.getInstance()
                .trackActivities(buildAppEventRequests(relatedId, activityType))
                .map(this::extractActivityTrackers)
                .onErrorReturn(this::handleAppEventError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trackObserver);
    }

    public final Observable<ArrayList<ActivityTrackerRequest>> feedTrackingObservable(List feedList, String origin, String originTermId) throws Exception {
        // Building happens lazily inside the callable. Any exception from a JSON builder becomes
        // an error in the stream rather than being thrown by this method.
        return Observable.fromCallable(() -> {
            ArrayList<ActivityTrackerRequest> trackingList = new ArrayList<>();

            for (Object feedItem : feedList) {
                if (feedItem instanceof SocialFeedDataModel) {
                    SocialFeedDataModel socialFeed = ((SocialFeedDataModel) feedItem);
                    // This writes into the caller's objects. Origin values are stored on the model
                    // so buildSocialViewJson can read them back.
                    socialFeed.setOrigin(origin);
                    socialFeed.setOriginTermId(originTermId);
                    ActivityTrackerRequest tracker = new Gson().fromJson((buildSocialViewJson(socialFeed)), ActivityTrackerRequest.class);
                    trackingList.add(tracker);
                } else if (feedItem instanceof Content) {
                    Content content = (Content) feedItem;
                    // Items with a content id below zero are skipped, so a content id of -1
                    // produces no request.
                    if (content != null && content.getContentId() > -1) {
                        // Content has no origin fields, so detailText carries origin and subtitle
                        // carries originTermId. buildContentViewJson reads both back out of these
                        // fields.
                        content.setDetailText(origin);
                        content.setSubtitle(originTermId);
                        ActivityTrackerRequest tracker = new Gson().fromJson(
                                buildContentViewJson(content),
                                ActivityTrackerRequest.class
                        );
                        trackingList.add(tracker);
                    }
                } else if (feedItem instanceof UnifiedFeed) {
                    UnifiedFeed unifiedFeed = (UnifiedFeed) feedItem;
                    // Only unified feed types 8 (social) and 0 (content) are tracked; any other
                    // type adds nothing.
                    if (unifiedFeed.getType() == 8) {
                        SocialFeedDataModel feedSocial = unifiedFeed.getSocialFeed();
                        feedSocial.setOrigin(origin);
                        feedSocial.setOriginTermId(originTermId);
                        ActivityTrackerRequest tracker = new Gson().fromJson((buildSocialViewJson(feedSocial)),
                                ActivityTrackerRequest.class);
                        trackingList.add(tracker);
                    } else if (unifiedFeed.getType() == 0) {
                        Content feedContent = (unifiedFeed).getContent();
                        feedContent.setDetailText(origin);
                        feedContent.setSubtitle(originTermId);
                        if (feedContent.getContentId() > -1) {
                            ActivityTrackerRequest tracker = new Gson().fromJson(buildContentViewJson(feedContent), ActivityTrackerRequest.class);
                            trackingList.add(tracker);
                        }
                    }
                } else if (feedItem instanceof NotificationCampaignItem) {
                    NotificationCampaignItem campaignItem = (NotificationCampaignItem) feedItem;
                    // Campaign items are not given origin values here. Their JSON uses whatever
                    // origin and subtitle the wrapped models already hold.
                    if (campaignItem.getType().equalsIgnoreCase("social")) {
                        SocialFeedDataModel feedSocial = ((NotificationCampaignItem) feedItem).getSocialFeed();
                        ActivityTrackerRequest tracker = new Gson().fromJson((buildSocialViewJson(feedSocial)),
                                ActivityTrackerRequest.class);
                        trackingList.add(tracker);
                    } else if (campaignItem.getType().equalsIgnoreCase("content")) {
                        Content feedContent = ((NotificationCampaignItem) feedItem).getContent();
                        if (feedContent != null && feedContent.getContentId() > -1) {
                            ActivityTrackerRequest tracker = new Gson().fromJson(buildContentViewJson(feedContent),
                                    ActivityTrackerRequest.class);
                            trackingList.add(tracker);
                        }
                    }
                } else if (feedItem instanceof AppMenu) {
                    // menu entries are not tracked here
                }
            }
            // An empty batch is returned as an empty list, so nothing is built into a
            // request.
            return trackingList;
        });
    }

    public final Observable<ArrayList<ActivityTrackerRequest>> documentTrackingObservable(DocumentListModel document, String origin,String originTermId)
            throws Exception {
        return Observable.fromCallable(() -> {
            ArrayList<ActivityTrackerRequest> trackingList = new ArrayList<>();
            ActivityTrackerRequest tracker = new Gson().fromJson(buildDocumentViewJson(document, origin,originTermId),
                    ActivityTrackerRequest.class);
            trackingList.add(tracker);
            // The list always holds one element at this point, so the null branch is never chosen.
            return trackingList.isEmpty() ? null : trackingList;
        });
    }

    public final Observable<ArrayList<ActivityTrackerRequest>> menuTrackingObservable(List menuList)
            throws Exception {
        return Observable.fromCallable(() -> {
            ArrayList<ActivityTrackerRequest> trackingList = new ArrayList<>();
            for (Object item : menuList) {
                if (item instanceof AppMenu) {
                    AppMenu menuItem = (AppMenu) item;
                    ActivityTrackerRequest tracker = new Gson().fromJson(buildMenuClickJson(menuItem), ActivityTrackerRequest.class);
                    trackingList.add(tracker);
                }
            }
            // Returns null for an empty list; see trackMenuClicks for how the stream treats that.
            return trackingList.isEmpty() ? null : trackingList;
        });
    }

    /**
     * Produces the JSON for one content view. A content type equal to the RECOGNITION category
     * value is reported as "recognitions-view"; every other type is reported as "content-view".
     */
    public final String buildContentViewJson(Content content) throws Exception {
        JSONObject json = new JSONObject();
        // Both branches take origin and originTermId from detailText and subtitle, which
        // feedTrackingObservable fills in for feed and unified feed items.
        if (content != null && content.getType() == DeepLinkHandler.ContentCategory.RECOGNITION.getValue()) {
            json.put("activityType", "recognitions-view");
            json.put("notes", "recognitions-view");
            json.put("origin", content.getDetailText());
            json.put("originTermId", content.getSubtitle());
        } else {
            json.put("activityType", "content-view");
            json.put("notes", "content-view");
            json.put("origin", content.getDetailText());
            json.put("originTermId", content.getSubtitle());

        }
        // relatedId, activityTime and sessionId are added for every content type. activityTime is
        // the current UTC time from TimeFormatter at the moment of building.
        json.put("relatedId", content.getContentId());
        json.put("activityTime", TimeFormatter.getCurrentUtcTime());
        json.put("sessionId", RequestHeaders.getSessionId());

        return json.toString();
    }

    /**
     * Reports a document open as a "content-view" activity. Its notes read "Document: " followed
     * by the document name, for example "Document: Handbook".
     */
    public final String buildDocumentViewJson(DocumentListModel document, String origin, String originTermId) throws Exception {
        JSONObject json = new JSONObject();
        if (document != null) {
            json.put("activityType", "content-view");
            json.put("notes", "Document: " + document.getName());
            json.put("origin", origin);
            // An empty originTermId is left out of the JSON, so the parsed request keeps that
            // field unset.
            if (!originTermId.isEmpty()) {
                json.put("originTermId", originTermId);
            }
        }
        json.put("relatedId", document.getId());
        json.put("activityTime", TimeFormatter.getCurrentUtcTime());
        json.put("sessionId", RequestHeaders.getSessionId());
        return json.toString();
    }

    /**
     * Produces a "menu-click" activity whose notes hold the menu label and whose relatedId is the
     * menu id.
     */
    public final String buildMenuClickJson(AppMenu menu) throws Exception {
        JSONObject json = new JSONObject();
        if (menu != null) {
            json.put("activityType", "menu-click");
            json.put("notes", menu.getLabel());
        }
        json.put("relatedId", menu.getId());
        json.put("activityTime", TimeFormatter.getCurrentUtcTime());
        json.put("sessionId", RequestHeaders.getSessionId());
        return json.toString();
    }

    /**
     * Origin and originTermId come from the feed model itself, as set by the caller or already
     * present on it.
     */
    public final String buildSocialViewJson(SocialFeedDataModel feed) throws Exception {
        JSONObject json = new JSONObject();
        json.put("activityType", "social-view");
        json.put("notes", "social-view");
        json.put("relatedId", feed.getId());
        json.put("activityTime", TimeFormatter.getCurrentUtcTime());
        json.put("sessionId", RequestHeaders.getSessionId());
        json.put("origin", feed.getOrigin());
        json.put("originTermId", feed.getOriginTermId());
        return json.toString();
    }

    /**
     * Builds a one-element request list for a named app event, with notes equal to the activity
     * type.
     */
    public final ArrayList<ActivityTrackerRequest> buildAppEventRequests(String relatedId, String activityType) throws Exception {
        ArrayList<ActivityTrackerRequest> requestList = new ArrayList<>();
        ActivityTrackerRequest request = new ActivityTrackerRequest();
        request.setActivityType(activityType);
        request.setActivityTime(TimeFormatter.getCurrentUtcTime());
        // TextUtils.isEmpty covers both null and "", so in either case relatedId is left unset.
        if (!TextUtils.isEmpty(relatedId)) {
            request.setRelatedId(relatedId);
        }
        // A duration is attached only to "app-exit" events, compared without regard to case, and
        // only when a positive app open time is stored in preferences.
        if (activityType.equalsIgnoreCase("app-exit") && NewPreferenceHelper.getAppOpenTime(getApplication()) > 0) {
            // Treats the stored open time as epoch seconds. For example, with an open time of 1000
            // and a current time of 1090 seconds, |1090 − 1000 − 2| gives 88. Math.abs keeps the
            // result non-negative even if the clock is behind the stored time.
            final long timeElapsedSeconds = Math.abs((System.currentTimeMillis() / 1000L) - NewPreferenceHelper.getAppOpenTime(getApplication()) - 2);
            request.setDuration((int) timeElapsedSeconds);
        }
        request.setSessionId(RequestHeaders.getSessionId());
        request.setNotes(activityType);
        requestList.add(request);
        return requestList;
    }

    /**
     * For an HTTP failure it reads the server's error body, parses it as a BaseModel, and logs its
     * error message under the "Activity" tag before the generic log. The empty list it returns
     * lets the stream finish normally.
     */
    public final List handleFeedError(Throwable error) throws Exception {
        if (error instanceof HttpException) {
            // An OkHttp response body can be read only once, so string() consumes it here.
            final okhttp3.ResponseBody body = ((HttpException) error).response().errorBody();
            final String message = GsonProvider.getGson().fromJson(body.string(),
                    BaseModel.class).getErrorMessage();
            Utilities.e("Activity", message);
        }
        logError(error);
        return new ArrayList<>();
    }

    public final List handleDocumentError(Throwable error) throws Exception {
        if (error instanceof HttpException) {
            final okhttp3.ResponseBody body = ((HttpException) error).response().errorBody();
            final String message = GsonProvider.getGson().fromJson(body.string(),
                    BaseModel.class).getErrorMessage();
            Utilities.e("Activity", message);
        }
        logError(error);
        return new ArrayList<>();
    }

    public final List handleMenuError(Throwable error) throws Exception {
        if (error instanceof HttpException) {
            final okhttp3.ResponseBody body = ((HttpException) error).response().errorBody();
            final String message = GsonProvider.getGson().fromJson(body.string(),
                    BaseModel.class).getErrorMessage();
            Utilities.e("Activity", message);
        }
        logError(error);
        return new ArrayList<>();
    }

    /**
     * App event failures are only logged; the server's error body is not parsed.
     */
    public final List handleAppEventError(Throwable error) throws Exception {
        logError(error);
        return new ArrayList<>();
    }

    /**
     * sendFeedActivities, sendDocumentActivities and sendMenuActivities all make the same call.
     * They are static so flatMap can take them as method references.
     */
    public static ObservableSource<BaseModel<List<ActivityTracker>>> sendFeedActivities(ArrayList<ActivityTrackerRequest> requestList) throws Exception {
        return HubApi.getInstance().trackActivities(requestList);
    }

    public static ObservableSource<BaseModel<List<ActivityTracker>>> sendDocumentActivities(ArrayList<ActivityTrackerRequest> requestList) throws Exception {
        return HubApi.getInstance().trackActivities(requestList);
    }

    public static ObservableSource<BaseModel<List<ActivityTracker>>> sendMenuActivities(ArrayList<ActivityTrackerRequest> requestList) throws Exception {
        return HubApi.getInstance().trackActivities(requestList);
    }

    /**
     * Converts a response that fails isValid into an exception carrying the server message. This
     * sends it to the chain's onErrorReturn handler instead of passing the data on.
     */
    private List<ActivityTracker> extractActivityTrackers(BaseModel<List<ActivityTracker>> response) throws Exception {
        if (!response.isValid()) {
            throw new Exception(response.getErrorMessage());
        }
        return response.getData();
    }
}
