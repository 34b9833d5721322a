/*
 * Maps integer ids to ad SDK types; fromValue(1) gives TYPE_CSJ, and any other value, such as 7,
 * gives TYPE_UNKNOWN.
 */
package com.cytavel.rewardad.configs.module

enum class SDKType(val type: Int) {
    TYPE_UNKNOWN(-1),
    TYPE_CSJ(1);

    companion object {
        fun fromValue(value: Int) = when {
            value == TYPE_CSJ.type -> TYPE_CSJ
            else -> TYPE_UNKNOWN
        }

        fun isUnknown(type: SDKType?) = type == null || type == TYPE_UNKNOWN
    }
}
