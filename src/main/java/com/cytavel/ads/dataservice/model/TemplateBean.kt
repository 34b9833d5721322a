package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * What a template renders: title, description, image, video and the template's own segment.
 */
class TemplateBean(
    var title: String? = null,
    var desc: String? = null,
    var image: ImageBean? = null,
    var video: VideoBean? = null,
    var segment: HashMap<String, Any?>? = null,
    var ext: TemplateExtBean? = null,
    var festivalModel: HBFestivalModel? = null
) : Parcelable {

    class ImageBean(
        var url: String? = null,
        var width: Int = 0,
        var height: Int = 0
    ) : Serializable

    class VideoBean(
        var videoUrl: String? = null,
        var coverUrl: String? = null
    ) : Serializable

    class TemplateExtBean(
        var usageScenario: String? = null,
        var width: Int = 0,
        var height: Int = 0
    ) : Serializable

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(desc)
        writeSerializable(image)
        writeSerializable(video)
        writeSerializable(segment)
        writeSerializable(ext)
        writeSerializable(festivalModel)
    }

    @Suppress("UNCHECKED_CAST")
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readSerializable() as ImageBean?,
        source.readSerializable() as VideoBean?,
        source.readSerializable() as HashMap<String, Any?>?,
        source.readSerializable() as TemplateExtBean?,
        source.readSerializable() as HBFestivalModel?
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemplateBean> = object : Parcelable.Creator<TemplateBean> {
            override fun createFromParcel(source: Parcel): TemplateBean = TemplateBean(source)
            override fun newArray(size: Int): Array<TemplateBean?> = arrayOfNulls(size)
        }
    }
}
