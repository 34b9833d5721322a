/*
 * Plays a cached ad video inside a template view and reports its progress to a VideoListener.
 * bindingData turns the template's video URL into a cache file name using the absolute hash code
 * of the URL. If the URL or the cache path is empty, it reports the failure to both the listener
 * and onTemplateLoadFailed; otherwise it reports success and starts playback. The prepared
 * callback keeps the MediaPlayer and applies the last requested volume. On the first rendered
 * frame, it stretches the video over the parent and shows the sound switch unless the segment
 * marks the video as special. The sound icon and the host share the volume state through
 * silentSwitchOn and silentSwitchOff.
 */
package com.cytavel.ads.template

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.hb_ad_temp_video_view.view.*
import kotlin.jvm.JvmOverloads
import kotlin.math.absoluteValue

class HBAdVideoTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    private var videoListener: VideoListener? = null


    /**
     * Set only in the prepared callback, so it stays null until the first prepare and the volume
     * calls before then change nothing on the player.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Null when the segment has no specialVideo entry or the entry is not a Boolean; only true
     * hides the sound switch.
     */
    private var specialVideo: Boolean? = null
    /**
     * Flipped by each tap on the sound icon and read to pick the next icon and volume; it starts
     * true to match the muted start.
     */
    private var slience = true
    // The volume last asked for, by this template's switch or by its host (the splash's switch).
    private var muted = true

    init {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_temp_video_view, this)
        videoView.setOnPreparedListener { mp ->
            mediaPlayer = mp

            // Each prepare applies the volume last asked for, which matches the sound icon.
            if (muted) silentSwitchOff() else silentSwitchOn()
            mp.isLooping = false
            // Returning true for the render-start event marks it handled; every other event
            // returns false.
            mp.setOnInfoListener { mp2, what, extra ->
                return@setOnInfoListener when (what) {
                    // once the first frame renders, stretch the video over the whole parent
                    MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        videoView.layoutParams = layoutParams
                        videoListener?.onPrepared()
                        // Shown only after the first frame, so the switch never appears over a
                        // blank view.
                        imgSoundSw.visibility = if(specialVideo == true) View.GONE else View.VISIBLE

                        true
                    }
                    else -> false
                }
            }
        }
        // Returning true reports the error as handled; the what and extra codes are passed on to
        // the listener as text.
        videoView.setOnErrorListener { _, what, extra ->
            videoListener?.onError("what=$what,extra=$extra")
            true
        }
        videoView.setOnCompletionListener {
            videoListener?.onCompletion()
        }
        imgSoundSw.setOnClickListener {
            if (slience) {
                imgSoundSw.setImageResource(cn.com.zrent.app.R.drawable.hb_ad_splash_icon_sound_open)
                silentSwitchOn()
            } else {
                imgSoundSw.setImageResource(cn.com.zrent.app.R.drawable.hb_ad_splash_icon_sound_close)
                silentSwitchOff()
            }
            slience = !slience
        }
    }

    override var templateType: TemplateType = TemplateType("temp_video")

    override fun getView(): View = this

    override fun bindingData(templateBean: TemplateBean?) {
        val videoUrl = templateBean?.video?.videoUrl
        if (videoUrl.isNullOrEmpty()) {
            videoListener?.onError("Uri can not be null")
            onTemplateLoadFailed("Uri can not be null")
            return
        }
        // The name is the absolute value of the URL's hash code, so a hash of -42 gives the file
        // name 42.
        val uri = FileUtils.getAbsoluteFileName(videoUrl.hashCode().absoluteValue.toString())
        if (uri.isNullOrEmpty()) {
            videoListener?.onError("Cache is null")
            onTemplateLoadFailed("Cache is null")
            return
        }
        // Read before playback starts, so the render callback sees the value for this video.
        specialVideo = templateBean?.segment?.get("specialVideo") as? Boolean
        // Success is reported before the URI is set and playback starts.
        onTemplateLoadSuccess()
        videoView.initUri(Uri.parse(uri))
        start()
    }

    fun start() {
        videoView.start()
    }

    fun pause() {
        videoView.pause()
    }

    fun destroy() {
        videoView.destroy()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    /**
     * Before the player is prepared, mediaPlayer is null and a call only records the volume
     * asked for; the prepare applies it.
     */
    fun silentSwitchOff() {
        muted = true
        // Sets both the left and the right channel to zero.
        mediaPlayer?.setVolume(0f, 0f)
    }

    fun silentSwitchOn() {
        muted = false
        mediaPlayer?.setVolume(1f, 1f)
    }

    fun setVideoListener(videoListener: VideoListener?) {
        this.videoListener = videoListener
    }

    interface VideoListener {
        fun onPrepared()

        fun onError(errorMsg: String)

        fun onCompletion()
    }

}
