/*
 * Base for operation dialogs that report analytics and clean up with the host lifecycle. On
 * construction it registers itself as a lifecycle observer of the context. On ON_DESTROY it
 * dismisses the dialog and the push view and destroys its coroutine support. The three tracking
 * methods merge businessInfo from extras with the caller's values, tag the source through
 * appendSourceInfo, and send click, exposure or event reports for ubtPage. Subclasses supply the
 * UBT model and implement load.
 */
package com.cytavel.advertbundle.operationdialog.basedialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.view.ActionPush
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

/**
 * 业务弹窗基类
 */

abstract class OperationDialog(val context: Context) : LifecycleObserver {

    /**
     * 弹窗UI部分
     */
    var dialog: ActionBaseDialog? = null

    /**
     * 气泡类弹窗
     */
    var actionPush: ActionPush? = null

    /**
     * 协程支持
     */
    private val coroutineSupportLazy: Lazy<CoroutineSupport> =
        lazy { CoroutineSupport() }
    /**
     * Created on first access; onDestroy reads it, so a dialog that never used coroutines still
     * creates one at destroy.
     */
    val coroutineSupport: CoroutineSupport
        get() = coroutineSupportLazy.value

    /**
     * 业务产品类型
     */
    var bikeType: Int = -1//默认无类型

    /**
     * 透传参数
     */
    var extras: Bundle? = null

    /**
     * 标识
     */
    var tag: String? = null

    /**
     * 埋点模型
     */
    var ubtModel: UbtModel = createUbtModel()

    /**
     * 埋点页面信息
     */
    var ubtPage: UbtPage? = null

    /**
     * 弹窗来源类型（0 默认，1 TCP）
     */
    var sourceType: Int = 0

    /**
     * TCP推送消息体
     */
    var msgContent: MsgContentModel? = null

    private val sourceKey = "source"
    private val sourceTcp = "tcp"
    private val sourceDefault = "default"
    private val businessIdKey = "businessId"

    /**
     * 点击事件上报
     *
     * @param actionInfo 模块差异化信息补充
     */
    fun trackClick(buttonName: String?, actionInfo: HashMap<String, String>?) {
        // Order sets precedence: extras' businessInfo first, then actionInfo overwrites matching
        // keys, then appendSourceInfo overwrites source.
        val map = HashMap<String, String>()
        extras?.let {
            if (it.containsKey("businessInfo")) {
                // The stored value must be a HashMap of strings, or this cast throws.
                map.putAll(it.getSerializable("businessInfo") as HashMap<String, String>)
            }
        }
        actionInfo?.let {
            map.putAll(it)
        }

        appendSourceInfo(map)

        // Falls back to the home page so the click is still reported; the fallback stays set for
        // later calls.
        if (ubtPage == null) {
            ubtPage = UbtPage("app_home_new", "platform", "平台")
        }
        ubtPage?.let {
            AdUbtUtils.trackClick(
                it.categoryId,
                it.pageId,
                buttonName,
                map
            )
        }
    }

    /**
     * 曝光事件上报
     * <p>
     * 模块差异化信息补充
     */
    fun trackShow(actionInfo: HashMap<String, String>?) {
        val map = HashMap<String, String>()
        extras?.let {
            if (it.containsKey("businessInfo")) {
                map.putAll(it.getSerializable("businessInfo") as HashMap<String, String>)
            }
        }
        actionInfo?.let {
            map.putAll(it)
        }

        appendSourceInfo(map)

        if (ubtPage == null) {
            ubtPage = UbtPage("app_home_new", "platform", "平台")
        }
        ubtPage?.let {
            // ubtModel.modelId is passed for both id arguments.
            AdUbtUtils.trackExposure(
                it.categoryId, it.pageId, ubtModel.modelId, ubtModel.modelId,
                map
            )
        }
    }

    /**
     * 拉起事件上报
     * <p>
     * 模块差异化信息补充
     */
    fun trackEvent(actionInfo: HashMap<String, String>?) {
        val map = HashMap<String, String>()
        extras?.let {
            if (it.containsKey("businessInfo")) {
                map.putAll(it.getSerializable("businessInfo") as HashMap<String, String>)
            }
        }
        actionInfo?.let {
            map.putAll(it)
        }

        appendSourceInfo(map)
        // Unlike the click and exposure reports, nothing is sent when ubtPage is null.
        ubtPage?.let {
            AdUbtUtils.trackEvent(
                it.categoryId,
                it.pageId,
                map
            )
        }
    }

    companion object {}

    init {
        // 生命周期监听需在主线程添加
        try {
            // addObserver must run on the main thread, so from another thread the registration is
            // posted and happens later. A context that is not a LifecycleOwner fails the cast; the
            // error is printed, and the dialog then gets no ON_DESTROY cleanup.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    try {
                        (context as LifecycleOwner).lifecycle.addObserver(this)
                    } catch (throwable: Throwable) {
                        throwable.printStackTrace()
                    }
                }
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Called from this class's property initializer, so an override must not read subclass
     * properties, which are still unset then.
     */
    abstract fun createUbtModel(): UbtModel
    abstract fun load(callBack: LoadDialogCallBack?)

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        dialog?.dismiss()
        actionPush?.dismiss()
        coroutineSupport.destroy()
    }

    /**
     * 统计是否来源TCP
     */
    fun appendSourceInfo(businessInfo: HashMap<String, String>) {
        // Example: sourceType 1 with businessId "b1" adds source=tcp and businessId=b1; any value
        // other than 0 or 1 adds nothing.
        when (sourceType) {
            0 -> {
                businessInfo[sourceKey] = sourceDefault
            }
            1 -> {
                businessInfo[sourceKey] = sourceTcp
                msgContent?.businessId?.let { businessInfo.put(businessIdKey, it) }
            }
        }
    }
}
