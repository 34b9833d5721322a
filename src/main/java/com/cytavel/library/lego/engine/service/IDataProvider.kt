/*
 * Declares how modules are requested: requestData reports either a list of ModuleEntity on success
 * or a code and optional message on failure.
 */
package com.cytavel.library.lego.engine.service

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * 数据Provider，能够提供数据的接口
 */
interface IDataProvider {
    /**
     * 请求数据的方法
     */
    fun requestData(requestParam: RequestParam?, callback: DataCallback)

    fun onDestroy()

    interface DataCallback {
        fun onSuccess(modules: List<ModuleEntity>)

        fun onFailed(code: Int, msg: String?)
    }
}
