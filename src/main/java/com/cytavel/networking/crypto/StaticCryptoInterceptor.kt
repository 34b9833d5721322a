/*
 * Signs and encrypts a request whose plaintext was attached as a String tag, posts it, and on
 * success replaces the response body with the decrypted text.
 */
package com.cytavel.networking.crypto

import com.cytavel.library.encrypt.RequestCrypto

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class StaticCryptoInterceptor(val crypto: RequestCrypto) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The plaintext comes from the request's String tag, not its body; a request without that
        // tag fails here with NullPointerException, before the try.
        val requestBody = request.tag(String::class.java)!!

        try {
            val requestBuilder = request.newBuilder()
            // Each header pair from signRequest replaces any header of the same name already on
            // the request.
            crypto.signRequest(requestBody).forEach { (key, value) ->
                requestBuilder.header(key, value)
            }

            val secretRequestBody =
                RequestBody.create(mediaType, crypto.encrypt(requestBody))
            val secretResponse =
                chain.proceed(requestBuilder.post(secretRequestBody).build())
            val responseBody = secretResponse.body!!
            val secretResponseString = responseBody.string()
            // Non-2xx bodies are passed on as received, without decryption.
            val responseString = if (secretResponse.isSuccessful) {
                crypto.decrypt(secretResponseString)
            } else {
                secretResponseString
            }

            return secretResponse.newBuilder()
                .body(
                    ResponseBody.create(
                        mediaType,
                        responseString
                    )
                )
                .build()
        } catch (t: Throwable) {
            throw (t as? IOException) ?: IOException(t)
        }
    }

    companion object {

        val mediaType = "application/json; charset=UTF-8".toMediaType()
    }
}
