// Stand-in for the native side of the live-video broadcast SDK's session
// (com.amazonaws.ivs.broadcast.Session): its readiness and the devices attached to it, which the
// host's missing native library would capture from.
package shadows.ivs;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.amazonaws.ivs.broadcast.AudioSource;
import com.amazonaws.ivs.broadcast.CameraSource;
import com.amazonaws.ivs.broadcast.Device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A session is ready from the handle its construction gives until it is released; a camera or a
 * microphone descriptor attaches as a device of its kind, other kinds fail to attach (null).
 */
@Implements(className = "com.amazonaws.ivs.broadcast.Session", isInAndroidSdk = false)
public class ShadowSession {

    private static final AtomicLong HANDLES = new AtomicLong();

    /** The session's handle, 0 until it is made and again once it is released. */
    long handle;

    /** Gives the session a new handle. */
    long open() {
        handle = HANDLES.incrementAndGet();
        return handle;
    }

    @Implementation
    protected boolean isReady(long handle) {
        return handle != 0 && handle == this.handle;
    }

    @Implementation
    protected Device attachDeviceDescriptorImpl(long handle, Device.Descriptor descriptor, Context context,
                                                boolean deactivateOthers) {
        if (descriptor.type == Device.Descriptor.DeviceType.CAMERA) {
            SurfaceTexture texture = new SurfaceTexture(false);
            return new CameraSource(descriptor, context, new Surface(texture), texture,
                    new Handler(Looper.getMainLooper()), descriptor.urn, handle);
        }
        if (descriptor.type == Device.Descriptor.DeviceType.MICROPHONE) {
            return new AudioSource(descriptor.urn, handle) {
                @Override
                public Device.Descriptor getDescriptor() {
                    return descriptor;
                }
            };
        }
        return null;
    }

    /** Nothing is captured from a device, so there is nothing to stop. */
    @Implementation
    protected void detachDeviceImpl(long handle, Device device) {
    }
}
