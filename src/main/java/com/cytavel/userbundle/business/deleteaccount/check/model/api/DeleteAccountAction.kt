/*
 * Holds the request fields for the account-deletion API call that is bound to the action value
 * through the annotation.
 */
package com.cytavel.userbundle.business.deleteaccount.check.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 申请注销账户api.
 */
@ActionValue("user.account.delete")
class DeleteAccountAction(
    var mobile: String? = null,
    val verifyCode: String? = null,
    var offLine: Boolean? = null,
    var voluntaryWaiver: Boolean? = null,
    var encryptUid: String? = null,
    var scenes: Int? = null
) : BaseApiModel() {

    var authToken: String? = null

    /**
     * Both location fields are read from the LocationManager singleton once, when the object is
     * built, so later location changes are not picked up.
     */
    var cityCode: String? = LocationManager.getInstance().street

    var adCode: String? = LocationManager.getInstance().city

    var captcha: String? = null
}
