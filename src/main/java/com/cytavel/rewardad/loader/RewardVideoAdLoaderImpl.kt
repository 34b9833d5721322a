/*
 * Loads one reward video for a single AdSlot through an AdRequester, shows it as soon as it loads,
 * and relays reward and close to the caller's listener. performRequest asks the factory for an
 * adapter, and the adapter reports back through the requester's success and failure callbacks. On
 * success the ad is kept in rewardVideoAd and shown only when the Context is an Activity. The
 * loader passes itself as the interaction listener, so reward and close go through its stored
 * listener field. onDestroy destroys every held ad and drops the listener.
 */
package com.cytavel.rewardad.loader

import android.app.Activity
import android.content.Context
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.adapter.RewardVideoAdapterFactory
import com.cytavel.rewardad.loader.request.AdRequester
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.HBRewardVideoAd
import com.cytavel.rewardad.loader.result.SuccessResult
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap

/**
 * 激励视频加载器
 */
internal class RewardVideoAdLoaderImpl(context: Context, private val adSlot: AdSlot) :
    BaseLifecycle(context), IRewardVideoAdLoader, IOnRewardVideoAdInteractionListener {
    private val adCache = ConcurrentHashMap<ReqInfo, HBRewardVideoAd>()
    private val pendingAds = ArrayBlockingQueue<HBRewardVideoAd>(1024)

    private var listener: IRewardVideoAdListener? = null
    private var rewardVideoAd: HBRewardVideoAd? = null

    /**
     * Each call replaces the stored listener. The requester captures the parameter, though, so
     * the load's result (failure, or the loaded ad) still reaches the listener passed with that
     * request, even after onDestroy clears the field. The loaded ad is shown at once; its reward and
     * close reach the stored listener.
     */
    override fun loadAd(listener: IRewardVideoAdListener?) {
        // Stored before the request starts because reward and close are read from this field, not
        // from the parameter.
        this.listener = listener
        val reqInfo = ReqInfo(adSlot)
        val requester: AdRequester = object : AdRequester() {
            override fun onRequestFailed(reqInfo: ReqInfo, sdkType: SDKType, code: Int, msg: String?) {
                super.onRequestFailed(reqInfo, sdkType, code, msg)
                listener?.onError(code, msg)
            }

            override fun onRequestSuccess(reqInfo: ReqInfo, sdkType: SDKType, result: SuccessResult) {
                super.onRequestSuccess(reqInfo, sdkType, result)
                // Kept so releaseAds can destroy it later.
                rewardVideoAd = result.ad
                listener?.onRewardVideoAdLoad()
                val loader = this@RewardVideoAdLoaderImpl
                (loader.context as? Activity)?.let { result.ad.show(it, loader) }
            }

            override fun performRequest(reqInfo: ReqInfo) {
                // When the context has been collected this returns before any adapter exists, so
                // neither success nor failure reaches the listener.
                val context: Context = this@RewardVideoAdLoaderImpl.context ?: return
                val adapter = RewardVideoAdapterFactory.createAdapter(context, reqInfo, this)
                adapter?.load()
            }
        }
        requester.startRequest(reqInfo)
    }

    override fun onRewardVerify(rewardVerify: Boolean) {
        listener?.onRewardVerify(rewardVerify)
    }

    override fun onAdClose() {
        listener?.onAdClose()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseAds()
        listener = null
    }

    /**
     * Destroys each ad in the queue and the cache, then the current ad, and empties all three; the
     * clear calls run even when a collection is already empty.
     */
    fun releaseAds() { // 销毁时释放所有缓存数据
        if (pendingAds.isNotEmpty()) {
            for (ad in pendingAds) {
                ad.destroy()
            }
        }
        pendingAds.clear()
        if (adCache.isNotEmpty()) {
            for (entry in adCache) {
                entry.value.destroy()
            }
        }
        adCache.clear()
        rewardVideoAd?.destroy()
        rewardVideoAd = null
    }
}
