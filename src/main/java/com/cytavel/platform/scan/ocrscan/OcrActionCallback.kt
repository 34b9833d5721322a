package com.cytavel.platform.scan.ocrscan

/**
 * 识别结果分发到业务路由的结果
 */
interface OcrActionCallback {
    fun onSuccess()

    fun onError()
}
