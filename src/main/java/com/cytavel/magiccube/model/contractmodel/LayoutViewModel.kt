package com.cytavel.magiccube.model.contractmodel

import com.alibaba.fastjson.JSONObject

/**
 * A card's parsed DSL style: its root layout node, its resources (texts and images per language,
 * with "default-language") and its optional script.
 */
class LayoutViewModel(val root: JSONObject) {

    val resources: Map<String, Any>? = root.getJSONObject("resources")

    val layout: JSONObject? = root.getJSONObject("layout") ?: root.getJSONObject("view")

    val script: String? = root.getString("script")
}
