/*
 * Wraps a loaded TTRewardVideoAd for display. show points the owning CSJRewardVideoAdapter's
 * interactionListener at the caller's listener, registers that adapter with the ad, then shows it.
 * destroy clears the ad's listeners and the adapter's interactionListener, so later ad events
 * reach nobody. When the ad is null only the adapter field changes.
 */
package com.cytavel.rewardad.loader.plcsj

import android.app.Activity
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.result.IRewardVideoAdAdapter

/**
 * 穿山甲激励视频适配器
 */
internal class CSJRewardVideoAdAdapter(
    private val adapter: CSJRewardVideoAdapter,
    private val ad: TTRewardVideoAd?
) : IRewardVideoAdAdapter {

    /**
     * The adapter hears the ad's interaction and passes its reward and close to the listener.
     */
    override fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener?) {
        adapter.interactionListener = listener
        ad?.setRewardAdInteractionListener(adapter)
        ad?.showRewardVideoAd(activity)
    }

    override fun destroy() {
        ad?.setRewardAdInteractionListener(null)
        ad?.setDownloadListener(null)
        adapter.interactionListener = null
    }
}
