package com.cytavel.ui.spotlight

import android.view.View
import android.view.ViewGroup

/** A guide that dims the screen around one target view and explains it below or above. */
interface ISpotLightView {

    /** type: 0 the spot, 1 the explanation; actions: 2 the mask, 3 the close button. */
    interface OnClickContentListener {
        fun onTargetClick(view: ISpotLightView, type: Int)

        fun onActionClick(view: ISpotLightView, type: Int)
    }

    fun setOnClickContentListener(clickContentListener: OnClickContentListener)

    fun setup(spotLightViewConfig: SpotLightViewConfig?)

    fun show(
        targetView: View?, containerView: ViewGroup?, successCallback: () -> Unit,
        failedCallback: (err: SpotLightError) -> Unit
    )

    fun dismiss()
}
