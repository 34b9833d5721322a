/*
 * Configures and launches an in-app web page for a URL, with callers setting the public fields
 * after create() and then calling start(). start() may append location parameters to the URL and
 * lets the BiFrost service claim it first. Otherwise it looks up a cached per-page config list,
 * applies the first entry whose path matches, and hands the URL to HelloRouter. Only when routing
 * fails for a web scheme does it build an Intent to PhAgencyActivity from the current field
 * values. The instance is stateful: start() rewrites url and may overwrite the config-derived
 * fields.
 */
package com.cytavel.bundlelibrary.phWeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.zrent.app.R;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.cytavel.bifrost.services.ActivityResultCallback;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.phWeb.model.PageConfig;
import com.cytavel.bundlelibrary.util.PublicUtilKt;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.DeepLinkHelper;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PhWebStarter {

    /**
     * Flags applied to the fallback Intent; setting -1 makes createIntent skip setFlags entirely.
     */
    public int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    public Context context;
    public String url;
    public String title;
    public boolean showTopbar = true;
    public boolean showProgressView = true;

    public String loadingUrl = "";
    public int loadingResource = 0;

    /**
     * A color resource id, not a resolved color value, passed through unchanged in the extras.
     */
    public int statusBarColor = R.color.default_gray_status_bar_color;
    public boolean statusBarDarkFont = false;

    public boolean offlinePkgOpen = false;
    public boolean resourceOptimizeOpen = false;
    public boolean containerReuseOpen = false;
    public String preRequestConfig = "";

    /**
     * Sent as a Serializable under "header" only when non-null and non-empty, so an empty map
     * leaves the key absent.
     */
    public HashMap<String, String> headers = new HashMap<>();

    public static PhWebStarter create(Context context, String url) {
        return new PhWebStarter(context, url);
    }

    private PhWebStarter(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Reads the fields at call time, so any employConfig() or field change made before this call
     * is reflected in the extras.
     */
    public Intent createIntent() {
        Intent intent = new Intent();
        intent.setClass(context, PhAgencyActivity.class);
        if (flags != -1) intent.setFlags(flags);
        intent.putExtras(buildExtras());
        return intent;
    }

    public final Bundle buildExtras() {
        Bundle bundle = new Bundle();
        // The URL is passed through DeepLinkHelper before being stored, while title is omitted
        // when empty so the receiver sees no key rather than an empty string.
        bundle.putString("url", DeepLinkHelper.Companion.resolveUrl(url));
        bundle.putBoolean("showProgressView", showProgressView);
        bundle.putBoolean("showTopbar", showTopbar);
        bundle.putInt("statusBarColor", statusBarColor);
        bundle.putBoolean("statusBarDarkFont", statusBarDarkFont);
        bundle.putString("KEY_NEED_LOADING_URL", loadingUrl);
        bundle.putInt("KEY_NEED_LOADING_RESOURCE", loadingResource);
        bundle.putBoolean("KEY_USE_OFF_LINE", offlinePkgOpen);
        bundle.putBoolean("KEY_CONTAINER_REUSE_OPEN", containerReuseOpen);
        bundle.putBoolean("KEY_RESOURCE_OPTIMIZE_OPEN", resourceOptimizeOpen);
        bundle.putString("KEY_PRE_REQUEST_CONFIG", preRequestConfig);

        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (headers != null && !headers.isEmpty()) {
            bundle.putSerializable("header", headers);
        }
        return bundle;
    }

    /**
     * Null means "not loaded yet": start() then reads it from SharedPreferences once and keeps it,
     * so assigning a list beforehand skips that read.
     */
    public List<PageConfig> pageConfigs = null;

    /**
     * Copies the matched page's offline, resource-optimize and container-reuse switches and
     * loading URL into the fields, and stores the request list as a JSON string, so they reach the
     * activity through buildExtras().
     */
    public final void employConfig(PageConfig pageConfig) {
        Logger.info("H5Offline_PHWEB", "employConfig" + GsonUtils.toJson(pageConfig));
        offlinePkgOpen = pageConfig.isOfflinePkgOpen();
        resourceOptimizeOpen = pageConfig.isResourceOptimizeOpen();
        containerReuseOpen = pageConfig.isContainerReuseOpen();
        loadingUrl = pageConfig.getPageLoadingResource();
        preRequestConfig = GsonUtils.toJson(pageConfig.getPageRequestList());
    }

    public final void start(final int requestCode, final ActivityResultCallback activityResultCallback, final Bundle bundle) {
        // url is reassigned in place, so BiFrost, the config match, the router and the fallback
        // Intent all see the appended parameters.
        if (isUrlLocAppendEnabled()) {
            url = PublicUtilKt.appendLocParams(url);
        }
        Bundle extras = buildExtras();
        if (bundle != null) extras.putAll(bundle);
        // When the service accepts the URL it owns navigation and start() returns before any
        // config lookup or routing; it receives the caller's bundle, not the merged extras.
        if (BiFrostServiceManager.getBiFrostService().isBifrostUrl(context, url, requestCode, activityResultCallback, bundle)) {
            return;
        }
        Logger.info("H5Offline", "PhWebStart.start() url=" + url);
        try {
            if (context != null) {
                if (pageConfigs == null) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(
                            "h5offline", Context.MODE_PRIVATE);
                    String pageConfig = sharedPreferences.getString("list_page_configs", "");
                    Type type = new TypeToken<List<PageConfig>>() {
                    }.getType();
                    // The parsed list is cached in pageConfigs, so later start() calls on this
                    // instance reuse it without rereading preferences.
                    pageConfigs = GsonUtils.fromJson(pageConfig, type);
                }
                if (pageConfigs != null) {
                    for (PageConfig pc : pageConfigs) {
                        if (url.contains(pc.getPageUrl())) {
                            String prefix = url.split("\\?")[0];
                            String pString = pc.getPageUrl().split("\\?")[0];
                            if (prefix.equals(pString)) {
                                employConfig(pc);
                                break;
                            }
                        }
                    }
                } else {
                    Logger.d("H5Offline", "pageConfigs is null");
                }
            }
        } catch (Exception e) {
            // A failure during config lookup is only logged, and navigation continues with the
            // defaults.
            Logger.e("H5Offline", "", e);
        }
        HelloRouter.build(context,url).onComplete(new OnCompleteListener() {
            @Override
            public void onSuccess(@NonNull HelloUriRequest helloUriRequest) {
            }

            @Override
            public void onError(@NonNull HelloUriRequest helloUriRequest, int i) {
                // Fallback for URLs the router cannot handle: only web schemes open the container,
                // and other schemes end here with nothing launched.
                try {
                    Uri parsedUri = Uri.parse(url);
                    String scheme = parsedUri.getScheme();
                    if (DeepLinkHelper.Companion.isWebScheme(scheme)) {
                        Intent intent = createIntent();
                        // The caller's bundle is added after createIntent's extras, so its keys
                        // override any of the same name.
                        if (bundle != null) intent.putExtras(bundle);
                        // A result is requested only with a non-zero code, a non-null callback and
                        // an Activity context; otherwise a plain start is used.
                        if (requestCode != 0 && activityResultCallback != null && context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, requestCode);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 是否需要处理URL（配置项ur_loc_append），默认为true
     *
     * @return 是否需要处理URL
     */
    public static boolean isUrlLocAppendEnabled() {
        // Reads "ur_loc_append" from the "Platform" config with default true. Comparing with
        // Boolean.TRUE makes any non-true or non-Boolean value count as disabled.
        Boolean result = Boolean.TRUE;
        return result.equals(ConfigCenterManager
                .getInstance()
                .getConfig("Platform")
                .getValue("ur_loc_append", true));
    }
}
