/*
 * Runs the same dynamic-encryption flow as DynamicCryptoInterceptor but through an
 * UpdateSecretHelper, which holds the secret and both the fingerprint and static-mode flags. Each
 * call first honours those flags, then fetches a secret, encrypts and sends, and maps the reply
 * codes 610, 611 and 612 to one refreshed retry, the fingerprint flag, or a static resend; any
 * other failure ends as an IOException.
 */
package com.cytavel.networking.crypto

import android.content.Context

import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.exception.InvalidFingerprintByServerException
import com.cytavel.networking.crypto.exception.InvalidFingerprintException
import com.cytavel.networking.crypto.exception.InvalidSecretException
import com.cytavel.networking.crypto.exception.UseStaticCryptoException
import com.cytavel.networking.crypto.utils.UpdateSecretHelper

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class UpdateDynamicCryptoInterceptor(
    context: Context,
    url: String,
    crypto: RequestCrypto,
    secretCheck: Boolean
) : Interceptor {

    /**
     * Created lazily under a lock on the first request; the constructor's context, url and
     * secretCheck reach only this helper, while crypto also feeds the static interceptor.
     */
    val secretHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        UpdateSecretHelper(context, url, crypto, secretCheck)
    }
    val staticInterceptor = StaticCryptoInterceptor(crypto)

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Once the helper reports a server-rejected fingerprint, every call returns its error
        // response before any secret work.
        if (secretHelper.isFingerprintMarkInvalidByServer()) {
            return secretHelper.invalidFingerprintResponse(
                chain,
                InvalidFingerprintException("网络异常，请退出重启app再试试")
            )
        }

        if (secretHelper.isSwitchStaticCrypto()) {
            return staticInterceptor.intercept(chain)
        }

        // Fetch failures split four ways: a server fingerprint rejection sets that flag, a static
        // request or local fingerprint fault turns on static mode and resends statically, an
        // invalid secret yields the helper's response, and the rest are rethrown.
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
                // Any static failure is wrapped anew, so an IOException here gains an outer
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
            // An IOException is rethrown as is; any other throwable becomes an IOException's
            // cause, the only checked type intercept declares.
            throw (t as? IOException) ?: IOException(t)
        }

        try {
            val secretRequest = secretHelper.encryptRequest(request, secret)
            val secretResponse = chain.proceed(secretRequest)
            val secretResponseBody = secretResponse.body

            // Only a 2xx reply is decrypted, with the secret that encrypted this request.
            if (secretResponse.isSuccessful) return secretHelper.decryptResponse(
                secretResponse,
                secret
            )

            val secretResponseString = secretResponseBody?.string()
            val message: String? = when (secretResponse.code) {
                // 610 clears the secret and retries exactly once with a newly fetched one; a fetch
                // error here is not sorted like the first but becomes an IOException through the
                // outer catch.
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
                // The flag set here makes the check at the top reject every later call.
                611 -> {
                    secretHelper.setFingerprintMarkInvalidByServer(true)
                    "invalid device fingerprint"
                }
                // Static mode is switched on and the request goes out again through the static
                // interceptor.
                612 -> {
                    secretHelper.setSwitchStaticCrypto(true)
                    return staticInterceptor.intercept(chain)
                }
                else -> secretResponseString
            }

            // For example, a 404 with body gone becomes IOException "404 - gone", and a retried
            // 610 that fails again becomes "610 - invalid secret key".
            throw IOException("${secretResponse.code} - $message")
        } catch (t: Throwable) {
            throw (t as? IOException) ?: IOException(t)
        }
    }
}
