package com.cytavel.routerprotocol.service.homepage

/**
 * 首页消息队列，统一管理首页的弹窗等UI
 */
interface HomepageMessageQueue
