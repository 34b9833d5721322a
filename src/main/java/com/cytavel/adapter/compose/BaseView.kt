/*
 * Holds one module's state inside a composed list: data given to withData is converted by Gson
 * JSON round trips, events go out through liveData, and refresh and paging flags are tracked. The
 * host sets context in onAttachView and clears it in onDetach, so requireAppcompatActivity only
 * works between the two. refreshComplete resets loading flags and, on first completion, logs
 * elapsed time and a performance event, while loadNetError reports a failure instead. The shared
 * onViewCreate flag lets only the first of these report, and only when tagName is non-empty.
 */
package com.cytavel.adapter.compose

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.constant.HomeViewStyleEnum
import com.cytavel.adapter.compose.utils.CLog

/**
 * 维护单元的逻辑的封装
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseView : ViewLifeCycle, AdapterComposeImp, Observer<ActionEvent>, IDataView {

    private val log = CLog("BaseView")

    init {
        // Records the concrete subclass name, not BaseView, as a log parameter.
        log.addParam(
            "simpleName",
            this::class.java.simpleName
        )
    }

    /**
     * 用于模块数据转换的Gson
     */
    val gs = Gson()

    /**
     * 参数
     */
    var argument: Bundle? = Bundle()

    /**
     * 将模块数据转换为指定类型，转换失败时返回null
     */
    inline fun <reified T> getModuleData(): T? {
        // Serializes the stored data to JSON and parses it back as T, so a map or other shape
        // lands in a typed class; null data or any parse exception yields null.
        return _ModuleData?.let {
            try {
                val json = gs.toJson(it)
                gs.fromJson<T>(
                    json,
                    object : TypeToken<T>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 模块数据
     */
    var _ModuleData: Any? = null

    /**
     * 布局信息
     */
    open fun layout(): LayoutEntity {
        return LayoutEntity()
    }

    /**
     * 是否有下一页
     */
    open val canLoadMore: Boolean
        get() {
            return false
        }

    /**
     * 加载下一页
     */
    open fun loadMore() {}

    /**
     * @param data
     * 1、用于传入数据源
     * 2、可以传入复杂数据结构
     */
    open fun withData(data: Any?) {
        this._ModuleData = data
    }

    open fun onDataRefresh() {}

    /**
     * 刷新页面数据
     */
    open fun refresh() {}

    /**
     * Same JSON round trip as getModuleData, on any receiver; a null receiver returns null without
     * touching Gson.
     */
    inline fun <reified T> Any?.toDataClass(): T? {
        if (this == null) return null
        return try {
            gs.fromJson<T>(gs.toJson(this), object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    open fun setArguments(
        bundle: Bundle?
    ) {
        // May store null, replacing the empty Bundle the field starts with.
        this.argument = bundle
    }

    override fun onChanged(t: ActionEvent?) {

    }

    /**
     * onViewAttach：视图显示时候
     * onViewDetach：视图隐藏时候
     */
    open fun onViewAttach() {}
    open fun onViewDetach() {}

    /**
     * 设置此模块的使用场景
     */
    var viewStyleType: HomeViewStyleEnum = HomeViewStyleEnum.HomepageStyle3_0

    open fun onCreate() {}
    open fun onStop() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onDestroy() {}

    /**
     * LiveData实现，将View里需要改变的数据传递出去。
     */
    var liveData: MutableLiveData<ActionEvent>? = null

    fun onEvent(action: String) {
        onEvent(action, null)
    }

    fun onEvent(action: String, bundle: Bundle?) {
        liveData?.value = ActionEvent(action, bundle)
    }

    var bindViewCallBack: ((View) -> Unit)? = null
    var unBindViewCallBack: ((View) -> Unit)? = null
    var parent: ViewGroup? = null
    /**
     * Set by the first refreshComplete or a reporting loadNetError; no method here clears it,
     * which limits reporting to once.
     */
    var onViewCreate = false
    open fun onAttachView(parent: ViewGroup) {
        this.parent = parent
        // Stores the parent's context, on which requireAppcompatActivity depends.
        context = parent.context
    }

    var context: Context? = null
        private set

    /**
     * 从当前Context中取出AppCompatActivity，必要时从ContextWrapper的baseContext中获取
     */
    fun requireAppcompatActivity(): AppCompatActivity {
        val context = this.context
        if (context is AppCompatActivity) {
            return context
        }
        // Unwraps one level only: a wrapper around a wrapper around the activity falls through to
        // the cast.
        if (context is ContextWrapper) {
            val baseContext = context.baseContext
            if (baseContext is AppCompatActivity) {
                return baseContext
            }
        }
        // Throws when context is null or no AppCompatActivity was found.
        return this.context as AppCompatActivity
    }

    open fun onDetach() {
        context = null
    }

    var needCache = false

    var mVisible = false
    open fun onVisibleChange(visible: Boolean) {
        // Ignores repeats: true twice calls onViewAttach once; the state changes only after the
        // callback.
        if (mVisible == visible) return
        if (visible) {
            onViewAttach()
        } else {
            onViewDetach()
        }
        mVisible = visible
    }

    open fun refreshComplete() {
        mRefreshComplete = true
        isLoading = false
        // Also clears isLoadEnd, so paging reopens after each refresh.
        revertStatus()
        if (!onViewCreate) {
            onViewCreate = true
            onViewCreate()
        }
    }

    fun loadNetError() {
        // Reports failure only when tagName is non-empty and nothing was reported yet; setting the
        // flag also suppresses a later performance report.
        if (!TextUtils.isEmpty(tagName) && !onViewCreate) {
            log.reportEvent("homepage_module_failure")
            onViewCreate = true
        }
    }

    private fun onViewCreate() {
        // Modules without a tagName are neither timed nor reported.
        if (!TextUtils.isEmpty(this.tagName)) {
            log.logElapsed("${this::class.java.simpleName} refreshComplete")
            log.reportEvent("homepage_module_performance")
        }
    }

    open fun resetRefresh() {
        // Clears only the completion flag; the loading and paging flags stay.
        mRefreshComplete = false
    }

    open fun loadEnd() {
        // Marks no more pages; revertStatus or refreshComplete reopens paging.
        isLoadEnd = true
        isLoading = false
    }

    /**
     * 恢复加载状态
     */
    open fun revertStatus() {
        isLoadEnd = false
        isLoading = false
    }

    /**
     * Set by refreshComplete and cleared by resetRefresh.
     */
    var mRefreshComplete = false

    //正在刷新
    var isLoading = false

    /**
     *是否已经加载到底了
     */
    var isLoadEnd = true

    var tagName: String? = null
        set(value) {
            // Null is stored but not passed to the log parameters.
            if (value != null) {
                log.addParam("moduleName", value)
            }
            field = value
        }
    val cacheKey: String
        get() {
            // Untagged views share one key per class, so two untagged instances of a subclass get
            // the same key.
            return tagName ?: this::class.java.simpleName
        }
}
