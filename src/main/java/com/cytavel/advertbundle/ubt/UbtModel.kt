/*
 * Holds a module id and description and carries them across Parcel boundaries. The Parcel
 * constructor must read the strings in the same order writeToParcel writes them.
 */
package com.cytavel.advertbundle.ubt

import android.os.Parcel
import android.os.Parcelable

/**
 * 用户行为分析-模块
 */
data class UbtModel(
    //模块ID
    val modelId: String?,
    //模块名称
    val modelDesc: String?
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(modelId)
        writeString(modelDesc)
    }

    /**
     * No file descriptors are included, so the flags are 0.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UbtModel> = object : Parcelable.Creator<UbtModel> {
            override fun createFromParcel(source: Parcel): UbtModel =
                UbtModel(source)

            override fun newArray(size: Int): Array<UbtModel?> = arrayOfNulls(size)
        }
    }
}
