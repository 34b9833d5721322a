/*
 * Shows a searchable list of bank types, lets the user pick one and hands the chosen BankDetail
 * back to a caller-supplied callback before closing. The view model supplies two LiveData streams:
 * a state stream that switches between a loading dialog, an empty or error state view, and the
 * content layer, and a list stream that feeds the adapter. Typing in the search box forwards the
 * trimmed text to the view model for filtering. The callback is kept in the companion object, set
 * by start() and cleared after one selection or when the screen finishes. Page enter and leave are
 * tracked with the source page read at startup.
 */
package com.cytavel.platform.balance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.platform.balance.adapter.BankTypeAdapter
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.WithdrawBankTypeUbtTrack
import com.cytavel.platform.balance.util.EditTextUtil
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.loadStateIcon
import com.cytavel.platform.balance.view.BalanceLoading
import com.cytavel.platform.balance.vm.BankTypeSelectVM
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.annotation.RouterUri

@RouterUri(path = ["/pb_bank_type_select/v2"])
class BankTypeSelectActivity : AppCompatActivity() {

    private val titleBar: HMUITopBarNew by lazy { findViewById<HMUITopBarNew>(R.id.title_bar) }
    private val stateView: HMUIStateView by lazy { findViewById<HMUIStateView>(R.id.state_view) }
    private val contentLayer: View by lazy { findViewById<View>(R.id.content_layer) }
    private val bandRv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.band_rv) }
    private val searchIv: ImageView by lazy { findViewById<ImageView>(R.id.search_iv) }
    private val searchEt: EditText by lazy { findViewById<EditText>(R.id.search_et) }
    /**
     * Obtained lazily and scoped to this activity, so the same instance survives a configuration
     * change.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(BankTypeSelectVM::class.java)
    }

    private var immersionBar: ImmersionBar? = null
    private var loading: BalanceLoading? = null

    private var adapter: BankTypeAdapter? = null

    private var fromPage: String? = null

    /**
     * Set only by an item click and reported in the leave event from onDestroy, so it stays null
     * if the user backs out.
     */
    private var selectedBank: BankDetail? = null

    /**
     * The deep-link query parameter takes priority, and the intent extra is used only when that
     * parameter is null or empty.
     */
    fun initData() {
        fromPage = intent.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(titleBar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    /**
     * Creates the adapter, so it must run before bindListeners, which attaches the item click
     * listener through a null-safe call on the adapter.
     */
    private fun initViews() {
        initImmersionBar()
        loading = BalanceLoading(this)
        bandRv.layoutManager = LinearLayoutManager(this)
        adapter = BankTypeAdapter(null)
        bandRv.adapter = adapter
        HBBalanceConfig.iconListener?.loadIcon(
            this,
            "https://resource.cdn.example/balance_withdraw_search.png",
            searchIv
        )
    }

    /**
     * Clears the button text so the empty state shows no retry label, unlike the non-token error
     * state.
     */
    private fun showEmpty(emptyText: String?) {
        stateView.visibility = View.VISIBLE
        contentLayer.visibility = View.GONE
        stateView.setTitleText(emptyText)
        stateView.setFillBtnText("")
        stateView.setDescText("")
        stateView.loadStateIcon(
            this,
            "https://resource.cdn.example/balance_common_empty.png"
        )
    }

    /**
     * A token error gets no button text because reloading would not help, while other errors show
     * a refresh label whose click reloads the list.
     */
    private fun showError(errorCode: Int) {
        stateView.visibility = View.VISIBLE
        contentLayer.visibility = View.GONE
        stateView.setTitleText(getString(R.string.pb_common_net_error_title))
        if (errorCode.isTokenError()) {
            stateView.setDescText(getString(R.string.pb_token_error))
            stateView.setFillBtnText("")
        } else {
            stateView.setDescText(getString(R.string.pb_common_net_error_subtitle))
            stateView.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
        stateView.loadStateIcon(
            this,
            "https://resource.cdn.example/balance_common_error.webp"
        )
    }

    private fun showContent() {
        contentLayer.visibility = View.VISIBLE
        stateView.visibility = View.GONE
    }

    private fun observeViewModel() {
        viewModel.stateData().observe(this) {
            when (it) {
                ApiState.State.SHOW_LOADING -> loading?.showLoading()
                ApiState.State.HIDE_LOADING -> loading?.closeLoading()
                ApiState.State.EMPTY -> {
                    showEmpty(it.msg)
                }

                ApiState.State.SUCCESS -> {
                    showContent()
                }

                else -> {
                    // A state with no code becomes -1 before it is checked by isTokenError.
                    val code = it.code ?: -1
                    showError(code)
                }
            }

        }
        // A null list is ignored, so the adapter keeps whatever it showed before.
        viewModel.bankTypeData().observe(this) {
            it?.let {
                adapter?.setNewData(it)
            }
        }
    }

    /**
     * Views and listeners are set up and observers registered before the first load is requested.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.pb_activity_bank_type_select)
        initData()
        initViews()
        bindListeners()
        observeViewModel()
        viewModel.loadBankTypes()

        WithdrawBankTypeUbtTrack.pageEvent(true, fromPage, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // The static callback is cleared only on a real finish, so a recreation after a
        // configuration change still finds it.
        if (isFinishing) {
            selectCallback = null
        }
        // The bank name is null when nothing was selected.
        WithdrawBankTypeUbtTrack.pageEvent(false, fromPage, selectedBank?.bankName)
    }

    private fun bindListeners() {
        titleBar.setOnLeftClickListener {
            finish()
        }

        stateView.setOnFillBtnClickListener {
            viewModel.loadBankTypes()
        }

        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty string, and every keystroke triggers a new
                // search.
                val input = s?.toString()?.trim() ?: ""
                viewModel.searchBank(input)
            }
        })

        searchEt.setOnEditorActionListener { textView, i, keyEvent -> //按完后直接收起键盘
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                EditTextUtil.hideKeyboard(searchEt)
                true
            } else {
                false
            }
        }

        adapter?.setOnItemClickListener { baseQuickAdapter, _, i ->
            val click = baseQuickAdapter.getItem(i)
            val bankDetail = (click as? BankTypeItem)?.bankDetail
            selectedBank = bankDetail
            bankDetail?.let {
                selectCallback?.invoke(it)
                // Clearing the callback right after it runs means it fires at most once per
                // start() call.
                selectCallback = null
            }
            finish()
        }
    }

    companion object {

        /**
         * Held statically so it outlives the activity instance, and a later start() call replaces
         * any earlier callback.
         */
        private var selectCallback: ((BankDetail) -> Unit)? = null

        /**
         * The callback is stored before launching, and no fromPage extra is added, so fromPage
         * stays null unless a deep link supplies it.
         */
        fun start(activity: Activity, callback: (BankDetail) -> Unit) {
            setSelectCallback(callback)
            activity.startActivity(Intent(activity, BankTypeSelectActivity::class.java))
        }

        private fun setSelectCallback(callback: (BankDetail) -> Unit) {
            this.selectCallback = callback
        }
    }
}
