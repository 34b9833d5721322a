package com.cytavel.middle.securitycenter.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import com.cytavel.publicbundle.logger.Logger

/** Plays a recorded video on a surface, over and over, until released. */
class SCMediaPlayer(private val context: Context) {

    private var player: MediaPlayer? = null

    fun play(surface: Surface, uri: Uri) {
        release()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setSurface(surface)
            mediaPlayer.setDataSource(context, uri)
            mediaPlayer.isLooping = true
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Logger.log("play failed: ${e.message}")
            release()
        }
    }

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun release() {
        player?.release()
        player = null
    }
}
