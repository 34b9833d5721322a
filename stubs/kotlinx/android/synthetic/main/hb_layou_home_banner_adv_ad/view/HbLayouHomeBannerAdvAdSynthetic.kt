// Stand-in for the Kotlin Android Extensions synthetic view properties of layout hb_layou_home_banner_adv_ad (the plugin is not in this build).
package kotlinx.android.synthetic.main.hb_layou_home_banner_adv_ad.view

val android.view.View.hlAdvNativeContainerAdView: com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView get() = findViewById(cn.com.zrent.app.R.id.hlAdvNativeContainerAdView)
val android.view.View.hlMediaView: com.cytavel.ads.library_ads_base.core.HLMediaView get() = findViewById(cn.com.zrent.app.R.id.hlMediaView)
val android.view.View.ivAdImage: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdImage)
val android.view.View.ivAdBgImage: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdBgImage)
val android.view.View.ivAdClose: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdClose)
val android.view.View.tvAdTitle: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.tvAdTitle)
val android.view.View.adTvLabel: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.adTvLabel)
val android.view.View.ivAdGo: android.widget.ImageView get() = findViewById(cn.com.zrent.app.R.id.ivAdGo)
val android.view.View.tvAdContent: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.tvAdContent)
