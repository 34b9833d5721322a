/*
 * Exposes device and app functions to web pages under the "SystemUtil" hybrid service name. Each
 * @HybridMethod parses the JSON model of a JsCallProto, calls a platform or app helper, and
 * answers through getJsCallbackHandler() with that proto's callback id. The location methods
 * either answer from LocationManager's cached fix or request a fresh one, and both paths answer
 * with getCityJson. Picture saving first passes a lazily created PlatformPermission storage
 * request and then writes a JPEG. APK downloads are throttled by the shared lastDownloadTime
 * field, and onDestroy cancels the permission object if one was created.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.zrent.app.R;

import com.amap.api.location.AMapLocation;
import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.download.DownloadFileCommandImpl;
import com.cytavel.bundlelibrary.web.util.ChannelUtils;
import com.cytavel.bundlelibrary.web.util.WebBitmapUtils;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.mapbundle.LocationListener;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.crypto.utils.Prefs;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "SystemUtil")
public class HybridSystemService extends BaseHybridService {

    /**
     * Time in milliseconds of the last accepted download request; startApkDownload compares
     * against it to drop repeat taps. It starts at 0, so against any real clock the first call
     * always passes.
     */
    public long lastDownloadTime = 0;

    @HybridMethod
    public void call(final JsCallProto jsCallProto) {
        try {
            // The model must be a JSON object with a "tel" string; getString throws when it is
            // missing, and the catch only logs. No JS callback is sent on success or on failure.
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String phone = jsonObject.getString("tel");
            SystemUtils.callPhone(getActivity(), phone);
        } catch (Exception e) {
            Logger.e("HybridSystemService", "h5 call phone error",e);
        }
    }

    @HybridMethod
    public void downloadApk(final JsCallProto jsCallProto) {
        // Delegates to startApkDownload, which does the throttling, the parsing and the start of
        // the download.
        startApkDownload(jsCallProto);
    }

    /**
     * 关闭WebView页面
     */
    @HybridMethod
    public void closeWebView() {
        try {
            // getActivity() can be null once the host page is gone, so the check keeps finish from
            // being called on null.
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getSourceId(final JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Answers the AppUtils source id under "sourceId"; any exception answers failure and
            // is passed to traceException with this method's tag.
            jsonObject.put("sourceId", AppUtils.getSourceId(getActivity()));
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getSourceId");
        }
    }

    @HybridMethod
    public void isOpenLocationPermission(final JsCallProto jsCallProto) {
        try {
            Activity activity = getActivity();
            JSONObject jsonObject = new JSONObject();
            // Only ACCESS_COARSE_LOCATION is checked, so a granted coarse permission alone reports
            // isOpen true.
            boolean isOpenLocation = AndPermission.hasPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
            jsonObject.put("isOpen", isOpenLocation);
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void showLocationGuideAlert(final JsCallProto jsCallProto) {
        try {
            final Activity activity = getActivity();
            // The optional "content" field becomes the dialog text; optString returns "" when the
            // field is absent, TextUtils.isEmpty treats that as empty, and the fine-location hint
            // string is used instead.
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String content = jsonObject.optString("content");
            new AppSettingsDialog.Builder(activity)
                    .setRationale(TextUtils.isEmpty(content) ? activity.getString(R.string.permission_dialog_fine_location_hint) : content)
                    .setTitle(R.string.permission_dialog_title)
                    .setPositiveButton(R.string.permission_dialog_ok)
                    .setNegativeButton(R.string.permission_dialog_cancel)
                    .build().showDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Positive button: dismisses the dialog, then opens the app settings page
                    // through AndPermission. onComeback fires when the user returns and sends
                    // state "0", which only means the user came back; the permission itself is not
                    // rechecked here.
                    dialogInterface.dismiss();
                    AndPermission.with(activity).runtime().setting().onComeback(new Setting.Action() {

                        @Override
                        public void onAction() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state", "0");
                                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                            } catch (JSONException e) {
                                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                            }
                        }
                    }).start();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Negative button sends state "1" before dismissing, so the page can tell a
                    // cancel from a trip to settings.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("state", "1");
                        getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                    } catch (JSONException e) {
                        getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                    }
                    dialogInterface.dismiss();
                }
            }
            );
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            Logger.e("HybridSystemService", "h5 showLocationGuideAlert error",e);
        }
    }

    @HybridMethod
    public void showLocationAlert(final JsCallProto jsCallProto) {
        try {
            final Activity activity = getActivity();
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String content = jsonObject.optString("content");
            // Same dialog as showLocationGuideAlert, but returning from settings answers ok with
            // an empty string, and cancel only dismisses without a callback.
            new AppSettingsDialog.Builder(activity)
                    .setRationale(TextUtils.isEmpty(content) ? activity.getString(R.string.permission_dialog_fine_location_hint) : content)
                    .setTitle(R.string.permission_dialog_title)
                    .setPositiveButton(R.string.permission_dialog_ok)
                    .setNegativeButton(R.string.permission_dialog_cancel)
                    .build().showDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    AndPermission.with(activity).runtime().setting().onComeback(new Setting.Action() {

                        @Override
                        public void onAction() {
                            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
                        }
                    }).start();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }
            );
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            Logger.e("HybridSystemService", "h5 showLocationAlert error",e);
        }
    }

    @HybridMethod
    public void getLocateCityInfo(final JsCallProto jsCallProto) {
        // Alias; all the logic lives in getCityInfo.
        getCityInfo(jsCallProto);
    }

    @HybridMethod
    @Deprecated
    public void getCityInfo(final JsCallProto jsCallProto) {
        try {
            // When LocationManager already holds a last location the answer is immediate;
            // otherwise a fresh location request is made with the current activity.
            if (LocationManager.getInstance().getLastLocation() != null) {
                getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
            } else {
                LocationManager.getInstance().requestLocation(getActivity(), new LocationListener() {
                    @Override
                    public void onLocationSuccess(AMapLocation aMapLocation) {
                        getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(int errorCode, String errorMessage) {
                        // The failure branch also answers ok with getCityJson, so the page gets
                        // whatever LocationManager still holds rather than a failure. getCityJson
                        // can return null here if reading any field throws.
                        getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
                    }
                });
            }
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            Logger.e("HybridSystemService", "h5 getCityInfo error",e);
        }

    }

    /**
     * Builds the city payload from LocationManager: the codes, the city name, lat and lng from
     * getLatLng, "district" from getAddress, the street from the static amapManager and the street
     * number. Any exception is logged and null is returned instead of a partial object.
     */
    public final JSONObject getCityJson() {
        try {
            JSONObject result = new JSONObject();
            result.put("cityCode", LocationManager.getInstance().getCityCode());
            result.put("cityName", LocationManager.getInstance().getCityName());
            result.put("adCode", LocationManager.getInstance().getAdCode());
            result.put("lat", LocationManager.getInstance().getLatLng().latitude);
            result.put("lng", LocationManager.getInstance().getLatLng().longitude);
            result.put("district", LocationManager.getInstance().getAddress());
            result.put("street", LocationManager.amapManager.getStreet());
            result.put("streetNumber", LocationManager.getInstance().getStreetNumber());
            return result;
        } catch (Exception e) {
            Logger.e("HybridSystemService", "h5 getCityInfo error",e);
            return null;
        }

    }

    @HybridMethod
    public void getSSID(final JsCallProto jsCallProto) {

        try {
            JSONObject result = new JSONObject();
            Activity activity = getActivity();
            // The id is generated once and stored under "sp_app_ssid", so later calls return the
            // same value until the preference is cleared. A UUID string has 36 characters;
            // removing its 4 dashes leaves 32 hex characters.
            String appSSID = SPHandle.getInstance(activity).getString("sp_app_ssid");
            if (TextUtils.isEmpty(appSSID)) {
                appSSID = UUID.randomUUID().toString().replace("-", "");
                SPHandle.getInstance(activity).putString("sp_app_ssid", appSSID);
            }
            result.put("ssid", appSSID);
            getJsCallbackHandler().callbackOk(result, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            Logger.e("HybridSystemService", "h5 getSSID error",e);
        }
    }

    @HybridMethod
    public void getDeviceId(final JsCallProto jsCallProto) {

        try {
            JSONObject result = new JSONObject();
            // The device id goes through EmptyUtils.nullToEmpty before it is stored as "imei";
            // exceptions produce no callback.
            result.put("imei", EmptyUtils.nullToEmpty(SystemUtils.getDeviceId(getActivity())));
            getJsCallbackHandler().callbackOk(result, jsCallProto.getCallbackId());
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void getDeviceFingerprintHash(final JsCallProto jsCallProto) {

        try {
            Prefs prefs = new Prefs(getActivity());
            // The fingerprint hash from Prefs goes under "fingerprint-hash". "hello_token" is
            // added only when the server fingerprint token is non-null and non-empty, so the page
            // must treat that key as optional.
            String deviceFingerprintHash = prefs.getFingerprintHash();
            JSONObject result = new JSONObject();
            result.put("fingerprint-hash", deviceFingerprintHash);
            String token = ServerFingerprint.INSTANCE.getHelloToken();
            if (token != null && !TextUtils.isEmpty(token)) {
                result.put("hello_token", token);
            }
            getJsCallbackHandler().callbackOk(result, jsCallProto.getCallbackId());
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void getPreChannelId(final JsCallProto jsCallProto) {
        try {
            JSONObject result = new JSONObject();
            // Falls back to the source id when the channel is empty, so every successful answer
            // carries "preChannelId".
            String preChannelId = ChannelUtils.getChannel();
            if (!TextUtils.isEmpty(preChannelId)) {
                result.put("preChannelId", preChannelId);
            } else {
                result.put("preChannelId", AppUtils.getSourceId(getActivity()));
            }
            getJsCallbackHandler().callbackOk(result, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getPreChannelId");
        }
    }

    @HybridMethod
    public void getPreInstallCode(final JsCallProto jsCallProto) {
        try {
            JSONObject result = new JSONObject();
            // No fallback here, unlike getPreChannelId. An empty channel is sent as it is, while a
            // null one leaves the key out, because JSONObject.put with a null value removes the
            // name.
            String preInstallCode = ChannelUtils.getChannel();
            result.put("preInstallCode", preInstallCode);
            getJsCallbackHandler().callbackOk(result, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getPreInstallCode");
        }
    }


    @HybridMethod
    public void jumpToHome() {
        // Starts the home module from the activity's base context. FLAG_ACTIVITY_NEW_TASK allows
        // the start from a non-activity context, and CLEAR_TOP removes any activities above an
        // existing home instance.
        ModuleManager.start(getActivity().getBaseContext(), "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }


    public final void saveBase64Picture(final JsCallProto jsCallProto) {

        FileOutputStream fOut = null;
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String base64Data = jsonObject.getString("base64Data");
            Bitmap bitmap = WebBitmapUtils.decodeBase64Bitmap(base64Data);
            if (bitmap != null) {
                // Writes into the shared public Pictures directory. mkdir creates only the last
                // directory level; if the directory still cannot be used, opening the stream
                // throws and the catch answers failure.
                File tempDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                tempDir = tempDir.getAbsoluteFile();
                if (!tempDir.exists()) {
                    tempDir.mkdir();
                }
                // The file is named by the current millisecond count plus ".jpg", so each save
                // normally gets a new file; the JPEG is compressed at quality 100.
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(tempDir, fileName);
                fOut = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();

                Activity activity = getActivity();
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                MidToast.makeText(activity, activity.getResources().getString(R.string.bl_string_save_success), Toast.LENGTH_SHORT).show();
                // The empty-string ok goes out only after the file is written, the scanner
                // broadcast is sent and the toast is shown.
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
            } else {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        } finally {
            // The finally block closes the stream on both the success and the error paths; close
            // errors are ignored because the JS answer has already been sent.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Created lazily by the first savePicture call and reused afterwards; onDestroy calls cancel
     * on it when it exists.
     */
    public PlatformPermission permission;

    @HybridMethod
    public void savePicture(final JsCallProto jsCallProto) {
        try {
            if (permission == null) {
                permission = PlatformPermission.newInstance();
            }
            // Storage permission gates the write: when granted, saveBase64Picture runs; when
            // denied, failure is answered right away.
            permission.requestStorage(getActivity(), new PlatformPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions) {
                    saveBase64Picture(jsCallProto);
                }

                @Override
                public void onDenied(List<String> permissions, List<String> showRequest) {
                    getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
                }
            });
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            Logger.e("HybridSystemService", "h5 savePicture error",e);
        }
    }

    public final void startApkDownload(final JsCallProto jsProto) {
        try {
            long current = Calendar.getInstance().getTimeInMillis();
            // Requests within 1000 ms of the last accepted one return silently with no callback.
            // For example, a call accepted at t=5000 followed by one at t=5800 gives 800, which is
            // not > 1000, so the second is dropped. A call at t=6001 passes and becomes the new
            // mark.
            if (current - lastDownloadTime > 1000) {   //防止重复点击
                lastDownloadTime = current;
            } else {
                return;
            }
            String proto = jsProto.getModel();
            /**
             * noticeTitle:下载中弹出的通知中展示的标题，可为空，为空时取应用名称
             * 参数：fileName:下载到手机的文件名称，可为空
             * 参数：downloadUrl：下载地址，不为空
             */
            JSONObject jsonObject = new JSONObject(proto);

            String noticeTitle = jsonObject.optString("noticeTitle");
            String downloadUrl = jsonObject.optString("downloadUrl");
            String fileName = jsonObject.optString("fileName");

            // An empty downloadUrl makes the method do nothing and send no callback.
            if (EmptyUtils.isNotEmpty(downloadUrl)) {


                Activity activity = getActivity();
                Context appContext = activity.getApplicationContext();
                // A missing noticeTitle falls back to the app name.
                if (!EmptyUtils.isNotEmpty(noticeTitle)) {
                    final String titleStr = AppUtils.getAppName(activity);
                    noticeTitle = titleStr;
                }
                String content = activity.getString(R.string.msg_downloading);

                String saveFileName;
                // getName keeps only the last path segment, so "a/b/setup" becomes "setup" and
                // then "setup.apk"; ".apk" is appended even when the name already ends with it.
                // Without a name, "Hello_extra_download<millis>.apk" is used.
                String baseName = EmptyUtils.isNotEmpty(fileName) ? new File(fileName).getName() : "";
                if (EmptyUtils.isNotEmpty(baseName)) {
                    saveFileName = baseName + ".apk";
                } else {
                    String name = System.currentTimeMillis() + "";
                    saveFileName = "Hello_extra_download" + name + ".apk";
                }
                // Built with the application context. A successful start sends no JS callback;
                // only an exception answers failure.
                final DownloadFileCommandImpl command = new DownloadFileCommandImpl(appContext, noticeTitle, content, saveFileName, downloadUrl);
                command.execute();
            }

        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsProto.getCallbackId());
            Logger.e("HybridSystemService", "h5 startApkDownload error",e);
        }

    }

    @Override
    public void onDestroy() {
        // The permission request is cancelled after the base class cleanup.
        super.onDestroy();
        if (permission != null) {
            permission.cancel();
        }
    }

}
