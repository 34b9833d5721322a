package com.cytavel.platform.scan.kernal.intes

import android.os.Bundle

/**
 * 扫码页面交回结果、重置状态
 */
interface IResultExtension {
    fun finishWithResult(result: Bundle?)
    fun onReset() {}
}
