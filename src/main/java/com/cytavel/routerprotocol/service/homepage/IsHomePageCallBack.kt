package com.cytavel.routerprotocol.service.homepage

/**
 * 供首页以外其他组建获取当前是否首页的服务
 */
interface IsHomePageCallBack
