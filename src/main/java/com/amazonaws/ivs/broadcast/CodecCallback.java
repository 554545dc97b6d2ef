/*
 * Forwards MediaCodec's asynchronous input and output buffer callbacks to native code identified
 * by a stored handle. Both forwards and release hold the instance lock, so release cannot zero the
 * handle while a forward is running. Errors and format changes are not forwarded.
 */
package com.amazonaws.ivs.broadcast;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
class CodecCallback extends MediaCodec.Callback {
    private long handle;

    public CodecCallback(long handle) {
        super();
        this.handle = handle;
    }

    @Override
    public synchronized void onInputBufferAvailable(@NonNull MediaCodec codec, int index) {
        inputBufferAvailable(handle, index);
    }

    @Override
    public synchronized void onOutputBufferAvailable(@NonNull MediaCodec codec, int index,
                                                     @NonNull MediaCodec.BufferInfo info) {
        outputBufferAvailable(handle, index, info);
    }

    @Override
    public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {}

    @Override
    public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
    }

    /**
     * Later callbacks pass 0 as the handle.
     */
    public synchronized void release() {
        handle = 0;
    }

    private native void inputBufferAvailable(long handle, int index);

    private native void outputBufferAvailable(long handle, int index,
                                              MediaCodec.BufferInfo info);
}
