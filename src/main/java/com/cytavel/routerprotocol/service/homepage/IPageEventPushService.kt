/*
 * Service type with no methods and an empty companion object.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 推送事件的服务
 */
interface IPageEventPushService {

    companion object {
    }
}
