package callbacks;

/**
 * Listener for the choice of a media type (photo, video, file...) in a composer.
 */
public interface MediaTypeListener {
    /**
     * Reports the position of the media type that was tapped.
     */
    void onMediaTypeTapped(int position);
}
