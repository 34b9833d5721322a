package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/** Submits a recording authorization and tells the page how it went. */
class RecordAuthVm : ViewModel() {
    private val authResult = MutableLiveData<AuthData>()
    private val apiState = MutableLiveData<ApiState.State>()

    fun authResult(): LiveData<AuthData> = authResult

    fun apiState(): LiveData<ApiState.State> = apiState

    /** [permission] "1" when recording is allowed on the device, else "0". */
    fun submitAuth(sceneNo: String?, orderGuid: String?, permission: String, needFinish: Boolean, needToast: Boolean) {
        viewModelScope.launch {
            val request = SubmitRecordRequest("1", orderGuid ?: "", permission, sceneNo ?: "")
            when (SCRepo.submitRecord(request)) {
                is ApiResult.Success -> authResult.value = AuthData(true, needFinish, needToast)
                is ApiResult.TokenError -> apiState.value = ApiState.tokenError()
                else -> authResult.value = AuthData(false, needFinish, needToast)
            }
        }
    }

    class AuthData(private val success: Boolean, private val needFinish: Boolean, private val needToast: Boolean) {
        fun isSuccess() = success
        fun isNeedFinish() = needFinish
        fun isNeedToast() = needToast
    }
}
