package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

/**
 * A recording-authorization scene: its page (a url or the offline page), link and buttons; for the
 * trip record details, the subtitle and whether recording is on ([soundOpenStatus] "1").
 */
class RecordAuthResult(
    var visible: Boolean = false,
    var title: String? = null,
    var pageTitle: String? = null,
    var pageBody: String? = null,
    var urlDesc: String? = null,
    var url: String? = null,
    var buttons: ArrayList<ButtonInfo>? = null,
    var subTitle: String? = null,
    var soundOpenStatus: String? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (visible) 1 else 0)
        dest.writeString(title)
        dest.writeString(pageTitle)
        dest.writeString(pageBody)
        dest.writeString(urlDesc)
        dest.writeString(url)
        dest.writeTypedList(buttons)
        dest.writeString(subTitle)
        dest.writeString(soundOpenStatus)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RecordAuthResult> {
        override fun createFromParcel(source: Parcel): RecordAuthResult = RecordAuthResult(
            source.readInt() == 1, source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString(), source.createTypedArrayList(ButtonInfo),
            source.readString(), source.readString()
        )

        override fun newArray(size: Int): Array<RecordAuthResult?> = arrayOfNulls(size)
    }
}
