package com.cytavel.middle.securitycenter.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The emergency contacts travel to and from the security-centre server encrypted: AES/ECB/PKCS5Padding,
 * Base64 without line breaks. The key agreed with that server is not in the app's files; [key] is this
 * app's own (16 bytes).
 */
object AesUtils {

    var key = "sc.contacts.key."

    fun aesEncrypt(text: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    /** Null when [text] was not encrypted with [key]. */
    fun aesDecrypt(text: String): String? = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)))
    } catch (e: Exception) {
        null
    }
}
