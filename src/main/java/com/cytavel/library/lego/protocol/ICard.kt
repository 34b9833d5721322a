/*
 * Card contract joining module and adapter roles, taking a request command, change listener and
 * layout configuration.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.engine.LayoutConfig

interface ICard : IModule, IAdapterProvider {
    fun setRequestCommand(requestCommand: IRequestCommand?)
    fun setChangeLister(cardChangeListener: ICardChangeListener?)
    var layoutConfig: LayoutConfig?
    fun afterAddAdapters()
}
