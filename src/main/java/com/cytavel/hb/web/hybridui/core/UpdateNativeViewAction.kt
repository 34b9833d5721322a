/*
 * Wraps a native-view update as a layout action and turns the layout's UpdateCallback result into
 * calls to the success or fail lambdas given at construction.
 */
package com.cytavel.hb.web.hybridui.core

private class UpdateNativeViewAction(
    private val model: String,
    private val success: (String) -> Unit,
    private val fail: (String, String) -> Unit
) :
    (WebNativeHybridLayout) -> Unit {
    override fun invoke(layout: WebNativeHybridLayout) {
        val callback = object : IHybridNativeViewClient.UpdateCallback {
            override fun onResult(result: NativeViewUpdateResult?) {
                // A null result calls neither lambda.
                if (result == null) return
                if (result.success) {
                    success.invoke(result.data)
                } else {
                    // Fail gets the result's data first and its message second.
                    fail.invoke(result.data,result.msg)
                }
            }
        }
        layout.updateNativeView(model, callback)
    }
}
