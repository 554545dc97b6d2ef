// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

/**
 * Reads a response body and hands it to a ReadCallback.
 */
interface StreamConsumer {
    void consume(ReadCallback callback);
}
