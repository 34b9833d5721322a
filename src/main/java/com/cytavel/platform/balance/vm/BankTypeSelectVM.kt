package com.cytavel.platform.balance.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.platform.balance.model.api.GetBankTypeListAction
import com.cytavel.platform.balance.model.item.BankTypeItem
import com.cytavel.platform.balance.model.response.BankDetail
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.BalanceService

/**
 * 选择银行：请求可提现的银行，按首字母分组（字母头为类型 2，银行为类型 1）；搜索按名称筛选，空搜索显示全部
 */
class BankTypeSelectVM : ViewModel() {

    private val state = MutableLiveData<ApiState.State>()
    private val bankTypes = MutableLiveData<MutableList<BankTypeItem>?>()
    private var banks: List<BankDetail> = emptyList()

    fun stateData(): LiveData<ApiState.State> = state

    fun bankTypeData(): LiveData<MutableList<BankTypeItem>?> = bankTypes

    fun loadBankTypes() {
        BalanceService.create().getBankTypes(GetBankTypeListAction()).loadInto(state) {
            banks = it.orEmpty()
            if (banks.isEmpty()) {
                state.value = ApiState.empty(null)
            } else {
                bankTypes.value = group(banks)
            }
        }
    }

    fun searchBank(input: String) {
        if (banks.isEmpty()) return
        bankTypes.value = group(if (input.isEmpty()) banks else banks.filter { it.bankName?.contains(input, true) == true })
    }

    private fun group(list: List<BankDetail>): MutableList<BankTypeItem> {
        val items = ArrayList<BankTypeItem>()
        list.groupBy { it.firstLetter?.uppercase() ?: "#" }.toSortedMap().forEach { (key, group) ->
            items.add(BankTypeItem(2, key, null))
            group.forEach { items.add(BankTypeItem(1, key, it)) }
        }
        return items
    }
}
