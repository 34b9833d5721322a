package com.cytavel.platform.balance.util

/** 与支付模块共用的版本名读取 */
typealias VersionUtils = com.cytavel.allpay.utils.VersionUtils

/** 与支付模块共用的页面方向处理 */
typealias OrientationUtils = com.cytavel.allpay.utils.OrientationUtils
