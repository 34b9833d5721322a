/*
 * Declares an empty service interface whose only member is an empty companion object.
 */
package com.cytavel.routerprotocol.service.homepage.card

/** 首页页面组件提供者 */
interface IHomeCardService {

    companion object

}
