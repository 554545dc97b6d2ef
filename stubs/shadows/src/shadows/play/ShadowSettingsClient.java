package shadows.play;

import android.location.LocationManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stands in for Google Play services' location settings client (play-services-location
 * SettingsClient, whose implementation is the class named below), which asks the Play services
 * app that the host lacks: the check succeeds, with the states of the device's GPS and network
 * providers as its LocationManager holds them.
 */
@Implements(className = "com.google.android.gms.internal.location.zzce")
public class ShadowSettingsClient {

    @Implementation
    protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        List<String> providers = manager.getAllProviders();
        LocationSettingsStates states = new LocationSettingsStates(
                manager.isProviderEnabled(LocationManager.GPS_PROVIDER),
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER), false,
                providers.contains(LocationManager.GPS_PROVIDER),
                providers.contains(LocationManager.NETWORK_PROVIDER), false);
        return Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)));
    }
}
