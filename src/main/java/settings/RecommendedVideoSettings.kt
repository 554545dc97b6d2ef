package settings

/**
 * The video settings the broadcast network test recommends: frame size, frame rate and the
 * minimum, initial and maximum bitrates.
 */
data class RecommendedVideoSettings(
    val width: Float,
    val height: Float,
    val targetFramerate: Int,
    val minBitrate: Int,
    val initialBitrate: Int,
    val maxBitrate: Int
)
