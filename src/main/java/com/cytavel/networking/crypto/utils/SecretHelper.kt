package com.cytavel.networking.crypto.utils

import android.content.Context
import android.util.Base64
import com.cytavel.devicefingerprint.entity.Fingerprint
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import java.io.IOException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The dynamic crypto's session secret: fetched from [url] for this device's fingerprint (the
 * request is signed by [crypto]) and kept until it expires. Bodies are sealed with AES-GCM under
 * a key derived from the secret; the secret's id goes in a header so the server finds it.
 * The server's answers: 611 rejects the fingerprint, 612 asks for the static crypto.
 */
open class SecretHelper(
    context: Context,
    private val url: String,
    private val crypto: RequestCrypto,
    private val secretCheck: Boolean
) {
    class Secret(val id: String, val value: String, val expireTime: Long)

    val prefs = Prefs(context)
    var secretChecker: SecretChecker? = null
    var fp: Fingerprint? = null

    @Volatile
    private var fingerprintInvalidByServer = false

    @Volatile
    private var switchStaticCrypto = false

    @Volatile
    private var secret: Secret? = null

    init {
        instance = this
    }

    fun isFingerprintMarkInvalidByServer() = fingerprintInvalidByServer

    fun setFingerprintMarkInvalidByServer(invalid: Boolean) {
        fingerprintInvalidByServer = invalid
    }

    fun isSwitchStaticCrypto() = switchStaticCrypto

    fun setSwitchStaticCrypto(useStatic: Boolean) {
        switchStaticCrypto = useStatic
    }

    private fun fingerprint(): String? = fp?.fingerprint ?: secretChecker?.fingerprint

    /** Drops the secret once it has expired, so the next call fetches a new one. */
    fun checkSecretIsExpired(): Boolean {
        val expired = (secret?.expireTime ?: prefs.expireTime) <= System.currentTimeMillis()
        if (expired) clearSecret()
        return expired
    }

    fun clearSecret() {
        secret = null
        prefs.secret = null
        prefs.secretId = null
        prefs.expireTime = 0L
    }

    @Throws(IOException::class)
    open fun fetchSecret(chain: Interceptor.Chain): Secret {
        secret?.takeIf { it.expireTime > System.currentTimeMillis() }?.let { return it }
        val keptId = prefs.secretId
        val kept = prefs.secret
        if (keptId != null && kept != null && prefs.expireTime > System.currentTimeMillis()) {
            return Secret(keptId, kept, prefs.expireTime).also { secret = it }
        }
        val fingerprint = fingerprint()
        if (fingerprint.isNullOrEmpty()) throw InvalidFingerprintException("no device fingerprint")
        val body = JSONObject().put("fingerprint", fingerprint).put("appKey", secretChecker?.appKey).toString()
        val builder = Request.Builder().url(url).post(body.toRequestBody(JSON))
        crypto.signRequest(body).forEach { (key, value) -> builder.header(key, value) }
        val response = chain.proceed(builder.build())
        val text = response.body?.string()
        when (response.code) {
            611 -> throw InvalidFingerprintByServerException("fingerprint rejected")
            612 -> throw UseStaticCryptoException("server asks for static crypto")
        }
        if (!response.isSuccessful || text == null) throw IOException("secret request failed: ${response.code}")
        val data = try {
            JSONObject(text).optJSONObject("data")
        } catch (e: Exception) {
            null
        }
        val id = data?.optString("secretId").orEmpty()
        val value = data?.optString("secret").orEmpty()
        val expireTime = data?.optLong("expireTime") ?: 0L
        if (id.isEmpty() || value.isEmpty() || secretCheck && expireTime <= System.currentTimeMillis()) {
            throw InvalidSecretException("invalid secret")
        }
        prefs.secretId = id
        prefs.secret = value
        prefs.expireTime = expireTime
        prefs.fingerprintHash = sha256(fingerprint)
        return Secret(id, value, expireTime).also { secret = it }
    }

    private fun key(secret: Secret) = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret.value.toByteArray()), "AES")

    fun encrypt(plain: String, secret: Secret): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(secret), GCMParameterSpec(128, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(sealed: String, secret: Secret): String {
        val bytes = Base64.decode(sealed, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key(secret), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12))
    }

    /** The request with its plain JSON (its String tag) sealed, and the secret's id in a header. */
    fun encryptRequest(request: Request, secret: Secret): Request {
        val plain = request.tag(String::class.java) ?: throw IOException("request has no plain body")
        return request.newBuilder()
            .header(HEADER_SECRET_ID, secret.id)
            .post(encrypt(plain, secret).toRequestBody(JSON))
            .build()
    }

    fun decryptResponse(response: Response, secret: Secret): Response {
        val sealed = response.body?.string().orEmpty()
        return response.newBuilder().body(decrypt(sealed, secret).toResponseBody(JSON)).build()
    }

    /** The answer given, without calling the server, while the server rejects this device. */
    fun invalidFingerprintResponse(chain: Interceptor.Chain, e: InvalidFingerprintException): Response =
        localFailure(chain, 611, e.message)

    fun invalidSecretResponse(chain: Interceptor.Chain, e: InvalidSecretException): Response =
        localFailure(chain, 610, e.message)

    private fun localFailure(chain: Interceptor.Chain, code: Int, message: String?): Response {
        val body = JSONObject().put("code", code).put("msg", message.orEmpty()).toString()
        return Response.Builder()
            .request(chain.request())
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .body(body.toResponseBody(JSON))
            .build()
    }

    companion object {
        const val HEADER_SECRET_ID = "X-Secret-Id"
        val JSON = "application/json; charset=UTF-8".toMediaType()

        @JvmStatic
        var instance: SecretHelper? = null
            private set

        fun sha256(text: String): String =
            MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
