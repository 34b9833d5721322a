package com.cytavel.dyconfig.starter

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.networking.http.core.Fetch
import com.google.gson.Gson

/**
 * What the dynamic config works with, taken from the app: its context, name, version and
 * environment, the user, and the tracker (HiUBT).
 */
class StarterConf private constructor() {
    class UserInfoHandler(val userGuid: String?, val userNewId: String?)

    class LocationHandler(val cityCode: String?, val adCode: String?, val latitude: Number?, val longitude: Number?)

    fun context(): Context? = Fetch.appContext

    fun appName(): String = context()?.packageName.orEmpty()

    fun ssid(): String = context()?.let {
        it.getSharedPreferences("sp_default", Context.MODE_PRIVATE).getString("sp_app_ssid", "")
    }.orEmpty()

    fun userInfoHandler(): UserInfoHandler? = try {
        val user = DBAccessor.getInstance().userAccessor
        UserInfoHandler(user.userGuid, user.userNewId)
    } catch (e: Exception) {
        null
    }

    /** No location source is given to the dynamic config. */
    fun locationHandler(): LocationHandler? = null

    companion object {
        @JvmStatic
        val instance = StarterConf()
        private val gson = Gson()
        private val tracker = object : IHLDyConfigTracker {
            override fun track(pointId: String, categoryId: String, params: Map<String, String>) {
                HiUBT.getInstance().trackEvent(pointId, categoryId, params)
            }
        }

        fun getJsonParser(): Gson = gson

        fun isLogEnabled(): Boolean = EnvironmentManger.getInstance().env != "pro"

        fun getAppVersion(): String = instance.context()?.let {
            try {
                it.packageManager.getPackageInfo(it.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
        }.orEmpty()

        fun getEnv(): String = EnvironmentManger.getInstance().env

        fun getTracker(): IHLDyConfigTracker? = tracker
    }
}
