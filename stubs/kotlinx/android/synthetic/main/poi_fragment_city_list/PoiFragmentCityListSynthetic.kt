// Stand-in for the Kotlin Android Extensions view properties of layout poi_fragment_city_list (the plugin is gone).
package kotlinx.android.synthetic.main.poi_fragment_city_list

import cn.com.zrent.app.R

val androidx.fragment.app.Fragment.rvCityList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvCityList)
val androidx.fragment.app.Fragment.letterBarView: com.cytavel.poi.business.search.city.view.HLPHPOILetterBarView get() = requireView().findViewById(R.id.letterBarView)
val androidx.fragment.app.Fragment.llException: android.widget.LinearLayout get() = requireView().findViewById(R.id.llException)
val androidx.fragment.app.Fragment.ivExceptionIcon: android.widget.ImageView get() = requireView().findViewById(R.id.ivExceptionIcon)
val androidx.fragment.app.Fragment.tvExceptionText: android.widget.TextView get() = requireView().findViewById(R.id.tvExceptionText)
