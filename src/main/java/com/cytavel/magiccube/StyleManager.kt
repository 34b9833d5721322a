/*
 * Loads a style by URL and turns it into a parsed view model, shared by all callers asking for the
 * same URL at once. loadStyleWithUrlSync registers each listener in a per-URL list, and only the
 * first caller does the work: it checks the in-memory model cache, then the disk style cache, then
 * downloads. Each ending path removes the URL's whole list under a lock and notifies the listeners
 * outside it. setAppContext must be called before loading, because the disk cache is created
 * lazily from that context.
 */
package com.cytavel.magiccube

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.cytavel.magiccube.cache.StyleCache
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.net.StyleDownloader
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.StyleModelCache
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
object StyleManager {

    private val styleMap by lazy { HashMap<String, String>() }
    val downloader by lazy { StyleDownloader() }
    /**
     * Listeners waiting on each URL. An entry exists only while a load for that URL is in
     * progress, and this map is also the lock around check-and-insert and removal.
     */
    private val onLoadStyleListeners by lazy { ConcurrentHashMap<String, ArrayList<IOnLoadViewModelListener>>() }


    private var appContext: Context? = null
    private var styleCache: StyleCache? = null

    //region 缓存Style的管理
    fun buildStyleModel(url: String, styleStr: String): StyleModel {
        val styleModel = StyleModel()
        styleModel.styleString = styleStr
        try {
            val uri = Uri.parse(url)
            val array = uri.path!!.split(".")
            val styleId = array[0]
            styleModel.styleId = styleId
            val version = uri.getQueryParameter("supportVersion")
            styleModel.versionLimit = version
        } catch (e: Exception) {
            // 这里不做异常处理
        }
        return styleModel
    }

    fun getAppContext(): Context? = appContext

    fun setAppContext(context: Context?) {
        appContext = context
    }

    /**
     * Returns null while no context is set; otherwise it builds the cache on first call, with no
     * file size limit, and measures its directory.
     */
    internal fun obtainStyleCache(): StyleCache? = styleCache ?: this.appContext?.let {
        val cache = StyleCache(it)
        cache.setFileSizeLimit(null)
        cache.calculateDirSize()
        this.styleCache = cache
        cache
    }

    fun cacheStyle(url: String, style: StyleModel) {
        val cache = obtainStyleCache()
        cache?.cachedStyle(url, style.styleString)
    }
    //endregion

    //region 加载viewModel 的管理
    fun loadStyleWithUrlSync(loadListener: IOnLoadViewModelListener) {
        val url = loadListener.loadParams.url
        val cache = obtainStyleCache()
        // This early failure goes to this listener alone, because it was never registered.
        if (appContext == null || cache == null) {
            loadListener.onViewModelLoadFailed(
                url,
                DSLParser.ErrorCode.styleCacheIsNull(),
                "context == null or styleCache == null"
            )
            return
        }
        synchronized(onLoadStyleListeners) {
            // A later caller for a URL that is already loading joins the existing list, which is
            // reordered by ascending priority (2 before 5), and returns; it is notified when the
            // first caller's load ends.
            val listeners = onLoadStyleListeners[url] ?: ArrayList()
            listeners.add(loadListener)
            //有正在下载style的任务，直接复用下载进度
            if (onLoadStyleListeners[url] != null) {
                //按优先级排序
                listeners.sortWith { o1, o2 ->
                    (o1.loadParams.priority - o2.loadParams.priority).toInt()
                }
                return
            }
            // Only the first caller reaches here, and it drives the load for all listeners of this
            // URL.
            onLoadStyleListeners[url] = listeners
        }

        //styleModel内存缓存
        val cachedModel = StyleModelCache.getViewModelCache(url)
        val cachedViewModel = cachedModel?.layoutModel
        // A cached model counts only if it is valid and already parsed. The session callback fires
        // for the first caller alone, while every waiting listener receives the same model.
        if (cachedModel != null && cachedModel.isValidViewModel() && cachedViewModel != null) {
            cachedModel.isFromCache = true
            loadListener.loadParams.sessionResult?.onLoadFromCache()
            synchronized(onLoadStyleListeners) {
                onLoadStyleListeners.remove(url)
            }?.forEach {
                it.onViewModelLoaded(url, cachedModel)
            }
            return
        }
        // The disk cache holds raw style text, which must still be built and parsed.
        val styleStr = cache.getStyleString(url)

        //有缓存，使用缓存
        if (!styleStr.isNullOrBlank()) {
            val styleModel = buildStyleModel(url, styleStr)
            styleModel.isFromCache = true
            styleModel.styleUrl = url
            loadListener.loadParams.sessionResult?.onLoadFromCache()
            this.parseViewModelAndNotify(loadListener.loadParams, styleModel)
        }
        //没有缓存，需要下载
        else {
            downloader.download(
                url,
                object : StyleDownloader.StyleDownloadListener {
                    override fun onDownloadSuccess(url: String, styleStr: String) {
                        var styleModel: StyleModel? = null
                        var t: Throwable? = null
                        try {
                            val model = buildStyleModel(url, styleStr)
                            // The text is saved before the validity check, so an invalid style is
                            // still stored.
                            cache.saveStyle(model, url)
                            model.styleUrl = url
                            model.isFromCache = false
                            styleModel = model
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            t = e
                        }
                        if (styleModel != null && styleModel!!.isValid()) {
                            loadListener.loadParams.sessionResult?.onDownloadSuccess()
                            parseViewModelAndNotify(loadListener.loadParams, styleModel!!)
                        } else {
                            val code = DSLParser.ErrorCode.styleCacheIsNull()
                            val message = t?.message ?: "StyleModel 无效"
                            // Removing the list ends the load for this URL, so the next call
                            // starts a fresh one; callbacks run outside the lock.
                            synchronized(onLoadStyleListeners) {
                                onLoadStyleListeners.remove(url)
                            }?.forEach {
                                it.onViewModelLoadFailed(url, code, message)
                            }
                        }
                    }

                    override fun onDownloadFailed(url: String, errorCode: Int) {
                        synchronized(onLoadStyleListeners) {
                            onLoadStyleListeners.remove(url)
                        }?.forEach {
                            it.onViewModelLoadFailed(url, errorCode, "下载失败")
                        }
                    }
                },
            )
        }
    }

    /**
     * Ends every load path that has a StyleModel. On success, the parsed model goes into the
     * memory cache, so later calls for the URL return at the memory-cache check.
     */
    private fun parseViewModelAndNotify(params: LoadStyleParams, styleModel: StyleModel) {
        params.sessionResult?.onParseStart()
        var t: Throwable? = null
        // Any throwable from parsing is kept so that its message reaches the listeners.
        val viewModel = try {
            styleModel.parseViewModel()
        } catch (e: Throwable) {
            e.printStackTrace()
            t = e
            null
        }
        if (viewModel != null) {
            params.sessionResult?.onParseSuccess()
            styleModel.layoutModel = viewModel
            StyleModelCache.setViewModelCache(params.url, styleModel)
            synchronized(onLoadStyleListeners) {
                onLoadStyleListeners.remove(params.url)
            }?.forEach {
                it.onViewModelLoaded(params.url, styleModel)
            }
        } else {
            val code = DSLParser.ErrorCode.styleModelInvalid()
            val message = t?.message ?: "ViewModel 解析失败"
            params.sessionResult?.onParseFailed(code, message)
            synchronized(onLoadStyleListeners) {
                onLoadStyleListeners.remove(params.url)
            }?.forEach {
                it.onViewModelLoadFailed(params.url, code, message)
            }
        }
    }
    //endregion 加载viewModel

    fun removeCachedStyle(url: String?) {
        // Null or blank URLs are ignored.
        if (url.isNullOrBlank()) return
        obtainStyleCache()?.removeStyle(url)
    }

    interface LoadStyleListener {
        fun onStyleLoaded(url: String, style: StyleModel)
        fun onStyleLoadFailed(url: String, errorCode: Int)
    }

    /**
     * Callback for loadStyleWithUrlSync. loadParams supplies the URL key, the priority that orders
     * waiting listeners, and an optional session result notified at each stage.
     */
    interface IOnLoadViewModelListener {
        val loadParams: LoadStyleParams
        fun onViewModelLoaded(url: String, style: StyleModel)
        fun onViewModelLoadFailed(url: String, errorCode: Int, message: String)
    }
}
