/*
 * Adds to LifecycleNavigator one callback that receives the AudioFile to play.
 */
package app.mediapicker;

import com.cybenex.hemediapicker.album.AudioFile;

import app.presenter.LifecycleNavigator;

public interface VoicePlayerView extends LifecycleNavigator {
    void onAudioPlay(AudioFile audio);
}
