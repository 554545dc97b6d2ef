package app.player

/**
 * Playback state published by PlayerViewModel.
 */
enum class PlaybackState {
    PLAYING
}
