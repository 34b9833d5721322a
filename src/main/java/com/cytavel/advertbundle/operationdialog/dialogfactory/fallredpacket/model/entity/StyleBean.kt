package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

/**
 * A background as the server describes it: a plain colour, or a gradient from start to end
 * (horizontal or vertical), or an image.
 */
class StyleBean {
    var isGradient: Boolean = false
    var isHorizontal: Boolean = false
    var backgroundStart: String? = null
    var backgroundEnd: String? = null
    var backgroundPure: String? = null
    var backgroundImage: String? = null
}
