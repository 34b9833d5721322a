/*
 * Holds the inputs for loading and rendering a cube: the template source (url, json, data),
 * context and session, factories, coroutine support, gateway info and listeners. A nested Builder
 * collects them through chained setters. build() passes the builder to the private constructor,
 * whose init block copies each value into the config once. Values are stored by reference, so maps
 * handed to the builder stay shared with the built config, and fields left unset stay null.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.click.IOnCardClickListener
import com.cytavel.magiccube.v2.click.IOnCardHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.customer.IWKLocalComponentFactory
import com.cytavel.magiccube.v2.reports.session.SessionResult
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import java.util.concurrent.ConcurrentHashMap

/**
 * @description 魔方入参数结构体，一体化：big config框架
 */
class MagicConfig private constructor(builder: Builder) {

    // 模板加载入参
    var url: String? = null
    var json: String? = null
    /**
     * Null when setData was never called or was given null.
     */
    var data: Map<String, Any>? = null

    // 样式访问入参
    var context: Context? = null // 当前上下文
    /**
     * Set only through setSession, which takes a non-null value, so null here means the builder
     * never received a session.
     */
    var session: SessionResult? = null

    // 本地组件模板系统入参（类似于适配器，多场景复用）
    var templateFactories: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? = null

    // 协程支持
    var coroutineSupport: CoroutineSupport? = null

    /**
     * Non-null only when setLoading was called; that setter rejects null, so the builder cannot
     * clear it once set.
     */
    var loading: ILoading? = null

    // 网关参数（常规信息）
    var magicInfo: MagicInfo? = null

    // 卡片点击事件监听
    var cardClickListener: IOnCardClickListener? = null

    // 卡片网络请求监听
    var cardHttpListener: IOnCardHttpListener? = null

    var reportListener: IOnCubeReportListener? = null

    /**
     * Read-only, unlike its neighbours: it is assigned once in init from the builder and cannot be
     * replaced afterwards.
     */
    val countDownListener: IOnCubeCountDownListener?

    var componentFactories: Map<String, IWKLocalComponentFactory<View>>? = null

    /**
     * Each setter stores its argument and returns the same builder for chaining. build() can be
     * called more than once, and each call makes a new config from the values present at that
     * moment.
     */
    class Builder {
        private var json: String? = null
        private var url: String? = null
        private var templateFactories: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? = null
        /**
         * Stored under an out-projected type, so maps of factories for any View subtype are
         * accepted.
         */
        private var componentFactories: Map<String, IWKLocalComponentFactory<out View>>? = null

        private var magicInfo: MagicInfo? = null
        private var context: Context? = null
        private var data: Map<String, Any>? = null
        private var session: SessionResult? = null

        private var coroutineSupport: CoroutineSupport? = null

        private var loading: ILoading? = null
        private var cardClickListener: IOnCardClickListener? = null
        private var cardHttpListener: IOnCardHttpListener? = null
        private var reportListener: IOnCubeReportListener? = null
        private var countDownListener: IOnCubeCountDownListener? = null

        /**
         * Passing null clears a previously set url.
         */
        fun setUrl(url: String?): Builder {
            this.url = url
            return this
        }

        /**
         * Keeps the caller's concurrent map itself, so entries added to it later are visible
         * through the built config.
         */
        fun setTemplateFactories(templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>): Builder {
            this.templateFactories = templateFactory
            return this
        }

        fun setComponentFactories(factory: Map<String, IWKLocalComponentFactory<out View>>): Builder {
            this.componentFactories = factory
            return this
        }

        /**
         * The config keeps this Context as given and does not convert it to the application
         * context.
         */
        fun setContext(context: Context): Builder {
            this.context = context
            return this
        }

        fun setCoroutineSupport(support: CoroutineSupport?): Builder {
            this.coroutineSupport = support
            return this
        }

        fun setData(data: Map<String, Any>?): Builder {
            this.data = data
            return this
        }

        fun setLoading(loading: ILoading): Builder {
            this.loading = loading
            return this
        }

        fun setMagicInfo(magicInfo: MagicInfo?): Builder {
            this.magicInfo = magicInfo
            return this
        }

        fun setCardClickListener(listener: IOnCardClickListener): Builder {
            this.cardClickListener = listener
            return this
        }

        fun setCardHttpListener(listener: IOnCardHttpListener): Builder {
            this.cardHttpListener = listener
            return this
        }

        fun setReportListener(listener: IOnCubeReportListener?): Builder {
            this.reportListener = listener
            return this
        }

        fun setCountDownListener(listener: IOnCubeCountDownListener?): Builder {
            this.countDownListener = listener
            return this
        }

        fun setSession(session: SessionResult): Builder {
            this.session = session
            return this
        }

        fun setJson(json: String?): Builder {
            this.json = json
            return this
        }

        /**
         * Hands this builder to the private constructor, which reads every value through the
         * internal getters below.
         */
        fun build(): MagicConfig {
            return MagicConfig(this)
        }

        /**
         * These getters let the outer class read the private builder fields and are visible only
         * within the module.
         */
        internal fun getJson(): String? {
            return json
        }

        internal fun getUrl(): String? {
            return url
        }

        internal fun getTemplateFactories(): ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? {
            return templateFactories
        }

        /**
         * Returns the stored map under the View-typed signature that
         * MagicConfig.componentFactories declares, because setComponentFactories accepts factories
         * of any View subtype.
         */
        internal fun getComponentFactories(): Map<String, IWKLocalComponentFactory<View>>? {
            return componentFactories as Map<String, IWKLocalComponentFactory<View>>?
        }

        internal fun getContext(): Context? {
            return context
        }

        internal fun getMagicInfo(): MagicInfo? {
            return magicInfo
        }

        internal fun getLoading(): ILoading? {
            return loading
        }

        internal fun getData(): Map<String, Any>? {
            return data
        }

        internal fun getCoroutineSupport(): CoroutineSupport? {
            return coroutineSupport
        }

        internal fun getSession(): SessionResult? {
            return session
        }

        internal fun getCardClickListener(): IOnCardClickListener? {
            return cardClickListener
        }

        internal fun getCardHttpListener(): IOnCardHttpListener? {
            return cardHttpListener
        }

        internal fun getReportListener(): IOnCubeReportListener? {
            return reportListener
        }

        internal fun getCountDownListener(): IOnCubeCountDownListener? {
            return countDownListener
        }
    }

    /**
     * Copies each builder value once, so later builder changes do not reach an already built
     * config, though its var fields can still be reassigned directly.
     */
    init {
        this.url = builder.getUrl()
        this.json = builder.getJson()
        this.magicInfo = builder.getMagicInfo()
        this.context = builder.getContext()
        this.data = builder.getData()
        this.loading = builder.getLoading()
        this.coroutineSupport = builder.getCoroutineSupport()

        this.cardClickListener = builder.getCardClickListener()
        this.cardHttpListener = builder.getCardHttpListener()
        this.reportListener = builder.getReportListener()
        this.countDownListener = builder.getCountDownListener()
        this.session = builder.getSession()

        this.templateFactories = builder.getTemplateFactories()
        this.componentFactories = builder.getComponentFactories()
    }
}
