package com.cytavel.magiccube.v2.configs

import android.content.Context
import org.json.JSONObject

/**
 * 卡片读取AB实验结果
 */
interface IABTestHandler {
    fun getABTestResultSync(context: Context, jsonObject: JSONObject, callback: (JSONObject) -> Unit)
    fun getABTestResult(context: Context, jsonObject: JSONObject, callback: (JSONObject) -> Unit)
}
