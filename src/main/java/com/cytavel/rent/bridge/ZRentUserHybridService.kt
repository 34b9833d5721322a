/*
 * Lets a web page open the native login flow under the hybrid service name zrent/user and learn
 * how it ended. The call is handled only when it carries a callback id. If the host activity is
 * missing, finishing or destroyed, the page gets the cancelled status at once. Otherwise
 * ZRentLoginCoordinator.login runs and its result is reported in its completion lambda. Every
 * answer is a success callback with loginStatus set to 0 for success or 2 otherwise, so the page
 * reads the outcome from that field rather than from a callback failure.
 */
package com.cytavel.rent.bridge

import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rent.login.ZRentLoginCoordinator
import org.json.JSONObject

@HybridService(name = ZRentUserHybridService.CLASS_MAP)
class ZRentUserHybridService : BaseHybridService() {

    @HybridMethod
    fun user_openLoginSheet(jsCallProto: JsCallProto) {
        if (!jsCallProto.canJsCallback()) {
            Logger.d(TAG, "callbackId is empty, skip opening login sheet")
            return
        }

        val callbackId = jsCallProto.callbackId
        // The id is still nullable after canJsCallback, so this guard provides the non-null String
        // that callbackLoginStatus requires.
        if (callbackId == null) {
            Logger.d(TAG, "callbackId is null, skip opening login sheet")
            return
        }

        val currentActivity = activity
        if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) {
            callbackLoginStatus(loginStatus = LOGIN_STATUS_CANCELLED, callbackId = callbackId)
            return
        }

        // The lambda captures callbackId, so the answer goes back to this call even if the login
        // completes later.
        ZRentLoginCoordinator.login(currentActivity) { result ->
            val loginStatus = if (result == ZRentLoginCoordinator.Result.SUCCESS) {
                LOGIN_STATUS_SUCCESS
            } else {
                LOGIN_STATUS_CANCELLED
            }
            callbackLoginStatus(
                loginStatus = loginStatus,
                callbackId = callbackId
            )
        }
    }

    private fun callbackLoginStatus(loginStatus: Int, callbackId: String) {
        jsCallbackHandler.callbackOk(
            JSONObject().put("loginStatus", loginStatus),
            callbackId
        )
    }

    companion object {
        /**
         * Used by the annotation above as the service name that pages call.
         */
        const val CLASS_MAP = "zrent/user"

        private const val TAG = "ZRentUserHybridService"
        private const val LOGIN_STATUS_SUCCESS = 0
        private const val LOGIN_STATUS_CANCELLED = 2
    }
}
