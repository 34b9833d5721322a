package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import java.io.Serializable

/**
 * The answer to the check before deleting an account: what still blocks it.
 */
class UserDeleteCheckBean : Serializable {
    var interceptList: List<DeleteAccountCheckData>? = null
}
