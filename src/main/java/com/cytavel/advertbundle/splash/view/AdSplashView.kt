/*
 * Shows one splash advert as a still image, a one-shot GIF or a video, and calls its
 * LoadSplashListener's onFinish when the advert ends or cannot be shown. Video end and video
 * errors arrive through FullScreenView's VideoListener. A failed or empty GIF load also ends the
 * advert. pause() and resume() stop and restart the GIF, the video and pending image requests.
 * destroy() clears the listener, so any later callbacks do nothing.
 */
package com.cytavel.advertbundle.splash.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

import cn.com.zrent.app.R

import com.bumptech.glideMock.load.resource.gif.GifDrawable
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.RxUtils
import com.cytavel.publicbundle.utils.DeviceUtil

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.ad_view_splash.view.*

import java.io.File

/**
 * 闪屏广告视图，展示图片、GIF或视频
 */
class AdSplashView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keeps the loaded GIF so that pause() and resume() can stop and restart it.
     */
    private var drawable: GifDrawable? = null
    /**
     * Set when the GIF animation starts; pause() subtracts it from the current time to get
     * playProgress.
     */
    private var startPlayTime: Long = 0

    /**
     * Starts true to match FullScreenView's muted default; each sound-button tap flips this flag
     * and the video volume together.
     */
    var slience = true//静音状态直接判断

    /**
     * resume() reposts onFinish after duration minus playProgress. For example, a duration of 5000
     * and a progress of 2000 fire it after 3000 ms; while duration is 0, nothing is posted.
     */
    private var duration: Long = 0

    private var playProgress: Long = 0

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_splash, this)
        // Both a video error and a completed video end the splash; onPrepared hides the image once
        // the first video frame renders, so the image no longer covers it.
        adVideoView.setVideoListener(object : FullScreenView.VideoListener {
            override fun onError() {
                listener?.onFinish()
            }

            override fun onPrepared() {
                adImageView.visibility = View.GONE
            }

            override fun onCompletion() {
                listener?.onFinish()
            }

        })
        // An empty listener still makes the view clickable, so taps on it are consumed here
        // instead of reaching views behind it.
        adImageView.setOnClickListener {

        }
        videoLayout.setOnClickListener {

        }

        imgSoundSw.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Picks the icon and volume for the new state before the flag flips: when muted,
                // the tap unmutes; otherwise it mutes.
                if (slience) {
                    imgSoundSw.setImageResource(R.drawable.ad_splash_icon_sound_open)
                    adVideoView.silentSwitchOff()
                } else {
                    imgSoundSw.setImageResource(R.drawable.ad_splash_icon_sound_close)
                    adVideoView.silentSwitchOn()
                }
                slience = !slience
            }
        })
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val point = DeviceUtil.getScreenSize(context)
        val lp = logoLayout.layoutParams
        lp.width = point.x
        // The logo area gets the screen width and whatever height remains after a 2:3 area: on a
        // 1080x2340 screen it gets 1080x(2340-1620)=1080x720.
        lp.height = point.y - point.x * 3 / 2
        logoLayout.layoutParams = lp
        // The layout params are updated before super.onMeasure, so this same pass measures with
        // them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 获取当前播放位置
     *
     * @return int 播放位置
     */
    fun getCurrentPosition() = adVideoView.currentPosition

    /**
     * 暂停
     */
    fun pause() {
        adVideoView.onPauseVideo()
        drawable?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
        // Time the GIF has been on screen, which resume() uses to work out how long is left.
        playProgress = System.currentTimeMillis() - startPlayTime
        // Removes pending callbacks on the view's handler, including an onFinish posted by
        // resume(), so it cannot fire while paused; a detached view has no handler, so nothing
        // happens.
        adImageView?.handler?.removeCallbacksAndMessages(null)

        ImageLoaderManager.pauseRequests(context)
    }

    /**
     * 恢复
     */
    fun resume() {
        drawable?.start()

        // Both values must be positive, so an advert that never recorded progress or a duration is
        // not rescheduled.
        if (duration > 0 && playProgress > 0)
            adImageView?.handler?.postDelayed({ listener?.onFinish() }, duration - playProgress)

        ImageLoaderManager.resumeRequests(context)
    }

    /**
     * 恢复上次播放位置
     * @param position 播放位置
     */
    fun startWithCurrentPosition(position: Int) {
        adVideoView.playVideoStart(position)
    }

    var listener: LoadSplashListener? = null

    fun setLoadSplashListener(loadSplashListener: LoadSplashListener) {
        listener = loadSplashListener
    }

    @SuppressLint("CheckResult")
    fun showGIF(gif: File) {
        try {
            val strategy = ImageStrategy.Builder()
                    .type(1)
                    .load(gif.toString())
            // loadGif ends without a value when the GIF cannot be loaded; that also ends the splash.
            RxUtils.loadGif(strategy, context)
                    .firstElement()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        if (it != null) {
                            drawable = it
                            // A loop count of 1 makes the GIF play once instead of repeating.
                            drawable?.setLoopCount(1)
                            adImageView?.setImageDrawable(drawable)
                            drawable?.start()
                            adImageView?.animate()

                            // The start time is taken from the animation callback, not from the
                            // call to start(), so playProgress counts from the first frame shown.
                            drawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                override fun onAnimationStart(dr: Drawable?) {
                                    super.onAnimationStart(dr)
                                    startPlayTime = System.currentTimeMillis()
                                }
                            })
                        } else {
                            // A null result, a load error and an empty load all end the splash, so
                            // the screen is never left without an advert.
                            listener?.onFinish()
                        }
                    }, {
                        listener?.onFinish()
                    }, {
                        listener?.onFinish()
                    })
        } catch (e: Exception) {
            // Covers failures thrown while building the strategy or subscribing, before the
            // asynchronous callbacks exist.
            listener?.onFinish()
        }
    }

    fun showVideo(video: File) {
        // Only the video path reveals videoLayout; images and GIFs draw into adImageView.
        videoLayout.visibility = View.VISIBLE
        adVideoView.initVideo(Uri.fromFile(video))
    }

    fun showImage(image: File) {
        ImageLoaderUtils.loadImage(context, image, adImageView)
    }

    fun stop() {
        adVideoView.onStopVideo()
    }

    /**
     * After this, late callbacks such as a video completion reach a null listener and do nothing.
     */
    fun destroy() {
        listener = null
    }

}
