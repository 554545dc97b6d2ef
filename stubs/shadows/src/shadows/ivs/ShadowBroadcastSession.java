// Stand-in for the native side of the live-video broadcast SDK's broadcast session
// (com.amazonaws.ivs.broadcast.BroadcastSession): the encoder and the RTMPS link to the ingest
// server, which the host's missing native library would run.
package shadows.ivs;

import android.content.Context;

import com.amazonaws.ivs.broadcast.BroadcastConfiguration;
import com.amazonaws.ivs.broadcast.BroadcastException;
import com.amazonaws.ivs.broadcast.BroadcastSession;
import com.amazonaws.ivs.broadcast.ErrorType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Streams to the ingest server over HTTPS in place of RTMPS: start posts to the server's URL
 * followed by the stream key (rtmps://host/app/ and key k give https://host/app/k), and the
 * listener hears CONNECTING, then CONNECTED once the server takes the key, or the error and
 * ERROR when it can't be reached or refuses the key; stop and release delete the stream again,
 * and stop tells DISCONNECTED.
 */
@Implements(value = BroadcastSession.class, isInAndroidSdk = false)
public class ShadowBroadcastSession extends ShadowSession {

    @RealObject
    private BroadcastSession session;

    /** Where the open stream was posted, null while none is open. */
    private URL stream;

    @Implementation
    protected long instantiate(Context context, String packageName, BroadcastConfiguration configuration, String logLevel) {
        return open();
    }

    @Implementation
    protected void startImpl(long handle, String url, String key) {
        tell(BroadcastSession.State.CONNECTING);
        new Thread(() -> {
            try {
                URI server = URI.create(url);
                URL target = new URL(server.getScheme().replace("rtmp", "http"), server.getHost(), server.getPort(),
                        server.getPath() + key);
                int status = send("POST", target);
                if (status / 100 != 2) {
                    fail(ErrorType.ERROR_AUTHORIZATION, status, "The ingest server refused the stream: " + status);
                    return;
                }
                synchronized (this) {
                    stream = target;
                }
                tell(BroadcastSession.State.CONNECTED);
            } catch (IOException | IllegalArgumentException e) {
                fail(ErrorType.ERROR_NETWORK, 0, "The ingest server can't be reached: " + e);
            }
        }).start();
    }

    @Implementation
    protected void stopImpl(long handle) {
        URL open = take();
        if (open != null) {
            new Thread(() -> {
                end(open);
                tell(BroadcastSession.State.DISCONNECTED);
            }).start();
        }
    }

    @Implementation
    protected void releaseImpl(long handle) {
        this.handle = 0;
        URL open = take();
        if (open != null) {
            end(open);
        }
    }

    private synchronized URL take() {
        URL open = stream;
        stream = null;
        return open;
    }

    /** Deletes the stream on the ingest server; a server gone already has nothing to end. */
    private static void end(URL open) {
        try {
            send("DELETE", open);
        } catch (IOException e) {
            // The stream ended with the server.
        }
    }

    private static int send(String method, URL target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    private BroadcastSession.Listener listener() {
        return ReflectionHelpers.getField(session, "listener");
    }

    private void tell(BroadcastSession.State state) {
        BroadcastSession.Listener listener = listener();
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    private void fail(ErrorType type, int code, String detail) {
        BroadcastSession.Listener listener = listener();
        if (listener != null) {
            listener.onError(new BroadcastException("BroadcastSession", type, code, detail, true));
            listener.onStateChanged(BroadcastSession.State.ERROR);
        }
    }
}
