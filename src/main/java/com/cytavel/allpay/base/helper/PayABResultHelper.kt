/*
 * Turns pay AB experiment buckets from the sign handler into Boolean style flags, comparing the
 * bucket returned by getAbBucket with one fixed string per experiment. A missing handler yields a
 * null bucket and so false. Three flags keep their first answer in nullable caches for the life of
 * the process, while the default and sign switches ask the handler on every call.
 */
package com.cytavel.allpay.base.helper

import android.content.Context

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.init.PayWithSignHandler
import com.cytavel.allpay.utils.AllPayLogger

/**
 * Summary：支付AB实验结果帮助类
 *
 */
object PayABResultHelper {

    // 缓存结果，只判断一次
    private var singleButtonV2Cache: Boolean? = null
    /**
     * Each cache stays null until its method first runs; after that it holds true or false and is
     * never reset.
     */
    private var doubleButtonV2Cache: Boolean? = null
    private var combinedNewStyleCache: Boolean? = null

    /** 获取支付handler */
    fun getPayHandler(): PayWithSignHandler? {
        val config = InitDataHolder.getAllPayConfig()
        val paySwitchConfig = config?.getPaySwitchConfig()
        // Null when the config, the switch config or the handler is not set.
        return paySwitchConfig?.getPayWithSignHandler()
    }

    /** 支付 默认样式 总开关 */
    fun isDefaultPayAbEnabled(context: Context): Boolean {
        val handler = getPayHandler()
        val bValue = handler?.getAbBucket(
            context,
            "202403231044292687",
            "202403231044301976"
        )
        // The constant is written first, so a null bucket compares as false without a null check.
        return "202403231044302499" == bValue
    }

    fun isSignPayAbEnabled(context: Context): Boolean {
        val handler = getPayHandler()
        val bValue = handler?.getAbBucket(
            context,
            "202502171120499977",
            "202502171120507513"
        )
        return "202502171120508034" == bValue
    }

    /** 单按钮V2样式开关：命中实验组→新样式 / 其他→旧样式 */
    fun isSingleButtonV2Style(context: Context): Boolean {
        singleButtonV2Cache?.let { return it }
        
        val handler = getPayHandler()
        val bucketV2 = handler?.getAbBucket(
            context,
            "202602101343227599",
            "202602101343227730"
        )
        
        // Any bucket other than the single matching string, including null, selects the old style.
        val isSingleButtonV2 = when (bucketV2) {
            "202602101343227745" ->{
                true
            }
            else -> {
                false
            }
        }
        
        singleButtonV2Cache = isSingleButtonV2
        AllPayLogger.d("*****单按钮V2样式***** =$isSingleButtonV2")
        return isSingleButtonV2
    }


    /**
     * 组合支付是否使用新样式
     */
    fun isCombinedPayNewStyle(context: Context): Boolean {
        combinedNewStyleCache?.let { return it }

        val handler = getPayHandler()
        val bucket = handler?.getAbBucket(
            context,
            "202608181343253025",
            "202608181343253135"
        )
        val isNew = "202608181343253140" == bucket
        // A false from a missing handler is cached as well, so the handler is not asked again even
        // if it appears later.
        combinedNewStyleCache = isNew
        AllPayLogger.d("*****组合支付新样式***** =$isNew")
        return isNew
    }       

    /** 双按钮V2样式开关：命中实验组→新样式 / 其他→旧样式 */
    fun isDoubleButtonV2Style(context: Context): Boolean {
        doubleButtonV2Cache?.let { return it }
        
        val handler = getPayHandler()
        val bucketV2 = handler?.getAbBucket(
            context,
            "202602101353516868",
            "202602101353516966"
        )
        
        val isDoubleButtonV2 = "202602101353516969" == bucketV2
        doubleButtonV2Cache = isDoubleButtonV2
        AllPayLogger.d("*****双按钮V2样式***** =$isDoubleButtonV2")
        return isDoubleButtonV2
    }




}
