/*
 * Runs the home-page popup chain by building a fixed two-entity list and handing it to
 * HomeDialogChainHandler, which calls back through getDialogHandler for each scene id. Two gates
 * in HomeDialogTrigger must both open before the chain starts. The show gate (home ready plus
 * permission checked, set by tryShowHomeDialog and tryShowSecondaryDialog) loads the list once.
 * The refresh gate (location and message events both armed, not suppressed) lets dispatchDialogs
 * start the chain. Visibility goes to the chain handler directly and through HomePageLifeCycle,
 * and release must be called on destroy to remove the lifecycle observer.
 */
package com.cytavel.rent.homepage.dialog

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope

import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.rent.homepage.dialog.handler.LocationServiceDialogHandler
import com.cytavel.rent.homepage.dialog.handler.MessageSettingHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogTracker
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandlerProvider
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页弹窗管理器
 *
 * 统一管理首页弹窗的数据加载、流程控制、生命周期和触发条件。
 */
class HomeDialogManager(
    private val context: Context,
    private val coroutineScope: LifecycleCoroutineScope
) : IHomeDialogHandlerProvider {

    /**
     * Registers this manager as the provider before any start call, so the chain can look up
     * handlers from the start.
     */
    private val chainHandler = HomeDialogChainHandler(context).apply {
        setHandlerProvider(this@HomeDialogManager)
    }
    /**
     * If the context is not an AppCompatActivity, the activity is null and no observer is added,
     * so lifecycle callbacks never arrive.
     */
    private val lifeCycle = HomePageLifeCycle(context as? AppCompatActivity, chainHandler)
    private val trigger = HomeDialogTrigger()
    /**
     * Stays null until loadDialogEntities runs. While it is null, dispatchDialogs returns without
     * starting anything, so refresh events that come first are only kept as armed flags.
     */
    private var dialogEntities: MutableList<HomeDialogEntity>? = null
    private var locationPending = false

    // region Provider

    override fun getDialogHandler(sceneId: String): IHomeDialogHandler? {
        return when (sceneId) {
            SCENE_LOCATION_PERMISSION -> LocationServiceDialogHandler()
            SCENE_MSG_SETTING -> MessageSettingHandler()
            else -> null
        }
    }

    // endregion

    // region Public API

    /**
     * 加载弹窗数据并开启流程
     *
     * @param sceneKeyGroup 场景分组（未使用）
     * @param isUpdate 是否为更新模式（更新模式直接启动，跳过刷新条件检查）
     */
    fun loadDialogEntities(sceneKeyGroup: Array<String>? = null, isUpdate: Boolean = false) {
        chainHandler.clearPending()
        try {
            HomeDialogTracker.trackFlowStart()
            // A new list replaces the previous one on every call, and the weight values are passed
            // through unchanged.
            dialogEntities = mutableListOf(
                HomeDialogEntity().apply {
                    popupWindowType = SCENE_MSG_INFORM
                    weight = 350
                    showIfExist = true
                },
                HomeDialogEntity().apply {
                    popupWindowType = SCENE_LOCATION_PERMISSION
                    weight = 2100
                    showIfExist = true
                }
            )
            dispatchDialogs(isUpdate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 检查定位状态，按需延迟弹窗
     *
     * 条件满足时标记待处理，等待定位成功回调时再触发弹窗；否则直接触发。
     */
    fun checkLocationService() {
        // With permission granted, showing waits for onLocationSuccess. Without it, no fix is
        // awaited, so the trigger is tried at once.
        if (SystemUtils.hasLocationPermission(context)) {
            locationPending = true
        } else {
            tryShowHomeDialog()
        }
    }

    /**
     * 页面销毁，释放所有资源
     */
    fun release() {
        lifeCycle.unregister()
        chainHandler.onDestroy()
    }

    /**
     * 页面隐藏
     *
     * 通知 ChainHandler 页面不可见，页面处于 resume 状态时通知 LifeCycle 的监听者。
     */
    fun onPageHide() {
        chainHandler.setVisible(false)
        lifeCycle.notifyPageHideIfResumed()
    }

    /**
     * 页面展示（resume）
     *
     * 恢复 ChainHandler 可见性。
     */
    fun onPageShow() {
        chainHandler.setVisible(true)
    }

    /**
     * 标记弹窗为待隐藏状态
     */
    fun markDialogsPending() {
        lifeCycle.markPendingHide()
    }

    // endregion

    // region Internal - 触发条件

    /**
     * 分发弹窗加载/刷新
     *
     * @param isUpdate 是否为更新模式
     *   - true: 直接启动流程
     *   - false: 需检查刷新条件，满足后抑制后续刷新并启动流程
     */
    private fun dispatchDialogs(isUpdate: Boolean) {
        val entities = dialogEntities ?: return
        if (isUpdate) {
            chainHandler.start(entities)
        } else if (trigger.shouldRefresh()) {
            trigger.setSuppressed(true)
            chainHandler.start(entities)
        }
    }

    /**
     * 触发首页弹窗
     *
     * 需同时满足：首页页面加载完毕 + 系统权限检查完毕
     */
    fun tryShowHomeDialog() {
        // Returns before marking home ready, so if canShow is false the flag stays unset until a
        // later call passes.
        if (!HomeDialog.canShow(context)) return
        if (trigger.markHomeReady().tryConsumeShow()) {
            loadDialogEntities()
            // Sets pendingHide so that the next ON_PAUSE records a hide request.
            markDialogsPending()
        }
    }

    /**
     * 定位成功回调
     *
     * 逻辑分支：
     * 1. locationPending → 清除标记后直接触发
     * 2. 经度不为 0 → 直接触发
     * 3. 定位条件满足 → 延迟 10ms，若仍未标记待处理则触发
     * 4. 否则 → 直接触发
     */
    fun onLocationSuccess() {
        when {
            locationPending -> {
                locationPending = false
                tryShowHomeDialog()
            }
            // A non-zero longitude means a fix is already present, so the trigger is tried without
            // waiting.
            LocationManager.getInstance().latLng.longitude != 0.0 -> tryShowHomeDialog()
            SystemUtils.hasLocationPermission(context) -> {
                coroutineScope.launch {
                    // The 10 ms wait lets checkLocationService set locationPending first. If it
                    // does, this run skips, and the next onLocationSuccess takes the first branch.
                    // The launch is tied to the lifecycle scope, so it is cancelled if the page is
                    // destroyed.
                    delay(10)
                    if (!locationPending) {
                        tryShowHomeDialog()
                    }
                }
            }
            else -> tryShowHomeDialog()
        }
    }

    /**
     * 触发二级弹窗（权限级别）
     *
     * 需同时满足：首页页面加载完毕 + 系统权限检查完毕
     */
    fun tryShowSecondaryDialog() {
        if (!HomeDialog.canShow(context)) return
        if (trigger.markPermissionChecked().tryConsumeShow()) {
            loadDialogEntities()
            markDialogsPending()
        }
    }

    /**
     * 消息配置回调刷新
     *
     * 设置 messageArmed 并检查刷新条件，满足则重新弹窗。
     */
    fun refreshDialogsOnMessageEvent() {
        if (trigger.armMessageTrigger().shouldRefresh()) {
            dispatchDialogs(false)
        }
    }

    /**
     * 定位回调刷新
     *
     * 设置 locationArmed 并检查刷新条件，满足则重新弹窗。
     */
    fun refreshDialogsOnLocationEvent() {
        if (trigger.armLocationTrigger().shouldRefresh()) {
            dispatchDialogs(false)
        }
    }

    // endregion

    private companion object {
        // 弹窗场景 ID
        const val SCENE_LOCATION_PERMISSION = "locationPermission"
        const val SCENE_MSG_SETTING = "msgSetting"
        const val SCENE_MSG_INFORM = "msgInform"
    }
}
