/*
 * Hosts a web page in a fragment and shapes its top bar, back navigation, sharing and link
 * handling from the arguments in its Bundle. initView calls setupViews, which reads the arguments
 * and may hand a custom-scheme start URL to another activity and finish. Otherwise setupViews sets
 * the title style, wires the hybrid bridge, creates the presenter and registers a login/logout
 * broadcast receiver. Each page start resets and rebuilds the top bar and share menu through the
 * presenter. Link URLs go through isCustomScheme, which falls back to handleExternalScheme for
 * other schemes, and back presses step through web history, show a confirm dialog or finish the
 * activity.
 */
package com.cytavel.bundlelibrary.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.carkey.hybrid.HybridManager;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.scheme.SchemeConfig;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.callback.JsShareCallback;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin;
import com.cytavel.bundlelibrary.web.presenter.WebPresenter;
import com.cytavel.bundlelibrary.web.presenter.WebPresenterImpl;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.IUserAccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

/**
 * <pre>
 *     desc   : 默认webview
 * </pre>
 */
public class WebFragment extends BaseWebFragment implements WebPresenter.View, WebPageBehaviorMixin, LoginOrOutReceiver.OnLoginOrOutListener {
    /**
     * Top bar styles read from the "style" argument: NORMAL and TITLE show a passed title, WALLET
     * turns the right action into a record link, and HIDE_TOP_BAR hides the bar.
     */
    public static int STYLE_NORMAL = 0;
    public static int STYLE_WALLET = 1;
    public static int STYLE_TITLE = 2;
    public static int STYLE_HIDE_TOP_BAR = 3;

    /**
     * Created in setupViews; loadPageData, refreshTopBar and the share methods call it without a
     * null check, so they must run after setupViews.
     */
    public WebPresenter presenter;
    public int style = STYLE_NORMAL;
    /**
     * Set when the start URL was handed to another activity; onDestroy then skips unregistering,
     * because setupViews returned before registering and reloadWithArguments unregisters on its
     * own.
     */
    public boolean intercepted;
    /**
     * Created lazily and nulled on unregister, so register and unregister can be called again
     * later.
     */
    public LoginOrOutReceiver loginReceiver;
    /**
     * Exposes this fragment, and optionally a shared object, to page scripts under the name
     * "AppFunctions"; it also receives activity results and is cleared in onDestroy.
     */
    public HybridManager hybridManager;

    //H5拦截托底
    public String interceptorTitle = "";
    /**
     * handleBackPress shows the exit dialog only when both title and content are non-empty;
     * setupViews may set them to null from missing keys, which TextUtils.isEmpty treats as empty.
     */
    public String interceptorContent = "";

    /**
     * Button labels for that exit dialog.
     */
    public String cancelMenuText = "";
    public String continueMenuText = "";
    /**
     * "1" when the URL contains backButtonClickAndExitH5Container=1; back then finishes the
     * activity at once, ahead of web history and the dialog.
     */
    public String backExitFlag = "0";
    public Boolean loadedFlag = false;
    /**
     * Taken from the "hybridBehavior" argument; when true, initHybrid also registers
     * WebStarter.sharedObject.
     */
    public boolean hasHybridBehavior;
    /**
     * Static, so it is shared by every instance; it is notified of the dialog's show and button
     * clicks, and any instance's onDestroy sets it to null.
     */
    public static WebPageCallback pageCallback;

    //记录一下本次页面打开过的scheme
    public List<String> launchedSchemes = new ArrayList<>();

    /**
     * The Bundle should carry the keys that setupViews reads, such as url, style, title and the
     * interceptor texts.
     */
    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true when back was consumed inside the page (a history step or the dialog shown) and
     * false when the activity was finished. The exit flag wins over web history, history wins over
     * the dialog, and the dialog wins over finishing.
     */
    private boolean handleBackPress() {
        HiLogger.info("backInterception", "backButtonClickAndExitH5Container = " + backExitFlag);
        if ("1".equals(backExitFlag)) {
            HiLogger.info("backInterception", "shouldInterceptExit true ");
            if (getActivity() instanceof WebActivity) {
                getActivity().finish();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
            return false;
        }
        HiLogger.info("backInterception", "shouldInterceptExit false ");
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (!TextUtils.isEmpty(interceptorTitle) && !TextUtils.isEmpty(interceptorContent)) {
            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(requireContext())
                    .setContent(interceptorContent)
                    .setTitle(interceptorTitle);

            // Cancel button
            IDialogContentProvider.ButtonParams cancelParams = new IDialogContentProvider.ButtonParams();
            cancelParams.setText(cancelMenuText);
            cancelParams.setStyle(1);
            // Cancel notifies the callback and finishes the host only when it is a WebActivity; it
            // does not dismiss the dialog itself.
            cancelParams.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageCallback != null) {
                        pageCallback.onCancelClick();
                    }
                    if (getActivity() instanceof WebActivity) {
                        getActivity().finish();
                    }
                }
            });
            builder.addButton(cancelParams);

            // Continue button
            IDialogContentProvider.ButtonParams okParams = new IDialogContentProvider.ButtonParams();
            okParams.setText(continueMenuText);
            okParams.setStyle(0);
            // Continue dismisses the dialog and keeps the user on the page.
            okParams.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HMUIDialogHelper.dismissDialog(v);
                    if (pageCallback != null) {
                        pageCallback.onContinueClick();
                    }
                }
            });
            builder.addButton(okParams);

            builder.build().show();
            // onDialogShow fires only after show() has returned.
            if (pageCallback != null) {
                pageCallback.onDialogShow();
            }
            return true;
        }

        if (getActivity() instanceof WebActivity) {
            getActivity().finish();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
        return false;
    }


    /**
     * Customer service menu setup is left to the presenter.
     */
    @Override
    public void loadPageData() {
        presenter.initCustomServiceMenu();
    }

    /**
     * Every new page start runs refreshTopBar, so right actions and the share menu from the
     * previous page don't carry over.
     */
    @Override
    public void onPageLoadingStart() {
        super.onPageLoadingStart();
        refreshTopBar();
    }

    /**
     * The deal history menu is built only once the page reports that it is ready.
     */
    @Override
    public void onPageReady() {
        presenter.initDealHistoryMenu();
    }

    @Override
    public void shareRide(RideSharePro pro) {
        presenter.initRideShareMenu(pro);
    }

    /**
     * Wraps the presenter's listener in a TopBar listener; a null listener leaves a click handler
     * that does nothing, rather than clearing it.
     */
    @Override
    public void setRightActionListener(final WebPresenter.OnRightActionClickListener listener) {
        topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
            @Override
            public void onAction() {
                if (listener != null) {
                    listener.onRightActionClick();
                }
            }
        });
    }

    @Override
    public void setRightActionVisible(boolean visible) {
        topBar.setRightActionVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTopBarVisible(boolean visible) {
        showTopBar(visible);
    }

    @Override
    public void shareEvent(EventSharePro pro) {
        presenter.showEventShare(pro);
    }

    /**
     * Passes the URL to the account service along with this fragment's WebView and both clients.
     * Does nothing for an empty URL or when the router returns no account service.
     */
    public final void openFzPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        IUserAccountService userAccountService = HelloRouter.getService(IUserAccountService.class);
        if (userAccountService != null) {
            userAccountService.openFzUrl(getActivity(), url, getWebView(), webViewClient, webClient, null);
        }
    }

    /**
     * Ignored while webClient is null.
     */
    @Override
    public void setWebClientEnabled(boolean webClientEnabled) {
        if (webClient!= null){
            webClient.setEnabled(webClientEnabled);
        }
    }

    /**
     * Returns null when there are no arguments or the key is missing.
     */
    public final String getArgumentString(String key) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(key);
    }

    @Override
    public void setRightText(String text) {
        if (topBar != null) {
            topBar.setRightAction(text);
        }
    }

    /**
     * Lets a host run handleBackPress: true means the press was consumed, and false means the
     * activity was already finished.
     */
    public boolean onBackPressedHandled() {
        return handleBackPress();
    }

    @Override
    public void setPageTitle(String title) {
        setTitle(title);
    }

    /**
     * The left arrow runs the same back logic as the system back key, but its result is dropped.
     */
    public void setupViews(View view) {
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                handleBackPress();
            }
        });
        String url = null;
        String title = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            // This is a plain substring test, so the parameter counts wherever it appears in the
            // URL.
            if (url != null && url.contains("backButtonClickAndExitH5Container=1")) {
                backExitFlag = "1";
            }

            // A missing style falls back to STYLE_NORMAL.
            style = bundle.getInt("style", STYLE_NORMAL);
            title = bundle.getString("title");
            interceptorTitle = bundle.getString("key_interceptor_text");
            interceptorContent = bundle.getString("key_interceptor_content_text");
            cancelMenuText = bundle.getString("key_interceptor_cancel_menu_text");
            continueMenuText = bundle.getString("key_interceptor_continue_menu_text");
            hasHybridBehavior = bundle.getBoolean("hybridBehavior");
        }
        // If another activity handles the start URL, this page ends before the bridge, presenter
        // or receiver are created.
        if (isCustomScheme(url)) {
            intercepted = true;
            finishActivity();
            return;
        }
        // The WALLET style gets its title cleared later in updateTopBar, and HIDE_TOP_BAR never
        // shows a title.
        if (style == STYLE_NORMAL || style == STYLE_TITLE) {
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
        } else if (style == STYLE_HIDE_TOP_BAR) {
            showTopBar(false);
        }
        // 初始化hybrid
        initHybrid();
        presenter = new WebPresenterImpl(getContext(), this);
        setPresenter(presenter);
        registerLoginReceiver();
        // When the style equals WebStarter.FLAG_4, the start URL is also handed to openFzPage.
        if (style == WebStarter.FLAG_4) {
            openFzPage(url);
        }
    }

    /**
     * Changes only the WALLET and TITLE styles. WALLET clears the title and sets a right text that
     * opens a record activity with request code 1841; onActivityResult reloads the page when that
     * request returns OK. Both styles show the close button only while the WebView has history to
     * go back to.
     */
    public final void updateTopBar() {
        if (style == STYLE_WALLET || style == STYLE_TITLE) {
            if (style == STYLE_WALLET) {
                setTitle(null);
                setRightText(getString(cn.com.zrent.app.R.string.bl_wallet_detail_title));
                topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity");
                        startActivityForResult(intent, 1841);
                    }
                });
            }
            if (webView != null && webView.canGoBack()) {
                topBar.setLeftCloseVisible(true);
                topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
                    @Override
                    public void onCloseClick() {
                        getActivity().finish();
                    }
                });
            } else {
                topBar.setLeftCloseVisible(false);
            }
        }
    }

    /**
     * Registers this fragment under "AppFunctions" and, when hasHybridBehavior is set, the static
     * WebStarter.sharedObject under the same name. The static field is cleared afterwards, so only
     * the first fragment built after it was set gets that object.
     */
    public final void initHybrid() {
        hybridManager = new HybridManager();

        FragmentActivity activity = getActivity();
        hybridManager.init(activity, this, webView, "AppFunctions");
        if (hasHybridBehavior) {
            hybridManager.init(activity, WebStarter.sharedObject, webView, "AppFunctions");
            WebStarter.sharedObject = null;
        }
    }

    /**
     * Parses the eventSharePro JSON argument and sends it on; through refreshTopBar this runs on
     * every page start.
     */
    public final void loadEventShare() {
        String eventShareJson = getArgumentString("eventSharePro");
        if (!TextUtils.isEmpty(eventShareJson)) {
            EventSharePro pro = JsonUtils.fromJson(eventShareJson, EventSharePro.class);
            sendEventShare(pro);
        }
    }

    /**
     * A non-empty "channel" argument overrides the share's channel; a null pro is still passed to
     * initEventShareMenu.
     */
    public final void sendEventShare(EventSharePro pro) {
        Bundle argument = getArguments();
        String channel = null;
        if (argument != null) {
            channel = argument.getString("channel");
        }
        if (!TextUtils.isEmpty(channel) && pro != null) {
            pro.setChannel(channel);
        }
        presenter.initEventShareMenu(pro, false);
    }


    /**
     * Skipped once the activity is finishing. Clears the right image, text and image listener,
     * rebuilds them from the arguments and style, then has the presenter release its screenshot
     * observer.
     */
    public void refreshTopBar() {
        if (isActivityFinish()) {
            return;
        }
        topBar.setRightImage(-1);
        topBar.setRightAction(null);
        topBar.setOnRightImgActionClickListener(null);
        loadEventShare();
        updateTopBar();
        presenter.releaseScreenshotObserver();
    }

    /**
     * 处理外链的发起
     *
     * @return 返回true，表示处理完
     */
    public final boolean handleExternalScheme(WebView view, String url) {
        // Any exception, such as one from parsing or starting the activity, is printed and
        // reported as not handled (false).
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // http and https are always left to the WebView.
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false;
            }

            // Whitelisted schemes start whenever an activity resolves, with no once-per-page
            // limit, and count as handled even when nothing resolved.
            boolean inWhiteList = SchemeWhiteList.isInWhiteList(scheme);
            if (inWhiteList) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                Context context = view.getContext();
                if (!context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                    context.startActivity(intent);
                }
                return true;
            }

            // Schemes that are neither whitelisted nor known third-party apps are swallowed: the
            // method returns true without starting anything.
            boolean isThirdPartyApp = SchemeWhiteList.isThirdPartyApp(scheme);
            if (!isThirdPartyApp) {
                return true;
            }

            //同一业务页每种三方协议最多只发起一次
            if (launchedSchemes.contains(scheme)) {
                return true;
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            Context context = view.getContext();
            boolean found = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
            if (found) {
                launchedSchemes.add(scheme);
                context.startActivity(intent);
            }
            // False when no app resolves, so an unresolvable third-party scheme is reported as not
            // handled.
            return found;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Merges the new bundle into the existing arguments, with new keys overwriting old ones, and
     * reloads from the merged url. Does nothing if either bundle is null.
     */
    public void reloadWithArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        args.putAll(bundle);
        String url = getArgumentString("url");
        // The flag is only raised here and never reset, so once set it holds through later
        // reloads.
        if (url != null && url.contains("backButtonClickAndExitH5Container=1")) {
            backExitFlag = "1";
        }
        // The receiver is unregistered here because onDestroy skips that step once intercepted is
        // true.
        if (isCustomScheme(url)) {
            intercepted = true;
            unregisterLoginReceiver();
            finishActivity();
            return;
        }
        // getInt with no default gives 0 (STYLE_NORMAL) if the merged arguments have no style.
        style = args.getInt("style");
        if (style == WebStarter.FLAG_4) {
            openFzPage(url);
            return;
        }
        // Headers are read only from the new bundle, not the merged arguments; a "header" key
        // holding null leads to no load at all.
        if (bundle.containsKey("header")) {
            HashMap<String, String> header = (HashMap<String, String>) bundle.getSerializable("header");
            if (header != null && webView != null) {
                webView.loadUrl(url, header);
            }
        } else {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
        enableThirdPartyCookies(webView, url);
    }

    public final void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Listens for the login action on the local broadcast manager; onLoginSuccess and
     * onLogoutSuccess respond by reloading the page.
     */
    public final void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginOrOutReceiver();
        }
        loginReceiver.setListener(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginReceiver, new IntentFilter("com.cytavel.login.action"));
    }

    @Override
    public int getContentViewId() {
        return com.cytavel.hellobikeatlas.R.layout.bl_activity_webview;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Nulling the field makes repeated calls no-ops and lets a later register create a fresh
     * receiver.
     */
    public final void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * setupViews runs after the base class has built its views, because it uses topBar and
     * webView.
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setupViews(rootView);
    }

    /**
     * Returns true when the URL was taken over outside the WebView, and false for an empty or null
     * URL. The app's own scheme opens a matching activity and steps the WebView back off the page
     * that triggered it; if that fails, it returns false. tel: opens the dialer and the four
     * listed app schemes open their apps, and all of these count as handled even on failure. Any
     * other URL goes to handleExternalScheme.
     */
    @Override
    public boolean isCustomScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(SchemeConfig.getScheme() + "://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.addCategory("android.intent.category.DEFAULT");
                    startActivity(intent);
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                    return true;
                } catch (Exception e) {
                    Logger.e("WebFragment", "open scheme error!", e);
                    return false;
                }

            } else if (url.startsWith("tel:")) {
                Uri data = Uri.parse(url);
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL,data));
                } catch (Exception e) {
                    Logger.e("WebFragment", "open scheme error!", e);
                }
                return true;
            } else if (url.startsWith("weixin://")
                    || url.startsWith("alipays://")
                    || url.startsWith("androidamap://")
                    || url.startsWith("sinaweibo://")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Logger.e("WebFragment", "open scheme error!", e);
                    return true;
                }
            } else {
                return handleExternalScheme(webView, url);
            }
        }
        return false;
    }

    /**
     * Every result goes to the hybrid bridge first; request 1841, from the wallet record action,
     * reloads the page only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hybridManager != null) {
            hybridManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1841) {
            if (resultCode == Activity.RESULT_OK) {
                webView.reload();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Because pageCallback is static, this also clears it for any other live instance.
        pageCallback = null;
        if (!intercepted) {
            unregisterLoginReceiver();
        }
        if (hybridManager != null) {
            hybridManager.clear();
        }
        // The WebView is detached from webLayout and stopped before destroy(); any exception is
        // logged, so super.onDestroy still runs.
        try {
            if (webView != null) {
                webView.removeAllViews();
                webLayout.removeView(webView);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            Logger.e("WebFragment", "web activity destory error!", e);
        }
        super.onDestroy();
    }

    /**
     * Re-applies the web settings and then reloads; ignored once the WebView has been destroyed.
     */
    @Override
    public void onLoginSuccess() {
        if (null == webView) return;
        initWebSettings();
        webView.reload();
    }

    @Override
    public void onLogoutSuccess() {
        if (null == webView) return;
        webView.reload();
    }

    /**
     * Passes the fragment's pause and resume on to the WebView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Both this method and shareDirectDefault use presenter.shareDirect, the latter with no
     * callback, while shareDirect opens the page share through showPageShare.
     */
    @Override
    public void shareDirectWithCallback(DirectSharePro shareData, @Nullable JsShareCallback callback) {
        presenter.shareDirect(shareData, callback);
    }

    @Override
    public void shareDirect(DirectSharePro shareData) {
        presenter.showPageShare(shareData);
    }

    @Override
    public void shareDirectDefault(DirectSharePro shareData) {
        presenter.shareDirect(shareData, null);
    }

    /**
     * Runs the same back logic but drops its boolean result.
     */
    @Override
    public void onBackIntercepted() {
        handleBackPress();
    }
}
