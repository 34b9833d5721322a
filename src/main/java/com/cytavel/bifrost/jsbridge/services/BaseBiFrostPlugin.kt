package com.cytavel.bifrost.jsbridge.services

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * 微应用 js 接口：容器按接口名调用 doAction，结果经 callback 回给小程序
 */
abstract class BaseBiFrostPlugin {

    abstract fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    )

    abstract fun onInitialized()

    abstract fun onFinalized()
}
