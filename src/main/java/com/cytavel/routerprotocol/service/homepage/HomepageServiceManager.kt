package com.cytavel.routerprotocol.service.homepage

/**
 * 首页路由管理类
 */
object HomepageServiceManager
