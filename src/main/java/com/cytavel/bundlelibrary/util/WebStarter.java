/*
 * Fluent builder that collects options for opening a URL, usually in an in-app web page, and sends
 * the open through several layers. start and startForResult log the URL and hand it to
 * PublicUtilKt.beforeOpenUrl, whose callback reaches openUrl through delegateOpen. openUrl may
 * append location params, builds the argument Bundle, then tries in turn a static interceptor, the
 * realm container for matching https URLs, a BiFrost micro-app route and finally HelloRouter. Only
 * when the router reports an error and the URL has a web scheme does it fall back to WebActivity
 * through buildIntent, adding the rerc code to the url extra when a config switch allows. The
 * interceptor, default style and bridge object are static and shared by all instances.
 */
package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.zrent.app.R;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bifrost.services.ActivityResultCallback;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.realm.RealmManager;
import com.cytavel.bundlelibrary.realm.RealmUbtUtils;
import com.cytavel.bundlelibrary.web.WebActivity;
import com.cytavel.bundlelibrary.web.WebHttpActivity;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.router.DeepLinkHelper;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.router.listener.OnCompleteListener;
import com.cytavel.startup.time.StartTimes;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WebStarter {

  /**
   * Distinct bits 1, 2 and 4, so they can be OR-ed into one int.
   */
  public static int FLAG_1 = 1;
  public static int FLAG_2 = 1 << 1;
  public static int FLAG_4 = 1 << 2;

  /**
   * Copied into style when each instance is created, so a change only affects instances created
   * afterwards.
   */
  public static int defaultStyle;

  /**
   * Only one interceptor exists per process; a new one replaces the old, and null turns
   * interception off.
   */
  public static void setUrlOpenInterceptor(OnUrlOpenInterceptor interceptor) {
    urlOpenInterceptor = interceptor;
  }

  public static OnUrlOpenInterceptor urlOpenInterceptor;

  public Context context;

  /**
   * The config is read on every call; an absent key gives true, and Boolean.TRUE.equals turns a
   * null result into false instead of throwing on unboxing.
   */
  public static boolean isLocAppendEnabled() {
    return Boolean.TRUE.equals(ConfigCenterManager.getInstance().getModuleConfig("Platform")
        .getBoolean("ur_loc_append", Boolean.TRUE));
  }

  /**
   * Same pattern as isLocAppendEnabled, but an absent key gives false, so rerc is not appended
   * unless the switch is on.
   */
  public static boolean isRouterDuplicateDispatchEnabled() {
    // 优化路由重复分发
    return Boolean.TRUE.equals(ConfigCenterManager.getInstance().getModuleConfig("Platform")
        .getBoolean("pt_opt_router_duplicate_dispatch", Boolean.FALSE));
  }

  /**
   * Rewrites the "url" extra in place: for rerc 3 the map holds the pair rerc=3, which
   * appendParams adds to the url. The intent must already carry extras, which buildIntent
   * guarantees.
   */
  public static void appendRercToUrl(Intent intent, int rerc) {
    if (!isRouterDuplicateDispatchEnabled()) {
      return;
    }
    HiLogger.debug("hostschema", "webStarter,命中开关：优化路由重复分发");
    Bundle extra = intent.getExtras();
    String url = extra.getString("url");
    HashMap<String, String> map = new HashMap<>();
    map.put("rerc", String.valueOf(rerc));
    url = PublicUtilKt.appendParams(url, map);
    extra.putString("url", url);
    // getExtras returns a copy of the bundle, so the changed url only reaches the intent by
    // putting it back.
    intent.putExtras(extra);
  }

  public static WebStarter create(Context context) {
    return new WebStarter(context);
  }

  /**
   * Alias of create; the constructor is private, so these two are the only ways to get an
   * instance.
   */
  public static WebStarter with(Context context) {
    return create(context);
  }

  private WebStarter(Context context) {
    this.context = context;
  }

  /**
   * setUrl trims it, and openUrl may rewrite it with location params, so after an open it can
   * differ from the value set.
   */
  public String url;
  public int style = defaultStyle;
  /**
   * With CLEAR_TOP plus SINGLE_TOP an existing WebActivity in the task is brought forward and gets
   * the new intent instead of a second copy being stacked; openInHttpActivity compares against
   * this exact value.
   */
  public int launchFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      | Intent.FLAG_ACTIVITY_SINGLE_TOP;//默认launchFlags，传递到WebActivity
  public boolean showTopbar = true;
  public boolean showProgressView = true;
  /**
   * Static, so the last bridge given to enableHybridBehavior is the one every instance sees.
   */
  public static Object sharedObject;
  public boolean hybridBehavior;
  public String channel;
  public String title;
  public String eventSharePro;
  public String needLoadingUrl = "";
  public int needLoadingResource = 0;
  /**
   * Holds a color resource id by default; setStatusBar stores whatever int it receives.
   */
  public int statusBarColor = R.color.default_gray_status_bar_color;
  public boolean statusBarDarkFont = false;
  public String interceptorText = "";
  public String interceptorContentText = "";
  public String interceptorCancelMenuText = "";
  public String interceptorContinueMenuText = "";
  /**
   * Added to the arguments only when non-empty, as a Serializable under "header".
   */
  public HashMap<String, String> headers = new HashMap<>();

  /**
   * Replaces the flags entirely, so CLEAR_TOP is dropped.
   */
  @Deprecated
  public WebStarter withNewTask() {
    launchFlags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        | Intent.FLAG_ACTIVITY_NEW_TASK;
    return this;
  }

  /**
   * A launchFlags value of -1 leaves the intent without flags, while any other value, 0 included,
   * is set as is; the extras come from a fresh buildArguments call.
   */
  @Deprecated
  public Intent buildIntent() {
    Intent intent = new Intent();
    intent.setClass(context, WebActivity.class);

    if (launchFlags != -1) {
      intent.setFlags(launchFlags);
    }
    intent.putExtras(buildArguments());

    return intent;
  }

  @Deprecated
  public WebStarter setChannel(String channel) {
    this.channel = channel;
    return this;
  }

  /**
   * Builds a new Bundle from the current fields on each call; title, eventSharePro and headers are
   * left out when empty, every other key is always written, channel even when null, and the url
   * passes through DeepLinkHelper.resolveUrl.
   */
  public final Bundle buildArguments() {
    Bundle args = new Bundle();
    args.putString("url", DeepLinkHelper.INSTANCE.resolveUrl(url));
    args.putBoolean("hybridBehavior", hybridBehavior);
    args.putBoolean("showProgressView", showProgressView);
    args.putBoolean("showTopbar", showTopbar);
    args.putInt("statusBarColor", statusBarColor);
    args.putBoolean("statusBarDarkFont", statusBarDarkFont);
    args.putString("key_interceptor_text", interceptorText);
    args.putString("key_interceptor_cancel_menu_text", interceptorCancelMenuText);
    args.putString("key_interceptor_content_text", interceptorContentText);
    args.putString("key_interceptor_continue_menu_text", interceptorContinueMenuText);
    args.putString("KEY_NEED_LOADING_URL", needLoadingUrl);
    args.putInt("KEY_NEED_LOADING_RESOURCE", needLoadingResource);
    // The flags also travel in the arguments so the opened page can read them.
    args.putInt("KEY_LAUNCH_FLAGS", launchFlags);

    if (!TextUtils.isEmpty(title)) {
      args.putString("title", title);
    }

    if (!TextUtils.isEmpty(eventSharePro)) {
      args.putString("eventSharePro", eventSharePro);
    }

    if (headers != null && !headers.isEmpty()) {
      args.putSerializable("header", headers);
    }

    args.putInt("style", style);
    args.putString("channel", channel);
    return args;
  }

  /**
   * A null bridge changes nothing, leaving hybridBehavior false if it was never enabled.
   */
  @Deprecated
  public WebStarter enableHybridBehavior(Object bridge) {
    if (bridge != null) {
      WebStarter.sharedObject = bridge;
      hybridBehavior = true;
    }
    return this;
  }

  @Deprecated
  public WebStarter setLaunchFlags(int launchFlags) {
    this.launchFlags = launchFlags;
    return this;
  }

  public WebStarter setShowTopbar(boolean showTopbar) {
    this.showTopbar = showTopbar;
    return this;
  }

  /**
   * With request code 0 and no callback, the web fallback in openUrl always uses startActivity
   * with NEW_TASK.
   */
  public void start() {
    startForResult(0, null, null);
  }

  /**
   * A null or empty url ends here with no callback; opening continues only if beforeOpenUrl
   * invokes the function it is given.
   */
  public void startForResult(final int requestCode, final ActivityResultCallback callback,
      final Bundle extras) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    PublicUtilKt.logOpenUrl(url, true);

    PublicUtilKt.beforeOpenUrl(url, context, new Function1<String, Unit>() {
      @Override
      public Unit invoke(String serviceUrl) {
        WebStarter.delegateOpen(WebStarter.this, requestCode, callback, extras);
        return null;
      }
    });

    return;
  }

  /**
   * Routes the url through HelloRouter directly, without the interceptor, location params, realm
   * or BiFrost checks; only a router error with a web scheme opens WebHttpActivity.
   */
  @Deprecated
  public void openInHttpActivity() {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    Intent intent = new Intent();
    intent.setClass(context, WebHttpActivity.class);

    if (launchFlags != (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) {
      intent.setFlags(launchFlags);
    }

    HelloRouter.build(context, url)
        .onComplete(new OnCompleteListener() {

          @Override
          public void onSuccess(@NonNull HelloUriRequest request) {

          }

          @Override
          public void onError(@NonNull HelloUriRequest request, int rerc) {
            try {
              Uri uri = Uri.parse(WebStarter.getUrl(WebStarter.this));
              if (DeepLinkHelper.INSTANCE.isWebScheme(uri.getScheme())) {
                Intent intent = new Intent();
                intent.setClass(WebStarter.getContext(WebStarter.this), WebHttpActivity.class);
                // Custom flags are set only when they differ from the default pair; with the
                // default the intent gets none.
                if (WebStarter.getLaunchFlags(WebStarter.this) != (Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP)) {
                  intent.setFlags(WebStarter.getLaunchFlags(WebStarter.this));
                }
                intent.putExtras(WebStarter.getBundle(WebStarter.this));
                // Starting an activity from a non-Activity context requires NEW_TASK, or the
                // platform rejects startActivity.
                if (!(WebStarter.getContext(WebStarter.this) instanceof Activity)) {
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                WebStarter.getContext(WebStarter.this).startActivity(intent);
              }

            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        })
        .start();
  }

  public final void openUrl(final int requestCode, final ActivityResultCallback callback,
      final Bundle extras) {
    // The field itself is rewritten, so buildArguments and the router fallback below both see the
    // appended url.
    if (isLocAppendEnabled()) {
      url = PublicUtilKt.appendLocParams(url);
    }
    Bundle bundle = buildArguments();
    if (extras != null) {
      // putAll replaces keys, so caller extras override values of the same name from
      // buildArguments.
      bundle.putAll(extras);
    }

    if (urlOpenInterceptor != null) {
      if (urlOpenInterceptor.intercept(context, url, requestCode, callback, bundle)) {
        return;
      }
    }

    // Only the url goes to the realm route; the argument bundle, request code and callback are not
    // passed on.
    if (url.startsWith("https") && RealmManager.INSTANCE.shouldOpenInRealm(context, url)) {
      RealmUbtUtils.INSTANCE.enterH5Container(url);
      HelloRouter.build(context, "/oho/web/realm")
          .putString("url", url).start();

    } else if (BiFrostServiceManager.getBiFrostService()
        .isBifrostUrl(context, url, requestCode, callback, bundle)) {
      // 配置了微应用路由
      StartTimes.setStartTime("app_mpaas_start_time");
    } else {
      // Last resort after the interceptor, realm and BiFrost checks; a router success needs no
      // further action.
      HelloRouter.build(context, url)
          .onComplete(new OnCompleteListener() {

            @Override
            public void onSuccess(@NonNull HelloUriRequest request) {

            }

            @Override
            public void onError(@NonNull HelloUriRequest request, int rerc) {
              try {
                Uri uri = Uri.parse(WebStarter.getUrl(WebStarter.this));
                if (DeepLinkHelper.INSTANCE.isWebScheme(uri.getScheme())) {
                  // buildIntent rebuilds the arguments, so caller extras merged into bundle above
                  // are put on the intent again here.
                  Intent intent = buildIntent();
                  if (extras != null) {
                    intent.putExtras(extras);
                  }
                  // Adds rerc only when the duplicate-dispatch switch is on.
                  addRercToIntent(intent, rerc);

                  // 如果requestCode不为0 && 调用方是Activity，则用对应Activity.startActivityForResult拉起页面
                  if (requestCode != 0 && callback != null
                      && WebStarter.getContext(WebStarter.this) instanceof Activity) {
                    ((Activity) WebStarter.getContext(WebStarter.this))
                        .startActivityForResult(intent, requestCode);
                  } else {
                    // Reached when there is no request code, no callback, or no Activity context;
                    // NEW_TASK is added even when the context is an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WebStarter.getContext(WebStarter.this).startActivity(intent);
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          })
          .start();
    }
  }

  public static void addRercToIntent(Intent intent, int rerc) {
    appendRercToUrl(intent, rerc);
  }

  /**
   * These static getters give the anonymous listeners access to the current field values when the
   * router calls back.
   */
  public static Context getContext(WebStarter webStarter) {
    return webStarter.context;
  }

  public static int getLaunchFlags(WebStarter webStarter) {
    return webStarter.launchFlags;
  }

  public WebStarter url(String url) {
    return setUrl(url);
  }

  /**
   * Only non-empty values are trimmed; null or "" is stored as is and makes start do nothing.
   */
  public WebStarter setUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      url = url.trim();
    }
    this.url = url;
    return this;
  }

  public static String getUrl(WebStarter webStarter) {
    return webStarter.url;
  }

  /**
   * 设置状态栏颜色及字体颜色
   */
  public WebStarter setStatusBar(int statusBarColor, boolean darkFont) {
    this.statusBarColor = statusBarColor;
    statusBarDarkFont = darkFont;
    return this;
  }

  @Deprecated
  public WebStarter setStyle(int style) {
    this.style = style;
    return this;
  }

  public WebStarter setTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * Static bridge used from the beforeOpenUrl callback to reach openUrl on this instance.
   */
  public static void delegateOpen(WebStarter webStarter, int requestCode,
      ActivityResultCallback callback, Bundle extras) {
    webStarter.openUrl(requestCode, callback, extras);
  }

  /**
   * Rebuilds the arguments on each call, so it reflects the fields as they are when the fallback
   * runs.
   */
  public static Bundle getBundle(WebStarter webStarter) {
    return webStarter.buildArguments();
  }

  /**
   * Return true to take over the open and stop all further routing; extras is the argument bundle
   * already merged with caller extras.
   */
  public interface OnUrlOpenInterceptor {

    public boolean intercept(Context context, String url, int requestCode,
        ActivityResultCallback callback, Bundle extras);
  }

  /**
   * Router fallback like the one in openUrl, but with the url and context fixed at construction
   * and no caller extras or request code.
   */
  static class OpenListener implements OnCompleteListener {
      public final WebStarter starter;
      public final String url;
      public final Context context;
      public OpenListener(WebStarter webStarter,String url , Context context) {
          this.starter = webStarter;
          this.url = url;
          this.context = context;
      }

      @Override
      public void onSuccess(@NonNull HelloUriRequest request) {
      }

      @Override
      public void onError(@NonNull HelloUriRequest request, int rerc) {
          try {
              Uri uri = Uri.parse(url);
              if (DeepLinkHelper.INSTANCE.isWebScheme(uri.getScheme())) {
                  Intent intent = starter.buildIntent();
                  WebStarter.addRercToIntent(intent,rerc);
                  Context c = context;
                  // An Activity context starts the page for a result with request code 0; any
                  // other context needs NEW_TASK.
                  if (c instanceof Activity){
                      ((Activity) c).startActivityForResult(intent, 0);
                  }else {
                      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      context.startActivity(intent);
                  }
              }
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

  }
}
