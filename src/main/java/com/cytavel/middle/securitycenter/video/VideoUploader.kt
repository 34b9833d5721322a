package com.cytavel.middle.securitycenter.video

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Uploads a vehicle video (or picture) to OSS with a token from the security-centre server, then
 * asks the server to check it, again every [intervalSeconds] while it is still being checked.
 */
object VideoUploader {

    suspend fun uploadAndCheck(
        scene: String?,
        bizScene: String,
        userGuid: String,
        filePath: String,
        businessId: String,
        type: String,
        extraInfo: String,
        result: ICarCheckResult,
        intervalSeconds: Long = 3L
    ) {
        val tokenResponse = SCRepo.getVideoOssToken()
        val token = tokenResponse.data
        if (!tokenResponse.isSuccess || token == null || token.endpoint.isNullOrEmpty()) {
            result.onFailed(tokenResponse.code.toString(), tokenResponse.msg)
            return
        }
        val objectKey = "$bizScene/$userGuid/${File(filePath).name}"
        val app = Utils.getApp()
        try {
            withContext(Dispatchers.IO) {
                val provider = object : OSSFederationCredentialProvider() {
                    override fun getFederationToken() = OSSFederationToken(
                        token.accessKeyId, token.accessKeySecret, token.securityToken, token.expiration / 1000
                    )
                }
                OSSClient(app, token.endpoint!!, provider, null)
                    .putObject(PutObjectRequest(token.bucketName ?: "", objectKey, filePath))
            }
        } catch (e: Exception) {
            result.onFailed(UPLOAD_FAILED, e.message)
            return
        }
        val request = CarCheckRequest(scene, bizScene, objectKey, businessId, type, extraInfo)
        while (true) {
            val check = SCRepo.checkCarCert(request)
            val data = check.data
            when {
                !check.isSuccess || data == null -> return result.onFailed(check.code.toString(), check.msg)
                data.status == 1 -> return result.onSuccess()
                data.status != 0 -> return result.onFailed(data.code, data.msg)
            }
            delay(intervalSeconds * 1000)
        }
    }

    /** The code of an upload that did not reach OSS. */
    const val UPLOAD_FAILED = "998"
}
