package app.player

/**
 * What the player learned when the stream's duration changed: the duration in milliseconds,
 * whether it is known (ready to seek) and whether the stream has no known length (live).
 */
data class PlaybackEvent(val durationMs: Int, val isReady: Boolean, val isLive: Boolean)
