package com.amazonaws.ivs.broadcast;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

/**
 * PlaybackCaptureFactory creates builders for audio playback capture configurations.
 */
public final class PlaybackCaptureFactory {
    /**
     * Creates a new Builder.
     *
     * @param projection Projection that will be used to retrieve the content.
     * @return Builder used to configure the audio capture
     */
    public static AudioPlaybackCaptureConfiguration.Builder createBuilder(MediaProjection projection) {
        // The builder captures only audio from apps that permit playback capture, filtered by the
        // usages added later.
        return new AudioPlaybackCaptureConfiguration.Builder(projection);
    }
}
