package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * What a vehicle video certification is opened with: the car's plate, the scene and business
 * scene, the video settings and the guide texts. It travels in an Intent as its JSON.
 */
class CarCertEntity(
    var plateNum: String? = null,
    var scene: String? = null,
    var bizScene: String? = null,
    var videoConfig: VideoConfig? = null,
    var videoTextConfig: VideoTextConfig? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(JsonUtils.toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CarCertEntity> {
        override fun createFromParcel(source: Parcel): CarCertEntity =
            JsonUtils.fromJson(source.readString(), CarCertEntity::class.java) ?: CarCertEntity()

        override fun newArray(size: Int): Array<CarCertEntity?> = arrayOfNulls(size)
    }
}

/** The guide of the recording: its type, sent with the check, and the side of the car to film. */
class VideoTextConfig(
    var guidetype: String? = null,
    var directionText: String? = null
)
