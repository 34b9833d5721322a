/*
 * Keeps a network-supplied OAID certificate in sync with the local certificate file and the stored
 * preferences. loadNetCertificate requests certificate data for this app's package name and
 * compares the returned MD5 with the one saved under "lastCertMD5Key". Only when the new MD5 is
 * non-blank and different does it delete the old certificate files, write the new PEM file, save
 * the MD5 and expiration time, and reset and reinitialise the OAID SDK through handleInitOaid.
 * When the MD5 is unchanged, only the expiration time is refreshed.
 */
package com.cytavel.deviceinfo.oaid.transfer

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.api.DeviceInfoService
import com.cytavel.deviceinfo.api.request.NetOAIDInfoReq
import com.cytavel.deviceinfo.callback.GetOAIDCallback
import com.cytavel.deviceinfo.model.TransferOAIDModel
import com.cytavel.deviceinfo.net.DeviceInfoClient
import com.cytavel.deviceinfo.oaid.MiitHelper
import com.cytavel.deviceinfo.oaid.OAIDListener
import com.cytavel.deviceinfo.util.SPHelper
import com.cytavel.deviceinfo.util.Utils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

@SuppressLint("StaticFieldLeak")
object NetCertManager {
    private val coroutineSupport = CoroutineSupport()

    /**
     * Returns "" when no MD5 has been stored yet, so the first non-blank MD5 from the server
     * always counts as new.
     */
    private fun getLastCertMd5(context: Context): String {
        return SPHelper.getPreferences(context).getString("lastCertMD5Key", "") ?: ""
    }

    /**
     * Writes the expiration time and the MD5 in a single apply(); missing values are stored as 0
     * and "". It is called only after the file write succeeds, so the stored MD5 matches the file
     * on disk.
     */
    private fun saveCertificate(context: Context, oaidModel: TransferOAIDModel) {
        SPHelper.getPreferences(context).edit()
            .putLong("expirationTimeKey", oaidModel.expirationTime ?: 0L)
            .putString("lastCertMD5Key", oaidModel.certificateMd5 ?: "")
            .apply()
    }

    private fun saveExpirationTime(context: Context, oaidModel: TransferOAIDModel) {
        SPHelper.getPreferences(context).edit()
            .putLong("expirationTimeKey", oaidModel.expirationTime ?: 0L)
            .apply()
    }

    /**
     * Stores 0, the same value that saveCertificate and saveExpirationTime write when the server
     * sends no expiration time.
     */
    fun clearExpirationTime(context: Context) {
        SPHelper.getPreferences(context).edit()
            .putLong("expirationTimeKey", 0L)
            .apply()
    }

    /**
     * 初始化 Miit SDK
     */
    private fun handleInitOaid(context: Context) {
        // The config flag defaults to true, so a null or true value continues and only an explicit
        // false skips the SDK reset and reload.
        val reNewCertInit = ConfigCenterManager.getInstance().getNamespace("Platform")
            .getValue<Boolean>("after_new_cert_init_oaid", true)
        if (reNewCertInit != null && !reNewCertInit) {
            return
        }

        /**
         * 证书可能会变化，这里重置一下SDK
         */
        MiitHelper.reset()
        // Reloading runs only for an Application context; any other Context returns after
        // MiitHelper.reset() without fetching a new OAID.
        if (context is Application) {
            DeviceInfoUtil.loadOaid(context, object : GetOAIDCallback {
                override fun onOaid(oaid: String?) {
                    // The Miit SDK is initialised again only when the currently loaded OAID is
                    // invalid. An empty result records code 1008612 in DeviceInfoUtil.oaidInfo,
                    // while a non-empty result sets code 0 and saves the OAID.
                    if (Utils.isInvalidOaid(oaid)) {
                        /**
                         * 请求网络成功，证书文件已更新，初始化Miit SDK，获取新的OAID
                         */
                        MiitHelper.init(context, object : OAIDListener {
                            override fun onOaid(oaid: String?) {
                                if (oaid.isNullOrEmpty()) {
                                    DeviceInfoUtil.oaidInfo.code = 1008612
                                } else {
                                    DeviceInfoUtil.oaidInfo.code = 0
                                    SPHelper.saveOaid(context, oaid)
                                }
                            }
                        })
                    }
                }
            })
        }
    }

    /**
     * 获取网络证书
     */
    private suspend fun loadNetCertificate(context: Context) {
        val packageName = context.packageName
        val req = NetOAIDInfoReq().apply {
            this.packagename = packageName
        }
        val res: HiResponse<TransferOAIDModel> = DeviceInfoClient.createService(DeviceInfoService::class.java)
            .getNetOAIDInfo(req)
            .await()
        // The try block covers only the handling of the response, so an exception thrown by
        // await() reaches the caller instead of this catch.
        try {
            val netOaidInfo = res.data
            if (res.isSuccess && netOaidInfo != null) {
                val newCertMD5 = netOaidInfo.certificateMd5 ?: ""
                val lastCertMD5 = getLastCertMd5(context)
                // For example, a stored "" and a server value "abc" trigger an update. A server
                // value of "" goes to the else branch, which saves only the expiration time.
                if (newCertMD5.isNotBlank() && newCertMD5 != lastCertMD5) {
                    NetCertTrackHelper.trackCertEvent()
                    Utils.deleteCertFiles(context)
                    val updateResult = Utils.writeCertFile(context, "netdeviceinfo.cert.pem", netOaidInfo.certificate)
                    NetCertTrackHelper.logMessage("证书更新结果：: $updateResult")
                    // If the write fails, the old MD5 stays in preferences, so the next call sees
                    // the same difference and tries again. The earlier certificate files have
                    // already been deleted by then.
                    if (updateResult) {
                        saveCertificate(context, netOaidInfo)
                        /**
                         * 证书可能会变化，这里重置一下SDK，重新从文件读取证书
                         */
                        handleInitOaid(context)
                    } else {
                        NetCertTrackHelper.logMessage("证书文件更新失败")
                    }
                } else {
                    NetCertTrackHelper.logMessage("证书不需要更新")
                    saveExpirationTime(context, netOaidInfo)
                }
            } else {
                NetCertTrackHelper.logMessage("net data is null")
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            NetCertTrackHelper.logMessage("NetCertManager Throwable: ${e.message}")
        }
    }
}
