package com.cytavel.networking.crypto.utils

import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import okhttp3.Interceptor
import java.io.IOException

/**
 * The secret helper of the update flow: the same exchange, but a secret is renewed a minute
 * before it expires rather than at expiry.
 */
class UpdateSecretHelper(context: Context, url: String, crypto: RequestCrypto, secretCheck: Boolean) :
    SecretHelper(context, url, crypto, secretCheck) {

    @Throws(IOException::class)
    override fun fetchSecret(chain: Interceptor.Chain): Secret {
        if (prefs.expireTime in 1..(System.currentTimeMillis() + RENEW_BEFORE_MS)) {
            clearSecret()
        }
        return super.fetchSecret(chain)
    }

    companion object {
        private const val RENEW_BEFORE_MS = 60_000L
    }
}
