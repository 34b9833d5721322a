/*
 * Presents two ways forward for a user whose identity can't be changed: one row calls the
 * presenter's onCancel, the other its goToLogin. bindViews wires both rows and loads their icons
 * before init creates IdentityChangeFailureActivityPresenterImpl, so the handlers reach the
 * presenter through a nullable field. Every click and the first exposure of both options are
 * tracked under one event name. They are told apart by a Button label and a reason text taken from
 * string resources. The page span ends in onDestroy.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.autonym.system.presenter.IdentityChangeFailureActivityPresenter
import com.cytavel.userbundle.business.autonym.system.presenter.IdentityChangeFailureActivityPresenterImpl
import com.cytavel.userbundle.utils.UserUbtUtil

import java.util.HashMap

class IdentityChangeFailureActivity : BaseBackActivity(), IdentityChangeFailureActivityPresenter.View {

    private var presenter: IdentityChangeFailureActivityPresenter? = null

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Takes no extras; everything shown comes from the layout and resources.
            context.startActivity(Intent(context, IdentityChangeFailureActivity::class.java))
        }
    }

    override fun isLoggedIn(): Boolean {
        return this.isFinishing
    }

    override fun getContentView() = R.layout.user_identity_change_failure

    override fun init() {
        super.init()
        bindViews()
        // Set after bindViews; a click before this finds null, so only the tracking call runs.
        presenter = IdentityChangeFailureActivityPresenterImpl(this, this)
    }

    private fun bindViews() {
        val logoutIv = findViewById<ImageView>(cn.com.zrent.app.R.id.change_failure_logout_iv)
        val registerIv = findViewById<ImageView>(cn.com.zrent.app.R.id.change_failure_register_iv)
        val logoutLl = findViewById<LinearLayout>(cn.com.zrent.app.R.id.change_failure_logout_ll)
        val registerLl = findViewById<LinearLayout>(cn.com.zrent.app.R.id.change_failure_register_ll)

        Glide.with(this).load("https://static.example/user_close_08f.png").into(logoutIv)
        Glide.with(this).load("https://static.example/user_close_08f.png").into(registerIv)

        logoutLl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                // Tracking follows the presenter call, so it is still sent if onCancel leaves the
                // screen, provided the call returns normally.
                presenter?.onCancel()
                val values = HashMap<String, String>()
                // The delete label is paired with hint way 1 and the register label with hint way
                // 2; reportSolutionOptions must keep the same pairs.
                values["Button"] = getString(cn.com.zrent.app.R.string.identity_change_failure_delete)
                values["Unable_change_reason"] = getString(cn.com.zrent.app.R.string.identity_change_failure_hint_way_1)
                UserUbtUtil.trackClickWithParams("usr", "usr_unable_change_instruction", "usr_Solution", values)
            }
        })

        registerLl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                presenter?.goToLogin()
                val values = HashMap<String, String>()
                values["Button"] = getString(cn.com.zrent.app.R.string.identity_change_failure_register)
                values["Unable_change_reason"] = getString(cn.com.zrent.app.R.string.identity_change_failure_hint_way_2)
                UserUbtUtil.trackClickWithParams("usr", "usr_unable_change_instruction", "usr_Solution", values)
            }
        })

        // Exposures are reported once per setup, after both listeners exist.
        reportSolutionOptions()
    }

    /**
     * Opens the page span closed in onDestroy and sends one exposure per option, using the same
     * Button and reason pairs as the click handlers so exposures and clicks can be matched.
     */
    private fun reportSolutionOptions() {
        UserUbtUtil.trackPageStart("usr", "usr_unable_change_instruction")
        UserUbtUtil.trackExposureWithParams("usr", "usr_unable_change_instruction", "usr_Solution", HashMap<String, String>().also {
            it["Button"] = getString(cn.com.zrent.app.R.string.identity_change_failure_register)
            it["Unable_change_reason"] = getString(cn.com.zrent.app.R.string.identity_change_failure_hint_way_2)
        })
        UserUbtUtil.trackExposureWithParams("usr", "usr_unable_change_instruction", "usr_Solution", HashMap<String, String>().also {
            it["Button"] = getString(cn.com.zrent.app.R.string.identity_change_failure_delete)
            it["Unable_change_reason"] = getString(cn.com.zrent.app.R.string.identity_change_failure_hint_way_1)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        UserUbtUtil.trackPageEnd("usr", "usr_unable_change_instruction")
    }

}
