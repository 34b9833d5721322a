/*
 * Module that binds layouts and accepts a sub-card change listener.
 */
package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.ILayoutBinder

interface ISubCard : IModule, ILayoutBinder {
    fun setChangeListener(changeListener: ISubCardChangeListener?)
}
