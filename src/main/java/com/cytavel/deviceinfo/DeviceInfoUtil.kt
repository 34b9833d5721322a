/*
 * Obtains the device OAID and hands it to callers on the main thread. loadOaid checks collection
 * consent, then answers from the value held in oaidInfo, from the copy saved through SPHelper when
 * caching is enabled, or from a fresh MiitHelper request made by initDeviceOaid. Callers waiting
 * for a fresh request are queued in callbacks and drained together by the next answer. Each
 * delivery also writes the value into the shared oaidInfo, which MiitHelper reads and updates.
 */
package com.cytavel.deviceinfo

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.deviceinfo.callback.GetOAIDCallback
import com.cytavel.deviceinfo.oaid.MiitHelper
import com.cytavel.deviceinfo.oaid.OAIDInfo
import com.cytavel.deviceinfo.oaid.OAIDListener
import com.cytavel.deviceinfo.oaid.OaidTrackHandler
import com.cytavel.deviceinfo.oaid.transfer.NetCertTrackHelper
import com.cytavel.deviceinfo.util.SPHelper
import com.cytavel.publicbundle.utils.SystemUtils

object DeviceInfoUtil {

    @Volatile
    var oaidInfo: OAIDInfo = OAIDInfo(-9182731, null)
        private set

    /**
     * Set true when the saved copy answers and false when a fresh request starts; the consent and
     * in-memory paths leave it unchanged.
     */
    var fromCache = false
        private set

    private var cacheEnabled: Boolean = false

    fun setEnabledCache(enabled: Boolean) {
        this.cacheEnabled = enabled
    }

    var initialized = false
        private set

    private val callbacks = ArrayList<GetOAIDCallback>()

    private fun postCallback(oaid: String?, callback: GetOAIDCallback) {
        val isOaidEmpty = (oaid == null || oaid.isBlank())
        NetCertTrackHelper.trackOaidEmpty(isOaidEmpty)
        callback.onOaid(oaid)
    }

    /**
     * The value is stored before posting, so oaidInfo.oaid is current even with a null callback;
     * the callback itself runs later on the main thread.
     */
    private fun deliverOaid(callback: GetOAIDCallback?, oaid: String?) {
        oaidInfo.oaid = oaid
        if (callback != null) {
            Handler(Looper.getMainLooper()).post { postCallback(oaid, callback) }
        }
    }

    fun loadOaid(application: Application, callback: GetOAIDCallback?) {
        initialized = true
        if (!SystemUtils.canCollectDeviceInfo(application)) {
            deliverOaid(callback, null)
            return
        }
        val cachedInstance = oaidInfo
        // A blank in-memory value counts as missing, while the saved copy below is rejected only
        // when empty.
        if (cachedInstance.oaid.isNullOrBlank()) {
            val cachedOaid = SPHelper.readOaid(application)
            if (!cacheEnabled || TextUtils.isEmpty(cachedOaid)) {
                fromCache = false
                initDeviceOaid(application, callback)
            } else {
                oaidInfo.code = 0
                fromCache = true
                OaidTrackHandler.markReadFromCache(application)
                deliverOaid(callback, cachedOaid)
            }
        } else {
            deliverOaid(callback, oaidInfo.oaid)
        }

        // Reached on every path except missing consent.
        DeviceMeta.refresh(application)
    }

    fun initDeviceOaid(context: Context, callback: GetOAIDCallback?) {
        // The same callback object is queued once, so repeated loads before an answer still notify
        // it a single time.
        synchronized(callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }

        MiitHelper.init(context, object : OAIDListener {
            override fun onOaid(oaid: String?) {
                if (!oaid.isNullOrEmpty()) {
                    oaidInfo.code = 0
                    SPHelper.saveOaid(context, oaid)
                } else {
                    // 不支持的设备
                    oaidInfo.code = 1008612
                }
                oaidInfo.oaid = oaid
                // Copying and clearing under the lock, then delivering outside it, leaves any
                // callback added during delivery for a later answer.
                val pendingCallbacks = synchronized(callbacks) {
                    ArrayList(callbacks).also { callbacks.clear() }
                }
                pendingCallbacks.forEach { deliverOaid(it, oaid) }
            }
        })
    }

}
