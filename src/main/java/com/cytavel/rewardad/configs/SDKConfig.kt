/*
 * Process-wide holder for the current RewardOptions that answers app-id and enabled queries from
 * them, plus a helper that runs a block on the main thread.
 */
package com.cytavel.rewardad.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.rewardad.configs.module.SDKType

object SDKConfig {
    private var options: RewardOptions? = null
    private var handler = Handler(Looper.getMainLooper())

    fun getCsjAppId(): String {
        return getAppId(SDKType.TYPE_CSJ) ?: "YOUR_CSJ_APP_ID"
    }

    /**
     * Until setOptions is called, each call builds a new default, so isEnabled is false and
     * getAppId returns null.
     */
    fun getOptions() = options ?: RewardOptions.Builder().build()

    fun getAppId(sdkType: SDKType): String? {
        return getOptions().sdkIds?.get(sdkType.type)
    }

    fun isEnabled() = getOptions().enabled

    fun setOptions(rewardOptions: RewardOptions?) {
        options = rewardOptions
    }

    fun runOnMainThread(block: () -> Unit) {
        // Runs the block inline on the main looper; otherwise it is posted, so it runs after this
        // method returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            block()
        } else {
            handler.post {
                block()
            }
        }
    }
}
