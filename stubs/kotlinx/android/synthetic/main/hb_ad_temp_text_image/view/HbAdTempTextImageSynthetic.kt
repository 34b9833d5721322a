// Stand-in for the Kotlin Android Extensions synthetic view properties of layout hb_ad_temp_text_image (the plugin is not in this build).
package kotlinx.android.synthetic.main.hb_ad_temp_text_image.view

val android.view.View.imageViewAds: androidx.appcompat.widget.AppCompatImageView get() = findViewById(cn.com.zrent.app.R.id.imageViewAds)
val android.view.View.titleTextViewAds: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.titleTextViewAds)
val android.view.View.descTextViewAds: android.widget.TextView get() = findViewById(cn.com.zrent.app.R.id.descTextViewAds)
