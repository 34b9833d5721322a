package com.cytavel.ads.config

interface IOnLoginCallback {
    fun onLoginSuccess()
    fun onLoginFailed()
}
