// Stand-in for the Kotlin Android Extensions synthetic view properties of layout hb_ad_temp_video_view (the plugin is not in this build).
package kotlinx.android.synthetic.main.hb_ad_temp_video_view.view

val android.view.View.videoView: com.cytavel.ads.base.view.HBAdVideoView get() = findViewById(cn.com.zrent.app.R.id.videoView)
val android.view.View.imgSoundSw: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.imgSoundSw)
