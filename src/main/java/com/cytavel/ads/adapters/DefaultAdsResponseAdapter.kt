/*
 * Wraps an IResponseAdapter and exposes its success flag and the HTTP status code of its response.
 */
package com.cytavel.ads.adapters

import com.cytavel.magiccube.v2.click.net.IResponseAdapter

class DefaultAdsResponseAdapter(private val responseAdapter: IResponseAdapter) : IAdsResponseAdapter {
    override fun isSuccess(): Boolean {
        return responseAdapter.isSuccess()
    }

    override val responseCode: Int
        get() = responseAdapter.response().code
}
