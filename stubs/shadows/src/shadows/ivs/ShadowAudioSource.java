// Stand-in for the native gain of the live-video broadcast SDK's audio source
// (com.amazonaws.ivs.broadcast.AudioSource.setGain), whose native library the host lacks.
package shadows.ivs;

import com.amazonaws.ivs.broadcast.AudioSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's microphone captures no samples, so there are none to turn up or down.
 */
@Implements(value = AudioSource.class, isInAndroidSdk = false)
public class ShadowAudioSource {

    @Implementation
    protected void setGainImpl(long handle, float gain) {
    }
}
