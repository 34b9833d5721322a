package com.cytavel.platform.scan.kernal.intes

/**
 * 手动输入车辆编号页面
 */
interface IManualScanView : IScanBaseView, IResultExtension
