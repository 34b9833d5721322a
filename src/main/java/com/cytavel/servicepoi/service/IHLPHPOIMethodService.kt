package com.cytavel.servicepoi.service

import android.content.Context
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/** The POI part's service for other businesses: the saved-address page and its data. */
interface IHLPHPOIMethodService {
    fun openCommonAddressPage(context: Context, businessType: Int, ubtParams: Map<String, String>?)

    /** Saves an address of [addressType] (1 home, 2 company, 4 favourite): whether it worked, and the server's message. */
    suspend fun addCommonAddress(
        context: Context,
        shouldUpload: Boolean,
        addressType: Int,
        address: HLPHPOICommonAddress
    ): Pair<Boolean, String?>

    /** Turns the cloud sync on or off: whether it worked, and the sync state the server gives. */
    suspend fun updateCloudSync(context: Context, isOpen: Boolean): Pair<Boolean, Boolean?>
}
