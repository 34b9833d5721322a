/*
 * Holds shared constants for the POI module: codes for which page a selection came from, the hint
 * text for the address search box, and the deep link to the common-address page.
 */
package com.cytavel.poi.business.model

import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost

object HLPHPOIConstant {
    const val HL_PH_SELECT_POI_FROM_POI_LIST = 0 //POI列表页面
    const val HL_PH_SELECT_POI_FROM_MAP = 1 //地图页面
    const val HL_PH_SELECT_POI_FROM_COMMON_ADDRESS = 2 //常用地址列表页面

    private const val POI_SEARCH_HINT_START = "请输入起点"
    private const val POI_SEARCH_HINT_END = "请输入终点"
    private const val POI_SEARCH_HINT_SET_HOME = "设置家地址"
    private const val POI_SEARCH_HINT_MODIFY_HOME = "修改家地址"
    private const val POI_SEARCH_HINT_SET_COMPANY = "设置公司地址"
    private const val POI_SEARCH_HINT_MODIFY_COMPANY = "修改公司地址"
    private const val POI_SEARCH_HINT_SET_FAVORITE = "新增收藏点"
    private const val POI_SEARCH_HINT_MODIFY_FAVORITE = "修改收藏点"
    private const val POI_SEARCH_HINT_DEFAULT = "请输入地址"

    /**
     * Type 1 and 2 ignore the modify flag; 3, 4 and 8 choose the modify or set text for home,
     * company or favourite; any other value, such as 0, gets the default. Example: (4, true)
     * returns POI_SEARCH_HINT_MODIFY_COMPANY, while (4, false) returns
     * POI_SEARCH_HINT_SET_COMPANY.
     */
    fun poiSearchHint(searchAddressType: Int, isModifyCommonAddress: Boolean): String {
        return when (searchAddressType) {
            1 -> POI_SEARCH_HINT_START
            2 -> POI_SEARCH_HINT_END
            3 -> if (isModifyCommonAddress) POI_SEARCH_HINT_MODIFY_HOME else POI_SEARCH_HINT_SET_HOME
            4 -> if (isModifyCommonAddress) POI_SEARCH_HINT_MODIFY_COMPANY else POI_SEARCH_HINT_SET_COMPANY
            8 -> if (isModifyCommonAddress) POI_SEARCH_HINT_MODIFY_FAVORITE else POI_SEARCH_HINT_SET_FAVORITE
            else -> POI_SEARCH_HINT_DEFAULT
        }
    }

    const val HL_PH_POI_URL_PATH_COMMON_ADDRESS = "/poi_common_address"
    const val HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_BUSINESS_TYPE = "businessType"
    const val HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_ROLE_TYPE = "roleType"

    fun urlForCommonAddress(businessType: Int, roleType: Int = 0): String {
        val routerHost: RouterHost? = HelloRouterRegister.instance.routerHost
        val pair = Pair(routerHost?.scheme ?: "exampleapp", routerHost?.host ?: "app.example")
        return "${pair.first}://${pair.second}$HL_PH_POI_URL_PATH_COMMON_ADDRESS?${HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_BUSINESS_TYPE}=$businessType&${HL_PH_POI_COMMON_ADDRESS_INTENT_KEY_ROLE_TYPE}=$roleType"
    }

    const val HL_PH_POI_SP_FILE_NAME = "shared_prefs_hello_ph_poi"
}
