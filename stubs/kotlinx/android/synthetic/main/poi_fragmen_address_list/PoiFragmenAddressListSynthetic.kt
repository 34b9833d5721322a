// Stand-in for the Kotlin Android Extensions view properties of layout poi_fragmen_address_list (the plugin is gone).
package kotlinx.android.synthetic.main.poi_fragmen_address_list

import cn.com.zrent.app.R

val androidx.fragment.app.Fragment.llSearching: android.widget.LinearLayout get() = requireView().findViewById(R.id.llSearching)
val androidx.fragment.app.Fragment.loadingView: com.airbnb.lottie.LottieAnimationView get() = requireView().findViewById(R.id.loadingView)
val androidx.fragment.app.Fragment.tvSearchingText: android.widget.TextView get() = requireView().findViewById(R.id.tvSearchingText)
val androidx.fragment.app.Fragment.rvPoiList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvPoiList)
val androidx.fragment.app.Fragment.flException: android.widget.FrameLayout get() = requireView().findViewById(R.id.flException)
val androidx.fragment.app.Fragment.tvException: android.widget.TextView get() = requireView().findViewById(R.id.tvException)
val androidx.fragment.app.Fragment.tvOpenMapSelect: android.widget.TextView get() = requireView().findViewById(R.id.tvOpenMapSelect)
