/*
 * Parcelable holder for one nullable verifyCode, so it can travel in an Intent or Bundle;
 * writeToParcel and the Parcel constructor must write and read the fields in the same order.
 */
package com.cytavel.userbundle.business.deleteaccount.model.entity

import android.os.Parcel
import android.os.Parcelable

data class DeleteAccountCheckResult(
        var verifyCode: String? = null
) : Parcelable {
    /**
     * Reads back the single string written by writeToParcel; a null verifyCode comes back as null.
     */
    constructor(source: Parcel) : this(
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(verifyCode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteAccountCheckResult> = object : Parcelable.Creator<DeleteAccountCheckResult> {
            override fun createFromParcel(source: Parcel): DeleteAccountCheckResult = DeleteAccountCheckResult(source)
            override fun newArray(size: Int): Array<DeleteAccountCheckResult?> = arrayOfNulls(size)
        }
    }
}
