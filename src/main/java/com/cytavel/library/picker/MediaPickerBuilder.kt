/*
 * Collects a MIME type and a selection limit through chainable setters and turns them into a media
 * picking Intent through PickerEngineProxy.
 */
package com.cytavel.library.picker

import android.content.Context
import android.content.Intent
import com.cytavel.library.picker.internal.PickerEngineProxy

/**
 * 媒体选择器：
 * - API 36+，或 API 33+ 且配置开关开启时，使用系统 Photo Picker。
 * - 其余情况使用 ACTION_PICK。
 */
class MediaPickerBuilder(context: Context) : BasePickerBuilder(context) {
    private var mimeType: String = "image/*"
    /**
     * The default of 1 means single selection, and any value of 1 or less adds no multi-select
     * extra.
     */
    private var maxCount: Int = 1

    fun setMimeType(type: String): MediaPickerBuilder {
        mimeType = type
        return this
    }

    fun setMaxCount(count: Int): MediaPickerBuilder {
        maxCount = count
        return this
    }

    override fun createIntent(): Intent {
        return PickerEngineProxy.createMediaIntent(mimeType, maxCount)
    }
}
