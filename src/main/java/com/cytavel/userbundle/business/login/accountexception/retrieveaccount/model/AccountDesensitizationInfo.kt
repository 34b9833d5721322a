/*
 * Holds one account's display details (uid, nickname, portrait, phone, ID and two status codes),
 * decoded from JSON and passed between screens as a Parcelable. The Parcel constructor reads
 * fields in the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data  class AccountDesensitizationInfo constructor(
        var encryptUid: String? = "",
        var nickName: String? = "",
        var headPortrait: String? = "",
        var mobilePhone: String? = "",
        var personalId: String? = "",
        var certStatus: Int = 0,
        var userStatus: Int = 0
) : Parcelable {

    /**
     * Must read five strings then two ints in the same order as writeToParcel; reordering either
     * side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encryptUid)
        parcel.writeString(nickName)
        parcel.writeString(headPortrait)
        parcel.writeString(mobilePhone)
        parcel.writeString(personalId)
        parcel.writeInt(certStatus)
        parcel.writeInt(userStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it when unparcelling, e.g. in getParcelableArrayListExtra.
     */
    companion object CREATOR : Parcelable.Creator<AccountDesensitizationInfo> {
        override fun createFromParcel(parcel: Parcel): AccountDesensitizationInfo {
            return AccountDesensitizationInfo(parcel)
        }

        override fun newArray(size: Int): Array<AccountDesensitizationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
