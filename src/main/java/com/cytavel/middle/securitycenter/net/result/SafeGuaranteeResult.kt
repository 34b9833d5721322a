package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

/** The trip's safeguards ([guaranteeItem]: recording, insurance, contacts) and safety tips. */
class SafeGuaranteeResult(
    var guaranteeTitle: String? = null,
    var guaranteeItem: ArrayList<GuaranteeEntry>? = null,
    var safeTipTitle: String? = null,
    var safeTips: ArrayList<String>? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guaranteeTitle)
        dest.writeTypedList(guaranteeItem)
        dest.writeString(safeTipTitle)
        dest.writeStringList(safeTips)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SafeGuaranteeResult> {
        override fun createFromParcel(source: Parcel): SafeGuaranteeResult = SafeGuaranteeResult(
            source.readString(), source.createTypedArrayList(GuaranteeEntry), source.readString(),
            source.createStringArrayList()
        )

        override fun newArray(size: Int): Array<SafeGuaranteeResult?> = arrayOfNulls(size)
    }
}
