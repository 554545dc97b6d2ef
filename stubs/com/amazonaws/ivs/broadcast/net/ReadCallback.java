// Stand-in for part of the network layer of the live-video broadcast SDK (com.amazonaws:ivs-broadcast),
// which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast.net;

import java.nio.ByteBuffer;

/**
 * Receives the body of a response in chunks.
 */
interface ReadCallback {
    /** Read timeout in milliseconds. */
    int getTimeout();

    /** One chunk; done is true on the last call. Returns false to stop reading. */
    boolean onBuffer(ByteBuffer buffer, int bytesConsumed, boolean done);

    void onError(Exception exception);
}
