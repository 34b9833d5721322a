package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The tracking fields of a creative: where it was shown (page, module, position) and what.
 */
class TrackerBean(
    var pageId: String? = null,
    var moduleId: String? = null,
    var roll_num: Int = 0,
    var elem_id: String? = null,
    var create_id: String? = null
) : Parcelable {

    /** The material, AI copy and task that chose this creative (reported with splash clicks). */
    var material_id: String? = null
    var ai_sentence: String? = null
    var task_name: String? = null
    var task_id: String? = null
    var child_task_name: String? = null
    var child_task_id: String? = null

    /** Filled when a creative is read from its ad view: the ad unit and its answer's trace. */
    var impId: String? = null
    var adSourcesTraceId: String? = null
    var adSourcesTimestamp: String? = null
    var adSourcesEventTime: String? = null

    /**
     * The fields as report parameters; unset ones are left out.
     */
    fun transformMap(): HashMap<String, String> = HashMap<String, String>().apply {
        pageId?.let { put("page_id", it) }
        moduleId?.let { put("module_id", it) }
        put("roll_num", roll_num.toString())
        elem_id?.let { put("elem_id", it) }
        create_id?.let { put("create_id", it) }
        impId?.let { put("imp_id", it) }
        adSourcesTraceId?.let { put("trace_id", it) }
        adSourcesTimestamp?.let { put("timestamp", it) }
        adSourcesEventTime?.let { put("event_time", it) }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(pageId)
        writeString(moduleId)
        writeInt(roll_num)
        writeString(elem_id)
        writeString(create_id)
        writeString(material_id)
        writeString(ai_sentence)
        writeString(task_name)
        writeString(task_id)
        writeString(child_task_name)
        writeString(child_task_id)
        writeString(impId)
        writeString(adSourcesTraceId)
        writeString(adSourcesTimestamp)
        writeString(adSourcesEventTime)
    }

    constructor(source: Parcel) : this(
        source.readString(), source.readString(), source.readInt(), source.readString(), source.readString()
    ) {
        material_id = source.readString()
        ai_sentence = source.readString()
        task_name = source.readString()
        task_id = source.readString()
        child_task_name = source.readString()
        child_task_id = source.readString()
        impId = source.readString()
        adSourcesTraceId = source.readString()
        adSourcesTimestamp = source.readString()
        adSourcesEventTime = source.readString()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackerBean> = object : Parcelable.Creator<TrackerBean> {
            override fun createFromParcel(source: Parcel): TrackerBean = TrackerBean(source)
            override fun newArray(size: Int): Array<TrackerBean?> = arrayOfNulls(size)
        }
    }
}
