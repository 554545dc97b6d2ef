package com.cybenex.hemediapicker.audioplayer;

import android.content.Context;

import audio.AudioPlayerDialog;

/**
 * Opens the shared audio player dialog for a file path or url (used by the audio picker and
 * the recorder).
 */
public final class AudioPlayerDialogs {

    private AudioPlayerDialogs() {
    }

    /**
     * Returns a player dialog for the given path or url; the caller shows it. A player that
     * cannot be set up fails with an unchecked exception, which the picker catches.
     */
    public static AudioPlayerDialog create(Context context, String url) {
        try {
            return new AudioPlayerDialog(context, url);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
