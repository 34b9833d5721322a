// Stand-in for the Kotlin Android Extensions synthetic view properties of layout ad_view_splash (the plugin is not in this build).
package kotlinx.android.synthetic.main.ad_view_splash.view

val android.view.View.adVideoView: com.cytavel.advertbundle.splash.view.FullScreenView get() = findViewById(cn.com.zrent.app.R.id.adVideoView)
val android.view.View.adImageView: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.adImageView)
val android.view.View.videoLayout: android.widget.FrameLayout get() = findViewById(cn.com.zrent.app.R.id.videoLayout)
val android.view.View.imgSoundSw: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.imgSoundSw)
val android.view.View.logoLayout: android.widget.FrameLayout get() = findViewById(cn.com.zrent.app.R.id.logoLayout)
