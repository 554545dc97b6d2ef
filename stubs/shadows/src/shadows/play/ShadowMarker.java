package shadows.play;

import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for a marker on Google Play services' map (play-services-maps Marker), which the Play
 * services app keeps: the stand-in map (ShadowGoogleMap) gives it the options it was added with,
 * and it answers its position, title and snippet from them.
 */
@Implements(Marker.class)
public class ShadowMarker {

    private MarkerOptions options;

    /** A marker with no Play services delegate behind it. */
    @Implementation
    protected void __constructor__(zzx delegate) {
    }

    void setOptions(MarkerOptions options) {
        this.options = options;
    }

    @Implementation
    protected LatLng getPosition() {
        return options.getPosition();
    }

    @Implementation
    protected String getTitle() {
        return options.getTitle();
    }

    @Implementation
    protected String getSnippet() {
        return options.getSnippet();
    }
}
