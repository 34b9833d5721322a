package com.cytavel.middleware.tablibrary.register

/**
 * Told when the home page scrolls to or away from its top.
 */
interface OnHomeScrollListener {
    fun onHomeScrollRefresh(scrollTop: Boolean)
}
