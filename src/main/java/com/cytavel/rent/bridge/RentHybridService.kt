/*
 * Exposes two methods to web pages under the hybrid service name business/train. openUrl reads
 * jumpUrl from the call's JSON model and routes it: four fixed app schemes launch directly, tel:
 * opens the dialer, and anything else goes to openExternalUrl. openExternalUrl drops http(s) links
 * and any scheme that SchemeWhiteList rejects. ticketAwakeNavigationMap parses the model into
 * NavigationMapInfo, copies its coordinates into a MapNavigationEntity and shows
 * NavigationMapDialog on the host's fragment manager. Neither method sends a callback to the page.
 */
package com.cytavel.rent.bridge

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.bundlelibrary.web.SchemeWhiteList
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import org.json.JSONException
import org.json.JSONObject

@HybridService(name = "business/train")
class RentHybridService : BaseHybridService() {

    companion object

    fun getHostFragmentManager(): FragmentManager? {
        // A Fragment host gives its own fragmentManager and an activity host its support manager.
        // Any other host yields null, which makes ticketAwakeNavigationMap do nothing.
        return if (host.hostObject is Fragment) {
            (host.hostObject as Fragment).fragmentManager
        } else if (host.hostObject is FragmentActivity) {
            (host.hostObject as FragmentActivity).supportFragmentManager
        } else {
            null
        }
    }

    private fun openExternalUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            // Web URLs stop here. Only non-http(s) schemes that SchemeWhiteList.isAllowed accepts go on to
            // be launched.
            if (TextUtils.equals("https", scheme)
                || TextUtils.equals("http", scheme)
                || !SchemeWhiteList.isAllowed(scheme)
            ) {
                return
            }
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = uri
            // Launches only when some activity resolves the intent, so a whitelisted scheme that
            // no app handles is dropped silently.
            if (activity.packageManager.queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY
                ).size > 0
            ) {
                activity.startActivity(intent)
            }
        } catch (playActivityE: Exception) {
            // Parse and launch failures are printed and swallowed.
            playActivityE.printStackTrace()
        }
    }

    @HybridMethod
    fun openUrl(jsCallProto: JsCallProto) {
        var jumpUrl: String
        try {
            val data = jsCallProto.model
            val json = JSONObject(data)
            // A malformed model ends the call after printing. A missing key gives an empty string,
            // which the check below rejects.
            jumpUrl = json.optString("jumpUrl")
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        if (TextUtils.isEmpty(jumpUrl)) {
            Logger.d("RentHybridService", "open scheme url is empty!")
            return
        }
        // These prefixes skip SchemeWhiteList and the resolve check. If no app handles one,
        // startActivity throws and the error is only logged.
        if (jumpUrl.startsWith("hellorent://")
            || jumpUrl.startsWith("weixin://")
            || jumpUrl.startsWith("alipays://")
            || jumpUrl.startsWith("androidamap://")
        ) {
            //打开自己定义的scheme或者微信、支付宝、高德地图
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(jumpUrl)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                activity.startActivity(intent)
            } catch (ex: Exception) {
                Logger.e("RentHybridService", "open scheme error!", ex)
            }
            return
        } else if (jumpUrl.startsWith("tel:")) {
            val uri = Uri.parse(jumpUrl)
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
            val intent = Intent(Intent.ACTION_DIAL, uri)
            activity.startActivity(intent)
            return
        }
        openExternalUrl(jumpUrl)
    }

    /**
     * 唤醒地图导航功能
     */
    @HybridMethod
    fun ticketAwakeNavigationMap(jsCallProto: JsCallProto) {
        try {
            val info = JsonUtils.fromJson(jsCallProto.model, NavigationMapInfo::class.java)
            Logger.debug("RentHybridService", "h5 ticketAwakeNavigationMap info:" + info)
            // A null parse result, or a host without a fragment manager, ends the call with no
            // feedback.
            if (info != null) {
                val fragmentManager = getHostFragmentManager()
                if (fragmentManager != null) {
                    // Origin maps to start and destination to end, and only the destination
                    // carries a name.
                    val mapEntity = MapNavigationEntity().apply {
                        startLon = info.getOriginlng()
                        startLat = info.getOriginlat()
                        endLon = info.getDestinationlng()
                        endLat = info.getDestinationlat()
                        endAddress = info.getDestinationName()
                    }
                    val dialog = NavigationMapDialog.newInstance(mapEntity, false)
                    dialog.show(fragmentManager)
                }
            }
        } catch (e: Exception) {
            Logger.e("RentHybridService", "h5 ticketAwakeNavigationMap error", e)
        }
    }

}
