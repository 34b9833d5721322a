/*
 * Runs a named bridge method against a WebNativeHybridLayout and passes the raw params string to
 * the matching layout call. Only the update path answers the page, through bridge.handler with
 * callbackId. A null or unknown method name does nothing. Release first parses params as JSON to
 * get the view id.
 */
package com.cytavel.hb.web.hybridui.core

import org.json.JSONObject

private class CallNativeAction(
    private val method: String?,
    private val params: String,
    private val bridge: RealmHybridKernelBridge,
    private val callbackId: String,
    private val data: String
) :
    (WebNativeHybridLayout) -> Unit {
    override fun invoke(layout: WebNativeHybridLayout) {

        when (method) {
            "createNativeView" -> {
                layout.createNativeView(params)
            }

            "updateNativeView" -> {
                val callback = object : IHybridNativeViewClient.UpdateCallback {
                    override fun onResult(result: NativeViewUpdateResult?) {
                        // A null result sends neither success nor fail, so the page's callback
                        // gets no answer.
                        if (result == null) return
                        if (result.success) {
                            bridge.handler.onSuccess(result.data, callbackId)
                        } else {
                            // On failure the constructor's data is sent, not result.data, together
                            // with result.msg.
                            bridge.handler.onFail(data, result.msg, callbackId)
                        }
                    }
                }
                layout.updateNativeView(params, callback)
            }

            "dispatchTouchToNativeView" -> {
                layout.dispatchTouchEvent(params)
            }

            "updateNativeViewPosition" -> {
                layout.refreshNativeViewPosition(params)
            }

            "releaseNativeView" -> {
                // Invalid JSON or a missing viewId throws here; the stack trace is printed and no
                // view is released.
                try {
                    val convertor = JSONObject(params)
                    val reactId = convertor.getString("viewId")
                    layout.releaseNativeView(reactId)
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }
        }
    }
}
