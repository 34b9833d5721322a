package com.cytavel.magiccube.v2.template

/**
 * The card DSL's binding grammar: a value written as "{{ key.path }}" is read from the card's data,
 * anything else is a literal.
 */
object Grammar {

    private const val START = "{{"
    private const val END = "}}"

    fun isTemplate(text: String?): Boolean {
        val trimmed = text?.trim() ?: return false
        return trimmed.length >= START.length + END.length && trimmed.startsWith(START) && trimmed.endsWith(END)
    }

    /**
     * The text between the braces, trimmed; a literal is returned as it is.
     */
    fun extract(text: String): String {
        if (!isTemplate(text)) return text
        val trimmed = text.trim()
        return trimmed.substring(START.length, trimmed.length - END.length).trim()
    }

    /**
     * The key path of a binding, without blanks: "{{ list . 0 }}" gives "list.0".
     */
    fun extractKeyPath(text: String): String = extract(text).replace(" ", "")
}
