/*
 * Sends a chosen time zone to the backend and records the result in the is_timezone_changed
 * preference: true when a user reaches onNext, false when the request fails. The request runs on
 * an IO thread and the Observer on the main thread.
 */
package app.viewmodel3;

import android.content.Context;

import com.cybenex.base.BaseModel;
import com.cybenex.base.model.UserData;
import com.cybenex.content.adminOption.timeZone;
import com.cybenex.preferences.NewPreferenceHelper;

import io.reactivex.rxjava3.core.Observer;

import app.upload.HubApi;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class TimeZoneUpdater {

    public static void updateTimeZone(final Context context, timeZone zone) {

        HubApi
                .getInstance()
                .fetchUserByTimeZone(zone)
                .map(baseModel -> extractUserData(baseModel))
                .onErrorReturn(throwable -> handleTimeZoneError(context, throwable))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserData>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(UserData user) {
                        // Only onNext sets the flag to true; onComplete and onError leave it
                        // untouched.
                        NewPreferenceHelper
                                .saveBooleanValue
                                        (
                                                context,
                                                "is_timezone_changed",
                                                true
                                        );
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Writes false for any failure from the request or from extractUserData; it sits before
     * observeOn, so this write is not moved to the main thread.
     */
    public static UserData handleTimeZoneError(Context context, Throwable error) throws Exception {

        NewPreferenceHelper
                .saveBooleanValue
                        (
                                context,
                                "is_timezone_changed",
                                false
                        );

        return null;
    }

    /**
     * A response without data still yields a new empty UserData, so onNext runs and the flag
     * becomes true even then.
     */
    public static UserData extractUserData(BaseModel userData) throws Exception {
        if (userData.getData() != null) {
            return (UserData) userData.getData();
        } else {
            return new UserData();
        }
    }
}
