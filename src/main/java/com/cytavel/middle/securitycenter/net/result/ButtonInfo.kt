package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

/** A button of a recording-authorization scene: type "1" cancel, "2" agree, "3" only agree. */
class ButtonInfo(var type: String? = null, var label: String? = null) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(label)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ButtonInfo> {
        override fun createFromParcel(source: Parcel): ButtonInfo =
            ButtonInfo(source.readString(), source.readString())

        override fun newArray(size: Int): Array<ButtonInfo?> = arrayOfNulls(size)
    }
}
