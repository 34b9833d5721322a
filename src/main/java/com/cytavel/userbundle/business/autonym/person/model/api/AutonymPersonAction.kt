package com.cytavel.userbundle.business.autonym.person.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 实名认证校验的接口
 */
@ActionValue("user.certificate.manCheck")
class AutonymPersonAction(
        val name: String? = null,
        val cardId: String? = null,
        val country: String? = null,
        val cardFrontImg: String? = null,
        val handCardImg: String? = null,
        //来源
        val source: String? = null
) : BaseApiModel()
