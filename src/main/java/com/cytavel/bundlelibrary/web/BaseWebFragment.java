/*
 * Hosts a web page in a fragment: initView reads the launch arguments, sets up the top bar,
 * progress and error views, creates the WebView with its two clients, applies settings and loads
 * the url. Page events from MyWebViewClient pass through internalListener, which updates the error
 * page and timing fields and then forwards each event to the optional webClientListener. File and
 * camera requests from the page store the WebView's value callbacks in fields and start a system
 * picker; onActivityResult later answers those callbacks and clears them. When a config entry
 * matches the url, a delayed check snapshots the layout, sets whiteStatus, reports it with an
 * optional uploaded image, and answers any page query saved earlier by queryWhiteScreenStatus.
 */
package com.cytavel.bundlelibrary.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.carkey.hybrid.JsonUtil;
import com.carkey.hybrid.control.HybridCode;
import com.carkey.hybrid.entity.HyCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.SystemMediaUtils;
import com.cytavel.bundlelibrary.web.client.MyWebClient;
import com.cytavel.bundlelibrary.web.client.MyWebViewClient;
import com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel;
import com.cytavel.bundlelibrary.web.net.WebNetClient;
import com.cytavel.bundlelibrary.web.util.BitmapUtilsKt;
import com.cytavel.bundlelibrary.web.util.H5BottomDialog;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.DeviceUtil;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.json.JSONObject;

/**
 * 各应用H5统一页面，根据不同标志控制各个View是否显示
 */
public class BaseWebFragment extends BaseFragment {

    /**
     * Page address from the "url" argument, loaded once in initView and also used by tracking
     * events, the white-screen config match and the cookie rule.
     */
    public String url;
    /**
     * showTopbar is rewritten by showTopBar and read by the title listener, so a hidden bar also
     * ignores page titles.
     */
    public boolean showTopbar = true, showProgressView = true;
    /**
     * When true, a failed main load hides the WebView and shows loadErrorView with a retry button.
     */
    public boolean needDefaultErrorPage = true;
    public int offlineStatus = 0;//0为在线业务，其他为离线业务

    public RelativeLayout webLayout;
    public WebView webView;
    public View progressView;
    public LinearLayout loadErrorView;
    public TextView refreshView;
    public TopBar topBar;
    public FrameLayout barLayout;
    public View labelPointView;
    public MyWebClient webClient;

    public MyWebViewClient webViewClient;
    public MyWebViewClient.WebClientListener webClientListener;
    /**
     * Hosts allowed to autoplay media. It stays null when the config is absent or yields no usable
     * domain, and isUrlInWhitelist treats null as allow-all.
     */
    public List<String> autoplayWhitelist;

    /**
     * Pending answer for a page file request. onActivityResult and the picker failure handlers
     * prefer uploadCallback, then set the answered field to null so each request is answered once.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> uploadCallback;

    /**
     * Output locations returned by the camera helper, used when the camera result intent carries
     * no data: videoUri for request 10002, imageUri otherwise.
     */
    public Uri imageUri;
    public Uri videoUri;

    public String loadingUrl = "";
    public int loadingResource = 0;

    /**
     * Epoch-millisecond timestamps. loadStartTime comes from the launcher argument and is zeroed
     * after an error or a sent report. initTime is set in initView, and loadFinishTime is set when
     * a load succeeds.
     */
    public Long loadStartTime = 0L, initTime = 0L, loadFinishTime = 0L;

    /**
     * whiteStatus is -1 until the white-screen check runs. The check sets 0 when the analysis
     * result's first value is true and 1 otherwise. whiteInterval holds the configured delay in
     * seconds.
     */
    public int whiteStatus = -1, whiteInterval = 0;
    /**
     * Function name and id saved by queryWhiteScreenStatus while whiteStatus is still -1;
     * sendPendingWhiteScreenResult answers them after the check.
     */
    public String jsCallback = null, callbackId = null;
    /**
     * True while the default error page shows, so a title arriving from the failed page is
     * replaced by an empty one.
     */
    public boolean inErrorPage = false;
    public boolean disableFontScale = true;

    /**
     * Handler of the pending white-screen check, kept so onDestroyView can remove it before the
     * layout is torn down.
     */
    public Handler whiteScreenHandler;


    @Override
    public int getContentViewId() {
        return com.cytavel.hellobikeatlas.R.layout.bl_activity_webview;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

        webLayout = (RelativeLayout) rootView.findViewById(cn.com.zrent.app.R.id.web_layout);
        progressView = rootView.findViewById(cn.com.zrent.app.R.id.progress_View);
        loadErrorView = (LinearLayout) rootView.findViewById(cn.com.zrent.app.R.id.web_load_error);
        topBar = (TopBar) rootView.findViewById(cn.com.zrent.app.R.id.top_bar);
        barLayout = (FrameLayout) rootView.findViewById(cn.com.zrent.app.R.id.rl_bar);
        refreshView = (TextView) rootView.findViewById(cn.com.zrent.app.R.id.tv_do_refresh);
        labelPointView = rootView.findViewById(cn.com.zrent.app.R.id.labelPoint);

        // Start of fragment setup; reportLoadingDuration subtracts loadStartTime from this to get
        // the init duration.
        initTime = System.currentTimeMillis();

        //获取传来的参数和标志，以及url
        String title = null;
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            url = bundle.getString("url");
            title = bundle.getString("title");
            showTopbar = bundle.getBoolean("showTopbar", true);
            showProgressView = bundle.getBoolean("showProgressView", true);
            needDefaultErrorPage = bundle.getBoolean("KEY_NEED_DEFAULT_ERROR_PAGE", true);
            // Bundle.getString returns null for a missing key, so loadingUrl can end up null even
            // though its field default is "".
            loadingUrl = bundle.getString("KEY_NEED_LOADING_URL");
            loadingResource = bundle.getInt("KEY_NEED_LOADING_RESOURCE");
            offlineStatus = bundle.getInt("KEY_OFFLINE_STATUS", 0);
            disableFontScale = bundle.getBoolean("KEY_DISABLE_FONT_SCALE", true);
            // Time from the launcher; a missing key gives 0, which makes reportLoadingDuration
            // skip its report.
            loadStartTime = bundle.getLong("load_start_time", 0L);
        }

        //离线H5入口打点
        resumeLoadH5Pt(url);
        //离线H5白页确认
        ensureCheckWhiteScreenInfo();
        setHeaderView();

        //判断是否显示头部导航栏
        showTopBar(showTopbar);

        // A url flag overrides the argument: "hiddenNavigationBar=1" anywhere in the url hides the
        // bar even when the showTopbar argument is true.
        if (isHiddenNavigationBarUrl(url)) {
            showTopBar(false);
        }

        // The back arrow steps back in WebView history, or finishes the page when it is hosted by
        // a WebHttpActivity.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                goBackOrFinish();
            }
        });

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // showProgressView must come after this line, because it does nothing while webClient is
        // still null.
        webClient = new MyWebClient(progressView, DeviceUtil.getScreenWidth(getActivity()));
        showProgressView(showProgressView);

        // 创建 WebView
        webView = createWebView();
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);

        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(webClient);

        // 禁用系统字体缩放
        if (disableFontScale) {
            // A text zoom of 100 keeps page text at its own size whatever the system font scale
            // is.
            webView.getSettings().setTextZoom(100);
        }

        webViewClient = createWebViewClient();
        if (getArguments() != null) {
            // Reads offlineStatus again just before checkLabelPointView uses it to show or hide
            // the offline label.
            offlineStatus = getArguments().getInt("KEY_OFFLINE_STATUS", 0);
        }
        checkLabelPointView();
        // The fragment's own internalListener is attached, not webClientListener. Callers set
        // webClientListener to receive the events after the fragment has handled them.
        webViewClient.setWebClientListener(internalListener);
        webView.setWebViewClient(webViewClient);
        webClient.setOnReceivedTitleListener(new MyWebClient.OnReceivedTitleListener() {

            @Override
            public void onReceivedTitle(String title) {
                // A title shows only while the bar is visible and the title is non-empty and not
                // "ExampleApp" in any letter case. On the error page the title is cleared instead.
                if (showTopbar && !TextUtils.isEmpty(title)
                        && !"ExampleApp".equalsIgnoreCase(title)) {
                    setTitle(inErrorPage ? "" : title);
                }

            }
        });

        // Each entry stores both callbacks the WebView passes and then starts the matching picker.
        // Keeping both lets onActivityResult or the picker's onFailed answer whichever one is
        // non-null.
        webClient.setOnImageChooserListener(new MyWebClient.OnImageChooserListener() {

            @Override
            public void openFileChooserActivity(ValueCallback<Uri> vc,
                                                ValueCallback<Uri[]> vc2) {
                fileCallback = vc;
                uploadCallback = vc2;
                openFileChooser();
            }

            @Override
            public void openImageChooserActivity(ValueCallback<Uri> vc,
                                                 ValueCallback<Uri[]> vc2) {
                fileCallback = vc;
                uploadCallback = vc2;
                openImageChooser();
            }

            @Override
            public void openCameraActivity(ValueCallback<Uri> vc,
                                           ValueCallback<Uri[]> vc2) {
                fileCallback = vc;
                uploadCallback = vc2;
                openCamera();
            }

            @Override
            public void openCameraVideoActivity(ValueCallback<Uri> vc,
                                                ValueCallback<Uri[]> vc2) {
                fileCallback = vc;
                uploadCallback = vc2;
                openCameraVideo();
            }

        });

        // A long press on an image or a linked image opens H5BottomDialog with the hit result.
        // Returning true consumes the press; any other hit type returns false and is left to
        // default handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if (null == result)
                    return false;
                HiLogger.info("saveImage", "result !=null  result.getType() = " + result.getType());
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    H5BottomDialog dialog = new H5BottomDialog();
                    dialog.showBottomMenu(getActivity(), result);
                    return true;
                }
                return false;
            }
        });

        setupWebView();
        // 载入指定的URL
        webView.loadUrl(url);
    }

    /**
     * Hands the download address to any activity that handles ACTION_VIEW. A failure, such as no
     * matching activity, is caught and printed, so the download then does nothing.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Plain substring test, so the parameter is found in the query or the fragment alike.
     */
    private boolean isHiddenNavigationBarUrl(String url) {
        if (url == null) {
            return false;
        }
        return url.contains("hiddenNavigationBar=1");
    }

    /**
     * Sends an entry event with the url (empty string when null) and the runtime class's simple
     * name, so each subclass is reported under its own name. Any exception is swallowed so
     * tracking cannot stop page setup.
     */
    private void resumeLoadH5Pt(String url) {
        try {
            BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("hitch_offline_h5_enter", "hitch");
            String url1 = url != null ? url : "";
            basePointUbtEvent.putBusinessInfo("url", url1);
            basePointUbtEvent.putBusinessInfo("pageName", this.getClass().getSimpleName());
            HiUBT.getInstance().track(basePointUbtEvent);
        } catch (Exception e) {
            //no need to care.
        }
    }

    public final void setHeaderView() {

    }

    /**
     * Reads a JSON array of WhiteScreenModel entries from config and schedules a check for the
     * first entry whose url is a substring of this page's url. A missing key does nothing. Any
     * exception while parsing or matching is logged and leaves whiteStatus at -1.
     */
    public final void ensureCheckWhiteScreenInfo() {
        try {
            ModuleConfigAccessor accessor = ConfigCenterManager.getInstance().getModuleConfig("hitch");
            String whiteData = accessor.getString("offline_check_white_5_60_0", null);
            if (whiteData != null) {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(whiteData).getAsJsonArray();
                List<WhiteScreenModel> lists = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    lists.add(gson.fromJson(jsonElement, WhiteScreenModel.class));
                }

                if (lists.isEmpty()) {
                    return;
                }

                // The first match wins, so config order decides. With entries "shop/detail" then
                // "shop", a url containing both uses the first.
                for (int i = 0; i < lists.size(); i++) {
                    if (this.url.contains(lists.get(i).url)) {
                        checkWhiteScreen(lists.get(i));
                        break;
                    }
                }

            }
        } catch (Exception exception) {
            Logger.d("BaseWebFragment", "get white screen info exception");
        }
    }

    public final void checkWhiteScreen(final WhiteScreenModel model) {
        try {
            // Stored before validation, so queries report the configured interval even when the
            // check is not scheduled.
            this.whiteInterval = model.settings.interval;
            if (model.settings.interval <= 0 || model.settings.divide <= 0) {
                return;
            }

            // new Handler() binds to the calling thread's looper. Called from initView on the main
            // thread, the runnable later runs there and can read views.
            final Handler handler = new Handler();
            whiteScreenHandler = handler;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BaseWebFragment.this.webLayout.setDrawingCacheEnabled(true);
                    // The drawing cache can be null when the layout has not been drawn or has no
                    // size; then nothing is analysed or reported, and whiteStatus stays -1.
                    Bitmap bitmap = BaseWebFragment.this.webLayout.getDrawingCache();
                    if (bitmap != null) {
                        // The pair's first value chooses whiteStatus, and its second value is sent
                        // on as the reported rate.
                        Pair<Boolean, Integer> result = BitmapUtilsKt.analyseScaledBitmap(bitmap,
                                model.settings.count,
                                model.settings.scale,
                                model.settings.divide,
                                model.settings.rate);
                        if (result.getFirst()) {
                            whiteStatus = 0;
                        } else {
                            whiteStatus = 1;
                        }

                        int rate = result.getSecond();
                        uploadWhiteScreenImage(whiteStatus,
                                rate,
                                model.settings.interval,
                                model.settings.upload,
                                bitmap);
                    }
                }
            }, model.settings.interval * 1000);

        } catch (Exception exception) {
            Log.e(("BaseWebFragment"), "check white screen exception");
        }
    }

    /**
     * Updates the flag as well as the visibility, because the title listener reads showTopbar.
     */
    public void showTopBar(boolean showTopBar) {
        if (showTopBar) {
            showTopbar = true;
            topBar.setVisibility(View.VISIBLE);
        } else {
            showTopbar = false;
            topBar.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        topBar.setTitle(title);
    }

    /** Whether the page's activity is gone or closing. */
    public boolean isActivityFinish() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Factory hook that subclasses can override with their own client; it is called once in
     * initView before the listener is attached.
     */
    public MyWebViewClient createWebViewClient() {
        return new MyWebViewClient();
    }

    /**
     * 创建 WebView。子类可重写以提供自定义实例。
     */
    public WebView createWebView() {
        return new WebView(getContext());
    }

    public final void checkLabelPointView() {
        // 在线业务隐藏离线角标
        if (offlineStatus == 0) {
            labelPointView.setVisibility(View.GONE);
        } else {
            labelPointView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives every page event from webViewClient. Each handler does the fragment's work first
     * and then forwards the event to webClientListener when one is set.
     */
    public MyWebViewClient.WebClientListener internalListener = new MyWebViewClient.WebClientListener() {
        @Override
        public boolean isSchemeUrl(String loadUrl) {
            // Delegates to isCustomScheme, which returns false unless a subclass overrides it.
            return isCustomScheme(loadUrl);
        }

        @Override
        public void onLoadingUrl(String loadUrl) {
            BaseWebFragment.this.onUrlLoading(loadUrl);
            if (webClientListener != null) {
                webClientListener.onLoadingUrl(loadUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, final String failingUrl) {
            if (webView == null) {
                return;
            }

            webView.stopLoading();
            if (webView.canGoBack()) {
                webView.goBack();
            }
            if (needDefaultErrorPage) {
                webView.setVisibility(View.GONE);
                loadErrorView.setVisibility(View.VISIBLE);
                setTitle("");
                inErrorPage = true;

                // The listener is replaced on each error, so retry reloads the most recent failing
                // address. NoDoubleClickListener filters repeated taps.
                refreshView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        inErrorPage = false;
                        loadErrorView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        // Settings are reapplied before the reload; the user-agent check inside
                        // stops the suffix from being appended twice.
                        initWebSettings();
                        webView.loadUrl(failingUrl);
                    }
                });
            }
            if (webClientListener != null) {
                webClientListener.onReceivedError(view, errorCode, description, failingUrl);
            }
            BasePointUbtEvent event = new BasePointUbtEvent("hitch_offline_h5_load_error", "hitch");
            event.putBusinessInfo("url", url);
            event.putBusinessInfo("errorCode", errorCode);
            HiUBT.getInstance().track(event);
            loadStartTime = 0L;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (webClientListener != null) {
                webClientListener.onReceivedError(view, request, error);
            }
            loadStartTime = 0L;
        }


        @Override
        public void onLoadingSuccess(WebView view, String loadUrl) {
            if (webView == null)
                return;
            // Making the WebView visible undoes the hide done for the error page after a
            // successful retry. loadFinishTime feeds the duration in reportLoadingDuration.
            webView.setVisibility(View.VISIBLE);
            if (webClientListener != null) {
                webClientListener.onLoadingSuccess(view, loadUrl);
            }
            loadFinishTime = System.currentTimeMillis();
        }

        @Override
        public void onPageStarted(WebView view, String loadUrl, Bitmap favicon) {
            if (view != null) {
                try {
                    // Chosen per page before it starts: hosts in the whitelist may autoplay
                    // without a gesture. Errors from the setting are ignored.
                    boolean requireGesture = !isUrlInWhitelist(loadUrl);
                    view.getSettings().setMediaPlaybackRequiresUserGesture(requireGesture);
                } catch (Throwable ignored) {
                }
            }
            if (webClientListener != null) {
                webClientListener.onPageStarted(view, loadUrl, favicon);
            }
        }

        @Override
        public void onPageLoading(WebView view, String loadUrl) {
            BaseWebFragment.this.onPageLoadingStart();
            if (webClientListener != null) {
                webClientListener.onPageLoading(view, loadUrl);
            }
        }
    };

    /**
     * 配置 WebView 设置
     */
    public void setupWebView() {
        if (WebConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        initWebSettings();

        // Compatibility mode lets an https page load some http subresources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);
        ensureAutoplayWhitelistLoaded();

        enableThirdPartyCookies(webView, url);
    }

    /**
     * Called by setupWebView and again on each retry. The user-agent suffix is appended only when
     * the string does not already end with it: "UA" with suffix " S" becomes "UA S", and a second
     * call leaves it unchanged.
     */
    public void initWebSettings() {
        WebSettings webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 支持内容重新布局
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(false);   // 关闭密码保存提醒
        String userAgent = webSettings.getUserAgentString();
        String userAgentSuffix = AppUtils.getUserAgentSuffix(getContext());
        if (TextUtils.isEmpty(userAgentSuffix) || !userAgent.endsWith(userAgentSuffix)) {
            webSettings.setUserAgentString(userAgent + userAgentSuffix);
        }
    }

    /**
     * Third-party cookies are switched on only for a non-null view whose loadUrl contains the
     * tested substring. Any error is ignored.
     */
    public void enableThirdPartyCookies(WebView view, String loadUrl) {
        try {
            // 淘宝页面允许第三方 Cookie
            if (view != null && !TextUtils.isEmpty(loadUrl) && loadUrl.contains("taobao")) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(view, true);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Expects an object like {"whitelist":["example.com",""]}. Empty entries are skipped, giving
     * ["example.com"]. When nothing usable remains the field keeps its previous value, and parse
     * errors are logged.
     */
    public final void ensureAutoplayWhitelistLoaded() {
        try {
            ModuleConfigAccessor accessor = ConfigCenterManager.getInstance().getModuleConfig("Platform");
            if (accessor == null) {
                return;
            }
            String raw = accessor.getString("webview_autoplay_domains", "");
            if (TextUtils.isEmpty(raw)) {
                return;
            }
            JsonParser parser = new JsonParser();
            JsonArray list = parser.parse(raw).getAsJsonObject().getAsJsonArray("whitelist");
            if (list == null || list.size() == 0) {
                return;
            }
            List<String> domains = new ArrayList<>(list.size());
            for (int i = 0; i < list.size(); i++) {
                String domain = list.get(i).getAsString();
                if (!TextUtils.isEmpty(domain)) {
                    domains.add(domain);
                }
            }
            if (!domains.isEmpty()) {
                autoplayWhitelist = domains;
            }
        } catch (Exception e) {
            Log.w(("BaseWebFragment"), "ensureAutoplayWhitelistLoaded parse error", e);
        }
    }

    /**
     * 未配置白名单时全部允许自动播放
     */
    public final boolean isUrlInWhitelist(String url) {
        if (autoplayWhitelist == null || autoplayWhitelist.isEmpty()) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // A missing or unparseable host returns false, so the media then needs a user gesture.
        String host;
        try {
            host = Uri.parse(url).getHost();
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Matches the exact host or any subdomain: "example.com" admits "m.example.com" but not
        // "badexample.com".
        for (String domain : autoplayWhitelist) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 统一处理上传结果回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {

            Uri[] results = null;
            if (data == null) {
                results = new Uri[]{requestCode == 10002 ? videoUri : imageUri};

            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }


            uploadCallback.onReceiveValue(results);
            uploadCallback = null;
        } else {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }

    }


    /**
     * Default says no url is a custom scheme; subclasses override it to claim such urls through
     * isSchemeUrl.
     */
    public boolean isCustomScheme(String url) {
        return false;
    }

    /**
     * web回退综合处理：
     * 1、webview 能回退，则使用webview回退
     * 2、在 WebHttpActivity 中则关闭页面
     *
     * @return 是否处理了 web 回退
     */
    public boolean handleBackPressed() {
        return handleWebBack();
    }

    /**
     * Returns whether goBackOrFinish handled the press; false leaves back handling to the caller.
     */
    public boolean handleWebBack() {
        if (goBackOrFinish()) {
            return true;
        }
        return false;
    }

    /**
     * Tries WebView history first. Otherwise only a WebHttpActivity host is finished; for any
     * other host it returns false.
     */
    private boolean goBackOrFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        if (getActivity() instanceof WebHttpActivity) {
            getActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * url 正在加载
     */
    public void onUrlLoading(String loadUrl) {

    }

    /**
     * url页面开始加载
     */
    public void onPageLoadingStart() {

    }

    /**
     * Permissions and the camera intent come from SystemMediaUtils. On success the output URI is
     * kept for a result without data, and request 10001 is started. On failure null is sent to the
     * pending callback, uploadCallback first, so the page is not left waiting.
     */
    public final void openCamera() {

        SystemMediaUtils.startMediaWithPermission(getActivity(), SystemMediaUtils.StartMediaType.IMAGE_CAMERA, new SystemMediaUtils.StartMediaCallback() {
            @Override
            public void onFailed(int errorCode, String msg) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }

            @Override
            public void onSuccess(Intent intent, Uri outUri, File outFile) {
                imageUri = outUri;
                startActivityForResult(intent, 10001);
            }
        });

    }

    /**
     * Same flow as openCamera, for video under request 10002, keeping the output URI in videoUri.
     */
    public final void openCameraVideo() {

        SystemMediaUtils.startMediaWithPermission(getActivity(), SystemMediaUtils.StartMediaType.VIDEO_CAMERA, new SystemMediaUtils.StartMediaCallback() {
            @Override
            public void onFailed(int errorCode, String msg) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }

            @Override
            public void onSuccess(Intent intent, Uri outUri, File outFile) {
                videoUri = outUri;
                startActivityForResult(intent, 10002);
            }
        });
    }

    /**
     * The file pick uses request 10000 and keeps no output URI, since the picked file arrives in
     * the result intent.
     */
    private void openFileChooser() {

        SystemMediaUtils.startMediaWithPermission(getActivity(), SystemMediaUtils.StartMediaType.FILE_PICK, new SystemMediaUtils.StartMediaCallback() {
            @Override
            public void onFailed(int errorCode, String msg) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }

            @Override
            public void onSuccess(Intent intent, Uri outUri, File outFile) {
                startActivityForResult(intent, 10000);
            }
        });
    }

    /**
     * A combined camera-or-gallery picker. imageUri is kept because the camera branch can return
     * no data. It shares request 10000 with the file pick.
     */
    public final void openImageChooser() {

        SystemMediaUtils.startMediaWithPermission(getActivity(), SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK, new SystemMediaUtils.StartMediaCallback() {
            @Override
            public void onFailed(int errorCode, String msg) {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }
            }

            @Override
            public void onSuccess(Intent intent, Uri outUri, File outFile) {
                imageUri = outUri;
                startActivityForResult(intent, 10000);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 10000:
            case 10001:
            case 10002:
                if (fileCallback == null && uploadCallback == null) {
                    return;
                }
                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                if (uploadCallback != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else {
                    ValueCallback<Uri> callback = fileCallback;
                    if (callback != null) {
                        callback.onReceiveValue(result);
                        fileCallback = null;
                    }
                }
                return;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (whiteScreenHandler != null) {
                whiteScreenHandler.removeCallbacksAndMessages(null);
            }
            destroyWebView();
        } catch (Exception e) {
            Logger.e("BaseWebFragment", "web activity destory error!", e);
        }
    }

    /**
     * The WebView is detached from the layout before it is destroyed. Setting webView to null
     * makes the listener callbacks, onResume and onPause skip it afterwards.
     */
    public void destroyWebView() {
        if (webView != null) {
            webLayout.removeAllViews();
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.destroy();
            webView.removeAllViews();
            webView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }


    /**
     * Does nothing until initView has created webClient.
     */
    public final void showProgressView(boolean b) {
        if (webClient != null) {
            webClient.setShowProgress(b);
        }

    }

    public MyWebClient getWebClient() {
        return webClient;
    }

    public MyWebViewClient getWebViewClient() {
        return webViewClient;
    }

    public Long getInitTime() {
        return initTime;
    }

    public Long getLoadStartTime() {
        return loadStartTime;
    }

    public void reportLoadingDuration(Long endTime) {
        Logger.d("BaseWebFragment", "loadStartTimes: " + this.loadStartTime);
        // Worked example: loadStartTime 1000, initTime 1200, loadFinishTime 2500, endTime 3000 give init
        // 200, duration 1500, total 2000. A zero loadStartTime or an unfinished load
        // (loadFinishTime 0) gives a non-positive value and skips the report.
        long diffTimes = this.initTime - this.loadStartTime;
        Logger.d("BaseWebFragment", "diffTimes: " + diffTimes);
        long totalLoadTimes = this.loadFinishTime - this.loadStartTime;
        Logger.d("BaseWebFragment", "totalLoadTimes: " + totalLoadTimes);
        long totalDuration = endTime - this.loadStartTime;
        // Once sent, the report zeroes loadStartTime, so later calls skip until a new start time
        // is set.
        if (diffTimes > 0 && (totalDuration > 0) & (totalLoadTimes > 0) & (this.loadStartTime > 0L)) {
            BasePointUbtEvent event = new BasePointUbtEvent("hitch_offline_h5_loading_duration", "hitch");
            event.putBusinessInfo("url", this.url);
            event.putBusinessInfo("offline_status", this.offlineStatus);
            event.putBusinessInfo("reuse_status", "");
            event.putBusinessInfo("total_duration", totalDuration);
            event.putBusinessInfo("duration", totalLoadTimes);
            event.putBusinessInfo("init_duration", diffTimes);
            HiUBT.getInstance().track(event);
            this.loadStartTime = 0L;
        }
    }

    @SuppressLint("CheckResult")
    public final void uploadWhiteScreenImage(final int whiteStatus, final int rate, final int interval, int shouldUpload, Bitmap bitmap) {

        if (shouldUpload == 1) {
            BitmapUtilsKt.encodeBitmapToBase64(bitmap).flatMap(new Function<String, ObservableSource<HiResponse<FileUploadResult>>>() {
                @Override
                public ObservableSource<HiResponse<FileUploadResult>> apply(@NonNull String imgBase64) throws Exception {
                    return WebNetClient.INSTANCE.createService(FileUploadService.class).uploadFile(new FileUploadRequest("", 4, imgBase64));
                }
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<HiResponse<FileUploadResult>>() {
                @Override
                public void accept(HiResponse<FileUploadResult> fileUploadResultHiResponse) throws Exception {
                    final String imageUrl = fileUploadResultHiResponse.getData().getUrl();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            reportWhiteScreen(whiteStatus, rate, interval, imageUrl);
                        }
                    });
                    Logger.d("BaseWebFragment", fileUploadResultHiResponse.getData().url);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    Logger.d("BaseWebFragment", "upload image error");
                }
            }, new Action() {
                @Override
                public void run() throws Exception {

                }
            });
        }else {
            reportWhiteScreen(whiteStatus, rate, interval, "");
        }

    }


    /**
     * Sends the white-screen event with status, offline status, rate, interval and image URL, then
     * answers any page query saved while the check was pending.
     */
    public final void reportWhiteScreen(final int whiteStatus, final int rate, final int interval, String imageUrl) {
        BasePointUbtEvent basePointUbtEvent = new BasePointUbtEvent("hitch_offline_h5_empty_expose", "hitch");
        basePointUbtEvent.putBusinessInfo("hitch_hybrid_white_url", url);
        basePointUbtEvent.putBusinessInfo("hitch_hybrid_white_image_url", imageUrl);
        Logger.d("BaseWebFragment", "imageUrl: " + imageUrl);
        basePointUbtEvent.putBusinessInfo("hitch_hybrid_wihte_status", whiteStatus);
        basePointUbtEvent.putBusinessInfo("hitch_hybrid_white_offline_status", offlineStatus);
        basePointUbtEvent.putBusinessInfo("hitch_hybrid_white_rate", rate);
        basePointUbtEvent.putBusinessInfo("hitch_hybrid_white_interval", interval);
        HiUBT.getInstance().track(basePointUbtEvent);
        sendPendingWhiteScreenResult();
    }

    /**
     * Runs only when a query arrived before the result. It calls the saved JavaScript function
     * with a HyCallBack holding the OK code and {status, URL, interval}; for example, a name
     * "onWhite" gives "javascript:onWhite({...})". The call is made only with a non-empty
     * callbackId, and jsCallback is cleared either way so the answer goes out at most once.
     */
    private void sendPendingWhiteScreenResult() {
        try {
            if (jsCallback != null) {
                HyCallBack hyCallBack = new HyCallBack();
                hyCallBack.setCode(HybridCode.OK.getCode());
                JSONObject object = new JSONObject();
                object.put("status", whiteStatus);
                object.put("URL", this.url);
                object.put("interval", whiteInterval);
                hyCallBack.setData(JsonUtil.fromJson(object.toString(), Object.class));
                hyCallBack.setMsg("");
                if (!TextUtils.isEmpty(callbackId)) {
                    hyCallBack.setCallbackId(callbackId);
                    webView.loadUrl("javascript:" + jsCallback + "(" + JsonUtil.toJson(hyCallBack) + ")");
                }
                jsCallback = null;
            }
        } catch (Exception exception) {
            Logger.e("BaseWebFragment", "send pending white screen result error", exception);
            jsCallback = null;
        }
    }


    /**
     * 白屏检测未完成时先保存回调，检测完成后再回调
     */
    public void queryWhiteScreenStatus(String cb_id, String cb_name) {
        // After the check has run, the same payload is sent immediately to cb_name. Nothing is
        // sent when cb_id is empty, and exceptions are ignored.
        if (this.whiteStatus == -1) {
            this.jsCallback = cb_name;
            this.callbackId = cb_id;
            return;
        }

        try {
            HyCallBack hyCallBack = new HyCallBack();
            hyCallBack.setCode(HybridCode.OK.getCode());
            JSONObject object = new JSONObject();
            object.put("status", whiteStatus);
            object.put("URL", this.url);
            object.put("interval", whiteInterval);
            hyCallBack.setData(JsonUtil.fromJson(object.toString(), Object.class));
            hyCallBack.setMsg("");
            if (!TextUtils.isEmpty(cb_id)) {
                hyCallBack.setCallbackId(cb_id);
                webView.loadUrl("javascript:" + cb_name + "(" + JsonUtil.toJson(hyCallBack) + ")");
            }
            jsCallback = null;
        } catch (Exception exception) {
        }
    }
}
