/*
 * Bridges a hosted web page to native Android features. Each HybridMethod reads its request from
 * the JsCallProto model, a JSON string, and answers through getJsCallbackHandler using the proto's
 * callback id. The features cover app and device details, location, title bar and status bar
 * styling, stored login data, opening pages, auth and payment flows, permission checks,
 * notification status, saving an image to the gallery and closing the page. The activity field is
 * set in onCreate and read by the location, payment and notification paths. mPlatformPermission is
 * created lazily by checkPermission and cancelled in onDestroy.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import cn.com.zrent.app.R;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.Utils;
import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carkey.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.allpay.HelloAllPayConfig;
import com.cytavel.allpay.hybirdPay.HBHybirdPayManager;
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.PermissionGrantPopHelper;
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.behavior.HybridNavBarBehavior;
import com.cytavel.bundlelibrary.web.util.WebBitmapUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationListener;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.user.service.services.account.IUserAccountService;
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation gives this service the name Third, and each method carrying HybridMethod is an
 * entry point the page can call with a JsCallProto.
 */
@HybridService(name = "Third")
public class HybridThirdService extends BaseHybridService {
  /**
   * Created on the first confirmed permission prompt in checkPermission and reused after that;
   * onDestroy cancels it only when it exists.
   */
  PlatformPermission mPlatformPermission;


  /**
   * Request code that openThirdWeb passes to startActivityForResult when launching the third-party
   * web activity.
   */
  private static final int REQUEST_OPEN_THIRD_WEB = 41001;

  /**
   * Set in onCreate after super.onCreate has run. getCityInfo, arouseThirdPayModule and
   * isOpenNotification read this field, while most other methods call getActivity() each time.
   */
  private Activity activity;

  @Override public void onCreate(HybridHost host) {
    super.onCreate(host);
    activity = this.getActivity();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // The null check is needed because the field stays null until a user confirms a permission
    // prompt.
    if (mPlatformPermission != null){
      mPlatformPermission.cancel();
    }
  }

  @HybridMethod
  public void getAppVersion(JsCallProto jsCallProto) {
    try {
      JSONObject data = new JSONObject();
      // If building the object throws a JSONException, the empty catch sends no reply to the page.
      data.put("appVersion", AppUtils.getVersionName(getActivity()));
      getJsCallbackHandler().callbackOk(data, jsCallProto.getCallbackId());
    } catch (JSONException e) {
    }
  }

  @HybridMethod
  public void getWXPayAppId(JsCallProto jsCallProto) {
    try {
      JSONObject data = new JSONObject();
      data.put("payWXAppId", HelloAllPayConfig.getWXPayAppId());
      getJsCallbackHandler().callbackOk(data, jsCallProto.getCallbackId());
    } catch (JSONException e) {
    }
  }


  @HybridMethod public void setPageTitle(JsCallProto jsCallProto) {
    try {
      // If title is missing, getString throws; the catch traces the error and the title stays
      // unchanged.
      JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
      String title = jsonObject.getString("title");
      // A host that implements HybridNavBarBehavior handles the title itself; any other host falls
      // back to the web view's own title view.
      if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
        ((HybridNavBarBehavior) getHost().getHostObject()).setTitle(title);
      } else {
        getWebView().setTitle(title);
      }
    } catch (Exception e) {
      traceException(e, "HybridMethod:setPageTitle");
    }
  }

  @HybridMethod public void showNaviBar(JsCallProto jsCallProto) {
    try {
      JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
      // getBoolean throws if isShow is missing or is neither a boolean nor the string true or
      // false, so nothing is toggled.
      boolean isShow = jsonObject.getBoolean("isShow");
      if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
        ((HybridNavBarBehavior) getHost().getHostObject()).showNaviBar(isShow);
      } else {
        getWebView().showTitleView(isShow);
      }
    } catch (Exception e) {
      traceException(e, "HybridMethod:showNaviBar");
    }
  }

  /**
   * Takes no JsCallProto, so no callback goes back to the page.
   */
  @HybridMethod public void goBack() {
    try {
      if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
        ((HybridNavBarBehavior) getHost().getHostObject()).goBack();
      } else {
        getWebView().goBack();
      }
    } catch (Exception e) {
      traceException(e, "HybridMethod:GoBack");
    }
  }

  @HybridMethod
  public void getCityInfo(final JsCallProto jsCall) {
    try {
      // A cached location is answered at once. Otherwise a location request is made, and both the
      // success and the failure listener reply, so the page gets an answer either way.
      if (LocationManager.getInstance().getCurrentLocation() != null) {
        callbackCityJson(jsCall.getCallbackId());
      } else {
        // jsCall is final so the listeners can still read its callback id after this method has
        // returned.
        LocationManager.getInstance().requestLocation(activity, new LocationListener() {
          @Override public void onLocationSuccess(AMapLocation location) {
            callbackCityJson(jsCall.getCallbackId());
          }

          @Override public void onLocationFail(int errorCode, String errorInfo) {
            callbackCityJson(jsCall.getCallbackId());
          }
        });
      }
    } catch (Exception e) {
      getJsCallbackHandler().callbackFail(jsCall.getCallbackId());
    }
  }

  // Returns a persistent random device identifier, created on first use
  @HybridMethod public void getDeviceInfo(final JsCallProto jsCall) {
    try {
      JSONObject jsonObject = new JSONObject();
      Activity activity = getActivity();
      String ssid = SPHandle.getInstance(activity).getString("sp_app_ssid");
      if (TextUtils.isEmpty(ssid)) {
        // A UUID string is 36 characters with four hyphens, so removing the hyphens leaves a
        // 32-character value. It is stored under sp_app_ssid, so later calls return the same value
        // until that entry is gone.
        ssid = UUID.randomUUID().toString().replace("-", "");
        SPHandle.getInstance(activity).putString("sp_app_ssid", ssid);
      }
      jsonObject.put("identifier", ssid);
      getJsCallbackHandler().callbackOk(jsonObject, jsCall.getCallbackId());
    } catch (Exception e) {
      getJsCallbackHandler().callbackFail(jsCall.getCallbackId());
    }
  }

  /**
   * Shared by the immediate path and the listener path of getCityInfo: a non-null object is sent
   * with callbackOk, and null is sent as callbackFail.
   */
  private void callbackCityJson(String callbackId) {
    JSONObject citys = getCityJson();
    if (citys != null) {
      getJsCallbackHandler().callbackOk(citys, callbackId);
    } else {
      getJsCallbackHandler().callbackFail(callbackId);
    }
  }

  /**
   * Any exception thrown while reading LocationManager turns the whole result into null, never a
   * partial object. For example, if getCurrentLatLng returns null, the latitude lookup throws. The
   * street value is read through the static amapManager field, and the other values through
   * getInstance().
   */
  private JSONObject getCityJson() {
    try {
      JSONObject citys = new JSONObject();
      citys.put("cityCode", LocationManager.getInstance().getCityCode());
      citys.put("cityName", LocationManager.getInstance().getCityName());
      citys.put("adCode", LocationManager.getInstance().getAdCode());
      citys.put("lat", LocationManager.getInstance().getCurrentLatLng().latitude);
      citys.put("lng", LocationManager.getInstance().getCurrentLatLng().longitude);
      citys.put("district", LocationManager.getInstance().getAddress());
      citys.put("street", LocationManager.amapManager.getStreet());
      citys.put("streetNumber", LocationManager.getInstance().getStreetNumber());
      return citys;
    } catch (Exception e) {
      return null;
    }
  }


  /**
   * Delegates to setStatusBarColor with the same model, so both names accept the same fields.
   */
  @HybridMethod public void setStatusBar(JsCallProto jsCallProto) {
    setStatusBarColor(jsCallProto);
  }

  @HybridMethod public void setStatusBarColor(JsCallProto jsCallProto) {
    try {
      JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
      // A missing or empty colorCode falls back to #ffffff, and so does a value that
      // Color.parseColor rejects. For example, "#12" is replaced by "#ffffff", while "#FF0000" is
      // kept.
      String colorCode = jsonObject.optString("colorCode");
      if (TextUtils.isEmpty(colorCode)) {
        colorCode = "#ffffff";
      }
      try {
        Color.parseColor(colorCode);
      } catch (IllegalArgumentException e) {
        colorCode = "#ffffff";
      }
      // Both flags default to true when absent, so an empty model gives a visible white bar with
      // dark font.
      boolean isShowStatusBar = jsonObject.optBoolean("isShowStatusBar", true);
      boolean isDarkFont = jsonObject.optBoolean("isDarkFont", true);

      ImmersionBar immersionBar = ImmersionBar.with(getActivity());
      // With a visible bar, content fits the system windows and the bar takes the color. With a
      // hidden bar, the bar is transparent and content is not inset.
      if (isShowStatusBar) {
        immersionBar.fitsSystemWindows(true).statusBarColor(colorCode);
      } else {
        immersionBar.transparentStatusBar().fitsSystemWindows(false);
      }
      // The settings take effect only when init() is called at the end of the chain.
      immersionBar.statusBarDarkFont(isDarkFont)
          .keyboardEnable(true)
          .init();
    } catch (Exception e) {
      traceException(e, "HybridMethod:setStatusBarColor");
    }
  }

  @HybridMethod
  public void getTokenAndKey(JsCallProto proto) {
    // The stored user JSON decides the branch: an empty value is treated as no logged-in user.
    String paramsStrig = proto.getModel();
    String userBean = DBAccessor.getInstance().getUserInfoDao().getUserBeanJson();
    try {
      if (TextUtils.isEmpty(userBean)) {
        // On the logged-out branch the model must contain needLogin. If it is missing, getBoolean
        // throws and the catch replies with an empty object instead.
        JSONObject params = new JSONObject(paramsStrig);
        boolean needShowLoginWeb = params.getBoolean("needLogin");
        if (needShowLoginWeb) {//需要唤起登录页
          Intent loginIntent = new Intent();
          loginIntent.putExtra("isFromTokenInValid", true);
          // The login screen is started by class name, and the reply below is sent right away
          // rather than after the login.
          loginIntent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
          getActivity().startActivity(loginIntent);
        }
        // All five fields are empty strings, so the page sees the same keys it gets for a
        // logged-in user.
        JSONObject userBeanNull = new JSONObject();
        userBeanNull.put("token","");
        userBeanNull.put("mobile","");
        userBeanNull.put("userGuid","");
        userBeanNull.put("key","");
        userBeanNull.put("ticket","");
        getJsCallbackHandler().callbackOk(userBeanNull, proto.getCallbackId());
      } else {
        String phone = DBAccessor.getInstance().getUserInfoDao().getMobile();
        // The stored user JSON is echoed back with extra keys. userGuid is copied from guid. key,
        // token and ticket are rewritten with optString, so a missing one becomes "". mobile
        // prefers the DAO value and falls back to the JSON's own mobile.
        JSONObject userJson = new JSONObject(userBean);
        userJson.put("userGuid",userJson.optString("guid"));
        userJson.put("key",userJson.optString("key"));
        userJson.put("token",userJson.optString("token"));
        userJson.put("ticket",userJson.optString("ticket"));
        userJson.put("mobile",phone == null ? userJson.optString("mobile") : phone);
        getJsCallbackHandler().callbackOk(userJson, proto.getCallbackId());
      }
    } catch (JSONException e) {
      // Even a parse failure answers with callbackOk and an empty object, not callbackFail.
      getJsCallbackHandler().callbackOk(new JSONObject(), proto.getCallbackId());
      traceException(e, "HybridMethod:getTokenAndKey");
    }
  }

  //跳转第三方网页
  @HybridMethod
  public void openThirdWeb(JsCallProto proto) {
    try {
      HiLogger.log("openThirdWeb", "middle bundle openThirdWeb ");
      JSONObject jsonObject = new JSONObject(proto.getModel());
      // A missing url becomes "", and the activity is still started with the top bar shown.
      String thirdUrl = jsonObject.optString("url", "");
      Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
      intent.putExtra("url", thirdUrl);
      intent.putExtra("showTopbar", true);
      startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
    } catch (Exception e) {
    }
  }


  @HybridMethod
  public void fz_getAuthCode(JsCallProto proto) {
    try {
      JSONObject jsonObject = new JSONObject();
      IUserAccountService service = HelloRouter.getService(IUserAccountService.class);
      if (service != null) {
        service.getUserAuthInfo(getActivity(), "", 1, new OnUserAuthCodeListener() {
        });
      }
    } catch (Exception e) {
    }
  }

  @HybridMethod
  public void getAuthCode(JsCallProto proto) {
    try {
      JSONObject jsonObject = new JSONObject(proto.getModel());
      // optInt returns 0 when type is absent, so a missing type takes the type 0 path. Any other
      // type does nothing.
      int type = jsonObject.optInt("type");
      if (type == 0) {
        String secretId = jsonObject.optString("secretId");
        IUserAccountService service = HelloRouter.getService(IUserAccountService.class);
        if (service != null) {
          service.getUserAuthInfo(getActivity(), secretId, type, new OnUserAuthCodeListener() {
          });
        }
      }
    } catch (Exception e) {
    }
  }

  @HybridMethod
  public void fz_openUrl(JsCallProto proto) {
    try {
      JSONObject jsonObject = new JSONObject(proto.getModel());
      String url = jsonObject.optString("url");
      // An empty or missing url is skipped; any other url is opened through WebStarter with style
      // FLAG_4.
      if (!TextUtils.isEmpty(url)) {
        WebStarter.create(getActivity()).setStyle(WebStarter.FLAG_4).setUrl(url).start();
      }
    } catch (Exception e) {
    }
  }

  @HybridMethod
  public void fz_isLogin(JsCallProto proto) {
    try {
      IUserAccountService service = HelloRouter.getService(IUserAccountService.class);
      // The page gets a reply only when the service resolves; isLogin reports hasAliBcAuth.
      if (service != null) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isLogin", service.hasAliBcAuth());
        getJsCallbackHandler().callbackOk(jsonObject, proto.getCallbackId());
      }
    } catch (Exception e) {
    }
  }

  @HybridMethod
  public void call(JsCallProto proto) {
    try {
      // tel is required. If it is missing, getString throws, the exception is swallowed and no
      // call is made.
      String tel = new JSONObject(proto.getModel()).getString("tel");
      SystemUtils.callPhone(getActivity(), tel);
    } catch (Exception e) {
    }
  }

  @HybridMethod
  public void arouseThirdPayModule(JsCallProto jsCallProto) {
    try {
      String userToken = DBAccessor.getInstance().getUserInfoDao().getUserToken();
      // Without a stored token, the user is routed to login, payment is not started and the page
      // gets no callback.
      if (TextUtils.isEmpty(userToken)) {
        HelloRouter.navigate(activity, "cytavel://cytavel.com/user/login");
        return;
      }
      String model = jsCallProto.getModel();
      final String callbackId = jsCallProto.getCallbackId();
      // The raw model string is handed to the pay manager unchanged. The listener reports later
      // using the final callbackId: payResult 0 through callbackOk, or -1 with the failure message
      // through callbackFail.
      HBHybirdPayManager mHbHybirdPayManager = new HBHybirdPayManager(activity);
      mHbHybirdPayManager.setPayParams(model);
      mHbHybirdPayManager.setResultListener(new AggregateResultListener() {
        @Override public void onFail(int scene, String message) {

          JSONObject data = new JSONObject();
          try {
            data.put("payResult", -1);
            data.put("msg", message);
            getJsCallbackHandler().callbackFail(data, message, callbackId);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        @Override public void onSuccess() {
          JSONObject data = new JSONObject();
          try {
            data.put("payResult", 0);
            data.put("msg", "支付成功");
            getJsCallbackHandler().callbackOk(data, callbackId);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
      mHbHybirdPayManager.startPay();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * These are the type codes that checkPermission reads from the model and applyPermissions maps
   * to permission sets.
   */
  private static final int IMAGE_PICK = 1;
  private static final int IMAGE_CAMERA = 2;
  private static final int VIDEO_CAMERA = 3;

  @HybridMethod
  public void checkPermission(final JsCallProto jsCallProto){
    try {
      JSONObject jsonData = new JSONObject(jsCallProto.getModel());
      // The default type 0 matches no case in applyPermissions, so it yields null and a
      // callbackFail.
      int type = jsonData.optInt("type",0);
      boolean isInputImage = jsonData.optBoolean("isInputImage",false);
      // isInputImage set to true replies with status true at once, without checking any
      // permission.
      if (isInputImage){
        callbackPermissionStatus(jsCallProto, true);
        return;
      }
      final String applyPermissions[] = applyPermissions(type);
      if (applyPermissions == null){
        getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        return;
      }

      // The same camera title and message are used for every type, including the storage-only type
      // 1.
      final String popTitle = getActivity().getString(R.string.premission_camrea_title);
      final String popMessage = getActivity().getString(R.string.premission_camrea_msg);
      // When the permissions are not yet held, the app's own prompt comes first. Cancel gives
      // false. Confirm starts the platform request, where a grant gives true. A denial leads to
      // the settings dialog if any permission is always denied, and to false otherwise.
      if (!AndPermission.hasPermissions(getActivity(), applyPermissions)){
        PermissionGrantPopHelper.show(getActivity(), popTitle, popMessage, new PermissionGrantPopHelper.OnPermissionPopCallback() {
          @Override public void onConfirm() {
            if (mPlatformPermission == null) {
              mPlatformPermission = PlatformPermission.newInstance();
            }
            mPlatformPermission.requestPermissions(getActivity(), popTitle, popMessage,
                new PlatformPermissionCallback() {
                  @Override public void onGranted(List<String> permissions) {
                    callbackPermissionStatus(jsCallProto, true);
                  }

                  @Override public void onDenied(List<String> permissions,
                      List<String> deniedForever) {
                    // The check runs on the full requested array, not only on the denied lists
                    // handed to the callback.
                    if (AndPermission.hasAlwaysDeniedPermission(getActivity(), applyPermissions)) {
                      PermissionRationaleHelper.showSettingDialog(getActivity(), permissions, new Setting.Action() {
                        @Override public void onAction() {
                          // Permissions are checked again when the settings dialog action runs, so
                          // the reply reflects what the user changed there.
                          boolean camreaStatus = AndPermission.hasPermissions(getActivity(), applyPermissions);
                          callbackPermissionStatus(jsCallProto, camreaStatus);
                        }
                      });
                    } else {
                      callbackPermissionStatus(jsCallProto, false);
                    }
                  }
                }, applyPermissions);
          }

          @Override public void onCancel() {
            callbackPermissionStatus(jsCallProto, false);
          }
        });
        // This return keeps the true reply below from being sent before the user has answered the
        // prompt.
        return;
      }
      callbackPermissionStatus(jsCallProto, true);
    } catch (Exception e){

    }
  }

  /**
   * Type 1 gives the two storage permissions. Types 2 and 3 give camera plus the same two. Any
   * other value, for example 0 or 4, gives null.
   */
  private String[] applyPermissions(final int type){
    switch (type) {
      case IMAGE_PICK:
        return new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
      case IMAGE_CAMERA:
      case VIDEO_CAMERA:
        return new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    return null;
  }

  /**
   * The reply always goes through callbackOk; a denial is signalled only by status false.
   */
  final void callbackPermissionStatus(JsCallProto jsCallProto,boolean isSuccess){
    try {
      JSONObject responeData = new JSONObject();
      responeData.put("status", isSuccess);
      getJsCallbackHandler().callbackOk(responeData, jsCallProto.getCallbackId());
    } catch (JSONException e) {
    }
  }

  @HybridMethod
  public void isOpenNotification(final JsCallProto jsCallProto) {
    try {
      JSONObject jsonData = new JSONObject();
      // Falls back to the application context from Utils when the cached activity is null, and
      // reports false if both are null.
      Context ctx = (activity != null) ? activity : Utils.getApp();
      jsonData.put("open",
          (ctx != null) ? NotificationManagerCompat.from(ctx).areNotificationsEnabled() : false);
      getJsCallbackHandler().callbackOk(jsonData, jsCallProto.getCallbackId());
    } catch (Exception e) {
    }
  }

  //注意：保存在SD卡CAMERA目录下
  @HybridMethod
  public void savePicture(JsCallProto jsCallProto) {
    FileOutputStream fos = null;
    try {
      JSONObject jsonData = new JSONObject(jsCallProto.getModel());
      // base64Data is required. If decoding returns null, nothing is written and no toast is
      // shown; this method sends no callback in any case.
      String imageBasee64 = jsonData.getString("base64Data");
      Bitmap bitmap = WebBitmapUtils.decodeBase64Bitmap(imageBasee64);
      if (bitmap != null) {
        // The target is DCIM/Camera on shared storage. mkdir creates only that last folder when it
        // is missing.
        File file =
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        if (!file.exists()) {
          file.mkdir();
        }
        // The file name is the current millisecond count plus .jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File imgFile = new File(file, fileName);
        fos = new FileOutputStream(imgFile);
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        Context context = getActivity();
        //发送广播通知系统图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
        MidToast.makeText(context, context.getResources().getString(R.string.bl_string_save_success), 0)
                .show();
      }
    } catch (Exception e) {
    } finally {
      // The finally block closes the stream whether or not writing succeeded, and ignores any
      // error on close.
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {
      }
    }
  }

  /**
   * Finishes the hosting activity when there is one; no callback is sent.
   */
  @HybridMethod public void closeWebView() {
    try {
      if (getActivity() != null) {
        getActivity().finish();
      }
    } catch (Exception e) {
    }
  }
}
