package com.cytavel.advertbundle.ads.homepage

import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

/**
 * The other bundles' services the home page adverts use, found through the router.
 */
object BundleServiceManager {

    val USER = UserServices

    object UserServices {
        val localCityInfoService: ILocalCityInfoService?
            get() = HelloRouter.getService(ILocalCityInfoService::class.java)
    }
}
