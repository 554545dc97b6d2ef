// Stand-in for the native rotation of the live-video broadcast SDK's camera source
// (com.amazonaws.ivs.broadcast.CameraSource.setHandsetRotation), whose native library the host
// lacks.
package shadows.ivs;

import com.amazonaws.ivs.broadcast.CameraSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's camera delivers no frames, so there are none to turn with the handset.
 */
@Implements(value = CameraSource.class, isInAndroidSdk = false)
public class ShadowCameraSource extends ShadowSurfaceSource {

    @Implementation
    protected void setHandsetRotation(long handle, float rotation) {
    }
}
