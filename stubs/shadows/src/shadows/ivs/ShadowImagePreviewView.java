// Stand-in for the native renderer behind the live-video broadcast SDK's preview view
// (com.amazonaws.ivs.broadcast.ImagePreviewView), whose native library the host lacks.
package shadows.ivs;

import com.amazonaws.ivs.broadcast.ImagePreviewView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextureView;

/**
 * The host's camera delivers no frames, so there is nothing to render at the view's new size. A
 * texture view otherwise, as the host shows one.
 */
@Implements(value = ImagePreviewView.class, isInAndroidSdk = false)
public class ShadowImagePreviewView extends ShadowTextureView {

    @Implementation
    protected void surfaceShapeUpdated(long handle, int width, int height) {
    }
}
