package com.cytavel.ads.utils

import com.cytavel.ads.seeting.Setting
import java.io.File

object FileUtils {
    /** Where a downloaded ad file of that name is kept (the ads' download folder); "" when none is. */
    fun getAbsoluteFileName(fileName: String): String =
        (Setting.PATH + File.separator + fileName).takeIf { File(it).exists() }.orEmpty()
}
