package com.amazonaws.ivs.broadcast;

/**
 * {@code CustomAudioSource} provides APIs to enable using
 * custom-defined audio samples as an AudioSource.
 * {@code CustomAudioSource} can be attached to the live broadcast session using
 * {@link BroadcastSession#attachSource(Object)} API.
 */
public class CustomAudioSource extends AudioSource implements Releasable {

    /**
     * Creates a {@code CustomAudioSource} instance.
     *
     * @param tag       identification tag
     * @param nativePtr native object pointer
     */
    public CustomAudioSource(String tag, long nativePtr) {
        super(tag, nativePtr);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Logs only; a reachable-but-unreleased source indicates the owner skipped release().
            if (handle != 0) {
                Logging.e("CustomAudioSource not released, releasing from finalizer");
            }
            // The native object is still freed here, and super.finalize always runs.
            release();
        } finally {
            super.finalize();
        }
    }

    /**
     * Closes this source and releases the underlying resources.
     */
    @Override
    public synchronized void release() {
        // Idempotent: after the first release the handle is 0 and later calls do nothing.
        if (handle == 0) {
            return;
        }

        releaseImpl(handle);
        handle = 0;
    }

    private native void releaseImpl(long handle);
}
