package com.cytavel.platform.balance.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.zrent.app.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.init.HBBalanceConfig
import com.cytavel.platform.balance.model.api.GetWithdrawListAction
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.net.BalanceService
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.isTokenError
import com.cytavel.platform.balance.util.toDateTimeText
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIStateView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 提现记录的一个页签：按参数里的状态（空为全部）列出提现记录，点一条打开它的提现详情
 */
class WithdrawDetailListFragment : Fragment() {

    private var status: ArrayList<Int>? = null
    private var tabName: String? = null
    private var fromPage: String? = null
    private var bizLineCode: String? = null
    private var applyType: Int? = null

    private var recyclerView: RecyclerView? = null
    private var stateView: HMUIStateView? = null
    private val adapter = WithdrawRecordAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        status = arguments?.getIntegerArrayList("status")
        tabName = arguments?.getString("tabName")
        fromPage = arguments?.getString("fromPage")
        bizLineCode = arguments?.getString("bizLineCode")
        applyType = arguments?.takeIf { it.containsKey("applyType") }?.getInt("applyType")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(com.cytavel.hellobikeatlas.R.layout.pb_fragment_balance_detail_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.pinned_head_view).visibility = View.GONE
        recyclerView = view.findViewById(R.id.content_rv)
        stateView = view.findViewById(R.id.state_view)
        recyclerView?.layoutManager = LinearLayoutManager(view.context)
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> openDetail(adapter.getItem(position)) }
        stateView?.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                loadData()
            }
        })
        loadData()
    }

    private fun openDetail(record: BalanceRecord?) {
        val context = context ?: return
        if (record == null) return
        val uri = Uri.parse("/withdraw_detail_info/v2").buildUpon()
            .appendQueryParameter("guid", record.guid ?: "")
            .appendQueryParameter("applyNo", record.applyNo ?: "")
            .appendQueryParameter("createDate", record.createDate ?: "")
            .appendQueryParameter("fromPage", fromPage ?: "")
        HelloRouter.navigate(context, uri.build().toString())
        WithdrawListInfoUbtTrack.recordClick(fromPage, tabName, record)
    }

    private fun loadData() {
        val request = GetWithdrawListAction().also {
            it.bizLineCode = bizLineCode
            it.applyType = applyType
            it.status = status
        }
        BalanceService.create().getWithdrawList(request).enqueue(object : Callback<HiResponse<List<BalanceRecord>>> {
            override fun onResponse(call: Call<HiResponse<List<BalanceRecord>>>, response: Response<HiResponse<List<BalanceRecord>>>) {
                val body = response.body()
                recyclerView?.post {
                    if (body != null && body.isSuccess) showList(body.data, body.msg) else showError(body?.code ?: response.code())
                }
            }

            override fun onFailure(call: Call<HiResponse<List<BalanceRecord>>>, t: Throwable) {
                recyclerView?.post { showError(HiResponse.CODE_NET_ERROR) }
            }
        })
    }

    private fun showList(list: List<BalanceRecord>?, msg: String?) {
        if (list.isNullOrEmpty()) {
            showState(if (msg.isNullOrEmpty()) getString(R.string.pb_common_detail_list_empty_title) else msg, "", "")
            return
        }
        stateView?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        adapter.setNewData(list.toMutableList())
    }

    private fun showError(code: Int) {
        if (isTokenError(code)) {
            showState(getString(R.string.pb_common_net_error_title), getString(R.string.pb_token_error), "")
        } else {
            showState(
                getString(R.string.pb_common_net_error_title), getString(R.string.pb_common_net_error_subtitle),
                getString(R.string.pb_common_click_refresh)
            )
        }
    }

    private fun showState(title: String, desc: String, button: String) {
        if (!isAdded) return
        recyclerView?.visibility = View.GONE
        stateView?.visibility = View.VISIBLE
        stateView?.setTitleText(title)
        stateView?.setDescText(desc)
        stateView?.setFillBtnText(button)
    }

    /** 一条提现记录：说明（含状态）、时间、金额 */
    private class WithdrawRecordAdapter :
        BaseQuickAdapter<BalanceRecord, BaseViewHolder>(com.cytavel.hellobikeatlas.R.layout.pb_item_balance_detail_list, null) {

        override fun convert(helper: BaseViewHolder, item: BalanceRecord) {
            val icon = helper.getView<ImageView>(R.id.icon_iv)
            if (item.iconUrl.isNullOrEmpty()) {
                icon.visibility = View.INVISIBLE
            } else {
                icon.visibility = View.VISIBLE
                HBBalanceConfig.loadIcon?.invoke(helper.itemView.context, item.iconUrl!!, icon)
            }
            helper.getView<TextView>(R.id.desc_tv).text = item.des ?: ""
            helper.getView<TextView>(R.id.time_tv).text = item.createDate.toDateTimeText()
            helper.getView<TextView>(R.id.amount_tv).text = item.amount ?: ""
            helper.getView<TextView>(R.id.after_amount_tv).text = ""
            helper.getView<View>(R.id.line_view).visibility =
                if (helper.adapterPosition == 0) View.GONE else View.VISIBLE
        }
    }
}
