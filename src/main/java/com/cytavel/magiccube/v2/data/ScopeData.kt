package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.template.Grammar

open class ScopeData(
    data: Any?,
    private val index: Int,
    val wholeData: Data?,
    val parentScopeData: ScopeData?,
    val forTemplate: String?
) : Data(data) {

    /**
     * Returns "" for blank or non-template input rather than the raw text.
     */
    override fun getKeyPath(template: String?): String {
        return if (template.isNullOrBlank()) {
            return ""
        } else if (!Grammar.isTemplate(template)) {
            ""
        } else resolveKeyPath(Grammar.extract(template))
    }

    fun isInScope(template: String?): Boolean {
        return if (template.isNullOrBlank()) {
            return false
        } else if (!Grammar.isTemplate(template)) {
            false
        } else {
            val keyPath = Grammar.extract(template)
            val scopePrefix = this.scopePrefix
            return if (scopePrefix.isNullOrBlank()) {
                false
            } else {
                // The dot is required, so with prefix "item" neither "item" alone nor "items.x"
                // counts as in scope.
                !scopePrefix.isNullOrEmpty() && keyPath.startsWith("$scopePrefix.")
            }
        }
    }

    /**
     * If scopePrefix is "item", forTemplate extracts to "list" and index is 2, then
     * "item.name" becomes "list[2].name". Only the first occurrence is replaced. The parent scope
     * then rewrites the result again when it starts with the parent's prefix.
     */
    fun resolveKeyPath(template: String): String {
        var result = template
        val extract = Grammar.extract(forTemplate ?: "")
        if (result.startsWith("${scopePrefix}.") && extract.isNotBlank()) {
            result = result.replaceFirst("${scopePrefix}", "$extract[$index]")
        } else {
            return result
        }
        parentScopeData?.let {
            return if (result.startsWith("${it.scopePrefix}.")) it.resolveKeyPath(result) else result
        }
        return result
    }

    override fun getNotFoundIndex(): Int {
        return index
    }

    fun getIndex () : Int{
        return index
    }
}
