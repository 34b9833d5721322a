package com.cytavel.advertbundle.interact.adverts.ads

import android.app.Dialog
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.advertbundle.model.MsgContentModel

/**
 * Follows one insert ad loaded for a pushed event: a loaded dialog goes to the advert's listener as
 * a dialog adapter, a failure as its code; clicks and the ad's interactive answer are kept for the
 * event's dismiss result.
 */
class AdsAdvertListener(
    private val advert: AdsAdvert,
    private val model: MsgContentModel
) : AdInsertEventListener() {

    var clicked = false
        private set
    var response: IAdsResponseAdapter? = null
        private set

    override fun onAdSuccessToLoad(dialog: Dialog) {
        advert.loaded = true
        val adapter = AdsDialogAdapter(dialog, model)
        advert.dialogAdapter = adapter
        advert.listener.onSuccess(adapter)
    }

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        advert.listener.onFailed(errorCode, message ?: "")
    }

    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
        clicked = true
    }

    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
        response = adapter
    }
}
