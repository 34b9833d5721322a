/*
 * Names the UC so and zip files, exposes their expected md5 strings for the 32 and 64 variants,
 * and places downloaded files into the private plugins_lib directory of the application context
 * taken from RVProxy's environment service. Each save method passes the file and its fixed target
 * path to FileUtils.a. Only when that call returns true does it record the zip path and the MYWeb
 * version in a preferences store named by MPAAS_LOCAL_UPDATE_PATH_KEY. The downloader also unzips
 * into getUCDownDirPath.
 */
package com.cytavel.bifrost.uc

import android.content.Context

import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager
import com.blankj.utilcode.util.FileUtils
import com.mpaas.mriver.myweb.MYWebSdkConstants

import java.io.File

object UCInstallUtils {
    /**
     * 下载的UC内容 存储的地方
     */
    private val MPAAS_LOCAL_UPDATE_PATH_KEY = "h5_kernelLocalUpdatePath"

    /**
     * Has the same name as the downloader's directory, but here it is resolved through
     * Context.getDir, which yields an app-private directory prefixed with app_.
     */
    private val MPAAS_PLUGIN_LIB_DIR: String = "plugins_lib"

    /**
     * Both so names embed MYWEB_VERSION, so a version change also changes their target file names.
     */
    private val so_libalipaywebview_Name: String = "libalipaywebview_${MYWebSdkConstants.MYWEB_VERSION}_7z.so"

    private val so_libmyweb_sdk_Name: String = "libmyweb_sdk_${MYWebSdkConstants.MYWEB_VERSION}.so"

    private val soZipName: String = "libmPaaSCore_0.11.0.250523183108_7z.zip"

    /**
     * aliPapWebView so文件名称
     */
    fun getUcSoAlipayWebViewName(): String {
        return so_libalipaywebview_Name
    }

    /**
     * myweb_sdk so文件名称
     */
    fun getUcSoLibMyWebSdkName(): String {
        return so_libmyweb_sdk_Name
    }

    /**
     * 全量的Zip包名称
     */
    fun getUcSoZipName(): String {
        return soZipName
    }


    /**
     * aliPapWebView的md5
     */
    private val aliPay_md5_64: String = "e1973565078ad226e517b12c08e983c3"
    private val aliPay_md5_32: String = "2a060594458e53ec746396b4cc990d98"

    /**
     * myweb_sdk的md5
     */
    private val myWeb_md5_64: String = "84ad9f1901793cf1c0d79567f516dfa4"
    private val myWeb_md5_32: String = "84ad9f1901793cf1c0d79567f516dfa4"

    fun getAliPayMd564(): String {
        return aliPay_md5_64
    }

    fun getAliPayMd532(): String {
        return aliPay_md5_32
    }

    fun getMyWebMd564(): String {
        return myWeb_md5_64
    }

    fun getMyWebMd532(): String {
        return myWeb_md5_32
    }


    /**
     * uc 下载存储地址
     */
    internal fun getUCDownDirPath(): String {
        // The environment service is looked up again on every call; all target paths below go
        // through this method.
        val rpcService = RVProxy.get(RVEnvironmentService::class.java) as RVEnvironmentService
        return rpcService.applicationContext.getDir(MPAAS_PLUGIN_LIB_DIR, Context.MODE_PRIVATE).path
    }

    /**
     * uc zip包 下载存储地址
     */
    private fun getUcZipDownFilePath(): String {
        // Joins the directory and the fixed zip name with a slash, giving a path of the form
        // <app_plugins_lib dir>/<soZipName>.
        return getUCDownDirPath() + "/" + soZipName
    }

    /**
     * aliPay so 存储地址
     */
    private fun getSoAliPayFilePath(): String {
        return getUCDownDirPath() + "/" + so_libalipaywebview_Name
    }

    /**
     * myWeb so 存储地址
     */
    private fun getSoMyWebFilePath(): String {
        return getUCDownDirPath() + "/" + so_libmyweb_sdk_Name
    }


    private fun saveDownInfo() {
        val rpcService = RVProxy.get(RVEnvironmentService::class.java) as RVEnvironmentService
        val sharepref = SharedPreferencesManager.getInstance(rpcService.applicationContext, MPAAS_LOCAL_UPDATE_PATH_KEY)
        // The stored path is always the zip path, even when one of the so files was the file
        // saved.
        sharepref.putString("path", getUcZipDownFilePath())
        //记录下版本号
        sharepref.putString("version", MYWebSdkConstants.MYWEB_VERSION)
        sharepref.commit()
    }

    fun saveToMPaaS(file: File): Boolean {
        // The result of FileUtils.a is returned unchanged, and saveDownInfo runs only when it is
        // true.
        val success = FileUtils.a(file, File(getUcZipDownFilePath()))
        if (success) {
            saveDownInfo()
        }
        return success
    }

    /**
     * 将aliPay so 文件放在path 地址下
     */
    fun saveSoAliPayToMPaaS(file: File): Boolean {
        // Same flow as saveToMPaaS, but the target is the alipaywebview so path.
        val success = FileUtils.a(file, File(getSoAliPayFilePath()))
        if (success) {
            saveDownInfo()
        }
        return success

    }

    fun saveSoMyWebToMPaaS(soMyWebFile: File): Boolean {
        // Same flow again, but the target is the myweb_sdk so path.
        val success = FileUtils.a(soMyWebFile, File(getSoMyWebFilePath()))
        if (success) {
            saveDownInfo()
        }
        return success
    }

}
