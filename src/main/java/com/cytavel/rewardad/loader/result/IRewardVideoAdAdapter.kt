package com.cytavel.rewardad.loader.result

/**
 * Adapter behind HBRewardVideoAd; destroy is called when the wrapper is destroyed.
 */
interface IRewardVideoAdAdapter {
    fun destroy()
}
