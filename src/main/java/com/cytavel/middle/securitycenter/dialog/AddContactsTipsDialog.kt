/*
 * Shows a bottom-sheet prompt asking the user to add emergency contacts. The close icon only
 * dismisses it, while the add button opens EmergencyContactActivity from the host activity and
 * then dismisses the sheet.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity

/**
 * 添加紧急联系人提示确认框
 */
class AddContactsTipsDialog : SCBaseDialog() {

    companion object {
        /**
         * 创建对话框
         */
        fun newInstance(): AddContactsTipsDialog {
            return AddContactsTipsDialog()
        }
    }

    override fun isBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.dialog_sc_add_contacts_tips

    override fun getTheme(): Int = cn.com.zrent.app.R.style.sc_dialog_theme

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after the base class has resumed.
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val ivClose = view.findViewById<ImageView>(cn.com.zrent.app.R.id.ivClose)
        val tvAdd = view.findViewById<TextView>(cn.com.zrent.app.R.id.tvAdd)
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        tvAdd.setOnClickListener {
            EmergencyContactActivity.start(getHostActivity())
            // The contact page is started first, then the sheet is dismissed;
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            dismissAllowingStateLoss()
        }
    }
}
