/*
 * Payment success screen that shows the balance passed in the launching intent and loads an ad
 * whose container and title show or hide with the load result. Its bottom action sends the user
 * home. init binds the views first, because the lateinit fields are used right after.
 */
package com.cytavel.userbundle.business.wallet.walletpay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager

class WalletPaySuccessActivity : BaseBackActivity() {

    private lateinit var tvBalance: TextView
    private lateinit var tvBottomAction: TextView
    private lateinit var flAdContainer: HBContainerAdView
    private lateinit var adTitleLayout: LinearLayout

    override fun getTopBarId(): Int {
        return R.id.top_bar
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun getContentView(): Int {
        // The layout comes from a different R class than the ids used in findViews.
        return com.cytavel.hellobikeatlas.R.layout.user_activity_wallet_pay_success
    }

    override fun init() {
        super.init()

        findViews()
        // A missing balanceInfo extra appears as "0" in the formatted message.
        val balance: String = intent.getStringExtra("balanceInfo") ?: "0"
        tvBalance.text = getString(R.string.wallet_pay_ok_message, balance)
        tvBottomAction.setOnClickListener {
            onBottomActionClick(this, it)
        }
        // Set before loadAd is called; a failure hides both the ad and its title, and a success
        // shows both.
        flAdContainer.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
            override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                flAdContainer.visibility = View.GONE
                adTitleLayout.visibility = View.GONE
            }

            override fun onAdLoaded() {
                flAdContainer.visibility = View.VISIBLE
                adTitleLayout.visibility = View.VISIBLE
            }
        })
        flAdContainer.loadAd()
    }


    private fun findViews() {
        tvBalance = findViewById(R.id.tvBalance)
        tvBottomAction = findViewById(R.id.tvBottomAction)
        flAdContainer = findViewById(R.id.flAdContainer)
        adTitleLayout = findViewById(R.id.ad_title_lt)
    }

    private fun onBottomActionClick(activity: Activity, it: View) {
        // Opens the home module with NEW_TASK and CLEAR_TOP, then finishes this page so it is not
        // left behind.
        ModuleManager.start(activity, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        finish()
    }

    companion object
}
