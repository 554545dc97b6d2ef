// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

/**
 * Receives the response (status and headers) of a request, or the error that ended it.
 */
interface ResponseCallback {
    void onResponse(Response response);

    void onError(Exception exception);
}
