/*
 * Client for location-settings checks, built on ApiBase with the same API as FusedLocationClient.
 * checkLocationSettings wraps the request in a LocationSettingsCall, tags it with method key 2426
 * and runs it as a read. It returns the Task that SettingsResultCallback later completes.
 */
package app.location2;

import android.app.Activity;

import com.google.android.gms.location.LocationSettingsRequest;

import api.Api;
import api.ApiBase;
import apicall.TaskCall;
import location.LocationSettingsClient;
import location.LocationSettingsResult2;
import com.google.android.gms.tasks.Task;

public final class SettingsClient extends ApiBase implements LocationSettingsClient {

    public SettingsClient(final Activity activity) {
        super(
                activity,
                FusedLocationClient.API,
                Api.Options.NONE,
                ApiBase.Settings.DEFAULT);
    }

    @Override
    public final Task<LocationSettingsResult2> checkLocationSettings(
            final LocationSettingsRequest locationSettingsRequest) {
        return doRead(
                TaskCall.builder()
                        .setCall(new LocationSettingsCall(locationSettingsRequest))
                        .setMethodKey(2426)
                        .build());
    }
}
