/*
 * Records the steps of third-party authorization as one path. putPathString appends a step name to
 * a shared buffer, and uploadEventParams sends the joined text as a single custom tracking event.
 */
package com.cytavel.userbundle.config

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * 第三方授权打点配置
 * **/
object ThirdPartyAuthConfig {

    private val pathString = StringBuffer()

    private const val PATH_THIRD_PARTY_AUTH = "third_party_auth_path"

    /**流程-初始化配置*/
    const val PATH_INIT_CONFIG = "initConfig"

    /**流程-没有授权初始化*/
    const val PATH_HAS_AUTH_INIT = "hasAuthInit"

    /**流程-已有登录状态，不用授权*/
    const val PATH_HAS_LOGIN = "hasLoginAndInitWithoutLogin"

    /**流程-选择登录方式page*/
    const val PATH_LOGIN_FRAGMENT_TYPE = "fragmentType"

    /**流程-确定登录方式*/
    const val PATH_LOGIN_STRATEGY = "loginStrategy"

    /**流程-未同意隐私政策*/
    const val PATH_NOT_AGREE_PRIVACY = "notAgreePrivacy"

    fun putPathString(point: String) {
        // Each step gets a leading arrow, so initConfig followed by loginStrategy yields " ->
        // initConfig -> loginStrategy".
        pathString.append(" -> ").append(point)
    }

    /**
     * 上传event参数
     * **/
    fun uploadEventParams() {
        HiUBT.getInstance().track(CustomUbtEvent(pathString.toString(), PATH_THIRD_PARTY_AUTH))
    }
}
