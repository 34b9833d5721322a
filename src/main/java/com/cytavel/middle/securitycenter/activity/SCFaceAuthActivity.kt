/*
 * Shows an introduction screen before face verification, in one of two modes chosen by the
 * "auth_type" extra. Mode "1" adds an agreement checkbox that must be ticked before continuing;
 * any other value shows a declaration variant with no checkbox. The screen needs at least three
 * auth items from the intent, or it goes straight to the face auth page and closes. Confirming
 * opens the face auth page, sets authSubmitted and blanks the layout, and the next onResume then
 * dismisses any exit dialog and finishes. The back key and the top bar's left button both open the
 * same exit dialog.
 */
package com.cytavel.middle.securitycenter.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.routerprotocol.service.facebundle.FaceBundleManger
import com.cytavel.ui.widget.HMUIToast

class SCFaceAuthActivity : BaseBackActivity() {
    private val topBarView: TopBar by lazy {
        findViewById<TopBar>(R.id.top_bar)
    }
    private val tvContentBegin: TextView by lazy {
        findViewById<TextView>(R.id.tv_content_begin)
    }
    private val ivChooseCar: ImageView by lazy {
        findViewById<ImageView>(R.id.ivChooseCar)
    }
    private val tvRuleActionDesc: TextView by lazy {
        findViewById<TextView>(R.id.tv_rule_action_desc)
    }
    private val faceAuthConfirm: TextView by lazy {
        findViewById<TextView>(R.id.face_auth_confirm)
    }
    private val tvDecFirst: TextView by lazy {
        findViewById<TextView>(R.id.tv_dec_first)
    }
    private val tvDecSecond: TextView by lazy {
        findViewById<TextView>(R.id.tv_dec_second)
    }
    private val tvDecThird: TextView by lazy {
        findViewById<TextView>(R.id.tv_dec_third)
    }
    /**
     * Set only after the face auth page is opened; onResume reads it so that returning to this
     * screen closes it.
     */
    private var authSubmitted = false
    /**
     * Kept so that onResume can dismiss the exit dialog if it is still showing when the activity
     * finishes.
     */
    private var confirmDialog: Dialog? = null

    private fun showExitDialog() {
        val title = getString(R.string.sc_face_verify_dialog_title)
        val message = getString(R.string.sc_face_verify_dialog_content)
        val cancelText = getString(R.string.sc_face_verify_dialog_left_button)
        val confirmText = getString(R.string.sc_face_verify_dialog_right_button)
        // The cancel button leaves the screen through finish(). The confirm callback is empty, so
        // confirming keeps the user on this screen.
        confirmDialog = showConfirmDialog(
            hostContext = this,
            title = title,
            message = message,
            cancelText = cancelText,
            confirmText = confirmText,
            autoDismiss = false,
            onCanceled = {
                finish()
            },
            onConfirmed = {}
        )
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_face_auth_introduce
    }

    companion object

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val detailUrl = intent.getStringExtra("details_url")
        val authItemList = intent.getStringArrayExtra("authItems")
        val authType = intent.getStringExtra("auth_type")
        // The three description rows below read indexes 0 to 2, so fewer than three items (or
        // none) skips this screen. For example, two items open the face auth page directly and
        // finish; the return keeps the rest of onCreate from touching views.
        if (authItemList == null || authItemList.size < 3) {
            //传参异常，不能正常展示
            FaceBundleManger.openFaceAuthPage()
            finish()
            return
        }
        // Only the exact string "1" gets the checkbox; a null or any other value takes the
        // declaration branch.
        if (authType == "1") {//人脸拉起
            topBarView.setTitle(R.string.sc_face_verify_title)
            tvContentBegin.setText(R.string.sc_face_verify_content)
            ivChooseCar.visibility = View.VISIBLE
            tvRuleActionDesc.setText(R.string.sc_face_verify_agree)
            faceAuthConfirm.setText(R.string.sc_face_verify_auth)
            // The checkbox state is the view's selected flag, flipped on each tap, and the confirm
            // handler reads it.
            ivChooseCar.setOnClickListener { ivChooseCar.isSelected = !ivChooseCar.isSelected }
        } else { //声明
            topBarView.setTitle(R.string.sc_face_declare_title)
            tvContentBegin.setText(R.string.sc_face_declare_content)
            ivChooseCar.visibility = View.GONE
            tvRuleActionDesc.setText(R.string.sc_face_verify_look)
            faceAuthConfirm.setText(R.string.sc_face_verify_open)
        }
        // Each row uses the same format string, filled with one of the first three items; any
        // further items are ignored.
        tvDecFirst.text = String.format(getString(R.string.sc_face_verify_format), authItemList!![0])
        tvDecSecond.text = String.format(getString(R.string.sc_face_verify_format), authItemList[1])
        tvDecThird.text = String.format(getString(R.string.sc_face_verify_format), authItemList[2])
        Glide.with(this).load("https://resource.cdn.example/pic_safe.png").into(findViewById<ImageView>(R.id.iv_bg))
        val tvRich = findViewById<TextView>(R.id.tv_rich)
        // The span colors characters 5 to 20, because the end index 21 is exclusive. The string
        // resource must be at least 21 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        val richStr = SpannableString(getString(R.string.sc_face_status_detail_second_desc))
        richStr.setSpan(
            ForegroundColorSpan(Color.parseColor("#0088FF")),
            5,
            21,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvRich.text = richStr
        // The top bar's back button shares the exit dialog with the hardware back key.
        topBarView.setOnLeftClickListener {
            showExitDialog()
        }
        faceAuthConfirm.setOnClickListener {
            // The checkbox is only required in mode "1"; in declaration mode a tap always
            // proceeds.
            if (authType == "1" && !ivChooseCar.isSelected) {
                HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
                return@setOnClickListener
            }
            FaceBundleManger.openFaceAuthPage()
            authSubmitted = true
            // Clearing the views leaves this screen blank behind the face auth page, and onResume
            // then finishes it.
            findViewById<RelativeLayout>(R.id.rl_parent).removeAllViews()
        }
        findViewById<View>(R.id.face_auth_link).setOnClickListener {
            // The trimmed detailUrl is passed as "url"; if the extra was absent, a null value is
            // passed.
            startActivity(Intent(this,WebActivity::class.java).putExtra("url", detailUrl?.trim()))
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed by returning true, so the system does not close the screen;
        // leaving goes through the dialog's cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false. After a confirm, coming back from the face
        // auth page closes this screen.
        if (authSubmitted) {
            confirmDialog?.dismiss()
            finish()
        }
    }
}
