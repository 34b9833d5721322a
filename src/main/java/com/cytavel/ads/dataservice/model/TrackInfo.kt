package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Third-party exposure and click tracking of a creative, by measuring partner (Miaozhen).
 */
class TrackInfo(
    var miaozhen: Tracker? = null
) : Parcelable {

    /** One partner's tracking links: a main link and further ones, for exposures and clicks. */
    class Tracker(
        var exposeTracker: String? = null,
        var exposeTrackers: ArrayList<String>? = null,
        var clickTracker: String? = null,
        var clickTrackers: ArrayList<String>? = null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        val tracker = miaozhen
        writeInt(if (tracker == null) 0 else 1)
        if (tracker != null) {
            writeString(tracker.exposeTracker)
            writeStringList(tracker.exposeTrackers)
            writeString(tracker.clickTracker)
            writeStringList(tracker.clickTrackers)
        }
    }

    constructor(source: Parcel) : this(
        if (source.readInt() == 0) null
        else Tracker(source.readString(), source.createStringArrayList(), source.readString(), source.createStringArrayList())
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackInfo> = object : Parcelable.Creator<TrackInfo> {
            override fun createFromParcel(source: Parcel): TrackInfo = TrackInfo(source)
            override fun newArray(size: Int): Array<TrackInfo?> = arrayOfNulls(size)
        }
    }
}
