// Stand-in for the Kotlin Android Extensions view properties of layout poi_activity_map (the plugin is gone).
package kotlinx.android.synthetic.main.poi_activity_map

import cn.com.zrent.app.R

val android.app.Activity.ivBack: android.widget.ImageView get() = findViewById(R.id.ivBack)
val android.app.Activity.etCurCity: android.widget.TextView get() = findViewById(R.id.etCurCity)
val android.app.Activity.etPoiSearch: android.widget.TextView get() = findViewById(R.id.etPoiSearch)
val android.app.Activity.tvMapSelect: android.widget.TextView get() = findViewById(R.id.tvMapSelect)
val android.app.Activity.mapView: android.widget.FrameLayout get() = findViewById(R.id.mapView)
val android.app.Activity.llBottomAddressInfo: android.widget.LinearLayout get() = findViewById(R.id.llBottomAddressInfo)
val android.app.Activity.tvPoiAddressTip: android.widget.TextView get() = findViewById(R.id.tvPoiAddressTip)
val android.app.Activity.tvAddress: android.widget.TextView get() = findViewById(R.id.tvAddress)
val android.app.Activity.tvDragMapTip: android.widget.TextView get() = findViewById(R.id.tvDragMapTip)
val android.app.Activity.tvConfirm: android.widget.TextView get() = findViewById(R.id.tvConfirm)
