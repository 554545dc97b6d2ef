// Stand-in for the native player of the live-video player SDK (com.amazonaws.ivs.player.MediaPlayer
// of the served ivs-player), whose native library, with its decoder, the host lacks.
package shadows.ivs;

import com.amazonaws.ivs.player.ErrorType;
import com.amazonaws.ivs.player.MediaPlayer;
import com.amazonaws.ivs.player.Platform;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Loads the stream from its URL (the whole file, nothing is decoded) and tells the player's
 * listeners READY once it has it, or the error when it can't; play tells PLAYING once the stream
 * is loaded (at once, or when the load ends), pause tells READY again.
 */
@Implements(value = MediaPlayer.class, isInAndroidSdk = false)
public class ShadowIvsMediaPlayer {

    private static final AtomicLong HANDLES = new AtomicLong();
    /** The native side's codes of the states READY and PLAYING, as the player maps them. */
    private static final int READY = 1;
    private static final int PLAYING = 3;

    @RealObject
    private MediaPlayer player;

    private boolean loaded;
    private boolean playing;

    /** The native library needs no set-up here. */
    @Implementation
    protected static void initialize() {
    }

    @Implementation
    protected long init(Platform platform, String cacheDir) {
        return HANDLES.incrementAndGet();
    }

    /** Nothing is decoded, so there is no picture to size. */
    @Implementation
    protected void setDisplaySize(long handle, int width, int height) {
    }

    @Implementation
    protected void load(long handle, String url, String mimeType) {
        synchronized (this) {
            loaded = false;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    error(status, "The stream can't be loaded: " + status);
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    in.readAllBytes();
                }
            } catch (IOException e) {
                error(0, "The stream can't be loaded: " + e);
                return;
            }
            synchronized (this) {
                loaded = true;
                state(READY);
                if (playing) {
                    state(PLAYING);
                }
            }
        }).start();
    }

    @Implementation
    protected synchronized void play(long handle) {
        playing = true;
        if (loaded) {
            state(PLAYING);
        }
    }

    @Implementation
    protected synchronized void pause(long handle) {
        playing = false;
        if (loaded) {
            state(READY);
        }
    }

    /** Hands the state to the player, which tells its listeners on the main thread. */
    private void state(int state) {
        ReflectionHelpers.callInstanceMethod(player, "handleStateChange", ClassParameter.from(int.class, state));
    }

    private void error(int code, String message) {
        ReflectionHelpers.callInstanceMethod(player, "handleError", ClassParameter.from(String.class, "MediaPlayer"),
                ClassParameter.from(int.class, ErrorType.ERROR_NETWORK.getErrorCode()),
                ClassParameter.from(int.class, code), ClassParameter.from(String.class, message));
    }
}
