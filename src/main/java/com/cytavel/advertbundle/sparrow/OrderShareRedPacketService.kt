/*
 * Registers the red packet service and keeps the dialogs its load callbacks have produced.
 */
package com.cytavel.advertbundle.sparrow

import android.app.Dialog
import com.cytavel.sparrow.ads.base.HBAdsBaseSparrowService
import com.cytavel.sparrow_annotation.SparrowService

@SparrowService("OrderShareRedPacket")
class OrderShareRedPacketService : HBAdsBaseSparrowService() {

    /**
     * Filled by the load callback. A second load for the same key overwrites the earlier dialog.
     */
    val dialogs = hashMapOf<String, Dialog>()

    companion object
}
