package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import kotlinx.coroutines.launch

/** Loads and saves the trip auto-share settings of one kind of journey. */
class AutoShareVm : ViewModel() {
    val autoShareInfo = MutableLiveData<AutoShareInfoResult>()
    val shareSaved = MutableLiveData<Boolean>()
    private var journeyType = 4

    fun loadAutoShare(journeyType: Int) {
        this.journeyType = journeyType
        viewModelScope.launch {
            val result = SCRepo.getAutoShare(journeyType)
            if (result is ApiResult.Success) {
                result.data?.let { autoShareInfo.value = it }
            }
        }
    }

    /** [status] 1 turns the in-city ([isInner]) or cross-city sharing on, 0 off. */
    fun updateAutoShare(isInner: Boolean, status: Int, startTime: String, endTime: String) {
        viewModelScope.launch {
            val request = UpdateAutoShareRequest(journeyType, if (isInner) 1 else 0, status, startTime, endTime)
            shareSaved.value = SCRepo.updateAutoShare(request) is ApiResult.Success
        }
    }
}
