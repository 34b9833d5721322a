package com.cytavel.library.lego.core

/**
 * onExpose defaults to a no-op, so implementers only have to supply isExposable.
 */
interface IExposeExt {

    /**
     * 进行曝光
     * @param position item索引
     */
    fun onExpose(position: Int) {}

    /**
     * 是否可曝光
     */
    fun isExposable(): Boolean
}
