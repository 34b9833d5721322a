/*
 * Keeps the user's home, company and collected addresses in step between a local store and a
 * server, and each call chooses which of the two is the source of truth.
 * getCommonAddressesAndSyncStatus first asks the server for a cloud-sync flag. Callers then pass
 * that flag as shouldUpload to the add, change and delete methods. Those methods either touch only
 * local storage, or call the server and apply the change locally once it succeeds. Address types
 * are numbered 1 for home, 2 for company and 4 for collected throughout.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import android.content.Context
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult

class HLPHPOICommonAddressDataRepo(context: Context) {

    /**
     * Built on first use with LazyThreadSafetyMode.NONE, which takes no lock, so a first access
     * from several threads at once could build more than one instance; the same holds for the
     * local storage below.
     */
    private val netRepoLazy = lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICommonAddressNetRepo()
    }

    private fun getNetRepo(): HLPHPOICommonAddressNetRepo = netRepoLazy.value

    private val localStorageLazy = lazy(LazyThreadSafetyMode.NONE) {
        CommonAddressLocalStorageRepo(context)
    }

    private fun getLocalStorage(): CommonAddressLocalStorageRepo = localStorageLazy.value

    /**
     * Returns null only when all three entries are null, so an empty but non-null collected list
     * still counts as local data and stops the server fallback in getCommonAddressesAndSyncStatus.
     */
    private fun getLocalCommonAddresses(): HLPHPOICommonAddressResult? {
        val home = getLocalStorage().getHomeAddress()
        val company = getLocalStorage().getCompanyAddress()
        val collected = getLocalStorage().getCommonAddresses()
        if (home == null && company == null && collected == null) return null
        val result = HLPHPOICommonAddressResult()
        result.homeAddress = home
        result.companyAddress = company
        result.collectedAddressList = collected
        return result
    }

    /**
     * A failed response and a successful one with null data both give null, so callers cannot tell
     * them apart.
     */
    private suspend fun getCommonAddressesFromServer(): HLPHPOICommonAddressResult? {
        val request = FrequentAddressReq()
        val response = getNetRepo().fetchFrequentAddresses(request)
        return if (response.isSuccess) response.data else null
    }

    /**
     * Only types 1, 2 and 4 are written and any other value is ignored; a null field in data is
     * passed to storage as it is.
     */
    fun saveToLocal(data: HLPHPOICommonAddressResult, addressTypeList: List<Int>) {
        addressTypeList.forEach { type ->
            when (type) {
                1 -> getLocalStorage().saveHomeAddress(data.homeAddress)
                2 ->
                    getLocalStorage().saveCompanyAddress(data.companyAddress)

                4 -> {
                    getLocalStorage().saveCommonAddresses(data.collectedAddressList)
                }
            }
        }
    }

    private suspend fun getCommonAddressesFromServerAndSaveToLocal(): HLPHPOICommonAddressResult? {
        val addrs = getCommonAddressesFromServer()
        if (addrs != null) {
            saveToLocal(addrs, listOf(1, 2, 4))
        }
        return addrs
    }

    /**
     * A failed request or a missing flag both yield false, so a network error sends callers down
     * the local-only path.
     */
    private suspend fun getCloudResult(): Boolean {
        val shouldUploadRequest = FrequentAddressCloudReq()
        val uploadRes = getNetRepo().fetchFrequentAddressGrey(shouldUploadRequest)
        return if (uploadRes.isSuccess) {
            (uploadRes.data?.isUploadAddress) ?: false
        } else {
            false
        }
    }

    suspend fun setCloudUploadSwitch(isOpen: Boolean):
            HiResponse<FrequentAddressGreyResult> {
        // Uses the same endpoint that getCloudResult queries, but with explicit arguments, and
        // returns the raw response so the caller can read its status and message.
        val shouldUploadRequest = FrequentAddressCloudReq(2,
                isOpen)
        return getNetRepo().fetchFrequentAddressGrey(shouldUploadRequest)
    }

    /**
     * @return Pair<Boolean, HLPHPOICommonAddressResult?>
     * first: Boolean: determines whether to sync collected addresses from the server.
     * second: HLPHPOICommonAddressResult?: data of collected addresses
     */
    suspend fun getCommonAddressesAndSyncStatus(): Pair<Boolean, HLPHPOICommonAddressResult?> {
        // With sync on, data always comes from the server and is cached, so a server failure gives
        // null even if local data exists; with sync off, local data wins and the server is only a
        // fallback when nothing is stored.
        val shouldUpload = getCloudResult()
        val data = if (shouldUpload) {
            getCommonAddressesFromServerAndSaveToLocal()
        } else {
            getLocalCommonAddresses() ?: getCommonAddressesFromServerAndSaveToLocal()
        }
        return Pair(shouldUpload, data)
    }

    suspend fun batchUploadAddress(commonAddresses: HLPHPOICommonAddressResult,
                                   addressTypeList: List<Int>
    ): Boolean {
        // Local type 4 becomes server type "3"; for example listOf(1, 4, 7) yields ["1", "3"],
        // because unknown types are dropped. All three address fields are sent whatever the list
        // holds.
        val addressTypes = arrayListOf<String>()
        addressTypeList.forEach { type ->
            // local address types mapped to the server's address types
            val typeServer = when (type) {
                1 -> "1"
                2 -> "2"
                4 -> "3"
                else -> null
            }
            if (typeServer != null) {
                addressTypes.add(typeServer)
            }
        }
        val uploadReq = BatchUploadAddressRequest(commonAddresses.homeAddress,
                commonAddresses.companyAddress, commonAddresses.collectedAddressList, addressTypes)
        val resp = getNetRepo().batchUploadAddress(uploadReq)
        return resp.isSuccess
    }

    /**
     * Does nothing for a home/company item whose type is neither 1 nor 2, or for a collected item
     * with no originModel.
     */
    private fun removeLocalAddress(address: CommonAddressRvEntity) {
        if(address is HomeCompanyAddressItem) {
            if(address.commonAddressType == 1) {
                getLocalStorage().saveHomeAddress(null)
            } else if(address.commonAddressType == 2) {
                getLocalStorage().saveCompanyAddress(null)
            }
        } else if(address is CommonAddressItem) {
            val model = address.originModel
            if(model != null) {
                getLocalStorage().removeCommonAddress(model)
            }
        }
    }

    suspend fun deleteCommonAddress(shouldUpload: Boolean, address: CommonAddressRvEntity): Boolean {
        // An entry without originModel fails before any work, even when shouldUpload is false.
        val model = when(address) {
            is HomeCompanyAddressItem -> address.originModel
            is CommonAddressItem -> address.originModel
            else -> null
        } ?: return false
        if(!shouldUpload) {
            removeLocalAddress(address)
            return true
        }
        // A null id is sent as an empty string; the local copy is removed only after the server
        // reports success, so a failed call leaves local state untouched.
        val result =
            getNetRepo().deleteAddress(DelAddressReq(model.id ?: ""))
        if(result.isSuccess) {
            removeLocalAddress(address)
            return true
        }
        return false
    }

    suspend fun batchUploadLocalAddresses(): Boolean {
        // When nothing is stored locally, an empty result is uploaded, still tagged with all three
        // types.
        return batchUploadAddress(getLocalCommonAddresses() ?: HLPHPOICommonAddressResult(),
                listOf(1, 2, 4))
    }

    suspend fun addCommonAddress(shouldUpload: Boolean, addressType: Int,
                                 address: HLPHPOICommonAddress
    ):
            Triple<Boolean, HLPHPOICommonAddressResult?, String?> {
        // The local path returns a fresh local snapshot, or the rejection message from
        // addLocalAddress.
        if (!shouldUpload) {
            val add = addLocalAddress(addressType, address)
            return if (add.first) {
                Triple(true, getLocalCommonAddresses(), null)
            } else {
                Triple(false, null, add.second)
            }
        } else {
            val result = getNetRepo().addFrequentAddress(AddFrequentAddressReq(addressType,
                    address = address))
            // On success the whole set is fetched again and cached; if that fetch fails, first is
            // still true but second is null.
            return if (result.isSuccess) {
                Triple(true, getCommonAddressesFromServerAndSaveToLocal(), null)
            } else {
                Triple(false, null, result.msg)
            }
        }
    }

    /**
     * Matches only by poiId, and only when both ids are non-empty, so addresses without a poiId
     * never count as duplicates.
     */
    private fun containsFavoriteAddress(address: HLPHPOICommonAddress, favoriteAddresses:
    List<HLPHPOICommonAddress>?): Boolean {
        favoriteAddresses?.forEach { fav ->
            if (address.poiId.isNotNullOrEmpty() && fav.poiId.isNotNullOrEmpty()) {
                if (address.poiId == fav.poiId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Add an address and return whether adding the address is successful.
     * @param addressType 1 for home, 2 for company, 4 for a collected address
     * @param address HLPHPOICommonAddress
     * @return Pair<Boolean, String?>
     * first: Boolean: whether adding the address is successful.
     * second: String?: message usually for user
     */
    private fun addLocalAddress(addressType: Int, address: HLPHPOICommonAddress):
            Pair<Boolean, String?> {
        // Home and company are overwritten without checks; only collected addresses are limited
        // and de-duplicated.
        return when (addressType) {
            1 -> {
                getLocalStorage().saveHomeAddress(address)
                return Pair(true, null)
            }

            2 -> {
                getLocalStorage().saveCompanyAddress(address)
                return Pair(true, null)
            }

            4 -> {
                val collected = getLocalStorage().getCommonAddresses()
                // Parsed as (size ?: 0) >= 10, so with 10 entries stored the eleventh is rejected,
                // and a null list counts as 0.
                if (collected?.size ?: 0 >= 10) {
                    Pair(false, "收藏点个数已达上限")
                } else {
                    if (containsFavoriteAddress(address, collected)) {
                        Pair(false, "收藏点已存在")
                    } else {
                        getLocalStorage().addCommonAddress(address)
                        Pair(true, null)
                    }
                }
            }

            else -> Pair(false, null)
        }
    }

    private fun updateLocalAddress(
        addressType: Int,
        oldAddress: CommonAddressRvEntity,
        newAddress: HLPHPOICommonAddress
    ) {
        when (addressType) {
            1 -> {
                getLocalStorage().saveHomeAddress(newAddress)
            }

            2 -> {
                getLocalStorage().saveCompanyAddress(newAddress)
            }

            4 -> {
                // Does nothing unless oldAddress is a CommonAddressItem with an originModel; the
                // old id is copied onto newAddress, which changes the caller's object, before the
                // stored entry is replaced.
                val oldModel = (oldAddress as? CommonAddressItem)?.originModel ?: return
                newAddress.id = oldModel.id
                getLocalStorage().replaceCommonAddress(oldModel, newAddress)
            }
        }
    }

    suspend fun changeCommonAddress(
        shouldUpload: Boolean, addressType: Int,
        oldAddress: CommonAddressRvEntity, newAddress: HLPHPOICommonAddress
    ): HLPHPOICommonAddressResult? {
        // Local-only mode applies the change and returns the new local snapshot.
        if (!shouldUpload) {
            updateLocalAddress(addressType, oldAddress, newAddress)
            return getLocalCommonAddresses()
        } else {
            // Home and company requests carry no id; a collected request carries the old entry's
            // id, which may be null; any other type returns null without a network call.
            val reqModel = when (addressType) {
                1, 2 -> {
                    AddFrequentAddressReq(addressType, address = newAddress)
                }

                4 -> {
                    val oldId = (oldAddress as? CommonAddressItem)?.originModel?.id
                    AddFrequentAddressReq(addressType, oldId, address = newAddress)
                }

                else -> null
            } ?: return null
            val result = getNetRepo().addFrequentAddress(reqModel)
            // The local change is applied first, then a fresh server copy is returned without
            // being saved locally; if that fetch fails the result is null even though the change
            // succeeded.
            return if (result.isSuccess) {
                updateLocalAddress(addressType, oldAddress, newAddress)
                getCommonAddressesFromServer()
            } else {
                null
            }
        }
    }

    companion object

}
