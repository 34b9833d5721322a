package com.cytavel.ads.dataservice

/**
 * How an ad position is loaded: from the server, from the local cache, or both.
 */
enum class Tactics {
    /** Asks the server. */
    ReadNet,
    /** Uses the cache when there is one, else asks the server. */
    ReadCacheAndNet,
    /** Uses the cache only. */
    ReadCache,
    /** Asks the server and caches its answer. */
    ReadNetAndCache,
    /** Uses the placeholder data the caller passes in. */
    ReadPartner
}
