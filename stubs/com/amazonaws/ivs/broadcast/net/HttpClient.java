// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

/**
 * Runs the session's HTTP requests.
 */
public interface HttpClient {
    /** Starts request; the result goes to callback on a background thread. */
    void execute(Request request, ResponseCallback callback);

    /** Stops the client's threads. */
    void release();
}
