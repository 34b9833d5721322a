package com.cytavel.ads.adapters

/**
 * An ad card's close button was tapped; [closedCreativeId] names the creative when known.
 */
interface IAdsItemClosedAdapter {
    val closedCreativeId: String?
}
