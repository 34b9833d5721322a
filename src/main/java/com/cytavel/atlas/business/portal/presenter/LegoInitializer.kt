/*
 * Connects the Lego engine's Initializer contract to app services. Router lookups, user and
 * location extras, config-center switches, web page opening, logging, a debug flag and UBT
 * tracking are each passed through to the matching app component. The class holds no state; every
 * method reads fresh values from its singleton at call time. Null or empty inputs mostly make a
 * method return null or do nothing rather than throw.
 */
package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.engine.Initializer
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

internal class LegoInitializer : Initializer {

    override fun <I> getService(clazz: Class<I>?, key: String?): I? {
        // A null class or a null or empty key skips the router and yields null.
        return if (clazz != null && !key.isNullOrEmpty()) {
            HelloRouter.getServiceByKey(clazz, key)
        } else null
    }

    override fun getExtras(context: Context?): Map<String, Any>? {
        val map = HashMap<String, Any>()
        // The map always carries all seven keys. The origin codes come from the location manager:
        // street goes into originCityCode and city into originAdCode. The non-origin codes come
        // from the local city service.
        map["uid"] = DBAccessor.getInstance().getUserAccessor().getUserGuid()
        map["lat"] = LocationManager.getInstance().getLatLng().latitude.toString()
        map["lng"] = LocationManager.getInstance().getLatLng().longitude.toString()
        map["originCityCode"] = LocationManager.getInstance().getStreet()
        map["originAdCode"] = LocationManager.getInstance().getCity()
        val localCityService = HelloRouter.getService(ILocalCityInfoService::class.java)
        // If the service is not registered, or it returns no info, cityCode and adCode are sent as
        // empty strings rather than left out.
        val localCityInfo = localCityService?.getLocalCityInfo(context)
        map["cityCode"] = localCityInfo?.cityCode ?: ""
        map["adCode"] = localCityInfo?.adCode ?: ""
        return map
    }

    override fun getValue(key: String): Any? {
        // The returned type depends on the key. String switches and Boolean switches both come
        // from the "Platform" module config with the default shown, so with no config value
        // "lego_opt_stagger" gives false and "lego_opt_stagger_v2" gives true. The three DSL and
        // spotlight keys are fixed to true without reading config, and any key not listed gives
        // null.
        return when (key) {
            "Lego_module_continuous_error_limit_android" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getString("Lego_module_continuous_error_limit_android", "")
            "lego_ab_insert_opt_string" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getString("lego_ab_insert_opt_string",
                    "PLATFORM_SEARCH_RESULT,PLATFORM_SEARCH_SUGGESTION")
            "LEGO_OPT_BANNER_CARD" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getBoolean("LEGO_OPT_BANNER_CARD", true)
            "lego_opt_stagger" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getBoolean("lego_opt_stagger", false)
            "lego_opt_stagger_v2" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getBoolean("lego_opt_stagger_v2", true)
            "lego_opt_dsl_data_source" -> true
            "lego_opt_dsl_card" -> true
            "lego_temp_spot_light" -> true
            "ENABLE_PRE_NUM_LOAD_MORE" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getBoolean("ENABLE_PRE_NUM_LOAD_MORE", true)
            "lego_opt_valid_expose" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getBoolean("lego_opt_valid_expose", true)
            "repeat_crash_duration" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getString("repeat_crash_duration", "")
            "exposeDynamicWhenDataReadyV2" -> ConfigCenterManager.Companion.getInstance()
                .getModuleConfig("Platform")
                .getString("exposeDynamicWhenDataReadyV2", "")
            else -> null
        }
    }

    override fun openUrl(context: Context?, url: String?, scene: String?) {
        context?.let {
            url?.let {
                // Here url is already non-null, so this check only rejects an empty string. A null
                // context or a null url also does nothing.
                if (it.isNullOrEmpty()) {
                    return
                }
                WebStarter.create(context).setUrl(url).start()
            }
        }
    }

    override fun logDebug(tag: String, msg: String?) {
        HiLogger.debug(tag, msg)
    }

    override fun logError(tag: String, msg: String?) {
        HiLogger.error(tag, msg)
    }

    override fun isDebug(): Boolean {
        // Debug is on for every environment value other than exactly "pro", including null.
        return "pro" != EnvironmentManger.getInstance().getEnvironment()
    }

    override fun trackEvent(eventID: String, categoryId: String,
        businessInfo: HashMap<String, String>?) {
        // When businessInfo is null, the event is still tracked, just with no business info.
        HiUBT.getInstance().track(CustomUbtEvent(eventID, categoryId)
            .apply {
                businessInfo?.let { this.putAllBusinessInfo(businessInfo) }
            })
    }

    override fun trackPoint(pointId: String, categoryId: String,
        businessInfo: HashMap<String, String>?) {
        // Same pattern as trackEvent, but it goes through trackPoint with a point event.
        HiUBT.getInstance().trackPoint(BasePointUbtEvent(pointId, categoryId)
            .apply {
                businessInfo?.let { this.putAllBusinessInfo(businessInfo) }
            })
    }

    override fun trackExpose(categoryId: String, pageId: String, moduleId: String,
        param: HashMap<String, String>?) {
        // moduleId fills both module-related constructor arguments, and the last argument is
        // always 1.
        val event = ExposeEvent(categoryId, pageId, moduleId, moduleId, 1)
            .apply {
                param?.let { this.putAllBusinessInfo(param) }
            }
        HiUBT.getInstance().track(event)
    }

    override fun trackClick(categoryId: String, pageId: String, buttonName: String,
        param: HashMap<String, String>?) {
        // The click event gets param merged in the same way as the expose event, then is tracked.
        val event = ClickButtonEvent(categoryId, pageId, buttonName)
            .apply {
                param?.let { this.putAllBusinessInfo(param) }
            }
        HiUBT.getInstance().track(event)
    }
}
