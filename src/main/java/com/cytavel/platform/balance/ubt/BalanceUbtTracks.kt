package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.BillRecord

/** 余额模块的埋点：一个事件点加上业务信息 */
internal fun balancePoint(pointId: String, vararg info: Pair<String, Any?>) {
    val event = BasePointUbtEvent(pointId, "platform_balance")
    info.forEach { (key, value) -> event.putBusinessInfo(key, value?.toString() ?: "") }
    HiUBT.getInstance().trackPoint(event)
}

object BalanceDetailListUbtTrack {
    fun tabSwitch(fromPage: String?, tabName: String?) =
        balancePoint("balance_detail_list.tab_switch", "fromPage" to fromPage, "tabName" to tabName)

    /** enter 为进入页面，否则为离开 */
    fun pageEvent(enter: Boolean, fromPage: String?, pageDate: String?) =
        balancePoint(
            if (enter) "balance_detail_list.page_in" else "balance_detail_list.page_out",
            "fromPage" to fromPage, "pageDate" to pageDate
        )

    fun monthExposeOrClick(
        expose: Boolean, fromPage: String?, tabName: String?, monthTime: String?,
        income: String?, expend: String?, startDate: String?
    ) = balancePoint(
        if (expose) "balance_detail_list.month_expose" else "balance_detail_list.month_click",
        "fromPage" to fromPage, "tabName" to tabName, "monthTime" to monthTime,
        "income" to income, "expend" to expend, "startDate" to startDate
    )

    fun recordExposeOrClick(expose: Boolean, fromPage: String?, tabName: String?, record: BalanceRecord) =
        balancePoint(
            if (expose) "balance_detail_list.record_expose" else "balance_detail_list.record_click",
            "fromPage" to fromPage, "tabName" to tabName, "guid" to record.guid,
            "applyNo" to record.applyNo, "amount" to record.amount
        )
}

object BillDetailListUbtTrack {
    fun pageEvent(enter: Boolean, fromPage: String?, finishTime: String?) =
        balancePoint(
            if (enter) "bill_detail_list.page_in" else "bill_detail_list.page_out",
            "fromPage" to fromPage, "finishTime" to finishTime
        )

    fun helpClick() = balancePoint("bill_detail_list.help_click")

    fun recordClick(fromPage: String?, record: BillRecord) =
        balancePoint(
            "bill_detail_list.record_click", "fromPage" to fromPage,
            "fundTradeNo" to record.fundTradeNo, "amount" to record.orderVoucherAmount
        )
}

object WithdrawListInfoUbtTrack {
    fun tabSwitch(fromPage: String?, tabName: String?) =
        balancePoint("withdraw_detail_list.tab_switch", "fromPage" to fromPage, "tabName" to tabName)

    fun recordClick(fromPage: String?, tabName: String?, record: BalanceRecord) =
        balancePoint(
            "withdraw_detail_list.record_click", "fromPage" to fromPage, "tabName" to tabName,
            "guid" to record.guid, "applyNo" to record.applyNo
        )
}

object WithdrawBankTypeUbtTrack {
    /** enter 为进入页面，否则为离开（带上选中的银行） */
    fun pageEvent(enter: Boolean, fromPage: String?, bankName: String?) =
        balancePoint(
            if (enter) "withdraw_bank_type.page_in" else "withdraw_bank_type.page_out",
            "fromPage" to fromPage, "bankName" to bankName
        )
}

/** 带明细入口的余额主页：进出页面、明细按钮、明细菜单 */
open class BalanceMainUbtTrack internal constructor(private val page: String) {
    fun pageEvent(enter: Boolean, fromPage: String?) =
        balancePoint(if (enter) "$page.page_in" else "$page.page_out", "fromPage" to fromPage)

    fun detailBtnOrClick(extra: Any?) = balancePoint("$page.detail_click", "extra" to extra)

    fun detailPopExpose(extra: Any?) = balancePoint("$page.detail_pop_expose", "extra" to extra)

    fun detailItemBtnClick(title: String?, extra: Any?) =
        balancePoint("$page.detail_item_click", "title" to title, "extra" to extra)
}

object BusinessBalanceMainUbtTrack : BalanceMainUbtTrack("business_balance_main")

object TenantBalanceMainUbtTrack : BalanceMainUbtTrack("tenant_balance_main")

/** 只记进出页面的页 */
open class PageUbtTrack internal constructor(private val page: String) {
    fun pageEvent(enter: Boolean, fromPage: String?) =
        balancePoint(if (enter) "$page.page_in" else "$page.page_out", "fromPage" to fromPage)
}

object RechargeMainUbtTrack : PageUbtTrack("recharge_main")

object WithdrawMainUbtTrack : PageUbtTrack("withdraw_main")

object BusinessWithdrawMainUbtTrack : PageUbtTrack("business_withdraw_main")

object TenantWithdrawMainUbtTrack : PageUbtTrack("tenant_withdraw_main")
