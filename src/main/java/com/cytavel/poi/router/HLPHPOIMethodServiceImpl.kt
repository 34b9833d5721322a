/*
 * Opens the common-address screen and hands address and cloud-sync work to one lazily built data
 * repo. Both suspend methods go through obtainDataRepo and then reshape the repo's result into a
 * Pair for the caller.
 */
package com.cytavel.poi.router

import android.content.Context
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.service.IHLPHPOIMethodService

class HLPHPOIMethodServiceImpl : IHLPHPOIMethodService {

    /**
     * A null ubtParams is set on the args as is.
     */
    override fun openCommonAddressPage(context: Context, businessType: Int, ubtParams: Map<String, String>?) =
        HLPHPOICommonAddressActivity.start(
            context, HLPHPOICommonAddressActivity.CommonAddressActivityArgs(
                businessType
            ).also { it.ubtParams = ubtParams })

    override suspend fun addCommonAddress(
        context: Context,
        shouldUpload: Boolean,
        addressType: Int,
        address: HLPHPOICommonAddress
    ): Pair<Boolean, String?> {
        // The repo returns a triple, and its second element is dropped.
        obtainDataRepo(context).addCommonAddress(shouldUpload, addressType, address).let {
            return Pair(it.first, it.third)
        }
    }

    @JvmField
    @Volatile
    var dataRepo: HLPHPOICommonAddressDataRepo? = null

    /**
     * Double-checked locking on the volatile field stops concurrent first calls from building two
     * repos. The repo keeps the context from the first call, and later contexts are ignored.
     */
    fun obtainDataRepo(context: Context): HLPHPOICommonAddressDataRepo {
        if (dataRepo == null) {
            synchronized(this@HLPHPOIMethodServiceImpl) {
                if (dataRepo == null) {
                    dataRepo = HLPHPOICommonAddressDataRepo(context)
                }
            }
        }
        return dataRepo!!
    }

    override suspend fun updateCloudSync(
        context: Context,
        isOpen: Boolean,
    ): Pair<Boolean, Boolean?> {
        obtainDataRepo(context).setCloudUploadSwitch(isOpen).let {
            // The second value is null when the response carries no data.
            return Pair(it.isSuccess, it.data?.isUploadAddress)
        }
    }
}
