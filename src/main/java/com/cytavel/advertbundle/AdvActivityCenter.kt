/*
 * Receives red-packet push messages from a broadcast receiver and shows them as dialogs on pages
 * that have subscribed by pageId. The first subscription creates and registers a single
 * AdvTCPReciever whose listener is this object. Messages of type "0" either go straight to
 * showRedPackage or are held in eventMap by userEvent. When a dialog loads, processDialog notifies
 * the page's callback, and reportProgress tracks the outcome. registerMap and eventMap are plain
 * HashMaps shared with TriggerDelayRedPackageCallback, which also reads eventMap.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.business.advactivitycenter.AdvTCPReciever
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.model.MsgPageModel
import com.cytavel.advertbundle.operationdialog.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object AdvActivityCenter : AdvTCPReciever.ReceiveMsgListener {
    /**
     * Stays null until the first subscribeWithPageId, and is then reused for all later pages.
     */
    var tcpReceiver: AdvTCPReciever? = null
    /**
     * These codes are passed to ActivityBlockCallback.onBlockResult: TriggerDelayRedPackageTask
     * sends CODE_TIMEOUT and TriggerDelayRedPackageCallback.onError sends CODE_LOAD_FAILED.
     */
    val CODE_TIMEOUT = 0
    val CODE_LOAD_FAILED = 1
    val CODE_DISMISSED = 2


    /**
     * 按 userEvent 暂存、尚未弹出的消息
     */
    val eventMap: HashMap<String?, MsgContentModel> by lazy { HashMap<String?, MsgContentModel>() }
    /**
     * 已订阅的页面，按 pageId 存放
     */
    val registerMap: HashMap<String, MsgPageModel> by lazy { HashMap<String, MsgPageModel>() }

    /**
     * 订阅pageId对应的页面
     *
     * @param pageId 页面名称
     * @param context 页面的context
     * @param callback 页面收到红包推送之后的回调
     */
    fun subscribeWithPageId(pageId: String, context: Context, callback: ActivityCenterCallback) {
        // Runs on the main dispatcher, so registerMap changes happen on the main thread. Because
        // launch returns at once, the subscription is not yet in place when this function returns.
        GlobalScope.launch(Dispatchers.Main) {
            // Replaces the entry when the pageId is new or its stored context differs, which
            // includes a collected weak reference (null != context). Subscribing again with the
            // same page and context keeps the first callback.
            if (!registerMap.containsKey(pageId) || (registerMap[pageId]?.context?.get() != context)) {
                val model = MsgPageModel()
                model.callback = callback
                // The weak reference keeps registerMap from holding the page alive.
                model.context = WeakReference(context)
                registerMap.put(pageId, model)
                // After the first call this does nothing, because tcpReceiver is already set.
                registerReceiver(context)
            }
        }
    }

    /**
     * Messages with a null pageId or a type other than "0" are dropped. A null version shows the
     * dialog at once. Otherwise ejectType decides, and values other than 0 or 1 are dropped.
     */
    override fun onReceiveMsg(model: MsgContentModel) {
        if (model.pageId != null && model.type == "0") {
            if (model.version == null) {
                // If the page never subscribed, the lookup yields null and showRedPackage does
                // nothing.
                showRedPackage(registerMap[model.pageId!!], model)
            } else {
                // 版本大于1的消息不处理
                if (model.version != null && model.version!! > 1) {
                    return
                }
                // ejectType为1时直接弹出，为0时按userEvent暂存
                val ejectType = model.ejectType
                if (ejectType == 1) {
                    showRedPackage(registerMap[model.pageId!!], model)
                } else if (ejectType == 0) {
                    // A later message with the same userEvent replaces the earlier one; a null
                    // userEvent is also a valid key.
                    eventMap.put(model.userEvent, model)
                }
            }
        }
    }

    /**
     * 在订阅的页面上加载并弹出红包弹框，并上报加载结果
     */
    fun showRedPackage(pageModel: MsgPageModel?, model: MsgContentModel) {
        // If the page's context has been collected, get()!! throws; the exception is caught here
        // and only printed.
        try {
            // This checks only that the weak reference exists, not that its referent is still
            // alive.
            if (pageModel != null && pageModel.context != null) {
                val loadCallback = object : LoadDialogCallBack {
                    override fun onError(errCode: Int, msg: String?) {
                        reportProgress(model, "2")
                    }

                    override fun onLoaded(operationDialog: OperationDialog) {
                        processDialog(operationDialog, pageModel)
                        reportProgress(model, "1")
                    }
                }

                val builder = AdvertDialogHelper.Builder(
                    pageModel.context!!.get()!!, model.dialogType
                )
                if (pageModel.businessInfo != null) {
                    var bundle = Bundle()
                    bundle.putSerializable("businessInfo", pageModel.businessInfo!! as HashMap<String, String>)
                    builder.withExtras(bundle)
                }
                // The UBT page is always the new home page, whatever pageId the message targets.
                builder.withUbtPage(UbtPage("app_home_new", "platform", "新版首页"))
                val helper = builder.build()
                helper.sourceType = 1
                helper.msgContent = model
                helper.showAlternateDialog(loadCallback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 上报红包弹框加载结果的埋点
     */
    fun reportProgress(model: MsgContentModel, success: String) {
        // Callers pass "1" when the dialog loaded and "2" when loading failed.
        BasePointUbtEvent("triggerExpose_fallingbag_progress", "market").apply {
            putBusinessInfo("pageId", model.pageId)
            putBusinessInfo("businessId", model.businessId)
            putBusinessInfo("activity_code", model.code)
            putBusinessInfo("extra", model.parseExtraJson())
            putBusinessInfo("fallingbagRequest", success)
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Shared with TriggerDelayRedPackageCallback. The page callback is told first, and the
     * user-operation listener is attached only to FallRedPacketDialog instances.
     */
    fun processDialog(operationDialog: OperationDialog, pageModel: MsgPageModel) {
        pageModel.callback?.onDialogShown(operationDialog)
        if (operationDialog.dialog is FallRedPacketDialog) {
            (operationDialog.dialog as FallRedPacketDialog).setUserOperationListener(
                UserOperationListener(pageModel)
            )
        }
    }


    /**
     * The null check keeps a single receiver. It is registered with the application context so it
     * is not tied to the subscribing page's lifetime.
     */
    fun registerReceiver(context: Context) {
        if (tcpReceiver == null) {
            tcpReceiver = AdvTCPReciever()
            tcpReceiver!!.setReceiveMsgListener(this)
            BroadcastUtils.registerReceiver(context.applicationContext, tcpReceiver)
        }

    }

    /**
     * Only onDialogShown must be implemented; the other methods default to doing nothing.
     */
    interface ActivityCenterCallback {
        fun onCancel() {}

        fun onDismiss() {}

        fun onResult(refused: Boolean) {}

        /**
         * 红包弹框加载完成时回调
         */
        fun onDialogShown(dialog: OperationDialog)
    }

    interface ActivityBlockCallback {

        /**
         * 拦截回调
         * @param code CODE_TIMEOUT、CODE_LOAD_FAILED 或 CODE_DISMISSED
         */
        fun onBlockResult(code: Int) {}

    }


}
