/*
 * Runs the MSA OAID SDK until an attempt completes, or again after reset, and reports its answer
 * to an OAIDListener. init loads the native library and sets up the certificate: the network copy
 * when Utils.readNetCert returns one, otherwise the bundled local file. It then starts the SDK and
 * writes the return code and its description into DeviceInfoUtil.oaidInfo. The identifier arrives
 * in onSupport, possibly while init still holds lock. When a network certificate fails with the
 * certificate-error code, a backup can be restored and init re-run recursively, bounded by
 * reinitDepth.
 */
package com.cytavel.deviceinfo.oaid

import android.content.Context
import android.text.TextUtils
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.oaid.transfer.NetCertManager
import com.cytavel.deviceinfo.oaid.transfer.NetCertTrackHelper
import com.cytavel.deviceinfo.util.OaidLogHelper
import com.cytavel.deviceinfo.util.Utils
import com.cytavel.publicbundle.utils.SystemUtils

class MiitHelper {
    companion object {
        /**
         * True once an attempt ends, whether the SDK succeeded, failed or threw, except after a
         * restored certificate; later init calls then skip the SDK.
         */
        @Volatile
        private var initialized = false

        /**
         * Holds the InitCert result; while true, later attempts reuse the loaded certificate
         * instead of reading one again.
         */
        @Volatile
        private var certReady = false

        // Set once the SDK's answer (or the init failure) has reached a listener.
        @Volatile
        private var answered = false

        private val lock = Any()
        private val listeners = ArrayList<OAIDListener>()

        /**
         * An onSupport from the previous run that arrives later on another thread finds
         * initialized false and is dropped.
         */
        fun reset() {
            synchronized(lock) {
                initialized = false
                certReady = false
                answered = false
                reinitDepth = 0
            }
        }

        // 重新初始化的递归深度
        @Volatile
        private var reinitDepth = 0

        /**
         * When an earlier answer is still pending, or collection is not allowed, this returns
         * without calling listener; otherwise listener hears back once the SDK replies, the code
         * path replies directly, or initialization throws.
         */
        fun init(context: Context?, listener: OAIDListener) {
            OaidLogHelper.logInfoLazy { "MSA OAID 初始化" }
            if (initialized) {
                // While the first init's answer is pending, that answer reaches the callbacks
                // DeviceInfoUtil keeps; a null here would answer them before it.
                if (answered) listener.onOaid(DeviceInfoUtil.oaidInfo.oaid)
                return
            }
            // Without consent nothing is delivered and initialized stays false, so a later call
            // can try again.
            if (!SystemUtils.canCollectDeviceInfo(context)) return

            var needReinit = false
            // Another thread may have finished between the unsynchronized check above and taking
            // the lock; that case falls to the else branch, which replies with the stored value.
            synchronized(lock) {
                if (!initialized) {
                    try {
                        OaidTrackHandler.recordStartTime(context)
                        // A failure here lands in the outer catch, which answers null with code 1.
                        System.loadLibrary("msaoaidsec")
                        // 获取网络证书
                        val localCert: String? = Utils.readNetCert(context, "netdeviceinfo.cert.pem")
                        val localCertValid = !TextUtils.isEmpty(localCert)
                        val certType = if (localCertValid) "网络证书" else "本地证书"

                        OaidLogHelper.logInfoLazy { "证书来源：$certType" }

                        /** Initialize the certificate only once */
                        if (!certReady) {
                            try {
                                // A non-empty network certificate wins; the bundled
                                // deviceinfo.cert.pem is read only when readNetCert gave nothing.
                                val certContent = if (localCertValid) localCert
                                else Utils.readLocalCert(context, "deviceinfo.cert.pem")
                                // A false result or a throw leaves certReady false, so the next
                                // attempt loads a certificate again; the failure is logged and
                                // tracked under a key naming the source, and InitSdk still runs.
                                certReady = MdidSdkHelper.InitCert(context, certContent)
                                if (!certReady) {
                                    val trackKey = if (localCertValid) "net_cert_init_failed" else "local_cert_init_failed"
                                    val msg = "MSA 证书初始化失败 ($certType)"
                                    OaidLogHelper.logError(msg)
                                    Utils.trackEvent(trackKey, msg)
                                }
                            } catch (t: Throwable) {
                                val trackKey = if (localCertValid) "net_cert_init_exception" else "local_cert_init_exception"
                                val msg = "MSA 证书初始化异常 ($certType): ${t.message}"
                                OaidLogHelper.logErrorLazy { msg }
                                Utils.trackEvent(trackKey, msg)
                                t.printStackTrace()
                            }
                        }
                        // The return code is stored in oaidInfo after this returns; the identifier
                        // itself comes only through onSupport.
                        val code: Int = MdidSdkHelper.InitSdk(context, true, true,
                            false, false, object : IIdentifierListener {
                                override fun onSupport(idSupplier: IdSupplier?) {
                                    // If the SDK calls back synchronously inside InitSdk, this
                                    // thread already holds lock and initialized is still false, so
                                    // the reset check must be bypassed; on another thread a false
                                    // initialized means reset ran and the answer is stale.
                                    val calledDuringInit = Thread.holdsLock(lock)
                                    synchronized(lock) {
                                        if (!initialized && !calledDuringInit) {
                                            OaidLogHelper.logWarn("初始化已被重置，忽略回调")
                                            return
                                        }
                                    }
                                    // Marked before replying, so later init calls forward the
                                    // stored value instead of returning silently.
                                    answered = true
                                    if (idSupplier == null) {
                                        listener.onOaid(null)
                                        return
                                    }
                                    // Null and empty both reach the listener as null; the end time
                                    // is recorded only for a real value.
                                    if (idSupplier.oaid.isNullOrEmpty()) {
                                        listener.onOaid(null)
                                    } else {
                                        OaidLogHelper.logInfoLazy { "OAID 获取成功，isSupported: ${idSupplier.isSupported}" }
                                        listener.onOaid(idSupplier.oaid)
                                        OaidTrackHandler.recordEndTime(context)
                                    }
                                }
                            }
                        )

                        // If the SDK answered synchronously, these overwrite the code the listener
                        // just set.
                        DeviceInfoUtil.oaidInfo.code = code
                        DeviceInfoUtil.oaidInfo.message = OaidTrackHandler.describeCode(code)

                        // describeCode labels 1008616 as an uninitialized or invalid certificate;
                        // only this code takes the recovery path.
                        if (code == 1008616) {
                            // 证书错误
                            OaidLogHelper.logError("MSA 证书错误（INIT_ERROR_CERT_ERROR）")

                            // 检查是否使用的是网络证书，本地证书错误不响应
                            if (localCertValid && context != null) {
                                // 网络证书错误，判断配置开关是否开启（开启则是测试umeng兜底，不恢复本地证书）
                                val enableErrorCert = ConfigCenterManager.Companion.getInstance()
                                    .getNamespace("Platform")
                                    .getValue("oaid_allow_cert_error", false)
                                // With the switch on, the network certificate is kept and no retry
                                // happens.
                                if (enableErrorCert == true) {
                                    // 开关开启：允许使用错误证书
                                    OaidLogHelper.logWarn("配置开关开启：允许证书错误，触发 Umeng 兜底")
                                    Utils.trackEvent("cert_error_allow", "允许证书错误（测试umeng兜底），不恢复本地证书")
                                    NetCertTrackHelper.logMessage("开关开启：允许证书错误，不恢复本地证书")
                                    initialized = true
                                } else {
                                    // 开关关闭：走自动恢复到应用内备份或本地证书的逻辑
                                    val restored = Utils.restoreCert(context)
                                    val result = if (restored) "成功" else "失败"
                                    OaidLogHelper.logInfoLazy { "网络证书错误，备份证书恢复$result" }
                                    // 清除网络证书过期时间
                                    NetCertManager.clearExpirationTime(context)
                                    // Leaving initialized and certReady false is what the block
                                    // after this lock checks to start a retry with the restored
                                    // certificate.
                                    if (restored) {
                                        // 恢复证书成功，标记为未初始化，允许重新触发init流程
                                        Utils.trackEvent("cert_error_restore_success", "后端证书错误，已恢复证书（备份或本地）")
                                        // 清除证书准备标记，允许重新初始化时重新加载证书
                                        initialized = false
                                        certReady = false
                                    } else {
                                        // 恢复证书失败，标记为已初始化防止死循环
                                        Utils.trackEvent("cert_error_restore_failed", "后端证书错误，且无法恢复证书（备份和本地均失败）")
                                        initialized = true
                                    }
                                }
                            } else {
                                // 本地证书错误，没有可恢复的备份，直接标记为初始化完成
                                initialized = true
                            }
                        } else {
                            initialized = true

                            if (localCertValid) {
                                NetCertTrackHelper.logMessage("基于网络证书更新完成")
                            }
                        }
                    } catch (ignored: Throwable) {
                        ignored.printStackTrace()
                        // Any throw from library loading, certificate reading or InitSdk ends the
                        // attempt with code 1, the message and a null answer, and no retry.
                        DeviceInfoUtil.oaidInfo.code = 1
                        DeviceInfoUtil.oaidInfo.message = ignored.message
                        answered = true
                        listener.onOaid(null)
                        initialized = true
                    }
                } else {
                    listener.onOaid(DeviceInfoUtil.oaidInfo.oaid)
                    return
                }
            }

            synchronized(lock) {
                if (DeviceInfoUtil.oaidInfo.code == 1008616 && !initialized) {
                    // Starting from 0, the first and second retries raise the depth to 1 and 2; a
                    // third certificate error finds 2, sets initialized true and stops, so InitSdk
                    // runs at most three times per outer call.
                    if (reinitDepth >= 2) {
                        OaidLogHelper.logError("达到最大重新初始化深度(2)，停止递归调用，避免 StackOverflowError")
                        Utils.trackEvent("reinit_max_depth", "达到最大重新初始化深度(2)，停止递归")
                        initialized = true
                    } else {
                        reinitDepth++
                        needReinit = true
                    }
                }
            }
            if (needReinit) {
                try {
                    init(context, listener)
                } finally {
                    // The finally restores the depth on return or throw, so it is back to 0 after
                    // the outermost retry.
                    synchronized(lock) { reinitDepth-- }
                }
            }
        }
    }
}
