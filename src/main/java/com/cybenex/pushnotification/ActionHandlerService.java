/*
 * Reports to the server, in the background, that a campaign notification was viewed and possibly
 * opened. A receiver calls enqueue with an intent. onHandleWork then copies the track id and open
 * flag from that intent into fields. When a track id is present, sendTracking builds a JSON
 * payload from those fields, turns it into a one-element request list and sends it through HubApi.
 * The network call runs on the IO scheduler and the result is observed on the main thread. Every
 * failure is logged and swallowed, so a failed report never reaches the caller.
 */
package com.cybenex.pushnotification;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.cybenex.appactivitytrackor.models.NotificationTracker;
import com.cybenex.appactivitytrackor.models.request.NotificationTrackerRequest;
import com.cybenex.base.BaseModel;
import app.upload.RequestHeaders;
import com.cybenex.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

import app.helpers.TimeFormatter;

import app.upload.GsonProvider;
import app.upload.HubApi;

public class ActionHandlerService extends JobIntentService {
    public int campaignTrackId;
    public boolean isOpen;

    public static void enqueue(Context context, Intent intent) {
        // JobIntentService requires that all work for one service class uses the same job id, so
        // 68 must not change between calls.
        enqueueWork(context, ActionHandlerService.class, 68, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        processIntent(intent);
    }

    public void processIntent(Intent intent) {
        if (intent != null) {
            try {
                // -1 is the marker for a missing extra; in that case nothing is sent. A sender
                // that passes 0 still triggers a report for id 0.
                campaignTrackId = intent.getIntExtra("extra_campaign_track_id", -1);
                isOpen = intent.getBooleanExtra("extra_is_open", false);
                if(campaignTrackId != -1)
                    sendTracking();
            }catch (Exception e){
                Utilities.Log(e);
            }
        }
    }

    // observes the result of sending campaign tracking
    public Observer<List<NotificationTracker>> subscriber = new Observer<List<NotificationTracker>>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        // The returned trackers are ignored; the report is fire-and-forget and the service does
        // not wait for it.
        @Override
        public void onNext(List<NotificationTracker> notificationTrackers) {

        }

        @Override
        public void onError(Throwable e) {
            Utilities.Log(e);
        }

        @Override
        public void onComplete() {

        }
    };

    public final void sendTracking() throws Exception {
        // The JSON string is parsed by Gson into a request object, so the payload keys must match
        // what NotificationTrackerRequest expects; keys with no matching field are dropped.
        NotificationTrackerRequest request = GsonProvider.getGson().fromJson(buildViewedPayload(campaignTrackId, isOpen), NotificationTrackerRequest.class);
        ArrayList<NotificationTrackerRequest> list = new ArrayList<>();
        list.add(request);
        // map unwraps the response or throws when it is invalid. onErrorReturn then logs any
        // upstream failure and replaces it with an empty list, so those failures arrive at onNext
        // instead of onError.
        HubApi.getInstance().trackNotifications(list)
                .map(this::extractTrackers)
                .onErrorReturn(ActionHandlerService::emptyListOnError)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Example: id 42 with isOpen true gives sessionId, id 42, viewed true, viewedOn as the current
     * UTC time, opened true and openedOn. With isOpen false, opened is false and there is no
     * openedOn.
     */
    public final String buildViewedPayload(int campaignTrackId, boolean isOpen) throws Exception{
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId",RequestHeaders.getSessionId());
        jsonObject.put("id", campaignTrackId);
        jsonObject.put("viewed",true);
        jsonObject.put("viewedOn", TimeFormatter.getCurrentUtcTime());
        if (isOpen) {
            jsonObject.put("opened",isOpen);
            jsonObject.put("openedOn", TimeFormatter.getCurrentUtcTime());
        } else {
            jsonObject.put("opened",isOpen);
            // In org.json, put with a null value removes the key, so this leaves no openedDateTime
            // entry in the payload.
            jsonObject.put("openedDateTime",null);
        }
        return jsonObject.toString();
    }

    public static List emptyListOnError(Throwable throwable) throws Exception {
        Utilities.Log(throwable);
        return new ArrayList<>();
    }

    /**
     * A valid response yields its data list; an invalid one becomes an exception carrying the
     * server message, which onErrorReturn then absorbs.
     */
    public final List<NotificationTracker> extractTrackers(BaseModel<List<NotificationTracker>> baseModel) throws  Exception {
        if (baseModel.isValid()) {
            return baseModel.getData();
        } else {
            throw new Exception(baseModel.getMessage());
        }
    }

}
