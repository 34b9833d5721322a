/*
 * Builds and drives the title bar of a hosted page and delegates drawing to an ITitleView chosen
 * once in the constructor. attachPage reads the page's start parameters in a fixed order to set
 * the theme, the title text or image, loading, penetration, colour and transparency, the status
 * bar and the back and home buttons. For tiny apps it then schedules the capsule and pop menu on
 * the main thread. The colour, theme, alpha and scroll fields are shared by applyTheme and
 * setTitleAlpha, which the scroll callback in "auto" transparent mode also calls. Clicks on the
 * option menu come back through onPopMenuEvent.
 */
package com.mpaas.mriver.integration.view.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.cytavel.bifrost.CytaVelTinyMenuPopupWindow;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.menu.OptionMenuViewFactoryProxy;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.integration.halfscreen.titlebar.HalfScreenTitleBarViewHolder;
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.menu.MROptionMenuView;
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.mpaas.mriver.nebula.api.webview.APWebView;

@Keep
public class NebulaTitleBar implements TitleBar, IOptionMenuEventHandler {

    private static final String TAG = "MrAriverInt:NebulaTitleBar";
    /**
     * Fixed for the life of the bar. Nearly every public method forwards to it, so the bar's look
     * depends on whichever implementation the constructor picked.
     */
    private final ITitleView mTitleView;
    private final Context     mContext;
    /**
     * Set by attachPage or resetPage. applyTheme, loadImageAsync and the init steps dereference it
     * without a check, so they need a page attached first.
     */
    private Page mPage;
    /**
     * Created later on the main thread by initCapsuleAndPopMenu, so it can still be null when a
     * theme is applied; callers check before using it.
     */
    private IOptionMenuView      mOptionMenuView;
    /**
     * Also created asynchronously. onPopMenuEvent and onDestroy treat null as no menu yet.
     */
    private ITinyMenuPopupWindow mMenuPanel;

    /**
     * True only when the start parameter transparentTitle is "always" or "auto".
     */
    private boolean mTransparentTitle;

    /**
     * 改栏透明度
     * value的取值范围：0~1
     */
    private float mTitlebarAlpha;

    /**
     * The scrollDistance used in "auto" mode. At or past this scroll the bar is fully opaque
     * (scrolling down) or fully clear (negative offset).
     */
    private int mFinalMaxScrollHeight;
    /**
     * scrollDistance / 255 in integer maths, forced to at least 1. Dividing the scroll offset by
     * it spreads the 0–255 alpha range over the whole distance: scrollDistance 510 gives scale 2,
     * so dy 255 yields 127/255, about 0.5.
     */
    private int mFinalScale           = 1;
    /**
     * Three quarters of scrollDistance, for example 255 * 3 / 4 = 191. On a white bar, scrolling
     * at least this far switches to the DARK theme.
     */
    private int mSwitchThemePoint;
    private boolean mScrollWithTitleText = false;
    private boolean mPreventScrollTrans = false; // 非 auto 透明标题时不随滚动切换主题
    /**
     * Running scroll offset for "auto" mode. It starts at the render's scrollY and each onScroll
     * delta is added to it, so applyTheme(true) and calAlphaValue can avoid querying the render.
     */
    private int mDelayDy;
    private String   mTitleText        = null;
    /**
     * Always stored with a full alpha byte by setTitleColor, so comparisons with Color.WHITE work
     * even for colours given without alpha.
     */
    private int      mTitleBarColor    = Color.WHITE;
    private TitleBarTheme mCurrentTheme     = TitleBarTheme.LIGHT;

    /**
     * 是否动态切换白色主题和透明主题
     */
    private boolean mAutoSwitchThemeEnabled = true;

    /**
     * Uses the title view from the factory proxy when it returns one. Otherwise half-screen apps
     * get HalfScreenTitleBarViewHolder and all other apps get MRTitleView.
     */
    public NebulaTitleBar(Context context, App app) {
        this.mContext = context;
        ITitleView titleView = RVProxy.get(TitleViewFactoryProxy.class).createTitle(context, app);
        if (titleView == null) {
            if (HalfscreenUtils.isHalfScreenApp(app)) {
                titleView = new HalfScreenTitleBarViewHolder(context);
            } else {
                titleView = new MRTitleView(context);
            }
        }
        this.mTitleView = titleView;
    }

    @Override
    public void attachPage(Page h5Page) {
        RVLogger.d(TAG, "setPage " + h5Page);
        Bundle startParams = h5Page.getStartParams();
        RVLogger.d(TAG, "startParams " + startParams);
        mPage = h5Page;
        mTitleView.setPage(mPage);
        mTitleView.setTitleEventDispatcher(new TitleBarEventDispatcher(mPage));

        // Order matters here. initTitleColor runs after initTitleBarTheme and overrides
        // mCurrentTheme when titleBarColor is set. applyTheme(false) reads the render's scrollY,
        // so the page needs a render by now. initPopMenu comes last because its work is posted to
        // run later.
        initTitleBarTheme(startParams);
        initTitleContent(startParams); // 标题内容：文字 或 图片，图片优先显示
        initTitleLoading(startParams);
        initTitlePenetration(startParams);
        initTitleColor(startParams, h5Page);
        initTitleStatusBar();
        setupLeftControlRegion();
        applyTheme(false);
        initPopMenu(h5Page);
    }

    /**
     * Switches to another page without rereading its start parameters, so title text, colour and
     * transparency stay as they were. Only the event dispatcher and the pop menu are rebuilt for
     * the new page.
     */
    @Override
    public void resetPage(Page page) {
        RVLogger.d(TAG, "resetPage " + page);
        RVLogger.d(TAG, "startParams " + page.getStartParams());
        mPage = page;
        mTitleView.setPage(mPage);
        mTitleView.setTitleEventDispatcher(new TitleBarEventDispatcher(mPage));
        initPopMenu(page);
    }

    /**
     * No-op. This bar keeps no transparent-title string of its own; transparency comes only from
     * start parameters in initTitleColor.
     */
    @Override
    public void setTransparentTitle(String transparentTitle) {
    }

    @Override
    public void setDivider(View divider) {
    }

    @Override
    public Bitmap getImgTitle() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getTransparentTitle() {
        return "";
    }

    /**
     * Returns the stored colour, which always has an alpha of 0xFF.
     */
    @Override
    public int getTitleColor() {
        return mTitleBarColor;
    }

    /**
     * The url may be a base64 image or an http address, as handled by loadImageAsync. The bitmap
     * reaches the title view when the listener fires, possibly after this call returns.
     */
    @Override
    public void setOptionMenu(String url) {
        loadImageAsync(url, new H5ImageListener() {
            @Override
            public void onImage(final Bitmap bitmap) {
                mTitleView.setOptionMenu(bitmap);
            }
        });
    }

    @Override
    public void showOptionMenu(boolean show) {
        mTitleView.showOptionMenu(show);
    }

    /**
     * The option menu view calls this because initCapsuleAndPopMenu registers this bar as its
     * event handler. Clicks before the panel exists, or while it is already open, are ignored.
     */
    @Override
    public void onPopMenuEvent() {
        if (mMenuPanel != null && !mMenuPanel.isShowMenu()) {
            mMenuPanel.showMenu(mContext);
        }
    }

    /**
     * The image is used only when there is an image and no title text. Otherwise the text wins,
     * even when it is null. subTitle and showLoading are not used here.
     */
    @Override
    public void setTitle(String title, String subTitle, String imgTitle, String contentDesc, boolean showLoading) {
        if (!TextUtils.isEmpty(imgTitle) && TextUtils.isEmpty(title)) {
            loadImageAsync(imgTitle, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    mTitleView.setTitleImage(bitmap, contentDesc);
                }
            });
        } else {
            setTitleText(title);
        }
    }

    /**
     * A translucent request forces a white background and ignores bgColor. autoDark is not used.
     * The theme is then recomputed, unless mPreventScrollTrans makes applyTheme return at once.
     */
    @Override
    public void setTitleColor(int bgColor, boolean translucent, boolean autoDark) {
        if (translucent) {
            setTitleColor(Color.WHITE);
        } else {
            setTitleColor(bgColor);
        }
        applyTheme(false);
    }

    @Override
    public View getDivider() {
        return mTitleView.getDivider();
    }

    @Override
    public String getTitle() {
        return mTitleText;
    }

    @Override
    public void showBackButton(boolean show) {
        mTitleView.showBackButton(show);
    }

    /**
     * hide home button
     */
    @Override
    public void hideBackHome() {
        mTitleView.showHomeButton(false);
    }

    /**
     * Hides the option menu container and shows the option menu, the reverse of hideTinyMenu.
     */
    public void showTinyMenu() {
        View optionMenuContainer = mTitleView.getOptionMenuContainer();
        if (optionMenuContainer != null) {
            optionMenuContainer.setVisibility(View.GONE);
        }
        mTitleView.showOptionMenu(true);
    }

    @Override
    public boolean needTinyPopMenu() {
        return needTinyPopMenu(mPage);
    }

    @Override
    public void hideTinyMenu() {
        View optionMenuContainer = mTitleView.getOptionMenuContainer();
        if (optionMenuContainer != null) {
            optionMenuContainer.setVisibility(View.VISIBLE);
        }
        mTitleView.showOptionMenu(false);
    }

    @Override
    public void showTitleLoading(boolean show) {
        mTitleView.showTitleLoading(show);
    }

    @Override
    public View getContent() {
        return mTitleView.getContentView();
    }

    /**
     * Releases the title view, then closes an open menu panel without animation.
     */
    @Override
    public void onDestroy() {
        mTitleView.onRelease();
        if (mMenuPanel != null && mMenuPanel.isShowing()) {
            mMenuPanel.doDismissWithAnimation(false);
        }
    }

    /**
     * Exits in stages: the close click is tracked and remote debugging is ended. An interceptor
     * may then veto the close, and the app context may move the app to the background instead. The
     * app exits only if neither of them handles it.
     */
    @Override
    public void onExitAppEvent() {
        if (mPage == null) {
            return;
        }
        EventTracker eventTracker = RVProxy.get(EventTracker.class);
        eventTracker.stub(mPage, "CloseBtn");
        if (RemoteDebugUtils.isRemoteDebugConnected(mPage)) {
            RVLogger.d(TAG, "onCloseButtonClick...exitRemoteDebug");
            RemoteDebugUtils.exitRemoteDebug(mPage);
        }
        if (mPage != null) {
            AppCloseInterceptProxy appCloseInterceptor = RVProxy.get(AppCloseInterceptProxy.class);
            if (null != appCloseInterceptor && appCloseInterceptor.intercept(mContext, mPage)) {
                return;
            }

            AppContext appContext = mPage.getApp().getAppContext();
            if (appContext != null && appContext.moveToBackground()) {
                return;
            }
            mPage.getApp().exit();
        }
    }

    /**
     * Acts only on FULL embed pages. On a tab page whose appId is listed in the
     * ta_embed_webview_subtab_show_back config, the back button is always shown. On a single-page
     * stack or a tab page with an MRRender, the back button follows whether the web view can go
     * back.
     */
    @Override
    public void updateEmbedWebViewBackBt(Page h5Page) {
        RVLogger.d(TAG, "embed page updateEmbedWebViewBackBt");
        if (mPage == null) {
            RVLogger.d(TAG, " mH5Page is null on updateEmbedWebViewBackBt");
            return;
        }
        if (h5Page != null && EmbedType.MINI == h5Page.getEmbedType()) {
            RVLogger.d(TAG, "mini embed webView not support updateEmbedWebViewBackBt");
            return;
        }
        if (h5Page == null || EmbedType.FULL != h5Page.getEmbedType()) {
            return;
        }
        Bundle startParams = mPage.getStartParams();
        String appId = BundleUtils.getString(startParams, "appId");

        int pageCount = 0;
        boolean isTabPage = false;

        App mApp = mPage.getApp();
        if (null != mApp) {
            pageCount = mApp.getAlivePageCount();
            TabBar tabBar = null;
            if (mApp.getAppContext() != null) {
                tabBar = mApp.getAppContext().getTabBar();
            }
            if (null != tabBar && tabBar.isTabPage(mPage)) {
                isTabPage = true;
            }
        }

        boolean isConfig = getOnlineConfig("ta_embed_webview_subtab_show_back", appId);
        if (isTabPage && isConfig) {
            showBackButton(true);
        } else if ((1 == pageCount || isTabPage) && h5Page instanceof PageNode
                && h5Page.getRender() instanceof MRRender) {
            APWebView webView = ((MRRender) h5Page.getRender()).getWebView();
            if (null == webView) {
                return;
            }

            if (webView.canGoBack()) {
                showBackButton(true);
            } else {
                showBackButton(false);
                // When the back button is hidden, a home button that is already showing is shown
                // again.
                if (mTitleView != null && mTitleView.isShowHomeButton()) {
                    mTitleView.showHomeButton(true);
                }
            }
        }
    }

    /**
     * Returns at once in non-auto transparent mode. With the old-style config, luminance above
     * 0.25 picks LIGHT and anything else DARK. Otherwise a non-white bar is always LIGHT, and a
     * white bar turns DARK once |dy| reaches the switch point: with a switch point of 191, dy 200
     * gives DARK and dy 100 gives LIGHT. delay=true uses the accumulated mDelayDy from the scroll
     * callback.
     */
    private void applyTheme(boolean delay) {
        if (mPreventScrollTrans) {
            return;
        }
        if (mAutoSwitchThemeEnabled) {
            if (RVProxy.get(RVConfigService.class).getConfigBoolean("mriver_use_old_style", false)) {
                if (isOldLightStyle(mTitleBarColor)) {
                    mCurrentTheme = TitleBarTheme.LIGHT;
                } else {
                    mCurrentTheme = TitleBarTheme.DARK;
                }
            } else {
                int dy = delay ? mDelayDy : mPage.getRender().getScrollY();
                if (mTitleBarColor == Color.WHITE) {
                    if (Math.abs(dy) >= mSwitchThemePoint) {
                        mCurrentTheme = TitleBarTheme.DARK;
                    } else {
                        mCurrentTheme = TitleBarTheme.LIGHT;
                    }
                } else {
                    mCurrentTheme = TitleBarTheme.LIGHT;
                }
            }
        }
        mTitleView.applyTheme(mCurrentTheme);
        if (mOptionMenuView != null) {
            mOptionMenuView.applyTheme(mCurrentTheme);
        }
    }

    /**
     * Applies the current alpha at once. Only "auto" adds a scroll listener. The listener has to
     * update mDelayDy before calling calAlphaValue and applyTheme(true), because both read it.
     */
    private void transparentTitleBar(final String mode, Bundle startParams) {
        if (TextUtils.isEmpty(mode)) {
            return;
        }

        setTitleAlpha();
        if (TextUtils.equals(mode, "auto")) {
            mPage.getRender().setScrollChangedCallback(new ScrollChangedCallback() {
                @Override
                public void onScroll(int deltaX, int deltaY) {
                    mDelayDy += deltaY;
                    calAlphaValue(mFinalMaxScrollHeight, mFinalScale, true);
                    setTitleAlpha();
                    applyTheme(true);
                }
            });
        }
    }

    private void setTitleText(String title) {
        mTitleView.setTitle(title);
        mTitleText = title;
    }

    /**
     * ORing with Color.BLACK sets the alpha byte to 0xFF and keeps the RGB bits, so 0x00FF0000
     * becomes opaque red 0xFFFF0000.
     */
    private void setTitleColor(int color) {
        mTitleBarColor = Color.BLACK | color;
        mTitleView.setBackgroundColor(mTitleBarColor);
    }

    /**
     * Requires a non-null url. A string that does not start with "http" is first decoded as base64
     * and, if that works, delivered at once on the calling thread. Anything else, including a
     * failed decode, goes to H5ImageUtil with the app id, so the listener may fire later.
     */
    private void loadImageAsync(String url, final H5ImageListener listener) {
        if (!url.startsWith("http")) {
            Bitmap bitmap = ImageUtil.base64ToBitmap(url);
            if (bitmap != null) {
                RVLogger.d(TAG, "loadImageAsync from base64");
                listener.onImage(bitmap);
                return;
            }
        }
        H5ImageUtil.loadImage(url, mPage.getApp().getAppId(), listener);
    }

    /**
     * 是否是浅色背景
     * @param color
     * @return
     */
    private boolean isLightStyle(int color) {
        return TitleViewSpecProvider.getInstance().getStyleCalculator().isLightStyle(color);
    }

    /**
     * Uses a relative luminance threshold of 0.25: white, with luminance 1, counts as light and
     * black, with 0, does not.
     */
    private boolean isOldLightStyle(int color) {
        return ColorUtils.calculateLuminance(color) > 0.25;
    }

    /**
     * Outside ±maxScroll the alpha is clamped to 1 (positive) or 0 (negative). Inside it, dy /
     * alphaScale uses integer division before dividing by 255. With scale 1 and dy 100 that gives
     * 100/255, about 0.39; with scale 2 and dy 101 it gives 50/255. Small negative offsets also
     * give positive alpha because of the abs.
     */
    private void calAlphaValue(int maxScroll, int alphaScale, boolean isUseDelayDy) {
        int dy = isUseDelayDy ? mDelayDy : mPage.getRender().getScrollY();

        if (Math.abs(dy) >= maxScroll) {
            if (dy > 0) {
                mTitlebarAlpha = 1;
            } else {
                mTitlebarAlpha = 0;
            }
        } else {
            mTitlebarAlpha = Math.min(1f, Math.abs(dy / alphaScale) / 255f);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean getOnlineConfig(String configKey, String tinyAppId) {
        try {
            if (TextUtils.isEmpty(tinyAppId)) {
                return false;
            }

            RVConfigService configService = RVProxy.get(RVConfigService.class);
            String configValueStr = configService.getConfig(configKey, "");
            if (TextUtils.isEmpty(configValueStr)) {
                return false;
            }

            JSONArray jsonArray = JSONUtils.parseArray(configValueStr);
            if (jsonArray == null) {
                return false;
            }

            if (jsonArray.size() == 1 && jsonArray.contains("all")) {
                return true;
            }

            for (Object obj : jsonArray) {
                if (obj != null && tinyAppId.equals(obj.toString())) {
                    return true;
                }
            }

        } catch (Exception e) {
            RVLogger.e(TAG, "getConfig " + configKey + " error. " + e);

        }
        return false;
    }

    /**
     * The option menu comes from the factory proxy, with MROptionMenuView as the fallback. Its
     * capsule is added only when it reports that it should show for this page. Registering this
     * bar as its event handler is what routes clicks to onPopMenuEvent. The panel comes from the
     * MRTinyMenuProxy when it exists and returns one, otherwise CytaVelTinyMenuPopupWindow.
     */
    private void initCapsuleAndPopMenu() {
        RVTraceUtils.traceBeginSection("MRV_createOptionMenu");
        mOptionMenuView = RVProxy.get(OptionMenuViewFactoryProxy.class).createOptionMenu(mContext, mPage);
        if (mOptionMenuView == null) {
            mOptionMenuView = new MROptionMenuView(mContext);
        }
        if (mOptionMenuView.showOptionMenu(mPage)) {
            mTitleView.addCapsuleButtonGroup(mOptionMenuView.getView());
            mOptionMenuView.setPage(mPage);
            mOptionMenuView.setEventHandler(NebulaTitleBar.this);
            mOptionMenuView.applyTheme(mCurrentTheme);
        }
        RVTraceUtils.traceEndSection("MRV_createOptionMenu");

        String appId = mPage.getApp().getAppId();
        final MRTinyMenuProxy proxy = RVProxy.get(MRTinyMenuProxy.class, true);
        RVLogger.d(TAG, "MRTinyMenuProxy: " + proxy);
        ITinyMenuPopupWindow menuPanel;
        if (proxy == null) {
            menuPanel = new CytaVelTinyMenuPopupWindow(mContext, new TinyMenuViewModel(mContext,
                    appId, mPage));
        } else {
            menuPanel = proxy.createTinyMenuPopupWindow(mContext, new TinyMenuViewModel(mContext,
                    appId, mPage));
            if (menuPanel == null) {
                menuPanel = new CytaVelTinyMenuPopupWindow(mContext, new TinyMenuViewModel(mContext,
                        appId, mPage));
            }
        }
        mMenuPanel = menuPanel;
    }

    /**
     * Only tiny apps get the menu. The work is posted to the main thread with no delay, and any
     * Throwable is logged, leaving mOptionMenuView or mMenuPanel unset if creation fails.
     */
    private void initPopMenu(Page page) {
        if (page.getApp().isTinyApp()) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        initCapsuleAndPopMenu();
                    } catch (Throwable t) {
                        RVLogger.w(TAG, "", t);
                    }
                }
            }, 0L);
        }
    }

    /**
     * Any non-empty barButtonTheme turns off automatic theme switching. "light" maps to DARK and
     * "default" to LIGHT; any other value keeps the current theme but still disables switching.
     */
    private void initTitleBarTheme(Bundle startParams) {
        String bTheme = BundleUtils.getString(startParams, "barButtonTheme");
        if (!TextUtils.isEmpty(bTheme)) {
            // light dark的UI相反？
            if (bTheme.equals("light")) {
                mCurrentTheme = TitleBarTheme.DARK;
            }
            if (bTheme.equals("default")) {
                mCurrentTheme = TitleBarTheme.LIGHT;
            }
            mAutoSwitchThemeEnabled = false;
        }
    }

    /**
     * titleImage takes precedence over defaultTitle. When neither is set, the title is left
     * untouched.
     */
    private void initTitleContent(Bundle startParams) {
        String titleImage = BundleUtils.getString(startParams, "titleImage");
        if (!TextUtils.isEmpty(titleImage)) {
            setTitle(null, null, titleImage, null, false);
        } else {
            String title = BundleUtils.getString(startParams, "defaultTitle");
            if (!TextUtils.isEmpty(title)) {
                setTitle(title, null, null, null, false);
            }
        }
    }

    private void initTitleLoading(Bundle startParams) {
        showTitleLoading(BundleUtils.getBoolean(startParams, "showTitleLoading", false));
    }

    /**
     * 渲染标题栏穿透
     * @param startParams 参数
     */
    private void initTitlePenetration(Bundle startParams) {
        // Penetration is enabled only for "YES", in any case; a missing value defaults to "NO".
        String titleTransparent = BundleUtils.getString(startParams, "titlePenetrate", "NO");
        mTitleView.setTitlePenetrate(titleTransparent.equalsIgnoreCase("YES"));
    }

    /**
     * The default background colour comes from the light spec. An explicit titleBarColor sets the
     * theme directly, DARK for white and LIGHT for any other colour. It is applied at once, ahead
     * of applyTheme in attachPage.
     */
    private void initTitleColor(Bundle startParams, Page h5Page) {
        String oriTransparentTitle = "none";
        if (startParams != null && startParams.containsKey("transparentTitle")) {
            oriTransparentTitle = BundleUtils.getString(startParams, "transparentTitle");
            if (!TextUtils.isEmpty(oriTransparentTitle)) {
                mTransparentTitle = TextUtils.equals("always", oriTransparentTitle)
                        || TextUtils.equals("auto", oriTransparentTitle);
            }
        }

        int titleBarColor = BundleUtils.getInt(startParams, "titleBarColor",
                TitleViewSpecProvider.getInstance().getLightSpec().getBackgroundColor());
        titleBarColor = 0xff000000 | titleBarColor;
        setTitleColor(titleBarColor);
        RVLogger.d(TAG, "attachPage, titleBarColor: " + titleBarColor + " transTitle " + mTransparentTitle);
        if (startParams != null && startParams.containsKey("titleBarColor")) {
            if (titleBarColor != Color.WHITE) {
                mCurrentTheme = TitleBarTheme.LIGHT;
            } else {
                mCurrentTheme = TitleBarTheme.DARK;
            }

            mTitleView.applyTheme(mCurrentTheme);
            if (mOptionMenuView != null) {
                mOptionMenuView.applyTheme(mCurrentTheme);
            }
        }

        // In "auto" mode scrollDistance defaults to 255, giving scale 1 and a switch point of 191.
        // Any other transparent mode, such as "always", fixes alpha at 0 and blocks scroll-driven
        // theme changes. A bar that is not transparent is made fully opaque.
        if (mTransparentTitle) {
            if (TextUtils.equals(oriTransparentTitle, "auto")) {
                int scrollDy = BundleUtils.getInt(startParams, "scrollDistance", 255);
                mFinalMaxScrollHeight = scrollDy;
                mFinalScale = mFinalMaxScrollHeight / 255;
                if (0 == mFinalScale) {
                    mFinalScale = 1;
                }
                mSwitchThemePoint = scrollDy * 3 / 4;

                RVLogger.d(TAG, "transparentTitleBar finalMaxScrollHeight is " + mFinalMaxScrollHeight
                        + ", switchThemePoint is " + mSwitchThemePoint);
                mPreventScrollTrans = false;
                calAlphaValue(mFinalMaxScrollHeight, mFinalScale, false);
                applyTheme(false);
                // Seeded after the first alpha and theme are computed, so later onScroll deltas
                // build on the page's actual starting offset.
                mDelayDy = h5Page.getRender().getScrollY();
                String scroll = BundleUtils.getString(startParams, "transparentTitleTextAuto");
                mScrollWithTitleText = "YES".equalsIgnoreCase(scroll);
            } else {
                mTitlebarAlpha = 0;
                mScrollWithTitleText = false;
                mPreventScrollTrans = true;
            }
            transparentTitleBar(oriTransparentTitle, startParams);
        } else {
            mTitlebarAlpha = 1;
            setTitleAlpha();
            mScrollWithTitleText = false;
        }

    }

    private void initTitleStatusBar() {
        if (mTitleView != null) {
            // 半透明黑色状态栏
            RVLogger.d(TAG, "openTranslucentStatusBarSupport " + Integer.valueOf(0x4F000000));
            mTitleView.setStatusBarColor(0x4F000000);
        }
    }

    /**
     * For tiny apps the back button is hidden on the first page, and the home button appears only
     * on a first page that is not the home page. Other apps always show the back button.
     */
    private void setupLeftControlRegion() {
        boolean tinyApp = mPage.getApp().isTinyApp();
        if (tinyApp) {
            boolean isFirstPage = H5TinyAppUtils.isFirstPage(mPage);
            boolean isHomePage = H5TinyAppUtils.isHomePage(mPage);
            showBackButton(!isFirstPage);
            mTitleView.showHomeButton(!isHomePage && isFirstPage);
        } else {
            showBackButton(true);
        }
    }

    private void setTitleAlpha() {
        // Converts 0–1 to 0–255 by truncation, so 0.39 * 255 = 99.45 becomes 99.
        int alpha = (int) (mTitlebarAlpha * 255);
        mTitleView.setAlpha(alpha, mScrollWithTitleText);
    }

    /**
     * A start parameter of "NO" always disables the preset menu, but "YES" there does not enable
     * it. Only the app's extend info value "YES" does. A null page, start parameters or AppModel
     * gives false.
     */
    private boolean needTinyPopMenu(Page page) {
        if (page == null) {
            return false;
        }
        Bundle startParams = page.getStartParams();
        if (startParams != null) {
            String usePresetPopmenuBundle = startParams.getString("usePresetPopmenu");
            if ("NO".equalsIgnoreCase(usePresetPopmenuBundle)) {
                return false;
            }
            AppModel appModel = (AppModel)page.getApp().getData(AppModel.class);
            if (appModel != null) {
                String djusePresetPopmenu = JSONUtils.getString(appModel.getExtendInfos(), "usePresetPopmenu");
                return "YES".equalsIgnoreCase(djusePresetPopmenu);
            }
        }
        return false;
    }

}
