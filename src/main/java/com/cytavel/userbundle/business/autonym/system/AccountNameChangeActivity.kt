/*
 * Shows the user's name and ID and lets them either start a rename or open the screen listing
 * reasons a change can't be made. AccountNameChangePresenterImpl, created in init, reports
 * identity data through showIdentityInfo and errors through showRenameError. onResume asks it to
 * refresh each time the screen returns. The name and ID it delivers are kept in two fields so the
 * rename click can hand them back to startRename.
 */
package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.autonym.system.presenter.AccountNameChangePresenter
import com.cytavel.userbundle.business.autonym.system.presenter.AccountNameChangePresenterImpl
import com.cytavel.userbundle.utils.UserUbtUtil

class AccountNameChangeActivity : BaseBackActivity(), AccountNameChangePresenter.View {

    /**
     * Each view is looked up on first access and then reused, so it must not be touched before the
     * layout from getContentView is set.
     */
    private val autonymInfoIv by lazy {
        findViewById<ImageView>(cn.com.zrent.app.R.id.autonym_info_iv)
    }
    private val identityInfoIv by lazy {
        findViewById<ImageView>(cn.com.zrent.app.R.id.identity_info_iv)
    }
    private val autonymInfoLl by lazy {
        findViewById<LinearLayout>(cn.com.zrent.app.R.id.autonym_info_ll)
    }
    private val identityInfoLl by lazy {
        findViewById<LinearLayout>(cn.com.zrent.app.R.id.identity_info_ll)
    }
    private val userAccountNameTv by lazy {
        findViewById<TextView>(cn.com.zrent.app.R.id.user_account_name_tv)
    }
    private val userAccountIdTv by lazy {
        findViewById<TextView>(cn.com.zrent.app.R.id.user_account_id_tv)
    }
    /**
     * Filled only by showIdentityInfo; they stay null until the presenter delivers data, which the
     * rename click checks for.
     */
    private var realName: String? = null
    private var personalId: String? = null

    private var presenter: AccountNameChangePresenter? = null

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, AccountNameChangeActivity::class.java)
            // Extras are copied only when a bundle is given; BasicInfoIdentityActivity passes null
            // and starts this screen with none.
            if (null != bundle) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentView() = R.layout.user_account_name_change

    override fun init() {
        super.init()
        initViews()
        // Created after initViews; until then presenter is null and the ?. calls in the listeners
        // and onResume do nothing.
        presenter = AccountNameChangePresenterImpl(this, this)
    }

    override fun showRenameError(errMsg: String) {
        // Skips the dialog once the activity is finishing, since its window is being torn down.
        if (isFinishing) return
        HMUIDialogHelper.Builder04(this)
            .setMessage(errMsg)
            .addButton(IDialogContentProvider.ButtonParams().also {
                it.setStyle(0)
                it.setAutoDismiss(true)
                it.setText(getString(cn.com.zrent.app.R.string.str_know))
            })
            .build().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        UserUbtUtil.trackPageEnd("usr", "usr_renaming_guidelines")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter is asked again after the user comes back from
        // another screen.
        presenter?.refreshIdentityView()
    }

    override fun showIdentityInfo(realName: String, personalId: String, certificateTypeName: String?) {
        this.realName = realName
        this.personalId = personalId
        userAccountNameTv.text = realName
        userAccountIdTv.text = personalId
    }

    private fun initViews() {
        Glide.with(this).load("https://static.example/user_close_08f.png").into(autonymInfoIv)
        Glide.with(this).load("https://static.example/user_close_08f.png").into(identityInfoIv)
        autonymInfoLl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                UserUbtUtil.trackClick("usr", "usr_renaming_guidelines", "usr_name_changed")
                // TextUtils.isEmpty is true for null as well as for an empty string, so past this
                // check both fields are non-null and the !! below cannot throw.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(personalId)) {
                    this@AccountNameChangeActivity.showRenameError("身份信息错误")
                    return
                }
                presenter?.startRename(realName!!, personalId!!)
            }
        })

        identityInfoLl.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                UserUbtUtil.trackClick("usr", "usr_renaming_guidelines", "usr_view_reasons")
                IdentityChangeFailureActivity.start(this@AccountNameChangeActivity)
            }
        })

        // Pairs with trackPageEnd in onDestroy; both exposure events are sent once per setup, not
        // on each resume.
        UserUbtUtil.trackPageStart("usr", "usr_renaming_guidelines")
        UserUbtUtil.trackExposure("usr", "usr_renaming_guidelines", "usr_view_reasons")
        UserUbtUtil.trackExposure("usr", "usr_renaming_guidelines", "usr_name_changed")
    }

}
