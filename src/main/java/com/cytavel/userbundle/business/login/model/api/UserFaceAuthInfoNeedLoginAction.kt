/*
 * Holds the request for the face-auth info action that needs login. name, mobile and cardId
 * default to null, while scene defaults to an empty string.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.face.authInfo.needlogin")
class UserFaceAuthInfoNeedLoginAction(
    /**
     * 姓名
     */
    var name: String? =  null,
    /**
     * 手机号
     */
    var mobile: String? = null,
    /**
     * 身份证号
     */
    var cardId: String? = null,
    /**
     * 业务场景
     */
    var scene: String = "") : BaseApiModel()
