package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener

/**
 * Adapter behind HBRewardVideoAd; show and destroy are called when the wrapper's are.
 */
interface IRewardVideoAdAdapter {
    /**
     * Shows the ad on the activity; its reward and close reach the listener.
     */
    fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener?)

    fun destroy()
}
