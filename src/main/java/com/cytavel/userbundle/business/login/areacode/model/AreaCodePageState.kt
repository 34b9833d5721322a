package com.cytavel.userbundle.business.login.areacode.model

/**
 * The state of the area code list: not loaded, loading, failed, or loaded with its data.
 */
sealed class AreaCodePageState {
    object Idle : AreaCodePageState()
    object Loading : AreaCodePageState()
    object Error : AreaCodePageState()
    data class Content(val data: ValidatedAreaCodeList) : AreaCodePageState()
}
