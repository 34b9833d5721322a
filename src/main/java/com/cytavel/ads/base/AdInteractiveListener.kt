package com.cytavel.ads.base

import com.cytavel.ads.adapters.IAdsResponseAdapter

/**
 * Interactions inside an ad card: a link tapped in it, and the outcome of its own action.
 */
interface AdInteractiveListener {
    fun onAdInteractiveResult(adapter: IAdsResponseAdapter)
    fun onAdInnerClick(url: String)
}
