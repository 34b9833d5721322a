/*
 * Produces random identifiers by stripping the dashes from a random UUID, and caches one of them
 * as the process-wide device ID.
 */
package com.cytavel.devicefingerprint.utils

import java.util.UUID

/**
 * 设备ID生成工具类
 */
object DeviceIdGenerator {

    private var cachedId: String? = null

    /**
     * 生成UUID（32位，去除横线）
     */
    fun generateUuid(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 生成进程唯一ID
     */
    fun generateProcessId(): String {
        return "proc_" + UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 获取唯一设备ID（缓存）
     */
    fun getDeviceId(): String {
        // The second check inside the lock stops two racing threads from storing different IDs.
        return cachedId ?: synchronized(this) {
            cachedId ?: generateUuid().also { cachedId = it }
        }
    }
}
