package com.cytavel.platform.services.wx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cytavel.platform.service.common.wxservice.IWXService;
import com.sankuai.waimai.router.annotation.RouterService;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信服务：以清单中的 WX_APP_ID 通过微信 SDK 打开小程序；小程序返回的结果由微信回调页交给
 * {@link WxMiniProgramCallbackHolder} 中的回调。
 */
@RouterService(interfaces = IWXService.class, singleton = true)
public class WxServiceImpl implements IWXService {

    public static final String META_WX_APP_ID = "WX_APP_ID";

    public String getWxAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(META_WX_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void launchMiniProgram(Context context, String userName, String path, int miniProgramType) {
        String appId = getWxAppId(context);
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        api.sendReq(req);
    }
}
