package com.cytavel.platform.service.common.wxservice;

/**
 * 微信小程序返回 App 时的回调，extMsg 为小程序带回的附加信息
 */
public interface WxMiniProgramCallback {

    void onResult(String extMsg);
}
