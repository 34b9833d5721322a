/*
 * Supplies the advert module with answers from the host app: login state from the app component,
 * the portal activity class, and ads info carrying the home page system code.
 */
package com.cytavel.atlas.utils

import android.app.Activity
import android.content.Context

import com.cytavel.ads.config.AdsInfo
import com.cytavel.advertbundle.Advert
import com.cytavel.atlas.application.App
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.rent.utils.HomePageUtils
import com.cytavel.router.HelloRouter

class AdvertInterfaceWrapperImpl : Advert.AdvertInterfaceWrapper() {

  override fun isLogin(): Boolean {
    return App.component().isLogin()
  }

  override fun getActivityClass(): Class<out Activity> {
    return PortalActivity::class.java
  }

  /**
   * Despite the name, this only routes the given context to "/user/login".
   */
  override fun bindContext(context: Context) {
    HelloRouter.navigate(context, "/user/login")
  }

  override fun getAdsInfo(): AdsInfo? {
    val adsInfo = AdsInfo()
    adsInfo.systemCode = HomePageUtils.getSystemCode()
    return adsInfo
  }

}
