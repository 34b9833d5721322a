/*
 * A factory stands for one client type. It creates clients bound to a page's IHybridChannel and
 * can check for or destroy a container by its id.
 */
package com.cytavel.hb.web.hybridui.core

import android.content.Context

interface IHybridNativeViewClientFactory {
    /**
     * 类型名称
     */
    fun getClientType(): String

    /**
     * 为该类型创建对应的客户端
     */
    fun createClient(context: Context, channel: IHybridChannel): IHybridNativeViewClient

    /**
     * 检查目标容器是否存在
     */
    fun hasContainer(context: Context, containerId: String): Boolean

    /**
     * 摧毁目标容器
     */
    fun destroyContainer(containerId: String)
}
