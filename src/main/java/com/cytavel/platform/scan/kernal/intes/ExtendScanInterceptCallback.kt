package com.cytavel.platform.scan.kernal.intes

/**
 * 扫码拦截回调
 */
abstract class ExtendScanInterceptCallback
