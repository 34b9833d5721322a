package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 用户变更手机号Action
 */
@ActionValue("user.retrieve.rebindMobile")
class RebindMobileAction(
    /**
     * 人脸认证orderId,不需要人脸认证时可为空
     */
    var faceOrderId: String? = "",
    /**
     * 用户要更换的新手机号
     */
    var mobile: String? = "",
    /**
     * 用户原手机号
     */
    var oldMobile: String? = "",
    /**
     * 旧手机收到的验证码
     */
    var code: String? = "",
    /**
     * 加密uid
     */
    var encryptUid: String?=null,
    /**
     * 变更类型
     */
    var changeType: Int = 0,
    /**
     * 验证授权token
     */
    var verificationAuthToken: String = ""
) : BaseApiModel()
