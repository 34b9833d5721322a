/*
 * Receives refreshed module data with its source, plus a caching flag.
 */
package com.cytavel.library.lego.protocol

interface IDataHandler {
    fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource)
    fun setNeedCache(needCache: Boolean)
}
