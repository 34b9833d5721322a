package com.cytavel.advertbundle.operationpos.basepos

/**
 * Marker interface with no members; BottomOperationPos implements it.
 */
interface UpdateBehavior {}
