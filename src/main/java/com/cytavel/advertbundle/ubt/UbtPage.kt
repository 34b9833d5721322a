/*
 * Holds page id, category id and description and carries them across Parcel boundaries. The Parcel
 * constructor reads the three strings in exactly the order writeToParcel writes them; reordering
 * either side swaps fields.
 */
package com.cytavel.advertbundle.ubt

import android.os.Parcel
import android.os.Parcelable

/**
 * @feature  用户行为分析-页面
 */
data class UbtPage(
    //页面ID
    var pageId: String? = null,
    //页面分类ID
    var categoryId: String? = null,
    //页面名称
    val pageDesc: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )


    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pageId)
        writeString(categoryId)
        writeString(pageDesc)
    }

    /**
     * Nothing special is carried, so the flags are 0.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UbtPage> = object : Parcelable.Creator<UbtPage> {
            override fun createFromParcel(source: Parcel): UbtPage =
                UbtPage(source)

            override fun newArray(size: Int): Array<UbtPage?> = arrayOfNulls(size)
        }
    }
}
