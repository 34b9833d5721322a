package com.cytavel.middleware.tablibrary.register

/**
 * Declares no members, so implementers have nothing to override.
 */
interface OnHomeScrollListener {

}
