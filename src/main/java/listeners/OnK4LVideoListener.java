package listeners;

/**
 * Told by the video trimmer view when its video is ready to play.
 */
public interface OnK4LVideoListener {

    void onVideoProgress();
}
