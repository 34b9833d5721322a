package com.cytavel.versionupdate.module.checker

import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService

/** Finds out whether a newer version is out; the default asks the version-check service. */
interface IUpdateChecker {
    fun check(params: Map<String, Any?>, callback: IHttpUpdateService.Callback)
}
