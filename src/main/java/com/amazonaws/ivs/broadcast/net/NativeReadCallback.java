/*
 * Implements ReadCallback by passing each call straight to a native method, together with the long
 * value stored at construction.
 */
package com.amazonaws.ivs.broadcast.net;

import java.nio.ByteBuffer;

class NativeReadCallback implements ReadCallback {
    private final long ptr;

    public NativeReadCallback(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public int getTimeout() {
        return getTimeout(ptr);
    }

    @Override
    public boolean onBuffer(ByteBuffer buffer, int bytesConsumed, boolean done) {
        // Returns whatever the native side returns. InputStreamConsumer calls this method but does
        // not use its result.
        return onBuffer(ptr, buffer, bytesConsumed, done);
    }

    @Override
    public void onError(Exception exception) {
        onError(ptr, exception);
    }

    private native int getTimeout(long ptr);

    private native boolean onBuffer(long ptr, ByteBuffer buffer, int bytesConsumed, boolean done);

    private native void onError(long ptr, Exception exception);
}
