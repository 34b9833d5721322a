package com.cytavel.rewardad.loader

import android.content.Context
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.adapter.RewardVideoAdapterFactory
import com.cytavel.rewardad.loader.request.AdRequester
import com.cytavel.rewardad.loader.request.ReqInfo
import com.cytavel.rewardad.loader.result.HBRewardVideoAd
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
     * failures still reach the listener passed with that request, even after onDestroy clears the
     * field.
     */
    override fun loadAd(listener: IRewardVideoAdListener?) {
        this.listener = listener
        val reqInfo = ReqInfo(adSlot)
        val requester: AdRequester = object : AdRequester() {
            override fun onRequestFailed(reqInfo: ReqInfo, sdkType: SDKType, code: Int, msg: String?) {
                super.onRequestFailed(reqInfo, sdkType, code, msg)
                listener?.onError(code, msg)
            }

            override fun performRequest(reqInfo: ReqInfo) {
                // If the context has been collected, the request ends here and no failure callback
                // is sent.
                val context: Context = this@RewardVideoAdLoaderImpl.context ?: return
                val adapter = RewardVideoAdapterFactory.createAdapter(context, reqInfo, this)
                adapter?.load()
            }
        }
        requester.startRequest(reqInfo)
    }

    /**
     * super runs first, which marks the loader destroyed and unregisters it before the ads are
     * released.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseAds()
        listener = null
    }

    /**
     * Destroys every pending, cached and current ad, then empties each collection. After this the
     * loader holds no ad.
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
