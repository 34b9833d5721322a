/*
 * Holds a Lego-driven list page. initView reads the "uriData" Uri from the arguments, builds and
 * starts a Lego from that Uri's values, then sets up pull-to-refresh, a scroll listener and the
 * status bar. The Lego's callback toggles the refresh layout's visibility and forwards load
 * success, modules and errors to open hooks that subclasses override. Fragment show, hide and view
 * destruction are passed on to the Lego, and a pull-to-refresh asks it to refresh. The views and
 * the Lego sit in nullable fields, so steps that need a missing view are skipped.
 */
package com.cytavel.library.lego.service.page

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.getUrlParam
import com.cytavel.library.lego.utils.getUrlParams
import com.cytavel.support.kotlin.extensions.makeInvisible
import com.cytavel.support.kotlin.extensions.show
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 平台lego页面容器
 */
open class LegoFragment : BaseFragment(), OnRefreshListener {

    /**
     * Set in initView; when it is null no Lego is created, no scroll listener is added and the
     * status bar setup returns early.
     */
    open var recyclerView: LegoRecyclerView? = null

    open var refreshLayout: SmartRefreshLayout? = null

    /**
     * Comes from the "uriData" argument that LegoActivity sets; createLego takes the pageKey and
     * request params from it.
     */
    open var pageUri: Uri? = null

    open var lego: Lego? = null

    open fun createLego(legoRecyclerView: LegoRecyclerView): Lego {
        // The same map is passed as request params and, if it is a HashMap, as extras; otherwise
        // the as? cast gives null, which setExtras ignores.
        val extraRequestParams = getUrlParams(pageUri)
        return PlatformLego.Builder(legoRecyclerView, this)
            .setPageKey(getUrlParam(pageUri, "pageKey"))
            .setCallBack(createCallBack())
            .setRequestExtraParam(extraRequestParams)
            .setExtras(extraRequestParams as? HashMap<String, Any>)
            .build()
    }

    override fun getContentViewId(): Int = R.layout.lego_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        recyclerView = rootView?.findViewById(cn.com.zrent.app.R.id.legoRecyclerView)
        refreshLayout = rootView?.findViewById(cn.com.zrent.app.R.id.refreshView)
        // Must be read before initLego, because createLego reads the page key and params from it.
        pageUri = arguments?.getParcelable("uriData")
        initLego()
        initRefreshLayout()
        onPreInit()
        addScrollListener()
        initImmersionBar(true)
    }

    fun initLego() {
        recyclerView?.let {
            // The started instance is kept, so later show, hide, refresh and destroy calls reach
            // the same Lego.
            lego = createLego(it).start()
        }
    }

    fun onPreInit(){

    }

    open fun onLoadStart() {

    }

    open fun onDataLoaded(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {

    }

    open fun onLoadError(code: Int, msg: String?) {
    }

    open fun getStatusBarColor(): String {
        return getDefaultStatusBarColor()
    }

    /**
     * Used by getStatusBarColor unless a subclass overrides either method; it also colors the
     * navigation bar.
     */
    open fun getDefaultStatusBarColor(): String = "#ffffff"

    open fun initImmersionBar(isDarkFont: Boolean) {
        // Returns early when the activity is finishing or the list view was not found; any
        // exception from ImmersionBar is caught and ignored.
        if (isActivityFinish() || recyclerView == null) {
            return
        }
        try {
            ImmersionBar.with(this)
                .statusBarColor(getStatusBarColor())
                .fitsSystemWindows(false)
                .navigationBarColor(getStatusBarColor())
                .statusBarDarkFont(isDarkFont)
                .keyboardEnable(false)
                .init()
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        lego?.destroy()
        // Runs after the Lego is destroyed and releases the ImmersionBar bound to the host
        // activity.
        val immersionBar = ImmersionBar.with(mActivity)
        immersionBar.destroy()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.onPageHide()
        onHide()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        lego?.onPageShow()
        onShow()
    }

    open fun onShow(){

    }

    open fun onHide(){

    }

    fun createCallBack(): ExtensionCallBack {
        val that = this
        return object : ExtensionCallBack() {
            /**
             * This success callback forwards to the onLoadStart hook after showing the refresh
             * layout; failure instead makes the layout invisible and forwards the code and message
             * to onLoadError.
             */
            override fun onLoadSuccess() {
                refreshLayout?.apply {
                    show()
                    o()
                }
                onLoadStart()
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                refreshLayout?.apply {
                    makeInvisible()
                    o()
                }
                onLoadError(code, msg)
            }

            override fun onModulesReady(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
                // Calls onDataLoaded through that, the fragment, so a subclass override receives
                // the modules.
                that.onDataLoaded(modules, legoDataSource)
            }
        }
    }

    fun initRefreshLayout() {
        refreshLayout?.apply {
            D(false)
            // Lets the header be dragged to twice its own height.
            setHeaderMaxDragRate(2.0f)
            context?.let {
                // The custom header is set only while the fragment has a context.
                setRefreshHeader(LegoRefreshHeader(it))
            }
            setOnRefreshListener(this@LegoFragment)
            // The alpha byte is 00, so the layout is fully transparent and the page behind it
            // shows through.
            setBackgroundColor(Color.parseColor("#00000000"))
        }
    }

    fun addScrollListener() {
        recyclerView?.apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Reads the top of the first laid-out child. For example, if that child is
                    // scrolled 30px up, its top is -30 and nested scrolling is turned off. A top
                    // of 0, or an empty list (offset 0), turns it on.
                    val childAt = if (childCount == 0) null else getChildAt(0)
                    val offset = childAt?.top ?:0

                    refreshLayout?.setNestedScrollingEnabled(offset >= 0)
                }
            })
        }
    }

    /**
     * Pull-to-refresh hands reloading to the Lego; nothing happens if no Lego was created.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        lego?.refresh(true)
    }

}
