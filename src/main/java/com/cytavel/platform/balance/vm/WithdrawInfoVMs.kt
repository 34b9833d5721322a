package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.platform.balance.model.api.GetWithdrawInfoAction
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService
import com.cytavel.platform.balance.util.toSafeMap

/**
 * 提现编辑页的提现信息（余额、可提金额、到账账户等，交给卡片与金额模块）。状态只有成功或带错误码的失败。
 */
open class WithdrawMainVM : ViewModel() {

    val withdrawInfoLiveData = MutableLiveData<Map<String, Any?>?>()
    val apiStateLiveData = MutableLiveData<ApiState.State>()

    protected fun fetch(bizLineCode: String?, moneyType: Int?, identityType: Int?) {
        val request = GetWithdrawInfoAction().also {
            it.bizLineCode = bizLineCode
            it.moneyType = moneyType
            it.identityType = identityType
        }
        BalanceService.create().getWithdrawInfo(request).loadInto(apiStateLiveData, withLoading = false) {
            onInfo(it)
        }
    }

    protected open fun onInfo(info: Map<String, Any?>?) {
        withdrawInfoLiveData.value = info
    }

    /** 个人余额提现 */
    fun fetchWithdrawInfo() = fetch(null, null, null)
}

/** 租户余额提现 */
class TenantWithdrawMainVM : WithdrawMainVM() {
    fun getWithdrawInfoData(): LiveData<Map<String, Any?>?> = withdrawInfoLiveData

    fun getApiState(): LiveData<ApiState.State> = apiStateLiveData

    fun refreshWithdrawInfo() = fetch(null, null, null)
}

/** 对公结余提现：按业务线、资金类型、身份请求；值为空的项不交出 */
class BusinessWithdrawMainVM : WithdrawMainVM() {
    private val businessInfo = MutableLiveData<Map<String, Any>?>()

    override fun onInfo(info: Map<String, Any?>?) {
        businessInfo.value = info?.toSafeMap()
    }

    fun withdrawInfoLiveData(): LiveData<Map<String, Any>?> = businessInfo

    fun apiStateLiveData(): LiveData<ApiState.State> = apiStateLiveData

    fun fetchWithdrawInfo(bizLineCode: String?, moneyType: Int?, identityType: Int?) =
        fetch(bizLineCode, moneyType, identityType)
}
