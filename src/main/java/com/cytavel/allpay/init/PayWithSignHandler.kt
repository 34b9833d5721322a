package com.cytavel.allpay.init

import android.content.Context
import com.cytavel.allpay.init.entity.ExperimentSimple

/**
 * 宿主提供的支付开关与实验分桶
 */
interface PayWithSignHandler {
    /** 远端开关，例如 payLocaleEnable、preAuthFreezeQueryEnable */
    fun getSwitchConfigMap(): Map<String, Any?>?

    /** projectGuid 对应的实验 */
    fun getExperimentMap(context: Context): Map<String, ExperimentSimple>?

    fun isExperimentHit(context: Context, experiment: ExperimentSimple): Boolean

    /** 实验的分桶版本号，未分桶为 null */
    fun getAbBucket(context: Context, experimentId: String, defaultVersionId: String): String?
}
