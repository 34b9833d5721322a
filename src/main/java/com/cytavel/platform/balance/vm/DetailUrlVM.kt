package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService

/**
 * 余额页右上角的明细入口：按页面请求明细链接，失败或为空时为 null
 */
class DetailUrlVM : ViewModel() {

    val detailUrls = MutableLiveData<List<DetailUrlData>?>()
    private val state = MutableLiveData<ApiState.State>()

    fun getDetailUrlLiveData(): LiveData<List<DetailUrlData>?> = detailUrls

    fun loadDetailUrls(pageCode: String, bizLineCode: String?, identityType: Int?, moneyType: Int?) =
        fetchData(pageCode, bizLineCode, identityType, moneyType)

    fun fetchData(pageCode: String, bizLineCode: String?, identityType: Int?, moneyType: Int?) {
        val request = GetDetailUrlAction().also {
            it.pageCode = pageCode
            it.bizLineCode = bizLineCode
            it.identityType = identityType
            it.moneyType = moneyType
        }
        BalanceService.create().getDetailUrl(request).loadInto(state, { detailUrls.value = null }) {
            detailUrls.value = it?.takeIf { l -> l.isNotEmpty() }
        }
    }
}
