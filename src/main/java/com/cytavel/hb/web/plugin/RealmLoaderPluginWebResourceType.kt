package com.cytavel.hb.web.plugin

/**
 * 资源加载插件的处理结果：SUCCESS 由插件提供资源，NOT_SUPPORTED 插件不处理该请求
 */
enum class RealmLoaderPluginWebResourceType {
    SUCCESS,
    NOT_SUPPORTED
}
