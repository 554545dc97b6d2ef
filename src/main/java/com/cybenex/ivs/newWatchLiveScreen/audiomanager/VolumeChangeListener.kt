package com.cybenex.ivs.newWatchLiveScreen.audiomanager

/**
 * Told the new media volume (STREAM_MUSIC) whenever the device volume changes.
 */
interface VolumeChangeListener {
    fun onVolumeChange(volume: Int)
}
