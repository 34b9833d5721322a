/*
 * Connects JavaScript calls under "business/marketing" to native features. These are a short
 * vibration, per-page advert event subscription, querying, blocking and display through an
 * AdvertTCPBridge, and opening marketing URLs gated by a host whitelist. The bridge is created in
 * onCreate and released in onDestroy. Each bridge-backed method returns with no reply at all when
 * the activity is gone or the bridge is null. Most replies go through callbackOk with a "code"
 * field (successCode or errorCode) plus "msg" and "pageId", so the page must read "code".
 * openMarketingWeb instead answers every outcome except a whitelisted launch through callbackFail
 * with a numeric "stateCode".
 */
package com.cytavel.advertbundle.hybrid.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carkey.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.interact.bridges.AdvertTCPBridge;
import com.cytavel.advertbundle.interact.bridges.IOnBridgeAdvertShowCallback;
import com.cytavel.advertbundle.interact.bridges.IOnBridgeEventCallback;
import com.cytavel.advertbundle.interact.bridges.JSONObjectWrapper;
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter;
import com.cytavel.advertbundle.utils.LogKt;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.DeepLinkHelper;
import com.cytavel.router.register.HelloRouterRegister;
import com.cytavel.router.register.RouterHost;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "business/marketing")
public class HybridMarketingService extends BaseHybridService {

    /**
     * Created per host in onCreate and still null before that; every bridge-backed method checks
     * for null.
     */
    public AdvertTCPBridge tcpBridge = null;

    /**
     * These values go into the "code" field of replies. Error replies still use callbackOk, so
     * this field is the only success signal for the page.
     */
    public int successCode = 0;
    public int errorCode = -1;

    @Override
    public void onCreate(HybridHost host) {
        super.onCreate(host);
        tcpBridge = new AdvertTCPBridge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onCreate never ran, tcpBridge is null; the resulting NullPointerException is caught
        // here along with any failure from release.
        try {
            tcpBridge.release(getActivity());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @HybridMethod
    public void marketingShake(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        // An unusable activity gets no reply at all, so the page's callback is never invoked for
        // this call.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        try {
            // Vibrates for 200 ms. A missing service or a denied vibrate permission falls into the
            // catch, which reports failure to the page.
            Object obj = activity.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
            Vibrator vibrator = (Vibrator) obj;
            vibrator.vibrate(200);
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void subscribeTCP(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        // The guard also covers a null bridge; as in marketingShake, an early return sends no
        // reply.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || tcpBridge == null) {
            return;
        }

        String pageId = "";
        try {
            logDebug("subscribeTCP: " + jsCallProto.getModel());
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // optString returns "" for an absent key, so an empty pageId is still passed to the
            // bridge.
            pageId = jsonObject.optString("pageId");
            String aObj = jsonObject.optString("busInfo");
            HashMap<String, String> busInfo = null;
            // busInfo is parsed only when it is non-blank. A parse failure leaves it null, and the
            // subscription still goes ahead with null business info.
            if (aObj.trim().length() > 0) {
                try {
                    busInfo = JSON.parseObject(aObj, HashMap.class);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            tcpBridge.subscribe(activity, pageId, busInfo);
            JSONObjectWrapper returnObj = new JSONObjectWrapper();
            returnObj.put("code", successCode);
            returnObj.put("msg", "成功");
            returnObj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(returnObj, jsCallProto.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObjectWrapper returnObj = new JSONObjectWrapper();
            returnObj.put("code", errorCode);
            returnObj.put("msg", e.toString());
            returnObj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(returnObj, jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void unsubscribeTCP(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || tcpBridge == null) {
            return;
        }

        // Declared outside the try so the error reply can include it. It is still "" whenever
        // parsing fails.
        String pageId = "";
        try {
            logDebug("unsubscribeTCP: " + jsCallProto.getModel());
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            pageId = jsonObject.optString("pageId");
            tcpBridge.unsubscribe(activity, pageId);
            JSONObjectWrapper returnObj = new JSONObjectWrapper();
            returnObj.put("code", successCode);
            returnObj.put("msg", "成功");
            returnObj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(returnObj, jsCallProto.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObjectWrapper returnObj = new JSONObjectWrapper();
            returnObj.put("code", errorCode);
            returnObj.put("msg", e.toString());
            returnObj.put("pageId", pageId);
            getJsCallbackHandler().callbackOk(returnObj, jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void queryEvent(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || tcpBridge == null) {
            return;
        }

        String pageId = "";
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            pageId = jsonObject.optString("pageId");
            // pageId is assigned twice, so it is not effectively final; this copy lets the
            // anonymous callback capture it.
            final String queriedPageId = pageId;

            // The reply is sent later from the bridge callback. Both outcomes use callbackOk and
            // differ only in "code", "msg" and whether "advertId" is present.
            tcpBridge.queryEvent(activity, pageId, new IOnBridgeEventCallback() {
                @Override
                public void onSuccess(@NotNull String aEvent) {
                    JSONObjectWrapper returnObj = new JSONObjectWrapper();
                    returnObj.put("pageId", queriedPageId);
                    returnObj.put("advertId", aEvent);
                    returnObj.put("code", successCode);
                    returnObj.put("msg", "成功");
                    // This helper and every other static handler helper return this same service's
                    // JS callback handler.
                    getQueryOkHandler(HybridMarketingService.this).callbackOk(returnObj, jsCallProto.getCallbackId());
                }

                @Override
                public void onFailed(int code, @NotNull String errorMsg) {
                    JSONObjectWrapper returnObj = new JSONObjectWrapper();
                    returnObj.put("pageId", queriedPageId);
                    returnObj.put("code", errorCode);
                    returnObj.put("msg", errorMsg);
                    getQueryFailHandler(HybridMarketingService.this).callbackOk(returnObj, jsCallProto.getCallbackId());
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            JSONObjectWrapper returnObj = new JSONObjectWrapper();
            returnObj.put("pageId", pageId);
            returnObj.put("code", errorCode);
            returnObj.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(returnObj, jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void showAdvert(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || tcpBridge == null) {
            return;
        }

        String pageId = "", advertId = "";
        try {
            logDebug("showAdvert: " + jsCallProto.getModel());
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            pageId = jsonObject.optString("pageId");
            advertId = jsonObject.optString("advertId");
            // Final copies let the callbacks capture both values, since the originals are assigned
            // twice.
            final String shownPageId = pageId;
            final String shownAdvertId = advertId;
            tcpBridge.showAdvert(activity, pageId, advertId, new IOnBridgeAdvertShowCallback() {
                @Override
                public void onSuccess(@NotNull IDialogDismissResultAdapter aResult) {
                    JSONObjectWrapper returnObj = new JSONObjectWrapper();
                    returnObj.put("pageId", shownPageId);
                    returnObj.put("advertId", shownAdvertId);
                    returnObj.put("code", successCode);
                    returnObj.put("msg", "成功");
                    // The dismiss result fills in whether the advert was clicked ("hasRoute"),
                    // whether the ad succeeded ("hasRequestSuccess"), and the event type.
                    returnObj.put("hasRoute", aResult.wasClicked());
                    returnObj.put("hasRequestSuccess", aResult.isAdSuccess());
                    returnObj.put("eventType", aResult.getEventType());
                    getShowAdvertOkHandler(HybridMarketingService.this).callbackOk(returnObj, jsCallProto.getCallbackId());
                }

                @Override
                public void onFailed(int code, @NotNull String errorMsg) {
                    JSONObjectWrapper returnObj = new JSONObjectWrapper();
                    returnObj.put("pageId", shownPageId);
                    returnObj.put("advertId", shownAdvertId);
                    returnObj.put("code", errorCode);
                    returnObj.put("msg", errorMsg);
                    getShowAdvertFailHandler(HybridMarketingService.this).callbackOk(returnObj, jsCallProto.getCallbackId());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObjectWrapper returnObj = new JSONObjectWrapper();
            returnObj.put("pageId", pageId);
            returnObj.put("code", errorCode);
            returnObj.put("msg", e.toString());
            getJsCallbackHandler().callbackOk(returnObj, jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void blockEvent(JsCallProto jsCallProto) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || tcpBridge == null) {
            return;
        }

        try {
            logDebug("showAdvert: " + jsCallProto.getModel());
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // pageId and eventType are assigned once inside the try, so they are effectively final
            // and the callbacks capture them directly.
            String pageId = jsonObject.optString("pageId");
            String eventType = jsonObject.optString("eventType");
            // optLong yields 0 when "timeoutInterval" is absent or not numeric.
            long timeoutInterval = jsonObject.optLong("timeoutInterval");
            tcpBridge.blockEvent(activity, pageId, eventType, timeoutInterval, new IOnBridgeEventCallback() {
                @Override
                public void onSuccess(@NotNull String advertId) {
                    JSONObjectWrapper returnObj = new JSONObjectWrapper();
                    returnObj.put("pageId", pageId);
                    returnObj.put("advertId", advertId);
                    returnObj.put("eventType", eventType);
                    getBlockEventOkHandler(HybridMarketingService.this).callbackOk(returnObj, jsCallProto.getCallbackId());
                }

                @Override
                public void onFailed(int code, @NotNull String errorMsg) {
                    JSONObjectWrapper returnObj = new JSONObjectWrapper();
                    returnObj.put("pageId", pageId);
                    returnObj.put("eventType", eventType);
                    // Unlike queryEvent and showAdvert, a failure here goes through callbackFail,
                    // carrying pageId, eventType and the bridge's error message.
                    getBlockEventFailHandler(HybridMarketingService.this).callbackFail(returnObj, errorMsg, jsCallProto.getCallbackId());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObjectWrapper returnObj = new JSONObjectWrapper();
            // A parse failure replies through callbackFail with an empty payload and the exception
            // text.
            getBlockEventFailHandler(this).callbackFail(returnObj, e.toString(), jsCallProto.getCallbackId());
        }
    }

    /**
     * Kept across calls. Each openWhitelistedUrl call replaces it when the config value is
     * non-empty; otherwise the previous list is kept, or the default list is installed if none
     * exists yet.
     */
    public List<String> hostWhiteList = null;

    @HybridMethod
    public void openMarketingWeb(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // getString throws when "url" is missing, and the outer catch turns that into
            // stateCode 1004.
            String url = jsonObject.getString("url");
            if (TextUtils.isEmpty(url)) {
                reportFailureWithState(jsCallProto, 1004, "无法识别该url");
                return;
            }
            String encode = null;
            try {
                Uri uri = Uri.parse(url);
                // The "encode" parameter is read from the target URL's own query. Any parse
                // failure leaves it null, which is then normalised to "".
                encode = uri.getQueryParameter("encode");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (encode == null) {
                encode = "";
            }

            new StringBuilder().append("openMarketingWeb >> encode=").append(encode);
            if ("2".equals(encode)) {
                url = URLDecoder.decode(url, "UTF-8")
                        .trim()
                        .replaceAll(" ", "");
            } else {
                url = url.trim()
                        .replaceAll(" ", "");
            }

            final Activity activity = getActivity();

            // Web URLs go straight to the whitelist check.
            if (url.startsWith("http") || url.startsWith("https")) {
                // 只打开白名单网址
                openWhitelistedUrl(activity, jsCallProto, url);
            } else if (url.startsWith(getAppScheme() + "://")) {
                if (url.contains("openWeb?webUrl=")) {
                    String[] split = url.split("webUrl=");
                    if (split.length <= 1) {
                        reportFailureWithState(jsCallProto, 1004, "无法识别该url");
                        return;
                    }
                    final String webUrl = split[1];
                    if (TextUtils.isEmpty(webUrl)) {
                        reportFailureWithState(jsCallProto, 1004, "无法识别该url");
                        return;
                    }

                    String finalUrl = webUrl;
                    // With encode=2, the whole URL was already decoded above. Skipping a second
                    // decode keeps literal "%" or "+" in the embedded URL intact.
                    if (!"2".equals(encode)) {
                        finalUrl = URLDecoder.decode(webUrl, "UTF-8")
                                .trim()
                                .replaceAll(" ", "");
                    }

                    // 只打开白名单网址
                    openWhitelistedUrl(activity, jsCallProto, finalUrl);
                } else {
                    // Other app-scheme URLs are launched directly and then reported through
                    // callbackFail with stateCode 1002. This tells the page which path was taken
                    // even though the jump happened.
                    WebStarter.create(activity)
                            .setUrl(url)
                            .setLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();
                    reportFailureWithState(jsCallProto, 1002, "已经跳转示例对应scheme页面");
                }
            } else if (DeepLinkHelper.Companion.isDeepLink(url)) {
                // A URL that DeepLinkHelper recognises is launched and reported as stateCode 1003.
                WebStarter.create(activity)
                        .setUrl(url)
                        .setLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
                reportFailureWithState(jsCallProto, 1003, "已外部跳转");
            } else {
                reportFailureWithState(jsCallProto, 1004, "无法识别该url");
            }
        } catch (Exception e) {
            // Any exception maps to stateCode 1004. Examples are a missing "url", or a malformed
            // "%" sequence that makes URLDecoder throw IllegalArgumentException.
            reportFailureWithState(jsCallProto, 1004, "无法识别该url");
        }
    }

    /**
     * The data is built as JSON text; code 1001, for example, gives {"stateCode":1001}. The
     * message goes as the error text.
     */
    public final void reportFailureWithState(JsCallProto jsCallProto, int aStateCode, String errorMsg) {
        String callbackData = "{\"stateCode\":" + aStateCode + "}";
        getJsCallbackHandler().callbackFail(callbackData, errorMsg, jsCallProto.getCallbackId());
    }

    /**
     * Loads the host whitelist from the "Platform" config key "MarketingWebUrlWhiteHost" as a JSON
     * string list, with spaces removed first. It then opens targetUrl only if its host matches an
     * entry.
     */
    public final void openWhitelistedUrl(Activity activity, JsCallProto jsCallProto, String targetUrl) {
        String configHost = ConfigCenterManager.getInstance()
                .getConfig("Platform")
                .getString("MarketingWebUrlWhiteHost", "");

        if (!TextUtils.isEmpty(configHost)) {
            configHost = configHost.replaceAll(" ", "");
            hostWhiteList = JsonUtils.fromJsonList(configHost, String.class);
        }

        // The built-in list applies only when no list has been loaded before, or when parsing the
        // config returned null.
        if (hostWhiteList == null) {
            hostWhiteList = new ArrayList<>();
            hostWhiteList.add(".legacysite.example");
            hostWhiteList.add(".mainsite-cn.example");
            hostWhiteList.add(".mainsite.example");
            hostWhiteList.add(".testsite.example");
        }

        String host = "";
        try {
            // A malformed URL, or one with no host, leaves host empty, which is reported as
            // stateCode 1004.
            URL url = new URL(targetUrl);
            host = url.getHost();
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(host)) {
            reportFailureWithState(jsCallProto, 1004, "无法识别该url");
            return;
        }

        boolean checked = false;
        // The first matching entry launches the page and answers callbackOk with empty data, so
        // there is at most one launch per call.
        for (String item : hostWhiteList) {
            if (matchesWhitelistHost(host, item)) {
                checked = true;
                WebStarter.create(activity)
                        .setUrl(targetUrl)
                        .setLaunchFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
                break;
            }
        }

        if (!checked) {
            reportFailureWithState(jsCallProto, 1001, "暂不支持打开该域名url");
        }
    }

    /**
     * An entry starting with "." matches as a suffix only: ".shop.example" accepts
     * "m.shop.example" but not "shop.example". Any other entry matches the exact host or a
     * subdomain: "shop.example" accepts "shop.example" and "a.shop.example" but not
     * "evilshop.example". Empty entries never match.
     */
    private static boolean matchesWhitelistHost(String host, String item) {
        if (TextUtils.isEmpty(item)) {
            return false;
        }
        if (item.startsWith(".")) {
            return host.endsWith(item);
        }
        return host.equals(item) || host.endsWith("." + item);
    }

    /**
     * Takes the scheme from the router registration. It falls back to "exampleapp" when no router
     * host is registered or the lookup throws.
     */
    public final String getAppScheme() {
        try {
            RouterHost host = HelloRouterRegister.Companion.getInstance().getRouterHost();
            if (host != null) {
                return host.getScheme();
            }
        } catch (Throwable throwable) {
        }
        return "exampleapp";
    }

    public final void logDebug(String msg) {
        // Prefixes the message with the service name and passes "CommonAdvertBundle" as the second
        // argument.
        LogKt.log("HybridMarketingService >> " + msg, "CommonAdvertBundle");
    }

    /**
     * All six static helpers return the given service's single callback handler. Ok and fail
     * replies differ only in the method called on it.
     */
    public static BaseHybridService.JsCallbackHandler getQueryOkHandler(HybridMarketingService service) {
        return service.getJsCallbackHandler();
    }

    public static BaseHybridService.JsCallbackHandler getQueryFailHandler(HybridMarketingService service) {
        return service.getJsCallbackHandler();
    }

    public static BaseHybridService.JsCallbackHandler getShowAdvertOkHandler(HybridMarketingService service) {
        return service.getJsCallbackHandler();
    }

    public static BaseHybridService.JsCallbackHandler getShowAdvertFailHandler(HybridMarketingService service) {
        return service.getJsCallbackHandler();
    }

    public static BaseHybridService.JsCallbackHandler getBlockEventOkHandler(HybridMarketingService service) {
        return service.getJsCallbackHandler();
    }

    public static BaseHybridService.JsCallbackHandler getBlockEventFailHandler(HybridMarketingService service) {
        return service.getJsCallbackHandler();
    }
}
