package com.cytavel.platform.balance.model.response

/** 月份头：月份与当月收入、支出合计 */
class MonthHeadData {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
}

/** 一条余额明细 */
class BalanceRecord {
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
    var direction: Int? = null
    var iconUrl: String? = null
    var des: String? = null
    var amount: String? = null
    var afterAmount: String? = null
}

/** 一条账单 */
class BillRecord {
    var fundTradeNo: String? = null
    var finishTime: String? = null
    var iconUrl: String? = null
    var desc: String? = null
    var label: String? = null
    var orderVoucherAmount: String? = null
    var discountsAmount: String? = null
    var chargeSourceName: String? = null
}

/** 账单筛选条件（支付渠道或类型） */
class BillQueryCondition {
    var code: String? = null
    var name: String? = null
}

/** 一个月份分组：月份头与当月的记录 */
class MonthGroup<T> {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
    var records: List<T>? = null
}

/** 余额明细列表一页 */
class BalanceRecordData {
    var startDate: String? = null
    var datePickerDSL: String? = null
    var balanceDetailTitle: String? = null
    var hasMore: Boolean = false
    var monthList: List<MonthGroup<BalanceRecord>>? = null
}

/** 账单列表一页 */
class BillRecordData {
    var startDate: String? = null
    var datePickerDSL: String? = null
    var filterBillDSL: String? = null
    var payChannels: List<BillQueryCondition>? = null
    var payTypes: List<BillQueryCondition>? = null
    var hasMore: Boolean = false
    var monthList: List<MonthGroup<BillRecord>>? = null
}
