package com.cytavel.platform.balance.vm

import com.cytavel.platform.balance.model.api.GetBalanceDetailListAction
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.MonthHeadData
import com.cytavel.platform.balance.net.BalanceService

/**
 * 余额明细列表：type 1 收入、2 支出，其他为全部；可限定日期范围
 */
class BalanceDetailListVM : MonthListVM<BalanceRecord, BalanceDetailListItem>() {

    /** 最近一页的页面数据（起始日期、日期选择器、详情页标题） */
    var recordData: BalanceRecordData? = null
        private set

    override fun newItem(type: Int, head: MonthHeadData, record: BalanceRecord?, firstInSection: Boolean) =
        BalanceDetailListItem(type, head, record, firstInSection)

    private fun request(bizLineCode: String?, moneyType: Int?, type: Int?, startDate: String?, endDate: String?) =
        GetBalanceDetailListAction().also {
            it.bizLineCode = bizLineCode
            it.moneyType = moneyType
            it.type = type?.takeIf { t -> t > 0 }
            it.startDate = startDate
            it.endDate = endDate
        }

    fun requestDetailList(bizLineCode: String?, moneyType: Int?, type: Int?, startDate: String?, endDate: String?) {
        load(BalanceService.create().getBalanceDetailList(request(bizLineCode, moneyType, type, startDate, endDate)), false) {
            if (it != null) recordData = it
            Pair(it?.monthList, it?.hasMore == true)
        }
    }

    fun loadMoreDetailList(
        bizLineCode: String?, moneyType: Int?, type: Int?, lastData: BalanceDetailListItem,
        startDate: String?, endDate: String?
    ) {
        val action = request(bizLineCode, moneyType, type, startDate, endDate).also {
            it.lastGuid = lastData.balanceRecord?.guid
            it.lastCreateDate = lastData.balanceRecord?.createDate
        }
        load(BalanceService.create().getBalanceDetailList(action), true) {
            Pair(it?.monthList, it?.hasMore == true)
        }
    }
}
