/*
 * Hands out WebViews and takes them back for reuse. acquire() takes the oldest idle view or
 * creates and configures a new one, moving it to activePool. recycle() detaches and resets a view,
 * then either parks it in idlePool or destroys it depending on maxSize. Both lists are static and
 * shared by every caller, list changes happen under lock, and usedCount tracks views handed out
 * but not yet recycled.
 */
package com.cytavel.bundlelibrary.phWeb.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.web.WebConfig;

import java.util.ArrayList;
import java.util.List;

public class WebViewPool {

    public static List<WebView> idlePool = new ArrayList<>();
    public static List<WebView> activePool = new ArrayList<>();
    /**
     * An empty array serving only as the monitor that guards idlePool, activePool and usedCount
     * updates.
     */
    public static final byte[] lock = new byte[]{};

    public static volatile WebViewPool instance = null;

    /**
     * Parsed with Integer.parseInt at each recycle; with the default "0" no view is kept idle, so
     * every recycled view is destroyed.
     */
    public String maxSize = "0";
    public int usedCount = 0;

    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    /**
     * Applies the full-size layout (-1 is MATCH_PARENT), zoom, JavaScript, DOM storage and file
     * access settings. It also appends the app's suffix to the WebView's own User-Agent, and runs
     * once per newly created view.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(Context context, WebView webView) {
        //WebView组件初始化,设置参数
        RelativeLayout.LayoutParams m_layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(m_layoutParams);
        WebSettings webSettings = webView.getSettings();
        if (WebConfig.debug) {
            // This is a static, process-wide switch, so it affects every WebView once enabled.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 去掉默认的缩放编辑按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSavePassword(false);//不保存密码


        //设置User-Agent，在WebView自己的User-Agent信息后追加应用信息
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppUtils.getUserAgentSuffix(context));

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
    }

    public WebView acquire(Context context) {
        synchronized (lock) {
            WebView mWebView;
            // Idle views are reused oldest first: index 0 is taken and removed before the view is
            // marked active.
            if (idlePool.size() > 0) {
                mWebView = idlePool.get(0);//从空闲池中获取第一个
                idlePool.remove(0);//移除该条目
                usedCount++;
                activePool.add(mWebView);//加入到 正在使用的池中
            } else {
                mWebView = new WebView(context);
                initWebView(context, mWebView);
                activePool.add(mWebView);//加入到 正在使用的池中
                usedCount++;
            }
            return mWebView;
        }
    }

    public void recycle(WebView mWebView) throws Exception {
        try {
            synchronized (this) {
                // Views not currently active, such as ones already recycled or never acquired, are
                // ignored, so a repeated recycle does not decrement usedCount twice.
                if (!activePool.contains(mWebView)) {
                    return;
                }

                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if (parent != null) {
                    parent.removeView(mWebView);
                }//将webView从父布局移除

                mWebView.stopLoading();

                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.clearCache(false);
                mWebView.clearHistory();
                // Loading a blank page after clearing clients and history keeps a reused view from
                // showing the previous page's content.
                mWebView.loadUrl("about:blank");
                synchronized (lock) {
                    activePool.remove(mWebView);//从 正在使用的缓存池中 移除
                    // When the idle pool is already full, the view is dropped from both lists
                    // and destroyed.
                    if (idlePool.size() < Integer.parseInt(maxSize)) {
                        idlePool.add(mWebView);//缓存池数量达不到上限就先缓存起来，方便复用
                    } else {
                        mWebView.destroy();
                    }
                    usedCount--;
                }
            }
        } catch (Exception e) {
            // Callers receive a new exception carrying only this message, whatever failed inside.
            throw new Exception("remove webView Error");
        }
    }
}
