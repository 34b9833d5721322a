package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

/** The trip record details page: its scene (1005), the user's authorization and the switch. */
class RecordDetailVm : ViewModel() {
    private val recordAuthData = MutableLiveData<RecordAuthResult?>()
    private val apiState = MutableLiveData<ApiState.State>()
    private val submitResult = MutableLiveData<SubmitState>()
    private val recordStatus = MutableLiveData<GetRecordStatusResult?>()

    fun recordAuthData(): LiveData<RecordAuthResult?> = recordAuthData

    fun apiState(): LiveData<ApiState.State> = apiState

    fun submitResult(): LiveData<SubmitState> = submitResult

    fun recordStatus(): LiveData<GetRecordStatusResult?> = recordStatus

    fun loadRecordAuth(userType: String, orderGuid: String?) {
        viewModelScope.launch {
            val result = ApiResult.result(SCRepo.getRecordAuthInfo(SCENE_NO, userType, orderGuid ?: ""))
            when (result) {
                is ApiResult.Success -> recordAuthData.value = result.data
                is ApiResult.TokenError -> apiState.value = ApiState.tokenError()
                else -> {
                    recordAuthData.value = null
                    apiState.value = ApiState.error(result.code, result.msg)
                }
            }
        }
    }

    fun queryRecordStatus() {
        viewModelScope.launch {
            when (val result = ApiResult.result(SCRepo.getRecordStatus())) {
                is ApiResult.Success -> recordStatus.value = result.data
                is ApiResult.TokenError -> apiState.value = ApiState.tokenError()
                else -> {
                    recordStatus.value = null
                    apiState.value = ApiState.error(result.code, result.msg)
                }
            }
        }
    }

    /** Tells the server the switch is [open] for the order; code 201: the recording can't stop. */
    fun submitRecordSwitch(orderGuid: String?, open: Boolean) {
        viewModelScope.launch {
            val result = SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid ?: "", if (open) "1" else "0", SCENE_NO))
            submitResult.value = when (result) {
                is ApiResult.Success -> SubmitState(true, open, true, null)
                is ApiResult.TokenError -> {
                    apiState.value = ApiState.tokenError()
                    SubmitState(false, open, true, null)
                }
                else -> SubmitState(false, open, result.code != 201, result.msg)
            }
        }
    }

    /** Tells the server the order is not recorded: the microphone may not be used. */
    fun reportNoPermission(orderGuid: String?) {
        if (orderGuid.isNullOrEmpty()) {
            return
        }
        viewModelScope.launch {
            SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, "0", SCENE_NO))
        }
    }

    class SubmitState(private val success: Boolean, private val open: Boolean, private val canStop: Boolean, private val message: String?) {
        fun isSuccess() = success
        fun isOpen() = open
        fun canStop() = canStop
        fun message() = message
    }

    companion object {
        private const val SCENE_NO = "1005"
    }
}
