package com.cytavel.advertbundle

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.advertbundle.model.MsgPageModel
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.FallRedPacketDialog

/**
 * Hands the user's answer in a pushed falling red packet dialog to the page that subscribed:
 * closing is a cancel, receiving a result that was not refused, refusing one that was.
 */
class UserOperationListener(private val pageModel: MsgPageModel) :
    FallRedPacketDialog.FallRedPacketDialogClickListener {

    override fun onCloseDialog() {
        pageModel.callback?.onCancel()
    }

    override fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?) {
        pageModel.callback?.onResult(false)
    }

    override fun onRefuse(isReceived: Boolean) {
        pageModel.callback?.onResult(true)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
}
