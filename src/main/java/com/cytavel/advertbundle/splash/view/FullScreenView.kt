/*
 * Wraps VideoView to play one advert video at whatever size its parent gives. It reports
 * first-frame rendering, completion and errors to a single VideoListener. initVideo installs the
 * callbacks and starts loading. The MediaPlayer exists only after preparation, so the muted flag
 * records the chosen volume and is applied once the player is prepared.
 */
package com.cytavel.advertbundle.splash.view

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

/**
 * 播放全屏视频
 *
 */
class FullScreenView : VideoView {
    private var videoListener: VideoListener? = null
    private var mediaPlayer: MediaPlayer? = null
    private var muted = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 得到videoview的测量尺寸
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize with a minimum of 0 takes the spec size under AT_MOST and EXACTLY and
        // ignores the video's aspect ratio, so the picture stretches to fill; under UNSPECIFIED it
        // yields 0.
        val width = View.getDefaultSize(0, widthMeasureSpec)
        val height = View.getDefaultSize(0, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    fun setVideoListener(listener: VideoListener) {
        videoListener = listener
    }

    /**
     * 初始化视频内容
     *
     * @param uri 路径
     */
    fun initVideo(uri: Uri?) {
        if (uri == null) {
            throw IllegalArgumentException("Uri can not be null")
        }

        setOnPreparedListener {
            mediaPlayer = it
            // Applies a mute choice made before preparation, when silentSwitchOn or
            // silentSwitchOff had no player to reach.
            if (muted) silentSwitchOn() else silentSwitchOff()
            //不循环播放
            it.isLooping = false
            it.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    //第一帧视频图像开始正常显示
                    setBackgroundColor(Color.TRANSPARENT)
                    videoListener?.onPrepared()
                    true
                } else false
            }
        }

        this.setOnErrorListener { _, _, _ ->
            videoListener?.onError()
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not also call the completion listener; the listener therefore hears only
            // onError.
            true
        }

        this.setOnCompletionListener {
            videoListener?.onCompletion()
        }

        this.setVideoURI(uri)
        this.start()
    }

    /** 暂停  */
    fun onPauseVideo() {
        this.pause()
    }

    /**
     * 停止播放
     */
    fun onStopVideo() {
        this.stopPlayback()
    }

    /**
     * 播放视频
     *
     * @param progress 当前位置
     */
    fun playVideoStart(progress: Int) {
        // A position of 0 means starting from the beginning, so no seek is made.
        if (progress != 0) {
            this.seekTo(progress)
        }
        this.start()
    }

    /**
     * 开启静音
     *
     */
    fun silentSwitchOn() {
        muted = true
        // Before preparation mediaPlayer is null, so only the flag changes; the prepared listener
        // applies it later.
        mediaPlayer?.setVolume(0f, 0f)
    }

    /**
     * 关闭静音
     */
    fun silentSwitchOff() {
        muted = false
        mediaPlayer?.setVolume(1f, 1f)
    }

    /**
     * 监听回调
     */
    interface VideoListener {
        /** 加载完毕  */
        fun onPrepared()

        /** 播放完毕  */
        fun onCompletion()

        /** 加载错误  */
        fun onError()

    }
}
