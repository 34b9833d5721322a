package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Third-party exposure and click tracking links of a creative.
 */
class TrackInfo(
    var exposeTrackers: ArrayList<String>? = null,
    var clickTrackers: ArrayList<String>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeStringList(exposeTrackers)
        writeStringList(clickTrackers)
    }

    constructor(source: Parcel) : this(source.createStringArrayList(), source.createStringArrayList())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackInfo> = object : Parcelable.Creator<TrackInfo> {
            override fun createFromParcel(source: Parcel): TrackInfo = TrackInfo(source)
            override fun newArray(size: Int): Array<TrackInfo?> = arrayOfNulls(size)
        }
    }
}
