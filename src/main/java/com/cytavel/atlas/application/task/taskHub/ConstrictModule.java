/*
 * Holds a single static routine and cannot be instantiated. The routine builds the user module's
 * login configuration, stores it in the caller's bundle and initialises the module. The
 * configuration is built only when a bundle is supplied, but initialisation runs either way. If
 * the module's classes are missing at runtime, the resulting NoClassDefFoundError is logged so
 * startup can continue, and other exceptions are printed.
 */
package com.cytavel.atlas.application.task.taskHub;

import android.app.Application;
import android.os.Bundle;

import cn.com.zrent.app.R;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.UserModule;
import com.cytavel.wechatauth.config.Constants;

public class ConstrictModule {

  private ConstrictModule() {
  }

  public static void initUserModule(Application application, Bundle bundle) {
    try {
      try {
        // With a null bundle, the app ID and channel on the shared Constants singleton are also
        // left unset.
        if (bundle != null) {
          UserModuleInitConfig initConfig = new UserModuleInitConfig();
          // This value is read from the application's manifest meta-data.
          initConfig.setSystemCode(MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY"));
          initConfig.setUseAliPayLogin(true);
          initConfig.setUseThirdPartyAuthLogin(true);
          initConfig.setUseWeChatLogin(true);
          initConfig.setShowMessageBadger(true);
          initConfig.setLoginTrackSuffix("zrent");
          initConfig.setUseLoginProblemView(false);
          initConfig.setProtocolLinkColor(R.color.hmui_color_blue_1);
          initConfig.setLoginProtocolLink(
              "https://m.carapp.example/AppRentCarJVH5/latest/index.html#/subPackages/privacyManagement/index?hiddenNavigationBar=1");
          initConfig.setVerificationCodeLoginAction("user.auth.isolationSmsLogin");
          initConfig.setFlowSourceType("HELLO_RENT_APP");
          // External login is enabled only when the experiment returns the expected version ID.
          // Any Throwable, including one caused by a null experiment result, falls back to false.
          try {
            initConfig.setUseExternalLogin(
                "202509161709015622".equals(
                    CytaVelAbTest.getInstance().getExperiment(application, "202509161709003423", "202509161709014957", null, null)
                        .getVersionID()));
          } catch (Throwable ignored) {
            initConfig.setUseExternalLogin(false);
          }
          initConfig.setSource("zrent");
          initConfig.setPlatform("rc_app_auth");
          initConfig.setCallbackUrl("rentapp://rentapp.example/user/login");
          initConfig.setHelloThirdAuthUrl("carapp://carapp.example/externalAuth");
          initConfig.setOpenUrl(
              "https://m.carapp.example/trip/index.html?webUrl=carapp%3A%2F%2Fcarapp.example%2Fapp%2Fhome&app=carappApp&scenes=acquisition&source=rentApp&accountid=6001&placetype=task&scene=ads&bizline=platform&usertype=pass&_pagetype_=native&hlactivityid=38fc76ef08ed4041a22a92698a21ef82&app=carappApp&appid=id0000000000&scheme=carapp&host=carapp.example&path=openWeb&linkid=usr1gg12vap535g0");
          initConfig.setHeadBgImage("https://resource.assetcdn.example/zrent_user_bg_login_header.png");
          initConfig.setHeadFirstLoginSloganImage(application.getDrawable(R.drawable.zrent_user_bg_login_slogan));
          initConfig.setHeadWelcomeSloganImage(application.getDrawable(R.drawable.zrent_user_bg_login_slogan));
          // The config goes into the bundle before initialize runs, so the same bundle carries it
          // into the module.
          bundle.putSerializable("userModuleInitConfig", initConfig);
          String WX_APP_ID = MetaDataUtils.getMetaDataInApp("WX_APP_ID");
          // The app ID, also read from manifest meta-data, is set on a process-wide singleton
          // rather than in the bundle.
          Constants.INSTANCE.setWECHAT_AUTH_APP_ID(WX_APP_ID);
          Constants.INSTANCE.setWE_CHAT_CHANNEL(64);
        }
        // This call runs even when the bundle is null.
        new UserModule().initialize(application, bundle);
      } catch (NoClassDefFoundError e) {
        HiLogger.info("模块初始化", "UserModule 跳过");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
