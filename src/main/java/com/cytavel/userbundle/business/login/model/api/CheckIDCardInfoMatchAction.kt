/*
 * Request for user.certificate.checkInfoMatch, which checks that a name and ID card number match;
 * it can be built empty and filled through its properties, or filled at once through the second
 * constructor.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 校验身份证信息是否匹配
 */
@ActionValue("user.certificate.checkInfoMatch")
class CheckIDCardInfoMatchAction : BaseApiModel {

    var mobile: String? = null

    var realName: String? = null

    var cardId: String = ""

    var encryptUid: String? = null

    /**
     * Defaults to 1 in both constructors.
     */
    var scene: Int = 1

    constructor()

    constructor(mobile: String? = null, realName: String? = null, cardId: String = "", encryptUid: String? = null, scene: Int = 1) {
        this.mobile = mobile
        this.realName = realName
        this.cardId = cardId
        this.encryptUid = encryptUid
        this.scene = scene

    }
}
