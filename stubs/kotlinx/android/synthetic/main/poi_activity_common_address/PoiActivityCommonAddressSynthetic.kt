// Stand-in for the Kotlin Android Extensions view properties of layout poi_activity_common_address (the plugin is gone).
package kotlinx.android.synthetic.main.poi_activity_common_address

import cn.com.zrent.app.R

val android.app.Activity.tb_title_bar: com.cytavel.ui.view.HMUITopBarNew get() = findViewById(R.id.tb_title_bar)
val android.app.Activity.rv_common_address: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_common_address)
val android.app.Activity.sd_add_common_address: com.cytavel.poi.business.commonaddr.view.HLPHPOIShadowLayout get() = findViewById(R.id.sd_add_common_address)
val android.app.Activity.fm_add_common_address: android.widget.FrameLayout get() = findViewById(R.id.fm_add_common_address)
val android.app.Activity.tv_add_common_address: android.widget.TextView get() = findViewById(R.id.tv_add_common_address)
