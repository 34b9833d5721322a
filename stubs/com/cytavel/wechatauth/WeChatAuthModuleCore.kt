/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.wechatauth

import android.content.Context
import com.cytavel.wechatauth.callback.AuthFinishCallBack
import com.cytavel.wechatauth.config.Constants
import org.json.JSONObject

object WeChatAuthModuleCore {
    @JvmStatic
    fun doAuth(context: Context?, params: JSONObject, callback: AuthFinishCallBack) {
        callback.invoke(JSONObject().put(Constants.ERR_CODE, -1))
    }

    @JvmStatic
    fun close() {
    }
}
