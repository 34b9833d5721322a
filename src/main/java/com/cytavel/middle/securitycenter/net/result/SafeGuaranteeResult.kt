package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

class SafeGuaranteeResult : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SafeGuaranteeResult> {
        override fun createFromParcel(source: Parcel): SafeGuaranteeResult = SafeGuaranteeResult()

        override fun newArray(size: Int): Array<SafeGuaranteeResult?> = arrayOfNulls(size)
    }
}
