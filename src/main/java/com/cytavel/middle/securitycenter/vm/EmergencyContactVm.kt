package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.AesUtils
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch

/**
 * The user's emergency contacts: loads them (the server keeps them encrypted) and saves an
 * encrypted list; [dataChanged] turns true once a save went through.
 */
class EmergencyContactVm : ViewModel() {
    val contacts = MutableLiveData<ArrayList<EmergencyContact>>()
    val apiState = MutableLiveData<ApiState.State>()
    val dataChanged = MutableLiveData<Boolean>()

    fun loadContacts() {
        viewModelScope.launch {
            when (val result = SCRepo.queryEmergencyContact()) {
                is ApiResult.Success -> contacts.value = decode(result.data)
                is ApiResult.TokenError -> apiState.value = ApiState.tokenError()
                else -> apiState.value = ApiState.error(result.code, result.msg)
            }
        }
    }

    /** [encContacts] the encrypted JSON list, null when none is left. */
    fun saveContacts(encContacts: String?) {
        viewModelScope.launch {
            when (val result = SCRepo.updateEmergencyContact(encContacts)) {
                is ApiResult.Success -> dataChanged.value = true
                is ApiResult.TokenError -> apiState.value = ApiState.tokenError()
                else -> apiState.value = ApiState.error(result.code, result.msg)
            }
        }
    }

    private fun decode(encContacts: String?): ArrayList<EmergencyContact> {
        val json = if (encContacts.isNullOrEmpty()) null else AesUtils.aesDecrypt(encContacts)
        return ArrayList(JsonUtils.fromJsonList(json, EmergencyContact::class.java) ?: emptyList())
    }
}
