/*
 * Lays a host-supplied web view and a layer of native views into one frame, and drives those
 * native views from JSON messages that carry a viewId and, for placement, a rect in dp. attachHost
 * must run first, because create, update, touch and position calls return early while host is
 * null. createNativeView builds a client through the hybrid UI factory, tags its view with the
 * viewId and records the client in nativeMaps; later calls find the view by that tag and the
 * client by that map. Single releases are delayed through a main-looper handler, so a new create
 * for the same viewId inside the delay cancels the release and reuses the view. On ON_DESTROY
 * every native view and client is released and the container is reported as released.
 */
package com.cytavel.hb.web.hybridui.core

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.hb.web.HbWebContainerManager
import com.cytavel.hb.web.HbWebContainerStrategy
import com.cytavel.hb.web.HbWebUtils
import com.cytavel.hb.web.hybridui.core.impl.OnceUpdateCallback
import com.cytavel.hb.web.view.OhoWebView
import com.cytavel.hellobikeatlas.R
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

class WebNativeHybridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr), IHybridChannel, LifecycleObserver {

    var host: Host? = null
        private set

    /**
     * Keyed by viewId: the client that owns the view, the handler that turns touch arrays into
     * MotionEvents, and the message what used for that view's delayed release. Entries are added
     * only in createNativeView and removed in removeNativeView or releaseAllNativeViews.
     */
    internal val nativeMaps = hashMapOf<String, Triple<IHybridNativeViewClient, HbHybridTouchHandler, Int>>()

    private var webContainer: FrameLayout? = null
    private var nativeLayout: FrameLayout? = null

    private val gson: Gson by lazy { Gson() }
    private val rectTypeToken: Type by lazy { object : TypeToken<DomRect>() {}.type }


    /**
     * Identifies this container in every reportState call and in getWebInfo, and is handed to
     * releaseContainer on destroy.
     */
    private val traceId: String = UUID.randomUUID().toString()

    /**
     * Each created view gets its own message what, for example 0 for the first and 1 for the
     * second, so removeMessages on reuse cancels only that view's pending release.
     */
    private var messageIdCounter = AtomicInteger(0)
    private val releaseHandler: ReleaseNativeViewHandler

    @JvmField
    val logTag = "WebNativeHybridLayout"

    init {
        LayoutInflater.from(context).inflate(R.layout.web_native_hybrid_layout, this)

        webContainer = findViewById(cn.com.zrent.app.R.id.webContainer)
        nativeLayout = findViewById(cn.com.zrent.app.R.id.layoutNative)
        id = cn.com.zrent.app.R.id.webNativeHybridLayout

        releaseHandler = ReleaseNativeViewHandler(this)

        // The layout background colour is set only when the container strategy reports this option
        // enabled.
        if (HbWebContainerStrategy.instance.isEnabled(4)) {
            setBackgroundColor(ContextCompat.getColor(context, cn.com.zrent.app.R.color.hybridLayoutBackground))
        }
    }


    /**
     * The webView getter reads child 0 of webContainer, so a second call adds another web view
     * while webView keeps returning the first one.
     */
    fun attachHost(host: Host) {
        this.host = host

        val newWebView = host.createWebView()
        webContainer?.addView(newWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        webContainer?.setBackgroundColor(Color.TRANSPARENT)

        // An OhoWebView gets its own transparency calls; any other WebView only gets a transparent
        // background colour.
        if (newWebView is OhoWebView) {
            newWebView.setTransparent()
            newWebView.bgPenetrate?.invoke()
        } else {
            newWebView.setBackgroundColor(Color.TRANSPARENT)
        }

        host.lifecycle?.addObserver(this)
    }

    /**
     * The layer is hidden at once, but views are removed on a later main-thread pass through post;
     * releaseAllNativeViews makes the layer visible again afterwards.
     */
    fun hideAndReleaseAll() {
        try {
            nativeLayout?.visibility = View.INVISIBLE

            this@WebNativeHybridLayout.post{ releaseAllNativeViews() }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun getTraceId(): String {
        return traceId
    }


    /**
     * The model needs viewId, viewType and a rect string that parses to a DomRect with non-null x,
     * y, width and height, while data is optional. Any missing field or null rect member throws,
     * which is reported as CreateFailed and returns false.
     */
    fun createNativeView(model: String): Boolean {
        if (host == null) {
            return false
        }

        var viewId: String? = null
        var viewProvider: IHybridNativeViewClientFactory? = null
        var viewType: String? = null
        try {
            val modelJson = JSONObject(model)
            viewId = modelJson.getString("viewId")
            viewType = modelJson.getString("viewType")
            val rect: DomRect = gson.fromJson(modelJson.getString("rect"), rectTypeToken)

            val data = modelJson.optString("data")
            // dpToPx adds 0.5 before toInt truncates, so it rounds: at density 2.75, 100 dp gives
            // 275.5, which becomes 275 px.
            val width = dpToPx(rect.width!!).toInt()
            val height = dpToPx(rect.height!!).toInt()
            val params = FrameLayout.LayoutParams(width, height)
            params.leftMargin = dpToPx(rect.x!!).toInt()
            params.topMargin = dpToPx(rect.y!!).toInt()


            HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.Request, EventModel(viewId, viewType, rectStr = modelJson.getString("rect")))


            val findView = nativeLayout?.findViewWithTag<View>(viewId)


            // A view with this tag already exists, either still live or waiting for its delayed
            // release. It is moved to the new rect, refilled with data and kept.
            if (findView != null) {
                //复用的情况
                findView.layoutParams = params
                nativeMaps[viewId]?.first?.recycleView(findView, data)

                // Cancels the release that releaseNativeView queued for this view, so the reused
                // view is not removed 16 ms later.
                nativeMaps[viewId]?.third?.let { releaseHandler.removeMessages(it) }


                HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.CreateRepeat, EventModel(viewId, viewType, rectStr = modelJson.getString("rect")))
                return true
            }


            //查找viewProvider
            viewProvider = HbWebContainerManager.instance.hybridUi()?.findViewClientFactory(context, viewType, traceId)

            if (viewProvider == null) {
                //找不到 viewProvider
                HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.CreateFailed, EventModel(viewId, viewType, "not found the viewType ClientFactory !"))

                return false
            }


            //创建
            val client = viewProvider.createClient(context, this)
            val newNativeView = client.createView(context, host?.lifecycle, data)


            if (newNativeView != null) {
                val touchHandler = HbHybridTouchHandler(context)

                // The id is assigned once, at creation; the reuse path keeps the same one.
                val releaseMsgId = messageIdCounter.getAndIncrement()
                nativeMaps[viewId] = Triple(client, touchHandler, releaseMsgId)


                // Every other method finds this view through the tag, so viewId must be unique
                // within this layout.
                newNativeView.tag = viewId
                nativeLayout?.addView(newNativeView, params)

                HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.Created, EventModel(viewId, viewType, rectStr = modelJson.getString("rect")))

                return true
            } else {
                //newNativeView创建出错
                HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.CreateFailed, EventModel(viewId, viewType, "viewProvider create nativeView error !"))
                return false
            }

        } catch (e: Exception) {
            HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.CreateFailed, EventModel(viewId ?: "", viewType ?: "", "error: ${e.message}"))

            return false
        }

    }


    override fun getWebInfo(): HashMap<String, String> {
        val webUrl = webView?.url ?: ""

        return hashMapOf(
                "url" to webUrl,
                "offlineMode" to (((webView as? OhoWebView)?.offlineMode) ?: ""),
                "pkgName" to HbWebUtils.instance.getPkgName(webUrl),
                "traceId" to traceId
        )
    }


    /**
     * Null when webContainer is empty or its first child is not a WebView.
     */
    val webView: WebView?
        get() = if (webContainer?.childCount == 0) null else {
            webContainer?.getChildAt(0) as? WebView
        }


    /**
     * On early failures this returns whatever callback.onResult returns, and otherwise it returns
     * null. Unlike createNativeView, data is required here, and both the tagged view and its
     * nativeMaps entry must exist before updateView is called.
     */
    fun updateNativeView(model: String, callback: IHybridNativeViewClient.UpdateCallback?): Unit? {
        if (host == null) {
            return callback?.onResult(NativeViewUpdateResult(false, errorTips = "host is null !"))
        }

        try {
            val modelJson = JSONObject(model)
            val viewId = modelJson.getString("viewId")
            val data = modelJson.getString("data")



            if (nativeLayout?.findViewWithTag<View>(viewId) == null) {
                //找不在这里。。
                return callback?.onResult(NativeViewUpdateResult(false, errorTips = "not find target native view."))
            }

            val triple = nativeMaps[viewId]
            if (triple == null) {
                return callback?.onResult(NativeViewUpdateResult(false, errorTips = "not find target native viewProvider."))
            }


            triple.first.updateView(data, OnceUpdateCallback(callback))

        } catch (e: Exception) {
            callback?.onResult(NativeViewUpdateResult(false, errorTips = "exception: ${e.message}"))
        }
        return null
    }


    /**
     * Builds a MotionEvent from the touch array and sends it to nativeLayout, not to the view
     * directly, so the layout's own hit testing decides which child receives it. Errors are only
     * printed.
     */
    fun dispatchTouchEvent(model: String) {
        if (host == null) {
            return
        }

        try {
            val modelJson = JSONObject(model)
            val viewId = modelJson.getString("viewId")


            val findView = nativeLayout?.findViewWithTag<View>(viewId) ?: return
            val touchHandler = nativeMaps[viewId]?.second ?: return

            val touchValue = modelJson["touch"]
            val touch = if (touchValue is JSONArray) touchValue else null
            if (touch == null) {
                return
            }

            // All brackets and spaces are stripped before splitting, so [1, 2.5, 3] becomes 1f,
            // 2.5f, 3f, and nested arrays are flattened the same way.
            val touchFloatArr = touch.toString().replace("[\\[\\] ]".toRegex(), "").split(",").map { it.toFloat() }.toFloatArray()

            val dispatchTouchEvent = touchHandler.buildMotionEvent(touchFloatArr)
            if (dispatchTouchEvent != null) {
                nativeLayout?.dispatchTouchEvent(dispatchTouchEvent)

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Replaces the view's layout params with new ones from the rect. It returns false when the
     * view is not found or the rect fails to parse.
     */
    fun refreshNativeViewPosition(model: String): Boolean {
        if (host == null) {
            return false
        }

        "refreshNativeViewPosition: " + model;

        try {
            val modelJson = JSONObject(model)
            val viewId = modelJson.getString("viewId")
            val findView = nativeLayout?.findViewWithTag<View>(viewId) ?: return false
            val rect: DomRect = gson.fromJson(modelJson.getString("rect"), rectTypeToken)

            val width = dpToPx(rect.width!!).toInt()
            val height = dpToPx(rect.height!!).toInt()

            val params = FrameLayout.LayoutParams(width, height)
            params.leftMargin = dpToPx(rect.x!!).toInt()
            params.topMargin = dpToPx(rect.y!!).toInt()
            findView.layoutParams = params

            return true

        } catch (e: Exception) {
            return false
        }
    }


    /**
     * Multiplies by screen density and adds 0.5, so callers that truncate with toInt get a rounded
     * pixel value.
     */
    fun dpToPx(dp: Float): Float {
        return (context.resources.displayMetrics.density * dp + 0.5f)
    }

    @Keep
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        hideAndReleaseAll()

        HbWebContainerManager.instance.hybridUi()?.releaseContainer(traceId)
    }


    /**
     * Removal is queued 16 ms ahead with this view's message what; createNativeView cancels it if
     * the same viewId is requested again first. An unknown viewId is ignored.
     */
    fun releaseNativeView(viewId: String) {
        "releaseNativeView: " + viewId;

        val maps = nativeMaps[viewId]
        if (maps != null) {
            //为了防止短时间内重复创建新的nativeView
            //进行一个延时销毁操作
            val msg = Message.obtain()
            msg.obj = viewId
            msg.what = maps.third

            releaseHandler.sendMessageDelayed(msg, 16)
        }
    }


    /**
     * Clears the map through the iterator so entries can be removed while looping. Pending delayed
     * releases are not cancelled, but removeNativeView acts only when the tagged view is still
     * present, so they then do nothing.
     */
    private fun releaseAllNativeViews() {
        nativeLayout?.removeAllViews()

        val iter = nativeMaps.iterator()
        while (iter.hasNext()) {
            val (id, triple) = iter.next()
            val viewProvider = triple.first

            HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.Release, EventModel(id, viewProvider.getClientId()))

            viewProvider.release()
            iter.remove()
        }

        nativeLayout?.visibility = View.VISIBLE
    }


    /**
     * Holds the layout weakly so queued messages do not keep it alive; once it has been collected,
     * messages are dropped.
     */
    private class ReleaseNativeViewHandler(layout: WebNativeHybridLayout) :
            Handler(Looper.getMainLooper()) {
        val layoutRef = WeakReference<WebNativeHybridLayout>(layout)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            layoutRef.get()?.let { layout ->
                msg.obj?.let {
                    layout.handleReleaseMessage(it.toString())
                }
            }
        }
    }

    private fun handleReleaseMessage(viewId: String) {
        removeNativeView(viewId)
    }


    /**
     * Acts only while the tagged view is still in nativeLayout. In that case the view is removed,
     * then the map entry is removed and its client is reported and released.
     */
    private fun removeNativeView(viewId: String) {
        viewId.let {
            "justReleaseNativeView: " + it;

            val findView = nativeLayout?.findViewWithTag<View>(it)
            if(findView!= null){
                nativeLayout?.removeView(findView)

                nativeMaps.remove(it)?.let{ (client, _, _) ->
                    HbWebContainerManager.instance.hybridUi()?.reportState(traceId, webView?.url, HybridUiState.Release, EventModel(it, client.getClientId()))

                    client.release()
                }

                "justReleaseNativeView2: " + it;
            }
        }
    }


    /**
     * Supplies the web view for attachHost. A null lifecycle means onDestroy is never triggered by
     * lifecycle events, and clients receive null in createView.
     */
    interface Host {
        val lifecycle: Lifecycle?

        fun createWebView(): WebView
    }


}
