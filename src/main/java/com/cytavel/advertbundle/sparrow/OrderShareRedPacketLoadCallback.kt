/*
 * Turns the outcome of a dialog load into a result on the owning service. A loaded dialog is
 * stored under the key and success is reported. A missing dialog reports code -3, and a load error
 * reports code -4.
 */
package com.cytavel.advertbundle.sparrow

import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.sparrow_gateway.entity.ServiceEntity

internal class OrderShareRedPacketLoadCallback(
    private val service: OrderShareRedPacketService,
    private val key: String,
    private val entity: ServiceEntity
) : LoadDialogCallBack {
    override fun onLoaded(operationDialog: OperationDialog) {
        operationDialog.dialog?.let {
            service.dialogs[key] = it
            service.onSuccess(entity, true)
        } ?: service.onFail(entity, -3, "未获取到配置活动")
    }

    override fun onError(errCode: Int, msg: String?) {
        // The incoming errCode and msg are dropped, so every load error is reported as the same -4
        // failure.
        service.onFail(entity, -4, "获取配置活动失败")
    }
}
