package com.cytavel.facebundle.custom

import android.Manifest

/**
 * Keys, codes and permissions of the own face-capture screens. The two screens and
 * HelloBioFaceAuthImpl name the same result extras differently; each name here maps to one key.
 */
object Constants {
    const val EXTRA_SUCCEED = "face_verify_succeed"
    const val EXTRA_AUTH_STATUS = "face_verify_reason"
    const val EXTRA_MESSAGE = "face_verify_reason_message"
    const val BUNDLE_KEY_FACE_VERIFY_SUCCEED = EXTRA_SUCCEED
    const val BUNDLE_KEY_FACE_VERIFY_REASON = EXTRA_AUTH_STATUS
    const val BUNDLE_KEY_FACE_VERIFY_REASON_MESSAGE = EXTRA_MESSAGE

    const val REQUEST_CODE_HELMET_PERMISSION = 0x1F01
    private const val REQUEST_CODE_PERMISSIONS = 0x1F02
    private const val REQUEST_CODE_FACE_VERIFY = 0x1F03

    /** The verify type under which a failed check ends the screen (the default). */
    private const val FACE_VERIFY_TYPE_FORCE = 1
    private const val REASON_FAILED_OPEN_CAMERA = -1
    private const val REASON_CANCEL_BY_USER = -2

    @JvmField
    val FACE_AUTH_PERMISSION = arrayOf(Manifest.permission.CAMERA)

    fun getPermissions(): Array<String> = FACE_AUTH_PERMISSION
    fun requiredPermissions(): Array<String> = FACE_AUTH_PERMISSION
    fun getRequestCode() = REQUEST_CODE_PERMISSIONS
    fun faceVerifyRequestCode() = REQUEST_CODE_FACE_VERIFY

    fun succeedKey() = EXTRA_SUCCEED
    fun codeKey() = EXTRA_AUTH_STATUS
    fun messageKey() = EXTRA_MESSAGE

    fun defaultAuthType() = FACE_VERIFY_TYPE_FORCE
    fun defaultFaceVerifyType() = FACE_VERIFY_TYPE_FORCE
    fun getFaceVerifyTypeForceCode() = FACE_VERIFY_TYPE_FORCE

    fun getFaceVerifyReasonCancelByUser() = REASON_CANCEL_BY_USER
    fun cancelAuthStatus() = REASON_CANCEL_BY_USER
    fun getFaceVerifyReasonFailedOpenCamera() = REASON_FAILED_OPEN_CAMERA
}
