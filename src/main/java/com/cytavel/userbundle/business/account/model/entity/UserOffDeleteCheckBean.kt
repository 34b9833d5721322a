package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import java.io.Serializable

/**
 * The reasons an account deletion was stopped, each with its code, text and the page that resolves
 * it.
 */
class UserOffDeleteCheckBean : Serializable {
    var interceptList: List<DeleteAccountCheckData>? = null
    /** Set when the server asks for an identity check first: the check's page and its token. */
    var authUrl: String? = null
    var authToken: String? = null
}
