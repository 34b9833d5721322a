package com.cytavel.rewardad.loader.result

/**
 * Wraps an ad adapter; destroy forwards straight to that adapter.
 */
class HBRewardVideoAd(val adapter: IRewardVideoAdAdapter) {
    fun destroy() {
        adapter.destroy()
    }
}
