/*
 * An Android screen for entering a withdrawal amount and choosing a payout account, acting as the
 * passive view of a presenter built from UserWithdrawalPresenterImpl. init binds the views,
 * registers the presenter, wires the listeners and then hands the launching Intent to the
 * presenter. The presenter then drives the screen through the View callbacks such as
 * setPriceEnabled, showAccountInfo, showTips and showAccountList. User actions flow back the other
 * way, as button clicks, text edits, account-row taps and dialog selections each call a presenter
 * method. One lazily built BottomDialog is shared by showAccountList, which opens it, by its item
 * and close callbacks, and by showEmptyState, which close it.
 */
package com.cytavel.userbundle.business.withdrawal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.zrent.app.R
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.list.view.UserBindAccountListView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.balancedetail.view.MarqueeView
import com.cytavel.userbundle.business.cash.EditInputFilter
import com.cytavel.userbundle.business.withdrawal.presenter.UserWithdrawalPresenter
import com.cytavel.userbundle.business.withdrawal.presenter.UserWithdrawalPresenterImpl
import com.cytavel.userbundle.utils.UserUtils

class UserWithdrawalActivity : BaseBackActivity(), UserWithdrawalPresenter.View,
        HMUITopBar.OnLeftActionClickListener, TextWatcher, View.OnClickListener {


    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val starter = Intent(context, UserWithdrawalActivity::class.java)
            starter.putExtras(bundle)
            context.startActivity(starter)
        }
    }

    override fun setTitle(title: String) {
        topBarView.setTitleText(title)
    }

    override fun showAccountName(accountName: String) {
        // isBlank also treats a whitespace-only name as empty. A non-blank name goes to the
        // marquee as a one-item list paired with one colour resource. In both branches the
        // red-packet hint is hidden, so this notice and showHint never show together.
        if (accountName.isBlank()) {
            balanceWithdrawalNoticeRl.visibility = View.GONE
        } else {
            val decs = ArrayList<String>()
            val colors = ArrayList<Int>()
            colors.add(R.color.user_color_FF5600)
            decs.add(accountName)
            balanceNoticeTv.setDataAndScroll(decs, colors)
            balanceWithdrawalNoticeRl.visibility = View.VISIBLE
        }
        redPacketWithdrawNoticeTv.visibility = View.GONE
    }

    /**
     * Mirrors showAccountName: the plain hint replaces the scrolling account notice.
     */
    override fun showHint(hint: String) {
        redPacketWithdrawNoticeTv.text = hint
        redPacketWithdrawNoticeTv.visibility = View.VISIBLE
        balanceWithdrawalNoticeRl.visibility = View.GONE
    }

    override fun showTips(tips: WithdrawDetailEntity.Tips?) {
        // The panel needs both a message and an action label, and the exposure event is tracked
        // each time it is shown.
        if (tips == null || tips.message.isNullOrEmpty() || tips.action.isNullOrEmpty()) {
            viewTips.visibility = View.GONE
        } else {
            HiUBT.getInstance().track(ExposeEvent("bike",
                    "APP_余额提现页",
                    "withdrawal_marketing",
                    "withdrawal_marketing",
                    1))
            viewTips.visibility = View.VISIBLE
            tvMessage.text = tips.message
            tvAction.text = tips.action
            // Color.parseColor throws on a string it cannot parse. Catching the error leaves the
            // action text in its default colour and the arrow untinted, while the panel still
            // shows.
            try {
                if (isNotNullOrEmpty(tips.actionColor)) {
                    val color = Color.parseColor(tips.actionColor)
                    tvAction.setTextColor(color)
                    imgActionArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Each call replaces the previous listener. A tap does nothing when actionUrl is
            // empty, and otherwise it tracks a click and opens the URL in a web page.
            viewAction.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    if (isNotNullOrEmpty(tips.actionUrl)) {
                        HiUBT.getInstance().track(ClickButtonEvent("bike",
                                "APP_余额提现页",
                                "withdrawal_marketing")
                        )
                        WebStarter.create(this@UserWithdrawalActivity).setUrl(tips.actionUrl).start()
                    }
                }
            })
        }

    }

    override fun showText(text: String) {
        balanceWithdrawalNoticeTv.text = text
    }

    override fun showTag(text: String, colorResId: Int) {
        withdrawInputNoticeTv.text = text
        withdrawInputNoticeTv.setTextColor(colorResId)
    }

    /**
     * Only the account dialog is touched. Other views keep their current state.
     */
    override fun showEmptyState() {
        if (selectAccountDialog.isShowing) {
            selectAccountDialog.dismiss()
        }
    }

    /**
     * Empty because of TextWatcher; only onTextChanged reacts to edits.
     */
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * A null activityMsg clears the line rather than keeping old text. The row tap goes to
     * presenter.onSubmit and replaces any listener set by showSuccess.
     */
    override fun showAccountInfo(accountName: String, accountInfo: String, resId: Int, activityMsg: String?) {
        accountTitleTv.text = accountName
        accountDescTv.text = accountInfo
        accountDescTv.visibility = View.VISIBLE
        accountActivityMsgTv.text = activityMsg ?: ""
        accountIconIv.setImageResource(resId)
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                presenter.onSubmit()
            }
        })
    }

    override fun hideKeyboard() {
        // This sets the right-hand top-bar text to the cash_rule string and sends its tap to
        // presenter.onPageClose. No keyboard state is changed.
        topBarView.setRightText(getString(com.cytavel.userbundle.R.string.cash_rule))
        topBarView.setOnRightTextClickListener {
            presenter.onPageClose()
        }
    }

    override fun showPrice(price: String) {
        // The cursor is moved to the end so further typing appends. Once setPriceEnabled(…, true)
        // has attached the watcher, this setText also reaches presenter.onNumberInput.
        withdrawNumEdit.requestFocus()
        withdrawNumEdit.setText(price)
        withdrawNumEdit.setSelection(withdrawNumEdit.text.toString().length)
    }

    override fun showSuccess() {
        // Puts the account row into its add-account form: the description is hidden, the bank icon
        // is shown and a tap calls presenter.loadData. accountActivityMsgTv keeps whatever text it
        // had.
        accountTitleTv.text = getString(com.cytavel.userbundle.R.string.user_string_add_account)
        accountDescTv.visibility = View.GONE
        accountIconIv.setImageResource(R.drawable.withdraw_bank_icon)
        accountRlt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                presenter.loadData()
            }
        })
    }

    /**
     * This no-argument overload is the top-bar left-action callback registered in setupViews,
     * separate from the View.OnClickListener overload below.
     */
    override fun onClick() {
        finish()
    }

    override fun onClick(v: View?) {
        // One listener serves three views, matched by identity. clearInputNumIv is only registered
        // by setPriceEnabled(…, true). Clearing the text fires onTextChanged with "", which hides
        // the clear icon.
        when (v) {
            clearInputNumIv -> withdrawNumEdit.setText("")
            withdrawAllTv -> presenter.onConfirm()
            withdrawTv -> presenter.onInputText(withdrawNumEdit.text.toString())
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Every change, including programmatic setText, sends the whole text to the presenter.
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used in setPriceEnabled.
        presenter.onNumberInput(s.toString())
        clearInputNumIv.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Must run before any lateinit field below is read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    fun initViews() {
        topBarView = findViewById(R.id.mTopBar)
        withdrawNumEdit = findViewById(R.id.withdrawNumEdit)
        withdrawTv = findViewById(R.id.withdrawTv)
        withdrawAllTv = findViewById(R.id.withdrawAllTv)
        withdrawInputNoticeTv = findViewById(R.id.withdrawInputNoticeTv)
        redPacketWithdrawNoticeTv = findViewById(R.id.redPacketWithdrawNoticeTv)
        balanceWithdrawalNoticeRl = findViewById(R.id.balanceWithdrawalNoticeRl)
        balanceNoticeTv = findViewById(R.id.balanceNoticeTv)
        clearInputNumIv = findViewById(R.id.clearInputNumIv)
        balanceWithdrawalNoticeTv = findViewById(R.id.balanceWithdrawalNoticeTv)
        viewTips = findViewById(R.id.viewTips)
        tvMessage = findViewById(R.id.tvMessage)
        tvAction = findViewById(R.id.tvAction)
        imgActionArrow = findViewById(R.id.imgActionArrow)
        viewAction = findViewById(R.id.viewAction)
        accountTitleTv = findViewById(R.id.accountTitleTv)
        accountDescTv = findViewById(R.id.accountDescTv)
        accountIconIv = findViewById(R.id.accountIconIv)
        accountRlt = findViewById(R.id.accountRlt)
        accountActivityMsgTv = findViewById(R.id.accountActivityMsgTv)
    }

    fun setupViews() {
        topBarView.setOnLeftClickListener(this)
        // Sets the amount field's hint to the cash_nums_hint string at size 14.
        UserUtils.setHintTextSize(withdrawNumEdit, 14, resources.getString(com.cytavel.userbundle.R.string.cash_nums_hint))
        withdrawTv.setOnClickListener(this)
        withdrawAllTv.setOnClickListener(this)
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_withdrawal
    }


    /**
     * Created on first access with this activity as both context and view.
     */
    private val presenter: UserWithdrawalPresenter by lazy { UserWithdrawalPresenterImpl(this, this) }


    lateinit var topBarView: HMUITopBar
    lateinit var withdrawNumEdit: NullMenuEditText
    lateinit var withdrawTv: TextView
    lateinit var withdrawAllTv: TextView
    lateinit var withdrawInputNoticeTv: TextView
    lateinit var redPacketWithdrawNoticeTv: TextView
    lateinit var balanceWithdrawalNoticeRl: RelativeLayout
    lateinit var balanceNoticeTv: MarqueeView
    lateinit var clearInputNumIv: ImageView
    lateinit var balanceWithdrawalNoticeTv: TextView
    lateinit var viewTips: LinearLayout
    lateinit var tvMessage: TextView
    lateinit var tvAction: TextView
    lateinit var imgActionArrow: ImageView
    lateinit var viewAction: LinearLayout
    lateinit var accountTitleTv: TextView
    lateinit var accountDescTv: TextView
    lateinit var accountIconIv: ImageView
    lateinit var accountRlt: RelativeLayout
    lateinit var accountActivityMsgTv: TextView

    /**
     * Built on first access. showEmptyState reads isShowing, so even that call creates the dialog.
     */
    private val selectAccountDialog: BottomDialog by lazy {
        BottomDialog(this, R.style.payDialog)
    }

    override fun init() {
        // The order matters: views are bound before the presenter is registered and listeners are
        // wired, and the Intent goes last so presenter callbacks find every view ready.
        super.init()
        initViews()
        setPresenter(presenter)
        setupViews()
        val intent = intent
        presenter.onIntentReceived(intent)
    }


    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Results from screens started elsewhere are forwarded unchanged to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun showAccountList(userPayAccountList:List<UserPayAccountInfoBean>) {
        // The guard stops a second dialog from stacking on an open one. A fresh list view gets a
        // mutable copy of the accounts on each opening.
        if (!selectAccountDialog.isShowing) {
            val bindAccountListView = UserBindAccountListView(this)
            bindAccountListView.setList(userPayAccountList.toMutableList())
            bindAccountListView.setOnAccountSelectListener(object : UserBindAccountListView.OnAccountSelectListener {
                override fun onItemClick(data: UserPayAccountInfoBean) {
                    // The presenter gets the selection before the dialog closes.
                    presenter.onAccountSelected(data)
                    selectAccountDialog.dismiss()
                }

                override fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?) {
                    // The dialog stays open here; firstData may be null.
                    presenter.onDeleteAccount(deleteData, firstData)
                }

                override fun onMoreClick() {
                    presenter.loadData()
                }

            })
            bindAccountListView.setOnCloseClickListener(object : UserBindAccountListView.OnCloseClickListener {
                override fun onCloseClick() {
                    selectAccountDialog.dismiss()
                }

            })
            selectAccountDialog.setContentView(bindAccountListView)
            selectAccountDialog.show()
        }
    }


    override fun setPriceEnabled(price: String, enabled: Boolean) {
        // Only when enabled is a single EditInputFilter installed, replacing any existing filters,
        // along with the text watcher and the clear-icon click. The watcher is added before
        // setText, so the initial price also reaches presenter.onNumberInput.
        if (enabled) {
            val arrayOfFilters = arrayOfNulls<InputFilter>(1)
            arrayOfFilters[0] = EditInputFilter()
            withdrawNumEdit.filters = arrayOfFilters
            withdrawNumEdit.addTextChangedListener(this)
            clearInputNumIv.setOnClickListener(this)
            withdrawNumEdit.requestFocus()
        }
        // When disabled, the field is locked but still shows the price. For example,
        // setPriceEnabled("100", true) leaves "100" with the cursor at 3 and the clear icon
        // visible, while ("100", false) hides the icon.
        withdrawNumEdit.isEnabled = enabled
        withdrawNumEdit.setText(price)
        withdrawNumEdit.setSelection(withdrawNumEdit.text.toString().length)
        clearInputNumIv.visibility = if (enabled && price.isNotEmpty()) View.VISIBLE else View.GONE
    }


}
