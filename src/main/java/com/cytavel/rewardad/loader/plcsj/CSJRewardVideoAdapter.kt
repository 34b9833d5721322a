/*
 * Requests a reward video for one ReqInfo and turns the SDK's load and interaction callbacks into
 * the library's events. load checks the slot's ext, which is used as the SDK code id, and the
 * weakly held context, initializes the SDK module when needed, then builds the SDK ad slot and
 * starts the load. Load results go to requestListener, while reward and close go to
 * interactionListener, which CSJRewardVideoAdAdapter sets when the ad is shown. Every failure is
 * reported with TYPE_CSJ.
 */
package com.cytavel.rewardad.loader.plcsj

import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.IModuleInitCallback
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logError
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.adapter.BaseRewardVideoAdAdapter
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.HBRewardVideoAd
import com.cytavel.rewardad.loader.result.SuccessResult

/**
 * 激励视频对接穿山甲的广告处理类
 */
internal class CSJRewardVideoAdapter(
    context: Context,
    private val reqInfo: ReqInfo,
    private val requestListener: IOnAdRequestListener,
) : BaseRewardVideoAdAdapter(context), TTAdNative.RewardVideoAdListener,
    TTRewardVideoAd.RewardAdInteractionListener {
    private val adSlot: AdSlot = reqInfo.adSlot

    /**
     * Null until show and cleared by destroy, so reward and close events outside that window are
     * dropped.
     */
    internal var interactionListener: IOnRewardVideoAdInteractionListener? = null

    override fun load() {
        // isBlank treats whitespace-only ids as empty; the failure is reported and nothing reaches
        // the SDK.
        if (adSlot.ext.isBlank()) {
            logError("穿山甲 slotId 不能为空")
            requestListener.onRequestFailed(
                reqInfo,
                SDKType.TYPE_CSJ,
                -3001,
                "穿山甲 slotId 为空"
            )
            return
        }
        // The context can already be collected by the time load runs.
        val context = context ?: let {
            logError("context 被释放")
            requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3004, "context 被释放")
            return
        }
        // When the SDK is not initialized yet, the ad is requested once initialization succeeds;
        // a failed init is reported back.
        if (!CSJSDKModule.isInitialized()) {
            // The SDK is initialized with the application context; the request still uses the
            // caller's context captured here once init succeeds.
            CSJSDKModule.init(context.applicationContext, object : IModuleInitCallback {
                override fun onSuccess() {
                    requestAd(context)
                }

                override fun onFailed(code: Int, msg: String) {
                    logError("穿山甲SDK初始化失败")
                    requestListener.onRequestFailed(
                        reqInfo,
                        SDKType.TYPE_CSJ,
                        -3002,
                        "穿山甲 SDK 初始化失败: $code : $msg"
                    )
                }
            })
        } else {
            requestAd(context)
        }
    }

    private fun requestAd(context: Context) {
        val csjAdSlot = com.bytedance.sdk.openadsdk.AdSlot.Builder()
            .setCodeId(adSlot.ext)
            .setExpressViewAcceptedSize(500f, 500f)
            .setImageAcceptedSize(1080, 1920)
            .setMediaExtra(adSlot.extras?.takeIf { it.isNotEmpty() }
                ?.let { kotlin.runCatching { JSON.toJSONString(it) }.getOrDefault("") } ?: "")
            .setOrientation(1)
            .build()
        val adNative = TTAdSdk.getAdManager().createAdNative(context)
        // This object is the load listener, so the outcome arrives in onError or
        // onRewardVideoAdLoad.
        adNative.loadRewardVideoAd(csjAdSlot, this)
    }

    /**
     * 用于激励验证
     */
    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        errorCode: Int,
        errorMsg: String?
    ) {
        // Only the verify flag is forwarded; amount, name and error details are dropped.
        interactionListener?.onRewardVerify(rewardVerify)
    }

    /**
     * The remaining interaction and cache callbacks are received but ignored.
     */
    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle) {

    }

    override fun onSkippedVideo() {
    }

    override fun onVideoComplete() {
    }

    override fun onVideoError() {
    }

    override fun onAdShow() {
    }

    override fun onAdVideoBarClick() {
    }

    override fun onAdClose() {
        interactionListener?.onAdClose()
    }

    override fun onError(code: Int, message: String?) {
        // The SDK's error code passes through unchanged; only the message gets a prefix.
        requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, code, "激励视频广告加载失败: $message")
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        // The wrapper points back to this adapter, so the shown ad's interaction events come back
        // here.
        val result = SuccessResult(adSlot, HBRewardVideoAd(CSJRewardVideoAdAdapter(this, ad)))
        requestListener.onRequestSuccess(reqInfo, SDKType.TYPE_CSJ, result)
    }

    override fun onRewardVideoCached() {

    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {

    }
}
