package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

/** The journey a security page was opened for, handed on from page to page. */
class JourneyInfo : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JourneyInfo> {
        override fun createFromParcel(source: Parcel): JourneyInfo = JourneyInfo()

        override fun newArray(size: Int): Array<JourneyInfo?> = arrayOfNulls(size)
    }
}
