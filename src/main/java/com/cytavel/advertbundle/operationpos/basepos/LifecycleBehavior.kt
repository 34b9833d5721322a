package com.cytavel.advertbundle.operationpos.basepos

/**
 * Positions that hold resources until their page is destroyed.
 */
interface LifecycleBehavior {
    fun onDestroy()
}
