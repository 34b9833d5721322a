package com.rentatix.sinan.engine

/**
 * The part every survey template's JSON shares: which template it is.
 */
open class SNTemplateBaseBean {
    var templateKey: String? = null
}
