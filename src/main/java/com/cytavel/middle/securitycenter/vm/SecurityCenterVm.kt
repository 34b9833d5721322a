package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/** Loads the security centre's main page; a failed load posts null and the failure. */
class SecurityCenterVm : ViewModel() {
    val mainResult = MutableLiveData<SecurityMainResult?>()
    val apiState = MutableLiveData<ApiState.State>()

    fun loadData(userType: Int, productType: Int) {
        viewModelScope.launch {
            when (val result = SCRepo.getSecurityCenterMain(SecurityCenterMainRequest(userType, productType))) {
                is ApiResult.Success -> mainResult.value = result.data
                is ApiResult.TokenError -> {
                    mainResult.value = null
                    apiState.value = ApiState.tokenError()
                }
                else -> {
                    mainResult.value = null
                    apiState.value = ApiState.error(result.code, result.msg)
                }
            }
        }
    }
}
