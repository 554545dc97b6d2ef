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
     * Returns a player dialog for the given path or url; the caller shows it.
     */
    public static AudioPlayerDialog create(Context context, String url) throws Exception {
        return new AudioPlayerDialog(context, url);
    }
}
