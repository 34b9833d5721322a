package com.cytavel.platform.service.common.wxservice;

import android.content.Context;

/**
 * 微信服务：打开微信小程序
 */
public interface IWXService {

    void launchMiniProgram(Context context, String userName, String path, int miniProgramType);
}
