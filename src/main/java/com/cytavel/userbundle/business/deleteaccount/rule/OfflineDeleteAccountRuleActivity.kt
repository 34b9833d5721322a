/*
 * Routed page that shows the offline account-deletion rules and starts the offline deletion. init
 * registers the page with the rule stack manager, wires a presenter that reports back through
 * showOfflineHint, and reads the phone number and encrypted uid from the launching intent. Tapping
 * the read button logs a click event and then asks the presenter either to check offline status or
 * to submit the deletion. onDestroy calls clear on the same stack manager.
 */
package com.cytavel.userbundle.business.deleteaccount.rule

import android.view.View
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.OfflineDeleteAccountCheckInitPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.OfflineDeleteAccountCheckInitPresenterImpl
import com.cytavel.userbundle.business.deleteaccount.utils.OfflineDeleteAccountRuleStackManager
import com.cytavel.userbundle.utils.UserUbtUtil
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/user_list/delete_offline_account_rule"])
class OfflineDeleteAccountRuleActivity : BaseBackActivity(), OfflineDeleteAccountCheckInitPresenter.View {


    /**线下解约须知*/
    private lateinit var deleteAccountRuleReadTv: TextView
    /** 提交按钮下加提示语 */
    var submitHint: TextView? =null


    private var presenter: OfflineDeleteAccountCheckInitPresenter? = null

    private lateinit var phoneNumber: String
    private lateinit var encryptUid: String

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_rule
    }

    override fun init() {
        super.init()
        initViews()
        OfflineDeleteAccountRuleStackManager.getInstance().addActivity(this)
        presenter = OfflineDeleteAccountCheckInitPresenterImpl(this, this)
        setPresenter(presenter)
        // Missing extras become empty strings, so both lateinit fields are set before the click
        // listener can read them.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: ""
        encryptUid = intent.getStringExtra("encryptUid") ?: ""
        presenter?.loadOfflineHint()
        deleteAccountRuleReadTv.setOnClickListener {
            val map = HashMap<String, String>()
            map["isOffline"] = "YES"
            map["phoneNumber"] = phoneNumber
            UserUbtUtil.trackClick("platform_cancellation_hint", "platform_cancellation_apply", map)

            // An empty encryptUid, including a missing extra, sends only the phone number to a
            // status check; otherwise both values go to the deletion submit.
            if (encryptUid.isEmpty()) {
                presenter?.checkOfflineStatus(phoneNumber, null)
            } else {
                presenter?.submitOfflineDelete(phoneNumber, encryptUid, null)
            }
        }

    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    private fun initViews() {
        deleteAccountRuleReadTv = findViewById(R.id.delete_account_rule_read_tv)
        submitHint = findViewById(R.id.submit_hint)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls clear on the whole singleton stack, not just removing this page.
        OfflineDeleteAccountRuleStackManager.getInstance().clear()
    }

    /**
     * View callback from the presenter; a null text leaves the hint empty.
     */
    override fun showOfflineHint(text: String?) {
        submitHint?.text = text
    }

}
