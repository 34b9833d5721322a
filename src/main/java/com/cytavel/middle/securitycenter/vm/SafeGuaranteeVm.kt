/*
 * Holds the LiveData a screen observes for an order's safe-guarantee info and its recording
 * setting, and fills them from SCRepo calls run in coroutines. Each fetch or submit turns the repo
 * reply into data on info, recordStatus or submitResult, or into an error on the shared state
 * stream. fetchIfNeeded loads info only when refreshFlag, which callers set to true, asks for a
 * reload. detachObservers removes one owner's observers from every stream at once.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class SafeGuaranteeVm : ViewModel() {
    /**
     * Gets only failures (token or general) from the three requests that report back; successful
     * data goes to the other streams.
     */
    val state = MutableLiveData<ApiState.State>()
    var info = MutableLiveData<SafeGuaranteeResult>()
    val refreshFlag = MutableLiveData(false)
    val submitResult = MutableLiveData<SubmitResult>()
    val recordStatus = MutableLiveData<GetRecordStatusResult>()

    fun fetchIfNeeded(orderGuid: String, force:Boolean = false){
        // With force set to true, info loads whatever the flag holds; otherwise it loads only when
        // refreshFlag is true, and a null flag counts as false.
        if(force || refreshFlag.value == true){
            fetchSafeGuaranteeInfo(orderGuid)
            // The flag is cleared right after the launch, before the reply arrives, so it stays
            // cleared even if the fetch fails.
            refreshFlag.value = false
        }
    }

    fun fetchRecordStatus(){
        viewModelScope.launch {
            val result = SCRepo.getRecordStatus()
            when(val checkResult = ApiResult.result(result)){
                is ApiResult.Success ->{
                    recordStatus.value = checkResult.data
                }
                is ApiResult.TokenError ->{
                    state.value = ApiState.tokenError()
                }
                else ->{
                    // A general failure clears recordStatus so observers drop the stale status,
                    // while a token error leaves it untouched.
                    recordStatus.value = null
                    state.value = ApiState.error(checkResult.code, checkResult.msg)
                }
            }
        }
    }

    fun fetchSafeGuaranteeInfo(orderGuid: String) {
        CoroutineSupport().launch {
            val request = SafeGuaranteeRequest(orderGuid)
            val result = SCRepo.getSafeGuarantee(request)
            when (val checkResult = ApiResult.result(result)) {
                is ApiResult.Success -> {
                    info.value = checkResult.data
                }
                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
                else -> {
                    state.value = ApiState.error(checkResult.code, checkResult.msg)
                }
            }
        }
    }

    fun detachObservers(owner: LifecycleOwner){
        state.removeObservers(owner)
        info.removeObservers(owner)
        refreshFlag.removeObservers(owner)
        submitResult.removeObservers(owner)
        recordStatus.removeObservers(owner)
    }

    fun submitRecordStatus(orderGuid: String, enable:Boolean){
        viewModelScope.launch {
            val statusStr = if(enable)"1" else "0"
            val submitRecordRequest = SubmitRecordRequest("1", orderGuid, statusStr, "1003")
            val result = SCRepo.submitRecord(submitRecordRequest)
            // The raw reply is matched directly here, while the fetches first pass it through
            // ApiResult.result.
            when (result) {
                is ApiResult.Success -> {
                    submitResult.value = SubmitResult(true, true, null, enable)
                }
                is ApiResult.TokenError -> {
                    // The result keeps canStopRecord true while the token error is also raised on
                    // state.
                    submitResult.value = SubmitResult(false, true, null, enable)
                    state.value = ApiState.tokenError()
                }
                else -> {
                    // For example, code 201 yields SubmitResult(true, false, msg, enable), while
                    // code 500 yields SubmitResult(false, true, msg, enable).
                    if(result.code == 201){
                        //提交成功，但无法停止录音
                        submitResult.value = SubmitResult(true, false, result.msg, enable)
                    }else{
                        //业务失败
                        submitResult.value = SubmitResult(false, true, result.msg, enable)

                    }
                }
            }
        }
    }

    fun syncDisableSoundConfig(orderGuid: String?){
        viewModelScope.launch{
            syncDisableSoundConfigJob(orderGuid)
        }
    }

    /** Tells the server recording is off for the order (the microphone may not be used). */
    private suspend fun syncDisableSoundConfigJob(orderGuid: String?) {
        // A null or empty order id sends no request at all.
        if (orderGuid.isNullOrEmpty()) {
            return
        }
        // The reply is discarded, so a failure here posts nothing to state or submitResult.
        SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, "0", "1003"))
    }

    /**
     * soundConfigState echoes the requested enable value, so observers can tell which toggle the
     * outcome belongs to.
     */
    class SubmitResult(val success:Boolean, val canStopRecord:Boolean, val canNotStopMsg:String?, val soundConfigState:Boolean)
}
