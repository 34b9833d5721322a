package com.cytavel.advertbundle.operationpos.basepos

import com.cytavel.advertbundle.operationpos.LoadCallBack

/**
 * A position that loads its content again on request; BottomOperationPos implements it as a
 * marker, WalletOperationPos loads through update().
 */
interface UpdateBehavior {
    fun update(callBack: LoadCallBack?) {}
}
