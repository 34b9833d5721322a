package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * How a click opens an app market: the market link (and the package the link names).
 */
class HBJumpConfig(
    var marketUrl: String? = null,
    var appPkg: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(marketUrl)
        writeString(appPkg)
    }

    constructor(source: Parcel) : this(source.readString(), source.readString())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBJumpConfig> = object : Parcelable.Creator<HBJumpConfig> {
            override fun createFromParcel(source: Parcel): HBJumpConfig = HBJumpConfig(source)
            override fun newArray(size: Int): Array<HBJumpConfig?> = arrayOfNulls(size)
        }
    }
}
