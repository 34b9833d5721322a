package com.cytavel.userbundle.business.autonym.status.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.zrent.app.R
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo

import razerdp.basepopup.BasePopupWindow

import java.util.ArrayList

/**
 * A bottom sheet listing the certificate types; a tap hands the type's id and name to the click
 * listener and closes the sheet.
 */
class CertificatePopup(context: Context, certificates: ArrayList<CertificateInfo>) : BasePopupWindow(context) {

    private var clickListener: ((Int, String) -> Unit)? = null

    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(true)
        val listLayout = findViewById<LinearLayout>(R.id.certificate_list_ll)
        for (certificate in certificates) {
            val item = LayoutInflater.from(context)
                .inflate(R.layout.user_item_certificate_type, listLayout, false) as TextView
            item.text = certificate.certificateTypeName
            item.setOnClickListener {
                clickListener?.invoke(certificate.certificateTypeId, certificate.certificateTypeName ?: "")
                dismiss()
            }
            listLayout.addView(item)
        }
        findViewById<View>(R.id.certificate_cancel_tv).setOnClickListener { dismiss() }
    }

    fun setUserCertificatePopClickListener(listener: (certificateTypeId: Int, certificateTypeName: String) -> Unit): CertificatePopup {
        clickListener = listener
        return this
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.user_popup_certificate_type)
    }
}
