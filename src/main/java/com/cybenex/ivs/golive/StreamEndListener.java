package com.cybenex.ivs.golive;

/**
 * Told when the live stream has ended (isEnded) or failed to end.
 */
public interface StreamEndListener {
    void onStreamEnded(boolean isEnded);
}
