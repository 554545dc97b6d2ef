/*
 * Plays one of the bundled milestone tunes through a single MediaPlayer. The constructor opens the
 * asset descriptors through AppContextHolder, so that holder must already be set up. play or
 * resume picks the descriptor that matches a DeepLinkHandler milestone value, and pause stores the
 * position that resume seeks back to. Completion sets a flag and notifies the callback, and
 * failures are printed rather than thrown.
 */
package app.helpers;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.cybenex.deeplinking.DeepLinkHandler;

public class GreetingMusicPlayer implements MediaPlayer.OnCompletionListener {
    public MediaPlayer player = null;
    /**
     * Playback offset in milliseconds, recorded by pause; 0 means resume must set up the source
     * and start from the beginning.
     */
    public int position;
    public boolean muted, completed;
    public AssetFileDescriptor anniversaryFile = null;
    public AssetFileDescriptor birthdayFile = null;
    public AssetFileDescriptor newHireFile = null;
    public PlaybackCallback callback;

    public interface PlaybackCallback {
        void onComplete();
    }

    public boolean isMuted() {
        return muted;
    }

    public GreetingMusicPlayer(PlaybackCallback callback) {
        try {
            this.callback = callback;
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            anniversaryFile = AppContextHolder.getApplication().getAssets().openFd("HEAnniversary.mp3");
            birthdayFile = AppContextHolder.getApplication().getAssets().openFd("HEHappyBirthdayInstrumental.mp3");
            newHireFile = AppContextHolder.getApplication().getAssets().openFd("HEAnniversary.mp3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the data source for the matching milestone, then prepares synchronously on the calling
     * thread and starts.
     */
    public void play(int mileStone) {
        try {
            if (player != null) {
                if (mileStone == DeepLinkHandler.MilestoneType.Anniversary.getValue())
                    player.setDataSource(anniversaryFile.getFileDescriptor(), anniversaryFile.getStartOffset(), anniversaryFile.getLength());
                else if (mileStone == DeepLinkHandler.MilestoneType.Birthday.getValue())
                    player.setDataSource(birthdayFile.getFileDescriptor(), birthdayFile.getStartOffset(), birthdayFile.getLength());
                else if (mileStone == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue())
                    player.setDataSource(newHireFile.getFileDescriptor(), newHireFile.getStartOffset(), newHireFile.getLength());
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a playing player is paused, so the saved position stays as it was when nothing is
     * playing.
     */
    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            position = player.getCurrentPosition();
        }
    }

    /**
     * Does nothing once playback has completed. With no saved position it loads and starts as play
     * does; otherwise it starts and seeks to the position that pause recorded.
     */
    public void resume(int mileStone) {
        try {
            if (player != null && !completed) {
                if (position == 0) {
                    if (mileStone == DeepLinkHandler.MilestoneType.Anniversary.getValue())
                        player.setDataSource(anniversaryFile.getFileDescriptor(), anniversaryFile.getStartOffset(), anniversaryFile.getLength());
                    else if (mileStone == DeepLinkHandler.MilestoneType.Birthday.getValue())
                        player.setDataSource(birthdayFile.getFileDescriptor(), birthdayFile.getStartOffset(), birthdayFile.getLength());
                    else if (mileStone == DeepLinkHandler.MilestoneType.NEW_HIRE.getValue())
                        player.setDataSource(newHireFile.getFileDescriptor(), newHireFile.getStartOffset(), newHireFile.getLength());
                    player.prepare();
                    player.start();
                } else {
                    player.start();
                    player.seekTo(position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets volume 0 on both channels; the muted flag changes only when a player exists.
     */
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
     * MediaPlayer calls this at the end of the track; the completed flag then blocks resume.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        if (callback != null) {
            callback.onComplete();

        }
    }
}
