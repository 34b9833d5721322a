/*
 * Holds a shared empty argument array for callers to reuse.
 */
package com.cytavel.platform.library.i18n.ext

object I18nTextViews {

    val emptyArgs: Array<Any> = emptyArray()
}
