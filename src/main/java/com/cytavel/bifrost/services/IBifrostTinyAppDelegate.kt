package com.cytavel.bifrost.services

/**
 * 调用 js 接口的小程序一侧，由容器传给插件
 */
interface IBifrostTinyAppDelegate
