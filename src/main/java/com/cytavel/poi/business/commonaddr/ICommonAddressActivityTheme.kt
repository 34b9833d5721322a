package com.cytavel.poi.business.commonaddr

import cn.com.zrent.app.R

/** The colours of the saved-address page, which follow the business that opened it. */
interface ICommonAddressActivityTheme {
    fun mainColor(): Int

    fun subTextColor(): Int

    /** The two ends of the confirm button's gradient, "#RRGGBB". */
    fun gradientColors(): List<String>

    fun addButtonBackground(): Int

    fun getSwitchBackColorRes(): Int
}

class DefaultCommonAddressActivityTheme : ICommonAddressActivityTheme {
    override fun mainColor() = R.color.poi_color_main_default
    override fun subTextColor() = R.color.poi_color_879099
    override fun gradientColors() = listOf("#2B7BFF", "#0052FF")
    override fun addButtonBackground() = R.drawable.poi_shape_add_button_default
    override fun getSwitchBackColorRes() = R.color.poi_color_main_default
}

class TaxiCommonAddressActivityTheme : ICommonAddressActivityTheme {
    override fun mainColor() = R.color.poi_color_main_taxi
    override fun subTextColor() = R.color.poi_color_879099
    override fun gradientColors() = listOf("#FFB426", "#FF8A00")
    override fun addButtonBackground() = R.drawable.poi_shape_add_button_taxi
    override fun getSwitchBackColorRes() = R.color.poi_color_main_taxi
}

class HitchCommonAddressActivityTheme : ICommonAddressActivityTheme {
    override fun mainColor() = R.color.poi_color_main_hitch
    override fun subTextColor() = R.color.poi_color_879099
    override fun gradientColors() = listOf("#30D3A0", "#00B876")
    override fun addButtonBackground() = R.drawable.poi_shape_add_button_hitch
    override fun getSwitchBackColorRes() = R.color.poi_color_main_hitch
}
