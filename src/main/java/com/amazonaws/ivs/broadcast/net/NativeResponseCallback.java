/*
 * Implements ResponseCallback by sending each error or response to a native method, together with
 * the long value kept from construction.
 */
package com.amazonaws.ivs.broadcast.net;

class NativeResponseCallback implements ResponseCallback {
    private final long ptr;

    public NativeResponseCallback(long ptr) {
        this.ptr = ptr;
    }

    @Override
    public void onError(Exception exception) {
        onError(ptr, exception);
    }

    @Override
    public void onResponse(Response response) {
        onResponse(ptr, response);
    }

    private native void onError(long ptr, Exception exception);

    private native void onResponse(long ptr, Response response);
}
