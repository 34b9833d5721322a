package com.cytavel.userbundle.business.login.wechatlogin

import com.cytavel.wechatauth.config.Constants

import org.json.JSONObject

internal fun parseAuthResult(json: JSONObject?): WechatAuthResult = parseAuthResultFromJson(json)

internal fun parseAuthResultFromJson(json: JSONObject?): WechatAuthResult {
    // A null json, a missing key or a non-integer value all become -1, so failure never throws.
    val errCode = try {
        json?.getInt(Constants.ERR_CODE) ?: -1
    } catch (_: Exception) {
        -1
    }
    // On any nonzero code the result carries only the code, with no auth code.
    if (errCode != 0) {
        return WechatAuthResult(errCode)
    }
    // optString yields "" for a missing key, so success may carry an empty code.
    return WechatAuthResult(
        0,
        json?.optString(Constants.CODE) ?: ""
    )
}
