package com.cytavel.middle.securitycenter.net.result

import android.os.Parcel
import android.os.Parcelable

/**
 * A safeguard row: [itemId] "SOUND_RECORD", "INSURE" or "CONTACT"; [status] "1" on (recording),
 * "0" not set; [buttonLabel] and [url] for the insurance and contact rows.
 */
class GuaranteeEntry(
    var itemId: String? = null,
    var itemName: String? = null,
    var iconUrl: String? = null,
    var status: String? = null,
    var buttonLabel: String? = null,
    var url: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(itemId)
        dest.writeString(itemName)
        dest.writeString(iconUrl)
        dest.writeString(status)
        dest.writeString(buttonLabel)
        dest.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GuaranteeEntry> {
        override fun createFromParcel(source: Parcel): GuaranteeEntry = GuaranteeEntry(
            source.readString(), source.readString(), source.readString(), source.readString(),
            source.readString(), source.readString()
        )

        override fun newArray(size: Int): Array<GuaranteeEntry?> = arrayOfNulls(size)
    }
}
