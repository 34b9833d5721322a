package com.cytavel.userbundle.business.changenickname.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Changes the user's nickname.
 */
@ActionValue("user.account.changeNickName")
class ChangeNickNameAction(
    var nickName: String? = null
) : BaseApiModel()
