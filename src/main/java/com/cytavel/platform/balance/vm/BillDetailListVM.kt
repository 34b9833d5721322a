package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import com.cytavel.platform.balance.model.api.GetBillListAction
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.model.item.ListPageData
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.MonthHeadData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService

/**
 * 账单列表：按支付类型、渠道筛选，可限定日期范围
 */
class BillDetailListVM : MonthListVM<BillRecord, BillDetailListItem>() {

    private var billRecordData: BillRecordData? = null

    override fun newItem(type: Int, head: MonthHeadData, record: BillRecord?, firstInSection: Boolean) =
        BillDetailListItem(type, head, record, firstInSection)

    fun getApiState(): LiveData<ApiState.State> = stateLiveData

    fun getItemData(): LiveData<ListPageData<BillDetailListItem>> = itemLiveData

    fun getItemList(): List<BillDetailListItem?> = itemList

    /** 最近一页的页面数据（起始日期、日期选择器、筛选项） */
    fun getBillRecordData(): BillRecordData? = billRecordData

    private fun request(payType: String?, payChannel: String?, startDate: String?, endDate: String?) =
        GetBillListAction().also {
            it.payType = payType
            it.payChannel = payChannel
            it.startDate = startDate
            it.endDate = endDate
        }

    fun queryBillList(payType: String?, payChannel: String?, startDate: String?, endDate: String?) {
        load(BalanceService.create().getBillList(request(payType, payChannel, startDate, endDate)), false) {
            if (it != null) billRecordData = it
            Pair(it?.monthList, it?.hasMore == true)
        }
    }

    fun loadMoreBillList(
        payType: String?, payChannel: String?, lastItem: BillDetailListItem,
        startDate: String?, endDate: String?
    ) {
        val action = request(payType, payChannel, startDate, endDate).also {
            it.lastFundTradeNo = lastItem.billRecord?.fundTradeNo
            it.lastFinishTime = lastItem.billRecord?.finishTime
        }
        load(BalanceService.create().getBillList(action), true) {
            Pair(it?.monthList, it?.hasMore == true)
        }
    }
}
