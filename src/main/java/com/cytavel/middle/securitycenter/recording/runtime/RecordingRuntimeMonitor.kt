package com.cytavel.middle.securitycenter.recording.runtime

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The orders being recorded right now, kept in memory and in the app's preferences so that they
 * are known again after the process restarts.
 */
object RecordingRuntimeMonitor {

    private const val PREFS = "sc_recording_runtime"
    private const val KEY_ORDERS = "record_orders"

    data class RecordOrderModel(
        val orderGuid: String,
        val orderStatus: Int,
        val roleType: Int,
        val sourceType: Int
    )

    @Volatile
    var recordOrders: List<RecordOrderModel> = Gson().fromJson<List<RecordOrderModel>>(
        Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ORDERS, null),
        object : TypeToken<List<RecordOrderModel>>() {}.type
    ) ?: emptyList()
        private set

    private var context: Context? = Utils.getApp()

    fun updateRecordOrders(
        context: Context,
        orders: List<RecordOrderModel>,
        onSuccess: () -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        this.context = context.applicationContext
        try {
            recordOrders = orders
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_ORDERS, Gson().toJson(orders)).apply()
            onSuccess()
        } catch (e: Exception) {
            onFailure(e)
        }
    }

    fun clearRecordOrders() {
        recordOrders = emptyList()
        context?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)?.edit()?.remove(KEY_ORDERS)?.apply()
    }
}
