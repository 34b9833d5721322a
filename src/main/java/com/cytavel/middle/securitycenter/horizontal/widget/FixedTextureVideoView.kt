package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import com.cytavel.publicbundle.logger.Logger

/**
 * Plays a video file on a texture, over and over: [setVideoPath] then [start]; [pause] and
 * [resume] follow the page, [release] ends it. A start asked before the texture is ready plays
 * once it is.
 */
class FixedTextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextureView(context, attrs), TextureView.SurfaceTextureListener {

    private var player: MediaPlayer? = null
    private var path: String? = null
    private var surface: Surface? = null
    private var playWanted = false
    private var prepared = false

    init {
        surfaceTextureListener = this
    }

    fun setVideoPath(path: String) {
        this.path = path
        release(false)
    }

    fun start() {
        playWanted = true
        val current = player
        if (current != null) {
            if (prepared) current.start()
            return
        }
        val videoPath = path ?: return
        val target = surface ?: return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setDataSource(videoPath)
            mediaPlayer.setSurface(target)
            mediaPlayer.isLooping = true
            mediaPlayer.setOnPreparedListener {
                prepared = true
                if (playWanted) it.start()
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Logger.log("video play failed: ${e.message}")
            release(false)
        }
    }

    fun pause() {
        playWanted = false
        try {
            player?.takeIf { it.isPlaying }?.pause()
        } catch (e: IllegalStateException) {
            Logger.log("video pause failed: ${e.message}")
        }
    }

    fun resume() {
        start()
    }

    /** Ends the playback; [clearSurface] also lets the texture go. */
    fun release(clearSurface: Boolean) {
        player?.release()
        player = null
        prepared = false
        if (clearSurface) {
            playWanted = false
            surface?.release()
            surface = null
        }
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(texture)
        if (playWanted) {
            start()
        }
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        release(true)
        return true
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
    }
}
