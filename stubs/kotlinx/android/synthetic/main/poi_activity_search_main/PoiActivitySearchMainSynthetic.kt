// Stand-in for the Kotlin Android Extensions view properties of layout poi_activity_search_main (the plugin is gone).
package kotlinx.android.synthetic.main.poi_activity_search_main

import cn.com.zrent.app.R

val android.app.Activity.ivBack: android.widget.ImageView get() = findViewById(R.id.ivBack)
val android.app.Activity.etCurCity: android.widget.EditText get() = findViewById(R.id.etCurCity)
val android.app.Activity.ivCityClickMark: android.widget.ImageView get() = findViewById(R.id.ivCityClickMark)
internal val android.app.Activity.etPoiSearch: com.cytavel.poi.business.search.view.HLPHPOIEditText get() = findViewById(R.id.etPoiSearch)
val android.app.Activity.ivClearPoiSearch: android.widget.ImageView get() = findViewById(R.id.ivClearPoiSearch)
val android.app.Activity.tvMapSelect: android.widget.TextView get() = findViewById(R.id.tvMapSelect)
val android.app.Activity.flFragmentContainer: android.widget.FrameLayout get() = findViewById(R.id.flFragmentContainer)
