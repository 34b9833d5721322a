package com.cytavel.userbundle.business.login.model.entity

/**
 * The ways of logging in that the login screen can show. Callers pass the ordinal on to skip one.
 */
enum class LoginStrategy {
    NORMAL, QUICK, ALI, WE_CHAT, PREFERENCE, EXTERNAL_AUTH, DEFAULT
}
