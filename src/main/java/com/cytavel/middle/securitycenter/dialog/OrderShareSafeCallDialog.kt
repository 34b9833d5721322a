/*
 * A bottom-sheet safety prompt. Tapping its close text dismisses the sheet and then asks for
 * permission through SCPermissionDelegate. Only when permission is granted does it call the number
 * fixed in the code, using Anko's makeCall.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.permission.SCPermissionDelegate
import org.jetbrains.anko.makeCall

/**
 * 订单分享页面-安全提示弹框
 */
class OrderShareSafeCallDialog : SCBaseDialog() {

    override fun isBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.dialog_sc_order_share_safe_call

    override fun getTheme(): Int = cn.com.zrent.app.R.style.sc_dialog_theme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(cn.com.zrent.app.R.id.tvClose)
            .setOnClickListener {
                dismiss()
                // The delegate and the call both use the host activity rather than the dialog,
                // because the dialog has already been dismissed when this runs.
                SCPermissionDelegate(getHostActivity(), object : SCPermissionDelegate.PermissionCallback {
                    override fun onGranted() {
                        getHostActivity().makeCall("02100000000")
                    }

                    override fun onDenied() {
                    }
                }).requestPermission()
            }
    }
}
