package com.cytavel.magiccube.v2.configs

/**
 * 魔方用户信息接口，由接入方提供
 */
interface IUserManager {
    fun getUserGuid(): String?
    fun getUserNewId(): String?
    fun getUserToken(): String?
    fun gotoLogin(callback: IOnLoginCallback)
    fun hasLogin(): Boolean

    interface IOnLoginCallback {
        fun onLoginSuccess()
        fun onLoginFailed()
    }
}
