/*
 * Holds the LegoView layout settings: column count, layout engine, refresh and notify strategies,
 * width limits, spacing, exposure options, a preload layout service, extras and an event callback.
 * Most properties have public getters but private setters. The public setter methods cover the
 * engine type, callback, preload service, extras and expose strategy. Custom events reach the
 * callback through dispatchCallback, and interceptUrl is an open hook that subclasses override to
 * take over URL handling.
 */
package com.cytavel.library.lego.engine

import android.content.Context

import com.cytavel.library.lego.engine.service.IPreLoadLayoutService
import com.cytavel.library.lego.helper.DslItemHelper
import com.cytavel.library.lego.protocol.DslNotifier
import com.cytavel.library.lego.support.expose.DefaultValidExposeStrategy
import com.cytavel.library.lego.support.expose.ValidExposeStrategy

import java.util.HashMap

/**
 * 配置LegoView的布局相关的参数
 * */
@Suppress("MemberVisibilityCanPrivate")
open class LayoutConfig {

    enum class LayoutEngine {
        V_LAYOUT, STAGGER_RV
    }

    enum class DataRefreshStrategy {
        /**
         * 每创建完一个模块就刷新一次
         * */
        AFTER_MODULE_CREATE,

        /**
         * 所有模块创建后刷新一次
         * */
        AFTER_ALL_MODULES_NOTIFY
    }

    enum class ModuleNotifyStrategy {
        /**
         * 每个模块创建后通知
         * */
        AFTER_CREATE,

        /**
         * 所有模块创建后通知
         * */
        AFTER_MODULES_ALL_CREATE
    }

    companion object

    /***
     * 默认两列
     */
    var columns = 2
        private set

    /**
     * 布局引擎
     */
    var engine = LayoutEngine.V_LAYOUT
        private set

    /***
     * 数据刷新策略
     * @see DataRefreshStrategy
     */
    var dataRefreshStrategy = DataRefreshStrategy.AFTER_MODULE_CREATE
        private set

    /**
     * 响应的数据源刷新策略
     * @see ModuleNotifyStrategy
     * */
    var moduleNotifyStrategy = ModuleNotifyStrategy.AFTER_CREATE
        private set

    /***
     * 最小宽约束
     */
    private var minWidth: Int? = null

    /***
     * 最大宽度的约束
     */
    private var maxWidth: Int? = null

    /***
     * 水平方向的间距
     */
    var horizontalSpacing = 16f
        private set

    /***
     * 行之间的间距
     */
    private var verticalSpacing = 12f

    /**
     * Starts at 2 and is replaced by the ones digit whenever setEngineType runs.
     */
    var engineOption = 2
        private set

    /*预加载布局的服务*/
    var preLoadLayoutService: IPreLoadLayoutService? = null
        private set

    /**
     * 设置有效曝光区域的策略
     * */
    private var exposeStrategy: ValidExposeStrategy = DefaultValidExposeStrategy()

    /**
     * 是否开启曝光
     * */
    private var enableExpose = true

    /**
     * Built during construction with this instance, while callback, extras and autoRefresh, which
     * are declared below, still hold their default values.
     */
    val itemHelper = DslItemHelper(this)

    /**
     * 拦截业务
     * 返回true的情况下，业务方进行数据的实现
     */
    open fun interceptUrl(
        context: Context?,
        url: String?,
        moduleKey: String?,
        data: Any? /*依附在字段里的数据源*/
    ): Boolean {
        // Returns false by default, so nothing is intercepted unless a subclass overrides this.
        return false
    }

    /**
     * 事件触发响应流程
     */
    private var callback: ExtensionCallBack? = null

    private var extras: HashMap<String, Any>? = null

    private var autoRefresh = true




    fun getVerticalSpacing() = verticalSpacing

    fun isExposeEnabled() = enableExpose

    fun isAutoRefresh() = autoRefresh


    /**
     * 将事件转发给回调
     * */
    open fun dispatchCallback(
        moduleKey: String?, params: Map<String, Any>, notifier: DslNotifier
    ) {
        // Does nothing when no callback has been set.
        callback?.onCustomEvent(moduleKey, params, notifier)
    }

    fun getExtras() = extras




    fun getMinWidth() = minWidth

    fun getMaxWidth() = maxWidth


    /**
     * True for any nonzero option, so a type code ending in 0, such as 20, leaves no engine
     * option.
     */
    fun hasEngineOption() = engineOption != 0



    fun setCallback(callback: ExtensionCallBack?) {
        this.callback = callback
    }

    fun setPreLoadService(service: IPreLoadLayoutService?) {
        this.preLoadLayoutService = service
    }

    /**
     * 获取列数
     */

    fun getExposeStrategy() = exposeStrategy

    /**
     * Splits the type code into digits. The ones digit becomes engineOption, and a tens digit of
     * exactly 2 picks STAGGER_RV while any other picks V_LAYOUT. For example, 21 gives option 1
     * with STAGGER_RV, and 13 gives option 3 with V_LAYOUT.
     */
    fun setEngineType(engineType: Int) {
        engineOption = engineType % 10
        engine = if (engineType / 10 == 2) {
            LayoutEngine.STAGGER_RV
        } else {
            LayoutEngine.V_LAYOUT
        }
    }

    fun setExtras(extras: HashMap<String, Any>?) {
        this.extras = extras
    }

    fun setExposeStrategy(checker: ValidExposeStrategy) {
        this.exposeStrategy = checker
    }

}
