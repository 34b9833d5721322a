/*
 * Describes how an ad dialog ended: the click flag and ad response come from an AdsAdvertListener
 * when each method is called, and the event type comes from the model.
 */
package com.cytavel.advertbundle.interact.adverts.ads

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.model.MsgContentModel

class AdsAdvertCancelResult(
    private val model: MsgContentModel,
    private val listener: AdsAdvertListener
): IDialogDismissResultAdapter {
    override fun wasClicked(): Boolean {
        return listener.clicked
    }

    override fun isAdSuccess(): Boolean {
        // False while no response has arrived.
        return listener.response?.isSuccess() ?: false
    }

    override fun getEventType(): String {
        return model.userEvent
    }
}
