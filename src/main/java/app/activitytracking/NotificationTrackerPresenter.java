/*
 * Reports notification views and opens to the hub API through HubApi.trackNotifications. A single
 * view request is built at once on the calling thread. A batch is built lazily inside fromCallable
 * on the io scheduler, skipping entries the user has already interacted with. Both paths unwrap
 * the response with extractNotificationTrackers, turn any failure into an empty list, and deliver
 * on the main thread to the shared trackObserver, which only logs errors.
 */
package app.activitytracking;

import android.app.Application;

import com.cybenex.appactivitytrackor.models.NotificationTracker;
import com.cybenex.appactivitytrackor.models.request.NotificationTrackerRequest;
import com.cybenex.base.BaseModel;
import com.cybenex.dashboard.newmodels.notificationmodels.Notification;
import app.upload.RequestHeaders;

import app.helpers.TimeFormatter;
import app.interaction2.InteractionDetailsViewModel;
import app.upload.GsonProvider;
import app.upload.HubApi;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NotificationTrackerPresenter extends InteractionDetailsViewModel {

    /**
     * Results are discarded. onError runs only if an error handler throws, since both chains end
     * in onErrorReturn.
     */
    public Observer<List<NotificationTracker>> trackObserver = new Observer<List<NotificationTracker>>() {
        @Override
        public void onSubscribe(Disposable disposable) {
        }

        @Override
        public void onNext(List<NotificationTracker> trackers) {
        }

        @Override
        public void onError(Throwable e) {
            logError(e);
        }

        @Override
        public void onComplete() {
        }
    };

    public NotificationTrackerPresenter(Application application) {
        super(application);
    }




    /**
     * isRead is passed as isOpened, so true adds the opened flag and its time. The request is
     * built from JSON through the shared Gson instance.
     */
    public void trackNotificationView(int id, boolean isRead) throws Exception{
        ArrayList<NotificationTrackerRequest> list = new ArrayList<>();
        NotificationTrackerRequest tracker = GsonProvider.getGson().fromJson(buildNotificationViewJson(id, isRead), NotificationTrackerRequest.class);
        list.add(tracker);

        HubApi.getInstance().trackNotifications(list)
                .map(this::extractNotificationTrackers)
                .onErrorReturn(this::handleViewError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trackObserver);

    }

    /**
     * Unlike the feed tracking in ActivityTrackerPresenter, nothing filters an empty batch here.
     * If every notification is null or already interacted with, an empty request list is still
     * sent.
     */
    public void trackNotifications(List<Notification> notifications){
        Observable<ArrayList<NotificationTrackerRequest>> observable = notificationTrackingObservable(notifications);

        observable.flatMap(notTrackerRequests -> sendNotificationTrackers(notTrackerRequests))
                .map(this::extractNotificationTrackers)
                .onErrorReturn(this::handleBatchError)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trackObserver);
    }


    /**
     * viewed is always true. viewedOn and openedOn each call getCurrentUtcTime separately, so the
     * two times may differ slightly.
     */
    public final String buildNotificationViewJson(int notificationId, boolean isOpened) throws Exception {
        JSONObject json = new JSONObject();
        json.put("sessionId", RequestHeaders.getSessionId());
        json.put("id", notificationId);
        json.put("viewed", true);
        json.put("viewedOn", TimeFormatter.getCurrentUtcTime());
        if (isOpened) {
            json.put("opened", isOpened);
            json.put("openedOn", TimeFormatter.getCurrentUtcTime());
        }
        return json.toString();
    }

    public final Observable<ArrayList<NotificationTrackerRequest>> notificationTrackingObservable(List<Notification> notifications) {
        return Observable.fromCallable(() -> {
            ArrayList<NotificationTrackerRequest> requests = new ArrayList<>();
            for (Notification notification : notifications) {
                // Null entries are skipped, and so are notifications the user has already
                // interacted with. Every request in a batch is built with isOpened false.
                if (notification != null){
                    if (!notification.isUserInteracted()){
                        NotificationTrackerRequest tracker = GsonProvider.getGson().fromJson(buildNotificationViewJson(notification.getId(), false), NotificationTrackerRequest.class);
                        requests.add(tracker);
                    }
                }
            }

            return requests;
        });
    }

    public static ObservableSource<BaseModel<List<NotificationTracker>>> sendNotificationTrackers(ArrayList<NotificationTrackerRequest> requests) throws Exception {
        return HubApi.getInstance().trackNotifications(requests);
    }

    /**
     * Converts an invalid response into an exception carrying the server message, so the chain's
     * onErrorReturn handler deals with it.
     */
    private List<NotificationTracker> extractNotificationTrackers(BaseModel<List<NotificationTracker>> response) throws Exception {
        if (!response.isValid()) {
            throw new Exception(response.getErrorMessage());
        }
        return response.getData();
    }

    /**
     * handleViewError and handleBatchError behave identically. Each logs the error and returns an
     * empty list so the stream completes instead of failing.
     */
    public final List handleViewError(Throwable error) throws Exception {
        logError(error);
        return new ArrayList<>(); // fallback on error
    }

    public final List handleBatchError(Throwable error) throws Exception {
        logError(error);
        return new ArrayList<>(); // fallback on error
    }

}
