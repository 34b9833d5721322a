/*
 * Decides which cashier style to show. The general style comes from the default pay AB switch and
 * is cached for the process. The double-button detail style is worked out on every call from the
 * experiment registered under a project GUID. Both answer false when the pay handler chain is
 * missing.
 */
package com.cytavel.allpay.base.helper

import android.content.Context

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.init.entity.ExperimentSimple
import com.cytavel.allpay.utils.AllPayLogger

/**
 * summary:判断收银台使用哪种样式
 */
object CashierStyleHelper {

    // 缓存结果，只判断一次
    private var cachedNewStyle: Boolean? = null

    /**
     * 是否新收银台样式
     */
    fun isNewCashierStyle(context: Context): Boolean {
        // 如果已经设置了结果，则direct返回
        cachedNewStyle?.let { return it }

        // The first answer is stored in the object, so later calls, even with another context,
        // return it without asking the handler again.
        val isNew = com.cytavel.allpay.base.helper.PayABResultHelper.isDefaultPayAbEnabled(context)
        cachedNewStyle = isNew// 缓存首次的结果
        return isNew
    }

    /**
     * 根据 projectGuid 对应的实验判断是否使用新的双按钮详情样式
     */
    fun isNewDoubleBtnDetailStyle(context: Context, projectGuid: String?): Boolean {
        val config = InitDataHolder.getAllPayConfig()
        val paySwitchConfig = config?.getPaySwitchConfig()
        val handler = paySwitchConfig?.getPayWithSignHandler()
        if (handler != null) {

            // A null or empty GUID gives false before the experiment map is fetched.
            if (projectGuid.isNullOrEmpty()) {
                return false
            }
            val data: Map<String, ExperimentSimple>? = handler.getExperimentMap(context)
            // 根据 projectGuid 获取对应的 experiment
            val experiment = data?.get(projectGuid)

            if (experiment == null) {
                AllPayLogger.d("isNewDoubleBtnDetailStyle projectGuid=$projectGuid experiment==null isNew=false")
                return false
            }
            val isNew = handler.isExperimentHit(
                context, experiment
            )
            AllPayLogger.d("isNewDoubleBtnDetailStyle projectGuid=$projectGuid isNew=$isNew")
            return isNew

        }
        return false
    }

}
