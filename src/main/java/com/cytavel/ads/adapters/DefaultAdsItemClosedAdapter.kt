package com.cytavel.ads.adapters

/**
 * The close of a third-party ad card, which names no creative of its own.
 */
class DefaultAdsItemClosedAdapter(override val closedCreativeId: String? = null) : IAdsItemClosedAdapter
