/*
 * Stores the current user's common-address list, home address and company address as JSON strings
 * in shared preferences. Every key embeds getUserIdPrefix, so each user id gets its own entries.
 * The file name and the flutter. key prefix match the layout of Flutter's shared_preferences
 * plugin, so Flutter code reads the same data. The list mutators load through getCommonAddresses,
 * edit a mutable copy, then write the whole list back through saveCommonAddresses.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.magiccube.utils.hasContent
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

class CommonAddressLocalStorageRepo(context: Context) {
    @JvmField
    val spHandle: SPHandle = SPHandle.getInstance(context, "FlutterSharedPreferences")

    fun addCommonAddress(address: HLPHPOICommonAddress) {
        // When the key is missing, getCommonAddresses returns null and this falls back to an empty
        // list, so the first add stores a one-element list.
        val list = getCommonAddresses()?.toMutableList() ?: ArrayList<HLPHPOICommonAddress>()

        // 新添加的常用地址放在列表最前面
        list.add(0, address)

        saveCommonAddresses(list)
    }

    fun replaceCommonAddress(
        oldAddress: HLPHPOICommonAddress,
        newAddress: HLPHPOICommonAddress
    ) {
        val list = getCommonAddresses()?.toMutableList() ?: ArrayList<HLPHPOICommonAddress>()
        // Only the first match is replaced; an entry with an empty poiId can still match through
        // its short and long address text.
        val index = list.indexOfFirst {
            val match = it.poiId.hasContent() && it.poiId == oldAddress.poiId
            // 先按poiId匹配，不匹配时再用地址来匹配
            if (match) {
                return@indexOfFirst true
            }

            if (it.shortAddr == oldAddress.shortAddr && it.longAddr == oldAddress.longAddr) {
                return@indexOfFirst true
            }

            return@indexOfFirst false
        }
        if (index >= 0) {
            list[index] = newAddress
        }
        // The list is written back whether or not an entry matched.
        saveCommonAddresses(list)
    }

    fun removeCommonAddress(address: HLPHPOICommonAddress) {
        val list = getCommonAddresses()?.toMutableList() ?: ArrayList<HLPHPOICommonAddress>()
        // Removal matches on the short and long address only, drops just the first match, and
        // writes only when something was removed.
        val removeIndex = list.indexOfFirst { it.shortAddr == address.shortAddr && it.longAddr == address.longAddr }
        if (removeIndex >= 0) {
            list.removeAt(removeIndex)
            saveCommonAddresses(list)
        }
    }

    fun getCommonAddresses(): List<HLPHPOICommonAddress>? {
        // Key example: user id u1 gives flutter.u1ph-address-common; with no user id, the key is
        // flutter.ph-address-common.
        return spHandle.getString("flutter.${getUserIdPrefix()}ph-address-common")?.let {
            JsonUtils.fromJsonType(it, object : TypeToken<List<HLPHPOICommonAddress>>() {})
        }
    }

    fun getCompanyAddress(): HLPHPOICommonAddress? {
        return spHandle.getString("flutter.${getUserIdPrefix()}ph-address-company")?.let {
            JsonUtils.fromJson(it, HLPHPOICommonAddress::class.java)
        }
    }

    fun getHomeAddress(): HLPHPOICommonAddress? {
        return spHandle.getString("flutter.${getUserIdPrefix()}ph-address-home")?.let {
            JsonUtils.fromJson(it, HLPHPOICommonAddress::class.java)
        }
    }

    fun getUserIdPrefix(): String {
        // Falls back to an empty string when there is no user accessor or no id, so the keys then
        // carry no user segment.
        return DBAccessor.getInstance().userAccessor?.userNewId ?: ""
    }

    fun saveCommonAddresses(addresses: List<HLPHPOICommonAddress>?) {
        val key = "flutter.${getUserIdPrefix()}ph-address-common"
        if (addresses == null) {
            // A null argument is written as a null string rather than as JSON; the home and
            // company savers below follow the same rule.
            spHandle.putString(key, null)
        } else {
            spHandle.putString(key, JsonUtils.toJson(addresses))
        }
    }

    fun saveCompanyAddress(address: HLPHPOICommonAddress?) {
        val key = "flutter.${getUserIdPrefix()}ph-address-company"
        if (address == null) {
            spHandle.putString(key, null)
        } else {
            spHandle.putString(key, JsonUtils.toJson(address))
        }
    }

    fun saveHomeAddress(address: HLPHPOICommonAddress?) {
        val key = "flutter.${getUserIdPrefix()}ph-address-home"
        if (address == null) {
            spHandle.putString(key, null)
        } else {
            spHandle.putString(key, JsonUtils.toJson(address))
        }
    }

    companion object {
    }
}
