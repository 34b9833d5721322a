package com.cytavel.middle.securitycenter.audiorecordV2

import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.config.AudioRecordV2Config
import com.cytavel.middle.securitycenter.db.AudioRecordDBHelperV2
import com.cytavel.middle.securitycenter.db.AudioRecordEntityV2
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.util.getAudioDuration
import com.cytavel.publicbundle.logger.Logger
import java.io.File
import java.util.Collections
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.jvm.Volatile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object AudioUploader {

    @Volatile
    private var cachedToken: OSSFederationToken? = null

    @Volatile
    private var tokenExpiration: Long = 0L

    private val ossClientLazy = lazy {
        val conf = ClientConfiguration().apply {
            connectionTimeout = 15 * 1000
            socketTimeout = 15 * 1000
            // All valid files are launched at once. This setting caps how many PUTs the client
            // runs at the same time.
            maxConcurrentRequest = 5
            maxErrorRetry = 2
        }
        OSSClient(
            Utils.getApp(),
            "https://cn-hangzhou.oss.aliyuncs.com",
            ossProvider,
            conf
        )
    }
    private val ossClient: OSS
        get() = ossClientLazy.value

    /**
     * A getter, so every access builds a new provider; they all share cachedToken and
     * tokenExpiration on this object, so a new instance still returns the cached token.
     */
    private val ossProvider: OSSFederationCredentialProvider
        get() = object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken? {
                val currentTime = System.currentTimeMillis()
                val token = cachedToken
                
                // 提前5分钟刷新，避免边界情况
                val shouldRefresh = token == null || 
                    tokenExpiration <= currentTime + 5 * 60 * 1000
                
                if (!shouldRefresh) {
                    Logger.debug("AudioRecordV2-Uploader", "使用缓存Token，剩余有效期：${(tokenExpiration - currentTime) / 1000}秒")
                    return token
                }
                
                try {
                    if (token == null) {
                        Logger.info("AudioRecordV2-Uploader", "首次获取Token")
                    } else {
                        Logger.info("AudioRecordV2-Uploader", "Token即将过期，重新获取")
                    }
                    
                    val tokenResult = SCRepo.getOssToken()
                    if (tokenResult != null && tokenResult.isSuccess) {
                        val data = tokenResult.data
                        if (data != null) {
                            tokenExpiration = data.expiration
                            
                            Logger.info(
                                "AudioRecordV2-Uploader", 
                                "获取Token成功，过期时间：${data.expiration}，剩余有效期：${(data.expiration - currentTime) / 1000}秒"
                            )
                            
                            return OSSFederationToken(
                                data.accessKeyId,
                                data.accessKeySecret,
                                data.securityToken,
                                data.expiration / 1000 // 转换为秒级时间戳
                            ).also { cachedToken = it }
                        }
                    } else {
                        Logger.warn("AudioRecordV2-Uploader", "获取Token失败: code=${tokenResult?.code}, msg=${tokenResult?.msg}")
                        // 上报Token获取失败错误
                        AudioRecordManager.onUploadToOssFail(
                            errorCode = -5000,
                            errorMsg = "获取Token失败: code=${tokenResult?.code}, msg=${tokenResult?.msg}"
                        )
                    }
                } catch (e: Exception) {
                    Logger.e("AudioRecordV2-Uploader", "获取Token异常: ${e.message}", e)
                    // 上报Token获取异常错误
                    AudioRecordManager.onUploadToOssFail(
                        errorCode = -5000,
                        errorMsg = "获取Token异常: ${e.message}"
                    )
                }

                // 未获取到新token时，尝试使用缓存的token
                if (token != null) {
                    Logger.warn("AudioRecordV2-Uploader", "使用缓存Token作为降级方案（可能已过期）")
                }
                // If the fetch fails, the old token is returned even if expired, or null when none
                // was ever fetched.
                return token
            }
        }

    suspend fun checkUploadReal() {
        // Status 0 means not yet on OSS. Files uploaded here are set to status 1, so the query
        // below also reports them in the same call.
        val allEntities = AudioRecordDBHelperV2.queryByUploadStatus(0)
        Logger.debug("AudioRecordV2-Uploader", "checkUploadReal: Found ${allEntities.size} records to upload")

        if (allEntities.isNotEmpty()) {
            val currentRecordingPath = AudioRecorder.getCurrentFilePath()
            val uploadedFiles = uploadEntityList2OSS(allEntities, currentRecordingPath)
            Logger.debug("AudioRecordV2-Uploader", "checkUploadReal: Successfully uploaded ${uploadedFiles.size} files to OSS")
        }

        val reportEntities = AudioRecordDBHelperV2
            .queryByUploadStatus(1)
            .toMutableList()

        if (reportEntities.isEmpty()) {
            return
        }

        Logger.debug("AudioRecordV2-Uploader", "有${reportEntities.size}条记录需要上报到服务端")

        while (true) {
            // 每次上报的数量
            val batchSize = AudioRecordV2Config.getReportBatchSize()
            val reportList = reportEntities.take(batchSize)
            val result = SCRepo.reportAudioRecords(reportList)

            if (result.isSuccess && result.data != null) {
                Logger.debug("AudioRecordV2-Uploader", "checkUploadReal: 成功上报 ${reportList.size} 条记录到服务端")
                val reportResult = result.data
                val orderIds = reportList.map { it.orderId }
                AudioRecordManager.onUploadComplete(
                    orderIds, 
                    reportResult?.title, 
                    reportResult?.content
                )
                // Drops the sent batch so the next take() moves on to the next records.
                reportEntities.removeAll(reportList)
                deleteFileAndDBInfo(reportList)
                if (reportEntities.isNotEmpty()) {
                    continue
                }
                return
            }

            // Stops at the first failed batch. The unsent records stay at status 1 for the next
            // call.
            Logger.warn("AudioRecordV2-Uploader", "checkUploadReal: 上报到服务端失败, code=${result.code}, msg=${result.msg}")
            val orderIds = reportList.map { it.orderId }
            AudioRecordManager.onReportFail(
                orderIds,
                -5002,
                "服务端上报失败"
            )
            return
        }
    }

    private suspend fun deleteFileAndDBInfo(entityList: List<AudioRecordEntityV2>) {
        try {
            // Rows are deleted before files. A file that fails to delete stays on disk with no row
            // pointing at it.
            AudioRecordDBHelperV2.deleteEntities(entityList)
            entityList.forEach { entity ->
                if (!TextUtils.isEmpty(entity.path)) {
                    val file = File(entity.path)
                    if (file.exists()) {
                        val deleted = file.delete()
                        Logger.debug("AudioRecordV2-Uploader", "deleteFileAndDBInfo: file=${entity.path}, deleted=${deleted}")
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only logged, so a report that already succeeded is never turned into a
            // failure.
            Logger.e("AudioRecordV2-Uploader","deleteFileAndDBInfo error: ${e.message}", e)
        }
    }

    private suspend fun filterAndValidateEntities(
        entityList: List<AudioRecordEntityV2>,
        currentRecordingPath: String?,
    ): List<AudioRecordEntityV2> {
        val validList = mutableListOf<AudioRecordEntityV2>()
        val pathToDelete = mutableListOf<String>()
        
        entityList.forEach { entity ->
            // 跳过正在录音的文件
            if (entity.path == currentRecordingPath) {
                Logger.info("AudioRecordV2-Uploader", "跳过正在录音的文件: ${entity.path}")
                return@forEach
            }
            
            val file = File(entity.path)
            if (!file.exists()) {
                Logger.warn("AudioRecordV2-Uploader", "文件不存在，删除数据库记录: ${entity.path}")
                pathToDelete.add(entity.path)
                return@forEach
            }
            
            // 检查音频时长是否有效
            val duration = entity.duration.takeIf {
                it!= 0 && it <= (AudioRecordV2Config.getMaxDuration() + 2000)
            } ?: entity.path.getAudioDuration().also {
                entity.duration = it
            }
            
            // Files of 100 or less are treated as broken: the file and its row are both removed.
            if (duration <= 100) {
                Logger.warn("AudioRecordV2-Uploader", "时长异常，删除文件: ${entity.path}")
                file.delete()
                pathToDelete.add(entity.path)
                return@forEach
            }
            
            validList.add(entity)
        }
        
        // Rows are removed after the loop, so the list is not changed while it is being filtered.
        if (pathToDelete.isNotEmpty()) {
            pathToDelete.forEach { path ->
                AudioRecordDBHelperV2.deleteByFilePath(path)
            }
        }
        
        return validList
    }

    private suspend fun uploadEntityList2OSS(
        targetList: List<AudioRecordEntityV2>,
        currentRecordingPath: String?,
    ): List<AudioRecordEntityV2> = withContext(Dispatchers.IO) {
        if (targetList.isEmpty()) {
            Logger.debug("AudioRecordV2-Uploader", "待上传列表为空，跳过上传")
            return@withContext emptyList()
        }

        Logger.info("AudioRecordV2-Uploader", "开始上传，待上传文件数：${targetList.size}")

        val validList = filterAndValidateEntities(targetList, currentRecordingPath)
        if (validList.isEmpty()) {
            Logger.warn("AudioRecordV2-Uploader", "没有有效的上传文件")
            return@withContext emptyList()
        }
        Logger.info("AudioRecordV2-Uploader", "有效上传文件数：${validList.size}")

        // The async blocks run in parallel on Dispatchers.IO, so appends must be synchronized.
        val failed = Collections.synchronizedList(mutableListOf<Exception>())
        val successList = validList.map { entity ->
            async {
                // Every exception is caught inside async, so one failed upload never cancels its
                // siblings or makes awaitAll throw.
                try {
                    val etag = uploadFile2OSS(entity)
                    // An empty or null eTag counts as not uploaded but is not added to failed, so
                    // the error report counts only thrown exceptions.
                    if (TextUtils.isEmpty(etag)) {
                        Logger.d("AudioRecordV2-Uploader", "上传文件到OSS: ${entity.path}，返回空字符串")
                        null
                    } else {
                        // Status 1 is saved only after OSS confirms, so a crash before this point
                        // leaves the row at 0 to be retried.
                        entity.uploadStatus = 1
                        AudioRecordDBHelperV2.update(entity)
                        entity
                    }
                } catch (e: Exception) {
                    Logger.e("AudioRecordV2-Uploader", "上传文件到OSS失败: ${entity.path}", e)
                    failed.add(e)
                    null
                }
            }
        }.awaitAll().filterNotNull()
        
        // 如果有失败的上传，上报错误信息
        if (failed.isNotEmpty()) {
            AudioRecordManager.onUploadToOssFail(
                errorCode = -5001,
                errorMsg = "上传完成，成功 ${successList.size}/${validList.size} 个文件，失败 ${failed.size} 个文件，第一个错误为：${failed.firstOrNull()?.message}"
            )
        }

        Logger.info("AudioRecordV2-Uploader", "上传成功文件数：${successList.size}")
        successList
    }

    private suspend fun uploadFile2OSS(entity: AudioRecordEntityV2): String? {
        val uploadObject = ObjectMetadata().apply {
            kotlin.runCatching {
                // If MD5 fails, the upload still goes ahead, just without a Content-MD5 header.
                contentMD5 = BinaryUtil.calculateBase64Md5(entity.path)
            }.onFailure { e ->
                Logger.warn("AudioRecordV2-Uploader", "计算MD5失败: ${e.message}")
            }
            // 90 * 24 * 60 * 60 * 1000L = 7,776,000,000 ms, past Int's 2,147,483,647, so the L
            // suffix is required or the product overflows.
            expirationTime = Date(System.currentTimeMillis() + 90 * 24 * 60 * 60 * 1000L)
        }
        
        // 从文件路径中提取文件名用于日志
        val fileName = File(entity.path).name
        val put = PutObjectRequest("avenger-safe-data", entity.ossPath, entity.path, uploadObject)
        return suspendCancellableCoroutine { continuation ->
            val task = ossClient.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    Logger.debug("AudioRecordV2-Uploader", "OSS上传成功: name=${fileName}, url=${entity.ossPath}")
                    continuation.resume(result.eTag)
                }

                override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                    when {
                        serviceException != null -> {
                            Logger.warn("AudioRecordV2-Uploader", "OSS上传失败(服务端): name=${fileName}, error=${serviceException.message}")
                            // 重新设置凭证提供者
                            ossClient.updateCredentialProvider(ossProvider)
                            continuation.resumeWithException(serviceException)
                        }
                        clientException != null -> {
                            Logger.warn("AudioRecordV2-Uploader", "OSS上传失败(客户端): name=${fileName}, error=${clientException.message}")
                            continuation.resumeWithException(clientException)
                        }
                        else -> {
                            Logger.warn("AudioRecordV2-Uploader", "OSS上传失败(未知): name=${fileName}")
                            continuation.resumeWithException(Exception("Unknown Exception"))
                        }
                    }
                }
            })

            // Cancelling the coroutine also cancels the pending OSS task, so it cannot resume an
            // already-cancelled continuation.
            continuation.invokeOnCancellation {
                if (!task.isCompleted) {
                    task.cancel()
                }
            }
        }
    }
}
