// Stand-in for the native preview of the live-video broadcast SDK's image sources
// (com.amazonaws.ivs.broadcast.SurfaceSource.getPreview), which the host's missing native library
// would render the source's frames into.
package shadows.ivs;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.amazonaws.ivs.broadcast.ImagePreviewView;
import com.amazonaws.ivs.broadcast.SurfaceSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The preview of an image source: a view with a texture of its own, for the source's handle.
 */
@Implements(value = SurfaceSource.class, isInAndroidSdk = false)
public class ShadowSurfaceSource {

    @Implementation
    protected ImagePreviewView getPreview(long handle, Context context, float width, float height, int aspectMode) {
        SurfaceTexture texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize((int) width, (int) height);
        return new ImagePreviewView(context, texture, handle);
    }
}
