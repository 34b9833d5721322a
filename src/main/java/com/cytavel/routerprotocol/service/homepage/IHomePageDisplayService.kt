package com.cytavel.routerprotocol.service.homepage

/**
 * 首页状态通知服务
 * 需要观察首页切换的页面可以调用该服务
 */
interface IHomePageDisplayService
