package com.cytavel.magiccube.model

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser

/**
 * A card style as downloaded or read from the cache: its DSL text, its id and version limit from
 * the url, and the layout parsed from the text.
 */
class StyleModel {
    var styleString: String? = null
    var styleId: String? = null
    var versionLimit: String? = null
    var styleUrl: String? = null
    var isFromCache: Boolean = false
    var layoutModel: LayoutViewModel? = null

    fun isValid(): Boolean = !styleString.isNullOrBlank()

    fun isValidViewModel(): Boolean = isValid() && layoutModel != null

    fun parseViewModel(): LayoutViewModel? = DSLParser.parse(styleString)
}
