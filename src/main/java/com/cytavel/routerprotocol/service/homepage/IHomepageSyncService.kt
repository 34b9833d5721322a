/*
 * Contract for showing a sync message from a code and optional text.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页和用户中心同步跳转的服务
 */
interface IHomepageSyncService {

    fun showSyncMessage(context: Context?, code: Int, title: String?, msg: String?)
}
