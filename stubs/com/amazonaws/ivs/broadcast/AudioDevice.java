// Stand-in for com.amazonaws.ivs.broadcast.AudioDevice of the live-video broadcast SDK
// (com.amazonaws:ivs-broadcast), which the registry does not serve; this folder is a partial copy.
package com.amazonaws.ivs.broadcast;

/**
 * A device that delivers audio samples to the broadcast session: a microphone, the system audio
 * or samples that the app supplies.
 */
public abstract class AudioDevice extends Device {

    /**
     * Sample formats of the audio handed to the session.
     */
    public enum Format {
        INT16,
        FLOAT32,
    }

    /**
     * Sets the gain applied to the samples; 0 mutes, 1 leaves them unchanged.
     */
    public abstract void setGain(float gain);

    public abstract float getGain();
}
