/*
 * Shows home-page dialog entries one at a time from a queue. start loads the entries and, when
 * nothing is being handled, resets and calls showNext. showNext pops the head entry, finds a
 * handler by popupWindowType and calls its intercept with a callback. Dismiss callbacks return the
 * state to idle and pull the next entry, while runAndRecord and onPageHide end the run. An integer
 * state (1 idle, 2 handling, 3 finished) guards against re-entry, two shown flags decide when to
 * skip or stop, and HomeDialogTracker records each step.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.VisibleLogHelper
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

class HomeDialogChainHandler(val context: Context) : IContainerLife, IContainerViewListener {

    private var state = 1 // 1 空闲  2 弹窗处理中  3 结束
    /**
     * Changed only through setVisible; shouldKeepShowing answers true only while this is true and
     * the activity is not finishing.
     */
    private var visible = false

    /** 是否显示过条件弹窗*/
    var hasShownExistDialog = false
    /**
     * Set by recordShown for an entry whose showIfExist is false; once true, the next showNext
     * ends the whole chain instead of showing more.
     */
    var hasShownNormalDialog = false

    //弹窗配置数据
    private var pendingEntities: MutableList<HomeDialogEntity> = mutableListOf()

    //自身弹窗当前数据
    var currentEntity: HomeDialogEntity? = null

    //自身弹窗当前动作
    var currentHandler: IHomeDialogHandler? = null


    /**
     * 是否可见
     */
    fun isVisible(): Boolean {
        return visible
    }


    /**
     * 设置数据
     */
    fun setData(dialogEntities: List<HomeDialogEntity>?) {
        VisibleLogHelper.logDebug("homedialog", "setData,")
        // Null or empty input returns early and keeps the previous queue; otherwise the queue is
        // replaced, not appended to.
        if (dialogEntities == null || dialogEntities.isEmpty()) return
        pendingEntities.clear()
        pendingEntities.addAll(dialogEntities)
    }


    /**
     * 拦截开始
     */
    fun start(entityList: List<HomeDialogEntity>?) {
        VisibleLogHelper.logDebug("homedialog", "start,")
        // While a dialog is being handled (state 2), new data only replaces the queue and notifies
        // the current handler if it is an IContainerRefresh; the running dialog is not
        // interrupted.
        if (isShowing()) {
            setData(entityList)
            (currentHandler as? IContainerRefresh)?.onNewDataArrived()
        } else {
            // reset must come before showNext, which returns at once unless state is 1, so a chain
            // that had finished at state 3 could not restart.
            reset()
            setData(entityList)
            showNext()
        }
    }


    /**
     * handler结果回调
     */
    private fun startHandle(dialogEntity: HomeDialogEntity, handler: IHomeDialogHandler) {
        //应用service接口，传递业务数据
        val data = dialogEntity.popupWindowData
        // Any exception from intercept is tracked and then handled as a dismissal, so the chain
        // moves on to the next entry.
        try {
            //开始应用独立的service进行弹窗的处理
            handler.intercept(context, data, object : IHomeDialogCallback {
                override fun onShow() {
                    // Drops callbacks from an entry whose popupWindowType no longer matches
                    // currentEntity, such as a late callback after another type has started.
                    if (isTypeChanged(dialogEntity)) return
                    HomeDialogTracker.trackShow(dialogEntity)
                }

                //弹窗不显示，进入下一页面
                override fun onDisappearAndToNextPage() =
                    runAndRecord(dialogEntity) {
                        HomeDialogTracker.trackDisappear(
                            dialogEntity,
                            "不需要显示并进入下一页面"
                        )
                    }

                //增加一个是否经继续显示的兜底
                override fun shouldKeepShowing(): Boolean {
                    return when {
                        isContextFinishing() -> false
                        isVisible() -> true //自身可见
                        else -> false
                    }
                }

                // Cancelling does not call recordShown, so a cancelled entry sets neither shown
                // flag before the next entry is tried.
                override fun onCanceled(reason: String?) {
                    if (isTypeChanged(dialogEntity)) return
                    HomeDialogTracker.trackCancel(dialogEntity, reason)
                    onDialogDismissed()
                }

                //不需要显示本弹窗的时候
                override fun onDisappear() {
                    if (isTypeChanged(dialogEntity)) return
                    HomeDialogTracker.trackDisappear(dialogEntity, "不需要显示")
                    // recordShown must run before onDialogDismissed: it acts only while state is
                    // 2, and onDialogDismissed sets state back to 1.
                    recordShown(dialogEntity)
                    onDialogDismissed()
                }
            })
        } catch (ex: Throwable) {
            ex.printStackTrace()
            HomeDialogTracker.trackError(dialogEntity.popupWindowType, ex)
            onDialogDismissed()
        }
    }


    /**
     * 重置
     */
    private fun reset() {
        state = 1
        hasShownExistDialog = false
        hasShownNormalDialog = false
    }


    /**
     * 取出下一个弹窗并处理
     */
    fun showNext() {
        // Runs only when idle: state 2 means a handler is still active and state 3 means the chain
        // has ended.
        if (state != 1) return
        if (pendingEntities.isEmpty()) {
            state = 3
            VisibleLogHelper.logDebug("homedialog", "遍历完成-结束,")
            return
        }
        // Entries are consumed in list order; a removed entry is not put back, even if it is
        // skipped or has no handler.
        val toShow = pendingEntities.removeAt(0)
        // 共享字段为true，且本次已经显示过一次共享弹窗了，或者已经是不需要显示的，时，执行退出操作
        if (hasShownNormalDialog || shouldSkip(toShow)) {
            finishChain()
            return
        }
        val handler = findHandler(toShow.popupWindowType)
        if (handler == null) {
            VisibleLogHelper.logDebug("homedialog", "${toShow.popupWindowType} handler未找到")
            // A missing handler skips only this entry; the recursion goes one level deeper for
            // each consecutive entry without a handler.
            showNext()
            return
        }
        showDialog(toShow, handler)
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    ///////////                                                              IContainerLife
    ///////////                                                              生命周期相关
    ////////////////////////////////////////////////////////////////////////////////////////
    fun onDestroy() {
        // With state 3, late callbacks from the current handler cannot restart the chain, since
        // onDialogDismissed needs state 2 and showNext needs 1; the call below also clears every
        // handler in the shared HomeDialogStaticHolder.
        state = 3
        clearPending()
        HomeDialogStaticHolder.clear()
        currentHandler?.let {
            if (it is IDialogContainerListener) {
                it.onDestroy()
            }
        }
    }

    override fun onPageHide() {
        VisibleLogHelper.logDebug("homedialog", "---onPageHide----")
        setVisible(false)
        (currentHandler as? IContainerLife)?.onPageHide()
        (currentHandler as? IHandlerAction)?.onHide()
        // currentEntity is only ever assigned, never cleared, so any hide after the first dialog
        // has started tracks an interrupt and sets state to 3; only a new start resumes the chain.
        currentEntity?.let { entity ->
            runAndRecord(entity) {
                HomeDialogTracker.trackInterrupt(entity, "页面不可见被取消-壳")
            }
        }
    }


    fun setVisible(visible: Boolean) {
        this.visible = visible
        HomeDialogTracker.trackVisible(this.visible)
    }

    fun clearPending() {
        pendingEntities.clear()
    }


    ///////////////////////////////////////////////////////
    ///////////                                                              内部调用
    ///////////                                                              内部相关
    ///////////////////////////////////////////////////////
    private fun finishChain() {
        // Leaves currentEntity and currentHandler as they are; only reset, called from start,
        // moves the state out of 3.
        state = 3
        clearPending()
        VisibleLogHelper.logDebug("homedialog", "结束,")
    }


    private fun onDialogDismissed() {
        // Ignores dismissals outside state 2, so duplicate or late callbacks cannot advance the
        // queue twice.
        if (state != 2) return
        state = 1
        showNext()
    }

    private fun isContextFinishing(): Boolean {
        // A context that is not an Activity never counts as finishing.
        return (context as? Activity)?.isFinishing == true
    }


    private fun shouldSkip(entity: HomeDialogEntity): Boolean {
        // Example: after an entry with showIfExist true has been recorded, any later entry with
        // showIfExist false is skipped, which in showNext ends the chain.
        return hasShownExistDialog && !entity.showIfExist
    }


    private fun isShowing(): Boolean {
        return state == 2
    }

    private fun isTypeChanged(dialogEntity: HomeDialogEntity): Boolean {
        // Compares by type only; while currentEntity is null, this is true for any entry with a
        // non-null type.
        return dialogEntity.popupWindowType != currentEntity?.popupWindowType
    }


    private var handlerProvider: IHomeDialogHandlerProvider? = null

    fun setHandlerProvider(dialogHandlerProvider: IHomeDialogHandlerProvider?) {
        this.handlerProvider = dialogHandlerProvider
    }


    ///////////////////////////////////////////////////////////////////////////
    ///////////                                                              弹窗流程控制
    ///////////                                                              相关
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 正式展示的时候
     */
    private fun showDialog(toShow: HomeDialogEntity, handler: IHomeDialogHandler) {
        // State becomes 2 before the finishing check, so when the activity is finishing the chain
        // goes straight to 3 and intercept is never called.
        state = 2
        currentHandler = handler
        currentEntity = toShow
        HomeDialogTracker.trackStart(toShow)
        if (isContextFinishing()) {
            finishChain()
            return
        }
        startHandle(toShow, handler)
    }

    private fun recordShown(dialogEntity: HomeDialogEntity) {
        // 是否一次执行流程
        if (state != 2) return
        // Each entry sets exactly one flag, chosen by showIfExist; a flag stays set until reset.
        if (!hasShownExistDialog && dialogEntity.showIfExist) {
            hasShownExistDialog = true
        }
        if (!hasShownNormalDialog && !dialogEntity.showIfExist) {
            hasShownNormalDialog = true
        }
    }


    private fun runAndRecord(dialogEntity: HomeDialogEntity, invoker: () -> Unit) {
        if (isTypeChanged(dialogEntity)) {
            return
        }
        invoker()
        recordShown(dialogEntity)
        // Must follow recordShown, which checks for state 2; in the reverse order nothing would be
        // recorded.
        state = 3
    }


    /**
     * 根据业务名，找到对应的handler
     */
    fun findHandler(sceneId: String?): IHomeDialogHandler? {
        // 当对象不存在时，不显示
        if (sceneId.isNullOrBlank()) return null
        var handler: IHomeDialogHandler?
        // 优先从 handlerProvider 获取
        handlerProvider?.let {
            handler = it.getDialogHandler(sceneId)
            if (handler != null) return handler
        }
        // After the provider, a router service for sceneId wins over a HomeDialogStaticHolder
        // registration under the same key.
        return HelloRouter.getService(
            IHomeDialogHandler::class.java,
            sceneId
        ) ?: HomeDialogStaticHolder.get(sceneId)
    }


    companion object
}
