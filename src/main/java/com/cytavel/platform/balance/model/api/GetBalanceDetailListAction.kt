package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 余额明细列表一页：type 1 收入、2 支出、空为全部；翻页从 lastGuid/lastCreateDate 之后开始
 */
@ActionValue("user.account.getBalanceDetailList")
class GetBalanceDetailListAction : BaseApiModel() {
    var bizLineCode: String? = null
    var moneyType: Int? = null
    var type: Int? = null
    var startDate: String? = null
    var endDate: String? = null
    var lastGuid: String? = null
    var lastCreateDate: String? = null
}

/**
 * 账单列表一页：按支付类型、渠道筛选；翻页从 lastFundTradeNo/lastFinishTime 之后开始
 */
@ActionValue("user.account.getBillList")
class GetBillListAction : BaseApiModel() {
    var payType: String? = null
    var payChannel: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var lastFundTradeNo: String? = null
    var lastFinishTime: String? = null
}

/**
 * 提现记录列表一页：按提现状态筛选，空为全部
 */
@ActionValue("user.account.getWithdrawList")
class GetWithdrawListAction : BaseApiModel() {
    var bizLineCode: String? = null
    var applyType: Int? = null
    var status: List<Int>? = null
    var lastGuid: String? = null
    var lastCreateDate: String? = null
}

/**
 * 查询一条提现记录的详情（含展示它的 dslUrl）
 */
@ActionValue("user.account.getWithdrawDetailInfo")
class GetWithdrawDetailInfoAction : BaseApiModel() {
    var guid: String? = null
    var applyNo: String? = null
    var createDate: String? = null
}

/**
 * 添加提现账号入口页的数据
 */
@ActionValue("user.account.getWithdrawAccountPage")
class GetWithdrawAccountAction : BaseApiModel() {
    var bizLineCode: String? = null
}

/**
 * 可提现的银行列表
 */
@ActionValue("user.account.getBankTypeList")
class GetBankTypeListAction : BaseApiModel()

/**
 * 提现编辑页的提现信息；个人提现时各项为空
 */
@ActionValue("user.account.getWithdrawInfo")
class GetWithdrawInfoAction : BaseApiModel() {
    var bizLineCode: String? = null
    var moneyType: Int? = null
    var identityType: Int? = null
}
