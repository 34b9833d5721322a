package com.cytavel.networking.crypto.utils

/**
 * The app key and its secret that sign a secret request, the device fingerprint it speaks for,
 * and until when (epoch millis) a fetched secret is used.
 */
class SecretChecker(val appKey: String?, val secret: String?, val fingerprint: String?, val expireTime: Long)
