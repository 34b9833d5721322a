/*
 * Declares a lookup that returns a non-null LocalCityInfo even when the Context is null.
 */
package com.cytavel.user.service.services.localcity

import android.content.Context
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

interface ILocalCityInfoService {
    fun getLocalCityInfo(context: Context?): LocalCityInfo
}
