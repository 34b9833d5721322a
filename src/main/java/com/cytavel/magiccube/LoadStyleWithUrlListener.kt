/*
 * Adapts style download callbacks to a LoadStyleListener: failures pass through with the
 * downloader's code, while success builds a StyleModel, stores it in the style cache if one
 * exists, and reports it loaded.
 */
package com.cytavel.magiccube

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.net.StyleDownloader
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.publicbundle.logger.Logger

internal class LoadStyleWithUrlListener(
    private val listener: StyleManager.LoadStyleListener
) : StyleDownloader.StyleDownloadListener {
    override fun onDownloadFailed(url: String, errorCode: Int) {
        listener.onStyleLoadFailed(url, errorCode)
    }

    override fun onDownloadSuccess(url: String, styleStr: String) {
        var styleModel: StyleModel? = null
        try {
            Logger.info("DSL下载成功")
            val model = StyleManager.buildStyleModel(url, styleStr)
            styleModel = model
            // An exception while building or saving makes the load fail with the style-cache-null
            // code, even though the download succeeded.
            StyleManager.obtainStyleCache()?.saveStyle(model, url)
        } catch (e: Exception) {
            Logger.error("DSL问题" + e.message)
            styleModel = null
        }
        if (styleModel != null) {
            listener.onStyleLoaded(url, styleModel)
        } else {
            listener.onStyleLoadFailed(url, DSLParser.ErrorCode.styleCacheIsNull())
        }
    }
}
