/*
 * Load callback for a delayed red-packet dialog, sharing the timer and timed-out flag with
 * TriggerDelayRedPackageTask through Ref holders. Either outcome cancels and clears the timer, so
 * the timeout task cannot fire afterwards. onError reports CODE_LOAD_FAILED and tracks "2".
 * onLoaded clears the pageId entry from eventMap unless the timeout already fired, then shows the
 * dialog through processDialog and tracks "1".
 */
package com.cytavel.advertbundle

import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.model.MsgPageModel
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import java.util.Timer
import kotlin.jvm.internal.Ref

/**
 * 触发延迟弹框的回调
 */
class TriggerDelayRedPackageCallback(
    val timerRef: Ref.ObjectRef<Timer?>,
    val timedOut: Ref.BooleanRef,
    val pageId: String,
    val pageModel: MsgPageModel,
    val contentModel: MsgContentModel,
    val blockCallback: AdvActivityCenter.ActivityBlockCallback
) : LoadDialogCallBack {

    override fun onError(errCode: Int, msg: String?) {
        timerRef.element?.cancel()
        timerRef.element = null
        blockCallback.onBlockResult(AdvActivityCenter.CODE_LOAD_FAILED)
        AdvActivityCenter.reportProgress(contentModel, "2")
    }

    override fun onLoaded(operationDialog: OperationDialog) {
        timerRef.element?.cancel()
        timerRef.element = null
        // If the task already fired, blockCallback has received CODE_TIMEOUT, and the dialog is
        // still processed below.
        if (!timedOut.element) {
            if (AdvActivityCenter.eventMap.containsKey(pageId)) {
                AdvActivityCenter.eventMap.remove(pageId)
            }
        }
        AdvActivityCenter.processDialog(operationDialog, pageModel)
        AdvActivityCenter.reportProgress(contentModel, "1")
    }
}
