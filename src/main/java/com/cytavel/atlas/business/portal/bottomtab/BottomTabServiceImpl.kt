package com.cytavel.atlas.business.portal.bottomtab

import com.cytavel.platform.service.bottomtab.BottomDotStyle

/**
 * Hands bottom tab calls to the home page while it is alive; with no home page they are dropped.
 */
object BottomTabServiceImpl {

    var delegate: IPortalBottomDelegate? = null

    fun setBottomDot(tag: String, isRedDot: Int, style: BottomDotStyle) {
        delegate?.setBottomDot(tag, isRedDot, style)
    }

    fun getDefaultTabName(): String = delegate?.getDefaultTabName() ?: ""
}
