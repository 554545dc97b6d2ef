/*
 * Records app-open and app-exit sessions in preferences as lifecycle stop and start events arrive,
 * and reports each reopening to the server as an "app-open" activity. A stop by a logged-in user
 * sets a stored exit flag once and saves the previous session, its duration and a timestamp. The
 * next start clears that flag, opens a new session and sends one tracking request, so each
 * stop/start pair is reported at most once. Each start also checks the stored app version,
 * clearing chat storage for old or missing versions, and emits on a static subject when social
 * sharing is enabled.
 */
package app.interaction2;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cybenex.appactivitytrackor.models.ActivityTracker;
import com.cybenex.appactivitytrackor.models.request.ActivityTrackerRequest;
import com.cybenex.base.BaseModel;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.chat.socket.ChatEventHandler;
import app.helpers.AppContextHolder;
import app.helpers.TimeFormatter;
import app.resources3.HubUtils;
import app.upload.HubApi;

import chat.ChatRepository;
import chat.ChatRepository2;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Static and shared by every instance; as a BehaviorSubject it replays its latest value to
     * late subscribers, and this class only ever emits TRUE.
     */
    public static BehaviorSubject<Boolean> appForegroundSubject = BehaviorSubject.create();
    public Application application;

    public AppLifecycleObserver(Application application) {
        this.application = application;
    }

    /**
     * The exit flag check means repeated stops without a matching start leave the first saved
     * session and duration untouched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void AppInBackGround() {
        try {
            AppContextHolder.getInstance(null);
            Utilities.i("SampleLifecycle", "AppInBackGround");

            // Background resumes the chat event handler, while ON_START pauses it again after
            // resetting the socket.
            ChatEventHandler.getInstance(application).resumeHandling();

            if (NewPreferenceHelper.isUserLoggedIn && !NewPreferenceHelper.isUserExit(application)) {
                NewPreferenceHelper.saveUserExit(application, true);
                Utilities.i("SampleLifecycle", "AppExit");
                NewPreferenceHelper.savePreviousSession(application);
                NewPreferenceHelper.saveSessionDuration(application);

                // Stored as epoch milliseconds at the moment of exit.
                NewPreferenceHelper.saveLongValue(application, "feedupdatetimeinmilliseconds", System.currentTimeMillis());
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void AppInForeGround() {
        try {
            AppContextHolder.getInstance(application);
            Utilities.i("SampleLifecycle", "AppInForeGround");

            // Runs on every start, before the session logic and regardless of login state.
            checkAppVersion();

            // Reset on every start, so the flag is false only for a logged-in user with social
            // sharing enabled on this start.
            NewPreferenceHelper.isEnabledByDefault = true;
            if (NewPreferenceHelper.isUserLoggedIn && HubUtils.isSocialSharingEnabled(application)) {
                NewPreferenceHelper.isEnabledByDefault = false;
                appForegroundSubject.onNext(Boolean.TRUE);
            }

            // Only a start that follows a recorded exit is reported; a start with the flag already
            // false sends nothing.
            if (NewPreferenceHelper.isUserLoggedIn && NewPreferenceHelper.isUserExit(application)) {
                ChatEventHandler.resetSocket();
                ChatEventHandler.getInstance(application).pauseHandling();

                NewPreferenceHelper.saveUserExit(application, false);
                NewPreferenceHelper.saveAppOpenSession(application);
                NewPreferenceHelper.saveAppOpenTime(application);
                // Caches the new session id in the static field for code that reads it without a
                // context.
                NewPreferenceHelper.openSession = NewPreferenceHelper.getOpenSession(application);
                Utilities.i("SampleLifecycle", "AppOpen");

                ActivityTrackerRequest activityTrackerRequest = new ActivityTrackerRequest();
                // The duration is the one saved at the last stop, so the request describes the
                // session that just ended alongside the new one.
                activityTrackerRequest.setDuration(NewPreferenceHelper.getSessionDuration(application));
                activityTrackerRequest.setActivityType("app-open");
                activityTrackerRequest.setActivityTime(TimeFormatter.getCurrentUtcTime());
                // The session id is filled from the session just opened.
                activityTrackerRequest.setSessionId(NewPreferenceHelper.getOpenSession(application));
                activityTrackerRequest.setAppExitSessionId(NewPreferenceHelper.getPreviousSession(application));

                ArrayList<ActivityTrackerRequest> arrayList = new ArrayList<>();
                arrayList.add(activityTrackerRequest);

                // A one-element batch; failures are logged and turned into an empty list, so the
                // observer below does nothing with the result.
                HubApi.getInstance()
                        .trackActivities(arrayList)
                        .map(AppLifecycleObserver::extractList)
                        .onErrorReturn(AppLifecycleObserver::recoverEmptyList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<ActivityTracker>>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(List<ActivityTracker> activityTrackers) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Utilities.Log(e);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // Scheduled right after the request is dispatched, not after it completes.
                HubUtils.scheduleDelayedUpdate(application);
            }
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }

    /**
     * An invalid response becomes an exception carrying the server message, which onErrorReturn
     * then absorbs.
     */
    public static List<ActivityTracker> extractList(BaseModel<List<ActivityTracker>> model) throws Exception {
        if (!model.isValid()) {
            throw new Exception(model.getMessage());
        }

        return model.getData();
    }

    /**
     * Logs the failure and yields an empty list so the stream completes normally.
     */
    public static List<ActivityTracker> recoverEmptyList(Throwable error) throws Exception {
        Utilities.Log(error);
        return new ArrayList<>();
    }

    public final void checkAppVersion() {
        try {
            String NEW_APP_VERISON = "current_app_version";

            String currentVersion = NewPreferenceHelper.getString(application, NEW_APP_VERISON);
            // Clears chat storage when no version is stored or Utilities.compare ranks the stored
            // one below "2.1.0"; a fresh install with nothing stored is cleared once, then the
            // current version is saved.
            if (TextUtils.isEmpty(currentVersion) || Utilities.compare(currentVersion, "2.1.0") == -1) {
                Utilities.e("versionBasedProvisions", "Database cleared");
                ChatRepository.getInstance().clearData(application);
                ChatRepository2.getInstance().clearMessages(application);
            }

            // If clearing or this lookup throws, the version is not saved, so the check repeats on
            // the next start.
            PackageInfo pInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            String version = pInfo.versionName;
            NewPreferenceHelper.saveStringValue(application, NEW_APP_VERISON, version);
        } catch (Exception e) {
            Utilities.Log(e);
        }
    }
}
