package com.cytavel.routerprotocol.service.homepage

/**
 * 地图初始化
 */
interface IMapLoader
