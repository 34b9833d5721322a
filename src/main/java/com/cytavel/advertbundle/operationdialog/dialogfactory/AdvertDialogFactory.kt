package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.FallRedPacketOperation

/**
 * The operation dialog for a dialog type. The alternate dialog is the one shown for pushed events
 * (the falling red packet here too).
 */
object AdvertDialogFactory {

    fun createDialog(context: Context, type: AdvertDialogTypeEnum): OperationDialog = when (type) {
        AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> FallRedPacketOperation(context)
    }

    fun createAlternateDialog(context: Context, type: AdvertDialogTypeEnum): OperationDialog = createDialog(context, type)
}
