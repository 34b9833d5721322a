/*
 * Lists the user actions that the map-selection screen hands to its view model as subclasses of
 * one sealed class, so a when over them can check every case. Only map movement needs no data and
 * is a singleton object; the rest are data classes wrapping one argument, address, entity or flag.
 */
package com.cytavel.poi.business.map.ui.action

import com.cytavel.mapservice.model.POIEntity
import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

/**
 * 用户操作交互
 */
sealed class HLPHPOIMapSelectUIAction : UIAction {

    /**
     * 打开选址VM调用
     */
    data class InitAction(val arg: HLPHPOIMapSelectArg) : HLPHPOIMapSelectUIAction()

    /**
     * 地图移动逻辑处理
     */
    object OnMapMovingAction : HLPHPOIMapSelectUIAction()

    /**
     * 定位成功逻辑处理
     */
    data class LocationAddressSuccessAction(val poiEntity: POIEntity) : HLPHPOIMapSelectUIAction()

    /**
     * 检索POI
     */
    data class OpenPoiSearchAction(val selectCity: Boolean) : HLPHPOIMapSelectUIAction()

    data class UpdateMapLocationAction(val poiAddress: HLPHPOIAddress) : HLPHPOIMapSelectUIAction()

    /**
     * 选址成功
     */
    data class CompleteSelectPoiAction(val poiAddress: HLPHPOIAddress) :
        HLPHPOIMapSelectUIAction()
}
