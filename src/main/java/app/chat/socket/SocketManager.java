/*
 * Holds one process-wide socket.io client socket, built lazily and dropped on reset. getSocket
 * creates it only when the auth token is non-empty, and otherwise returns null. The socket uses
 * websocket transport only, forces a new connection, allows reconnection and has a 120 second
 * timeout. Tenant, token, device id and device type are sent as query parameters. isConnected
 * reads the field without creating a socket.
 */
package app.chat.socket;

import android.text.TextUtils;

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.cybenex.preferences.NewPreferenceHelper;
import com.cybenex.util.Utilities;

import app.upload.RequestHeaders;

public class SocketManager {
    /**
     * Stays null until getSocket finds an auth token, and goes back to null after clearSocket.
     */
    public static Socket socket;

    /**
     * Only drops the reference; the caller must disconnect first, as resetSocket does.
     */
    public static synchronized void clearSocket() {
        if (socket != null) {
            socket = null;
        }
    }

    // Lazily creates the socket, but only once an auth token is available.
    public static synchronized Socket getSocket() {
        // Returns null rather than throwing when creation fails, because the catch logs the
        // exception and falls through to the return.
        try {
            if (socket == null) {
                synchronized (Socket.class) {
                    if (socket == null) {
                        if (!TextUtils.isEmpty(RequestHeaders.getAuthToken())) {
                            IO.Options options = new IO.Options();
                            // 120000 ms is a two-minute connection timeout.
                            options.timeout = 120000L;
                            // forceNew gives this socket its own connection instead of sharing a
                            // cached manager for the same URL.
                            options.forceNew = true;
                            options.reconnection = true;
                            options.transports = new String[]{"websocket"};
                            options.query = "tenant=" + RequestHeaders.getTenant() + "&authorization=" + RequestHeaders.getAuthToken() + "&deviceId=" + RequestHeaders.getDeviceId() + "&deviceType=" + RequestHeaders.getDeviceType();
                            // The logged parameters match the query above except for the token,
                            // which is not written to the log.
                            Utilities.i("Credentials for chat", "tenant=" + RequestHeaders.getTenant() + "&deviceId=" + RequestHeaders.getDeviceId() + "&deviceType=" + RequestHeaders.getDeviceType());
                            // The host comes from the saved chat server URL, always over https.
                            socket = IO.socket("https://" + NewPreferenceHelper.chatServerUrl, options);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Utilities.Log(ex);
        }

        return socket;
    }

    /**
     * Never creates a socket, so it returns false before the first getSocket call and after
     * clearSocket.
     */
    public static boolean isConnected() {
        return socket != null && socket.connected();
    }
}
