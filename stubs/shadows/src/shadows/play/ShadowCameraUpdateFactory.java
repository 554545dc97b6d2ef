package shadows.play;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the camera updates of Google Play services' maps (play-services-maps
 * CameraUpdateFactory), which the Play services app builds: each update carries a {@link Move}
 * that the stand-in map (ShadowGoogleMap) applies to its camera.
 */
@Implements(CameraUpdateFactory.class)
public class ShadowCameraUpdateFactory {

    /** Moves the camera to the point at the zoom level. */
    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return update(new Move(latLng, zoom));
    }

    /** Zooms to the level, the camera's point kept. */
    @Implementation
    protected static CameraUpdate zoomTo(float zoom) {
        return update(new Move(null, zoom));
    }

    private static CameraUpdate update(Move move) {
        return ReflectionHelpers.callConstructor(CameraUpdate.class,
                ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(move)));
    }

    /** The move that a camera update carries: a point (null keeps the camera's) and a zoom level. */
    static final class Move {

        final LatLng target;
        final float zoom;

        Move(LatLng target, float zoom) {
            this.target = target;
            this.zoom = zoom;
        }

        /** The camera after this move from the given one. */
        CameraPosition applyTo(CameraPosition camera) {
            return new CameraPosition(target != null ? target : camera.target, zoom, camera.tilt, camera.bearing);
        }

        /** The move that the update carries. */
        static Move of(CameraUpdate update) {
            return (Move) ObjectWrapper.unwrap(update.zza());
        }
    }
}
