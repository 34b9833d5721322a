/*
 * Hands out Retrofit service interfaces from FetchManager and picks the Retrofit instance by
 * business type: hitchService uses the HITCH type and lBSMapService uses the LOCATION type. Each
 * property read calls create again rather than keeping a stored service.
 */
package com.cytavel.middle.poi_bundle.manager.model

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.middle.poi_bundle.manager.model.service.HitchService
import com.cytavel.middle.poi_bundle.manager.model.service.LBSMapService

object PoiNetClient {
    /**
     * With no argument, the LOCATION business type is used.
     */
    private inline fun <reified T: Any> getService(): T {
        return FetchManager.getInstance().getRetrofit(
            BizTypeEnum.LOCATION.bizType).create(T::class.java)
    }

    private inline fun <reified T: Any> getService(bizType: String): T {
        return FetchManager.getInstance().getRetrofit(bizType)
            .create(T::class.java)
    }

    val hitchService: HitchService
        get() = getService(BizTypeEnum.HITCH.bizType)

    val lBSMapService: LBSMapService
        get() = getService()


}
