package com.cytavel.platform.scan.kernal.intes

/**
 * 业务方回调接口
 */
interface IScanInterceptCallback
