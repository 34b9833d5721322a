/*
 * Gathers the ad module's shared settings in one object: a storage directory path that is built
 * lazily from the app's context, plus network timeouts, a log tag, error texts, status and flag
 * codes, and key strings that other ad code reads. Only the path does any work; all other members
 * are compile-time constants.
 */
package com.cytavel.ads.seeting

import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Environment
import com.cytavel.hellobikeatlas.AtlasStockApplication
import java.io.File

object Setting {
    /**
     * Computed once on first access, so later changes in storage state do not move the directory.
     * The result is "<base>/cytavel/AD".
     */
    val PATH: String? by lazy {
        val buff = StringBuffer()
        // On API 19 and above with external storage not mounted, the base is the app cache
        // directory. In every other case, including API below 19, the base is the parent of
        // filesDir. The application instance must be ready before the first read of PATH.
        val sdCardPath = if (VERSION.SDK_INT >= VERSION_CODES.KITKAT && Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            AtlasStockApplication.instance.cacheDir.absolutePath
        } else {
            File(AtlasStockApplication.instance.filesDir.toString()).parent
        }
        buff.append(sdCardPath)
                .append(File.separator)
                .append("cytavel")
                .append(File.separator)
                .append("AD")
                .toString()

    }


    /**
     * 超时时间
     */
    const val CONNECT_TIME_OUT = 10L
    const val READ_TIME_OUT = 20L
    const val WRITE_TIME_OUT = 30L
    const val TAG = "HBAndroidMobileAds"

    const val MESSAGE_EMPTY = "message is null"
    const val UNKNOWN_ERROR = "未知异常"

    /**
     * 数据业务
     */
    const val SUCCESS = 0


    /**
     *批量投放系统标识
     * */
    const val DEFAULT_SYSTEM_CODE = "62"

    /**
     * 权益标识
     * 1: 移除 2: 不播放
     * */
    const val COUPON_CREATIVE_REMOVE = 1
    const val COUPON_CREATIVE_NOTHING = 2

    /**
     * 广告来源
     * */
    const val AD_SOURCE_HELLO = "hello"


    /**
     * 广告业务
     */
    const val HB_AD_SPLASH_EXTERNAL_TIMEOUT = "hb_ad_splash_external_timeout"

    /**
     * ext 中的 key
     * */
    const val EXT_PL_KEY_SLOT_APP_ID = "_slotAppId"
    const val EXT_PL_KEY_SLOT_AD_ID = "_slotAdId"
    /**
     * DSL 关闭
     * */
    const val DSL_CLOSE_CONSTANTS =  "cytavel://close"


}
