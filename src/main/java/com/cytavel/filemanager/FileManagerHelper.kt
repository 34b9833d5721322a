/*
 * Holds shared constants: a log tag, a default base address and three image quality percentages.
 */
package com.cytavel.filemanager

object FileManagerHelper {

    enum class ImageQuality(var value: Int) {
        ImageQuality100(100),
        ImageQuality75(75),
        ImageQuality50(50)
    }

    /**
     * 日志TAG
     */
    val tag = "fileManager"

    /**
     * 默认基础url
     */
    val baseUrl = "https://files.example/"
}
