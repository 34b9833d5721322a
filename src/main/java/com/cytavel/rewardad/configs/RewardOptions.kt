/*
 * Immutable switch and per-SDK app-id map, built from a mutable Builder whose defaults are
 * disabled and no ids.
 */
package com.cytavel.rewardad.configs

import android.util.SparseArray

class RewardOptions private constructor(builder: Builder) {

    val enabled: Boolean = builder.enabled
    /**
     * Keys are SDKType.type values, which getAppId in SDKConfig uses for lookup.
     */
    val sdkIds: SparseArray<String>? = builder.sdkIds

    class Builder {
        fun build() = RewardOptions(this)

        var sdkIds: SparseArray<String>? = null
        var enabled = false
    }
}
