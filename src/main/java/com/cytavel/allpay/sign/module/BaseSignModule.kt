package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.base.listener.FLModuleListener
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback

/**
 * 一个签约渠道的签约流程
 */
abstract class BaseSignModule(protected val activity: Activity) {
    protected var mChargeInfo: String = ""
    protected var mSignType: String = ""
    protected var signResultListener: OnSignResultListener? = null
    protected var resultCallback: SignModuleResultCallback? = null
    protected var mFlModuleListener: FLModuleListener? = null

    fun setChargeInfo(chargeInfo: String) {
        mChargeInfo = chargeInfo
    }

    fun setSignType(signType: String) {
        mSignType = signType
    }

    fun setOnSignResultListener(listener: OnSignResultListener) {
        signResultListener = listener
    }

    fun setSignModuleResultCallback(callback: SignModuleResultCallback) {
        resultCallback = callback
    }

    fun setFlModuleListener(listener: FLModuleListener?) {
        mFlModuleListener = listener
    }

    abstract fun startSign(originRequest: String)

    /**
     * 从渠道返回到签约页
     */
    open fun onPageResume() {
    }

    open fun release() {
        signResultListener = null
        resultCallback = null
        mFlModuleListener = null
    }
}

/**
 * 签约渠道（HBPFPSignChannel）对应的模块；不支持的渠道为 null
 */
fun createSignModule(activity: Activity, signType: String): BaseSignModule? {
    return if (HBPFPSignChannel.values().any { it.type == signType }) ChannelSignModule(activity) else null
}
