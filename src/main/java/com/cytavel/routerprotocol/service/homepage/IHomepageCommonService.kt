package com.cytavel.routerprotocol.service.homepage

/**
 * 首页独有的业务，不通用模块的service放到这里边，单独定义
 */
interface IHomepageCommonService
