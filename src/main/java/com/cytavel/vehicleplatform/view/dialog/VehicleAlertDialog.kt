package com.cytavel.vehicleplatform.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.com.zrent.app.R

/**
 * A title, a subtitle and two buttons; each button runs its listener.
 */
class VehicleAlertDialog : VehicleBaseDialog() {
    private var mainTitle: CharSequence? = null
    private var subtitle: CharSequence? = null
    private var negativeText: CharSequence? = null
    private var positiveText: CharSequence? = null
    private var negativeListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null

    companion object {
        /** The dialog with a title, a subtitle and a negative and a positive button. */
        @JvmStatic
        fun newInstance(): VehicleAlertDialog = VehicleAlertDialog()
    }

    fun setMainTitle(title: CharSequence?) {
        mainTitle = title
    }

    fun setSubtitle(text: CharSequence?) {
        subtitle = text
    }

    fun setNegativeButtonText(text: CharSequence?) {
        negativeText = text
    }

    fun setPositiveButtonText(text: CharSequence?) {
        positiveText = text
    }

    fun setNegativeButtonListener(listener: View.OnClickListener?) {
        negativeListener = listener
    }

    fun setPositiveButtonListener(listener: View.OnClickListener?) {
        positiveListener = listener
    }

    override fun getContentViewId(): Int = R.layout.vehicle_alert_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind(view.findViewById(R.id.vehicle_alert_title), mainTitle)
        bind(view.findViewById(R.id.vehicle_alert_subtitle), subtitle)
        bind(view.findViewById(R.id.vehicle_alert_negative), negativeText)?.setOnClickListener(negativeListener)
        bind(view.findViewById(R.id.vehicle_alert_positive), positiveText)?.setOnClickListener(positiveListener)
    }

    private fun bind(view: TextView?, text: CharSequence?): TextView? {
        view?.text = text
        view?.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return view
    }
}
