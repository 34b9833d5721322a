/*
 * Handles callbacks from the WeChat SDK for shared-message launches, login authorization and mini
 * program returns. A request to show a message opens the link carried in messageExt and then
 * closes the activity. Responses become app events: an authorization result goes out as a local
 * broadcast, and a mini program result goes to each registered callback and then to a shared
 * result handler. The base class's response handling runs afterward in every case.
 */
package com.cytavel.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cheyaoshi.ckshare.CkShareConfig;
import com.cheyaoshi.ckshare.wxapi.WXActivity;
import com.cytavel.allpay.init.MiniProgramResultHandler;
import com.cytavel.paycommon.util.OrientationUtils;
import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback;
import com.cytavel.platform.services.wx.WxMiniProgramCallbackHolder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * 微信回调入口：消息通知、登录授权、小程序返回
 */
public class WXEntryActivity extends WXActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        // The base class sees every request first; only show-message requests get extra handling
        // here.
        super.onReq(baseReq);
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage(((ShowMessageFromWX.Req) baseReq));
                break;
            default:
                return;
        }
    }

    /**
     * 处理微信消息通知
     */
    public final void handleShowMessage(ShowMessageFromWX.Req req) {
        WXMediaMessage message = req.message;
        try {
            if (message != null && !TextUtils.isEmpty(message.messageExt)) {
                //按 messageExt 中的链接打开页面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.messageExt));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Component and selector are cleared so the system resolves the link only by its
                // action, data and browsable category.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The activity finishes in every case, including an empty messageExt or a failed
            // start.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OrientationUtils.fixOrientation(this);
        // The app id is read from manifest meta-data and assigned before super.onCreate, so it is
        // already set while the base creation runs.
        CkShareConfig.wxAppId = MetaDataUtils.getMetaDataInApp("WX_APP_ID");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                int errCode = authResp.errCode;

                // Sent through LocalBroadcastManager, so only receivers registered with it in this
                // process get it; errCode is always included.
                Intent intent = new Intent("com.cytavel.wechat.auth.finish");
                intent.putExtra("errCode", errCode);
                // Code, state, language and country are added only on success, so receivers must
                // check errCode before reading them.
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    intent.putExtra("code", authResp.code);
                    intent.putExtra("state", authResp.state);
                    intent.putExtra("lang", authResp.lang);
                    intent.putExtra("country", authResp.country);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
                String extra = launchMiniProgramResp.extMsg; //小程序返回的附加信息
                // Null entries in the holder are skipped; every other callback receives the same
                // extMsg, which may be null.
                for (WxMiniProgramCallback callback : WxMiniProgramCallbackHolder.INSTANCE.getCallbacks()) {
                    if (callback != null) {
                        callback.onResult(extra);
                    }
                }
                MiniProgramResultHandler.INSTANCE.handle(this, launchMiniProgramResp.extMsg);
                break;
        }
        // Other response types get no handling here and go straight to the base class.
        super.onResp(baseResp);
    }
}
