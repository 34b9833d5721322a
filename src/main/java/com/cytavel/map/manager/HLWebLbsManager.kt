package com.cytavel.map.manager

import java.security.MessageDigest

/**
 * 自研 LBS 服务的公共规则：哪些高德错误码改走自研服务，以及请求签名。
 */
object HLWebLbsManager {

    /**
     * 高德返回成功（1000/10000）或空结果（0）时不改走自研服务
     */
    fun shouldFallbackToWeb(errorCode: Int): Boolean =
        errorCode != 0 && errorCode != 1000 && errorCode != 10000

    /**
     * 签名：参数、时间戳、密钥拼接后的 MD5（小写十六进制）
     */
    fun getSignature(arg: String, secretKey: String, timestamp: String): String {
        val digest = MessageDigest.getInstance("MD5").digest((arg + timestamp + secretKey).toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }
}
