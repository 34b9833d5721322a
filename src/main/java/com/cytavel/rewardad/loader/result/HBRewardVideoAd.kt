package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener

/**
 * Wraps an ad adapter; show and destroy forward straight to that adapter.
 */
class HBRewardVideoAd(val adapter: IRewardVideoAdAdapter) {
    fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener?) {
        adapter.show(activity, listener)
    }

    fun destroy() {
        adapter.destroy()
    }
}
