package com.cytavel.facebundle.util

import android.util.Base64
import java.io.File
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption of a face video for upload: the video with a fresh AES key, that key with the
 * server's RSA public key (Base64 X.509); results are Base64 without line breaks.
 */
object EncryptU {

    fun fileToBytes(file: File): ByteArray? = try {
        file.readBytes()
    } catch (e: Exception) {
        null
    }

    fun readFileBytes(file: File): ByteArray? = fileToBytes(file)

    fun generateAESKey(): ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }

    fun generateKey(): ByteArray = generateAESKey()

    fun aesEncrypt(data: ByteArray, key: ByteArray): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
    }

    fun encryptVideo(data: ByteArray, key: ByteArray): String = aesEncrypt(data, key)

    /** Null when there is no key or it can't be read. */
    fun rsaEncrypt(data: ByteArray, publicKey: String?): String? {
        if (publicKey.isNullOrEmpty()) return null
        return try {
            val spec = X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(spec))
            Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }

    fun encryptKey(data: ByteArray, publicKey: String?): String? = rsaEncrypt(data, publicKey)
}
