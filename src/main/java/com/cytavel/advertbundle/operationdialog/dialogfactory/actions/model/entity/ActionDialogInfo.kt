/*
 * Carries one action dialog's settings, all mutable and defaulted to null or 0, and makes them
 * Parcelable so Android can pass them between components; writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ActionDialogInfo(var activityCode: String? = null,
                            var title: String? = null,
                            var activityStatus: Int = 0,
                            var activityUrl: String? = null,
                            var startTime: String? = null,
                            var endTime: String? = null,
                            var fatigueTime: Int = 0,
                            var pageType: Int = 0) : Parcelable {
    /**
     * Reads strings and ints back in exactly the order writeToParcel wrote them; changing either
     * side alone shifts every later field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt(),
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(activityCode)
        writeString(title)
        writeInt(activityStatus)
        writeString(activityUrl)
        writeString(startTime)
        writeString(endTime)
        writeInt(fatigueTime)
        writeInt(pageType)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionDialogInfo> = object : Parcelable.Creator<ActionDialogInfo> {
            override fun createFromParcel(source: Parcel): ActionDialogInfo = ActionDialogInfo(source)
            override fun newArray(size: Int): Array<ActionDialogInfo?> = arrayOfNulls(size)
        }
    }
}
