package com.cytavel.ads.base

/**
 * A view that holds resources (players, loaders) until it is released.
 */
interface IReleasable {
    fun release()
}
