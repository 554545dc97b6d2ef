package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

/**
 * {@link CustomImageSource CustomImageSources} enable sending of custom
 * {@link SurfaceTexture}
 * which return frames in BGRA layout back to the Real-Time SDK,
 * allowing for custom image compositing or other frame manipulation techniques.
 * {@link CustomImageSource CustomImageSources} can be attached to the
 * live broadcast session using
 * {@link BroadcastSession#attachSource(Object, String, Object, CompletionHandler)}
 *
 * @see SurfaceTexture
 */
public class CustomImageSource extends SurfaceSource implements Releasable {

    /**
     * Creates a {@code CustomImageSource} instance.
     *
     * @param context        application context
     * @param surface        target surface object to bind the output to
     * @param surfaceTexture target surface texture to bind the output to
     * @param handler        optional handler to queue work items to
     * @param tag            identification tag
     * @param nativePtr      native object pointer
     */
    public CustomImageSource(Context context, Surface surface, SurfaceTexture surfaceTexture, Handler handler, String tag, long nativePtr) {
        super(context, surface, surfaceTexture, handler, tag, nativePtr);
    }

    /**
     * Closes this device and releases the underlying resources.
     */
    @Override
    public synchronized void release() {
        // Idempotent: the native release runs at most once, guarded by the handle reset below.
        if (handle == 0) {
            return;
        }

        releaseImpl(handle);
        handle = 0;
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Reaching the finalizer with a live handle means release() was never called; it is
            // logged but still cleaned up.
            if (handle != 0) {
                Logging.e("CustomImageSource not released, releasing from finalizer");
            }
            release();
        } finally {
            super.finalize();
        }
    }

    private native void releaseImpl(long nativePtr);
}
