package com.cytavel.platform.serviceloader;

import android.content.Context;

import com.cytavel.library.common.util.AppContext;

/**
 * 平台服务加载：启动时交给平台库 Application Context
 */
public final class HLPlatformServiceLoader {

    private HLPlatformServiceLoader() {
    }

    public static void initialize(Context context) {
        AppContext.init(context);
    }
}
