/*
 * Declares one share method taking a Context, an untyped payload and an optional callback.
 */
package com.cytavel.routerprotocol.service.moment.service

import android.content.Context

/**
 * 专门处理动态中分享小红书
 */
interface IMomentXhsShareService {
    fun share(context: Context, sharePro: Any, callback: Any?)
}
