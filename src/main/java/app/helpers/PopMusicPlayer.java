/*
 * Holds a MediaPlayer and the descriptor of the bundled pop-music asset, opened at construction
 * through AppContextHolder, which must already be initialised. mute and unmute set both channel
 * volumes and a flag.
 */
package app.helpers;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class PopMusicPlayer implements MediaPlayer.OnCompletionListener {
    public MediaPlayer player = null;
    public boolean muted, completed;
    public AssetFileDescriptor popMusicFile = null;

    public PopMusicPlayer() {
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            popMusicFile = AppContextHolder.getApplication().getAssets().openFd("HEPopMusic.mp3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mute() {
        if (player != null) {
            player.setVolume(0, 0);
            muted = true;
        }
    }

    public void unmute() {
        if (player != null) {
            player.setVolume(1, 1);
            muted = false;
        }
    }

    /**
     * Marks playback finished; no callback is notified here.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
    }
}
