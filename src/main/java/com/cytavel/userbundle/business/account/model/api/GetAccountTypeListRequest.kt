package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Asks for the account types a user can bind.
 */
@ActionValue("user.wallet.accountTypeList")
class GetAccountTypeListRequest : BaseApiModel()
