package com.amazonaws.ivs.broadcast;

public final class AudioCaptureSupport {
    /**
     * Called before audio playback capture is configured; does nothing.
     */
    public static void initialize() {}
}
