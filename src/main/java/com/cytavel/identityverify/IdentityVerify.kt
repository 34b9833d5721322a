/*
 * Stores the token and phone number in process-wide fields, which the hybrid service's
 * getDeviceInfo reads later, then opens the verification screen.
 */
package com.cytavel.identityverify

import android.content.Context

import com.cytavel.identityverify.activity.IdentityVerifyActivity

object IdentityVerify {

     var authToken: String? = null

     var phoneNum: String? = null

    fun start(context: Context, url: String, authToken: String, phoneNum: String?, listener: IdentityVerifyListener?) {
        this.authToken = authToken
        this.phoneNum = phoneNum
        IdentityVerifyActivity.start(context, url, listener)
    }
}
