/*
 * OkHttp interceptor that encrypts each request with a fetched secret and decrypts the reply,
 * falling back to StaticCryptoInterceptor when told to. Two flags kept by the lazily built
 * SecretHelper are checked at the top of every call: a server-rejected fingerprint ends the call
 * with an error response, and the static switch routes straight to the static interceptor.
 * Otherwise a secret is fetched, the request is encrypted and sent, and the reply codes 610, 611
 * and 612 trigger a secret refresh with one retry, the fingerprint flag, or the static switch.
 */
package com.cytavel.networking.crypto

import android.content.Context

import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.SecretHelper

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class DynamicCryptoInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) : Interceptor {

    /**
     * Built on the first intercept under a lock, so concurrent first calls share one helper;
     * context, url and secretCheck are used only here.
     */
    val secretHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SecretHelper(
            context,
            url,
            crypto,
            secretCheck
        )
    }
    val staticInterceptor = StaticCryptoInterceptor(crypto)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Checked before anything else, so once this flag is set no secret is fetched on this
        // path.
        if (secretHelper.isFingerprintMarkInvalidByServer()) {
            return secretHelper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }

        if (secretHelper.isSwitchStaticCrypto()) {
            return staticInterceptor.intercept(chain)
        }

        // Each failure kind from fetchSecret has its own exit: a server-rejected fingerprint sets
        // that flag, static-crypto and local fingerprint failures flip to static mode and resend
        // statically, an invalid secret becomes a helper-built response, and anything else is
        // rethrown.
        val secret = try {
            secretHelper.fetchSecret(chain)
        } catch (e: InvalidFingerprintByServerException) {
            secretHelper.setFingerprintMarkInvalidByServer(true)
            return secretHelper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        } catch (e: UseStaticCryptoException) {
            secretHelper.setSwitchStaticCrypto(true)
            return try {
                staticInterceptor.intercept(chain)
            } catch (t: Throwable) {
                // The static path's failure is wrapped here even when it is already an
                // IOException.
                throw IOException(t)
            }
        } catch (e: InvalidFingerprintException) {
            secretHelper.setSwitchStaticCrypto(true)
            return try {
                staticInterceptor.intercept(chain)
            } catch (t: Throwable) {
                throw IOException(t)
            }
        } catch (e: InvalidSecretException) {
            return secretHelper.invalidSecretResponse(chain, e)
        } catch (t: Throwable) {
            // Interceptor.intercept declares only IOException, so other throwables are wrapped as
            // its cause while an IOException passes through unchanged.
            throw (t as? IOException) ?: IOException(t)
        }

        try {
            val secretRequest = secretHelper.encryptRequest(request, secret)
            val secretResponse = chain.proceed(secretRequest)
            val secretResponseBody = secretResponse.body

            // A 2xx reply is decrypted with the same secret that encrypted the request.
            if (secretResponse.isSuccessful) return secretHelper.decryptResponse(
                secretResponse,
                secret
            )

            // The error body is read only to serve as the message for codes outside 610 to 612.
            val secretResponseString = secretResponseBody?.string()
            val message: String? = when (secretResponse.code) {
                // 610: the cached secret is dropped, a fresh one fetched, and the original request
                // encrypted and sent once more; a second failure yields the invalid-key message
                // with no further retry. Unlike the first fetch, exceptions from this fetchSecret
                // reach the outer catch and surface as IOException.
                610 -> {
                    secretHelper.clearSecret()
                    val newSecret = secretHelper.fetchSecret(chain)
                    val newSecretRequest = secretHelper.encryptRequest(request, newSecret)
                    val newSecretResponse = chain.proceed(newSecretRequest)
                    if (newSecretResponse.isSuccessful) return secretHelper.decryptResponse(
                        newSecretResponse,
                        newSecret
                    ) else {
                        newSecretResponse.close()
                        "invalid secret key"
                    }
                }
                611 -> {
                    secretHelper.setFingerprintMarkInvalidByServer(true)
                    "invalid device fingerprint"
                }
                // The static interceptor re-reads the original request from the chain, so this
                // resends it in static form.
                612 -> {
                    secretHelper.setSwitchStaticCrypto(true)
                    return staticInterceptor.intercept(chain)
                }
                else -> secretResponseString
            }

            // Example: a 500 with body busy ends as IOException "500 - busy", and a 611 as "611 -
            // invalid device fingerprint".
            throw IOException("${secretResponse.code} - $message")
        } catch (t: Throwable) {
            throw (t as? IOException) ?: IOException(t)
        }
    }
}
