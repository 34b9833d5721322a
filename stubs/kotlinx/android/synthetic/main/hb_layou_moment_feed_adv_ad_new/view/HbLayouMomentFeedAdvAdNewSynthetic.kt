// Stand-in for the Kotlin Android Extensions synthetic view properties of layout hb_layou_moment_feed_adv_ad_new (the plugin is not in this build).
package kotlinx.android.synthetic.main.hb_layou_moment_feed_adv_ad_new.view

val android.view.View.hlAdvNativeContainerAdView: com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView get() = findViewById(cn.com.zrent.app.R.id.hlAdvNativeContainerAdView)
val android.view.View.hlMediaView: com.cytavel.ads.library_ads_base.core.HLMediaView get() = findViewById(cn.com.zrent.app.R.id.hlMediaView)
val android.view.View.ivAdImage: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdImage)
val android.view.View.ivAdBgImage: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdBgImage)
val android.view.View.ivAdClose: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdClose)
val android.view.View.tvAdTitle: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.tvAdTitle)
val android.view.View.adTvLabel: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.adTvLabel)
val android.view.View.ivAdSource: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdSource)
val android.view.View.ivAdHot: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdHot)
val android.view.View.tvAdSource: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.tvAdSource)
val android.view.View.clAdContent: androidx.constraintlayout.widget.ConstraintLayout get() = findViewById(cn.com.zrent.app.R.id.clAdContent)
