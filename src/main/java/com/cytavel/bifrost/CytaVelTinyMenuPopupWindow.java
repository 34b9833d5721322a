/*
 * Shows a tiny app's menu as a full-width dialog pinned to the top of the screen, laying out its
 * items in rows of five over a blurred capture of the screen behind it. showMenu starts a chain of
 * tasks: the Activity's root view is drawn into a bitmap on the main thread, then shrunk and
 * enlarged on the URGENT_DISPLAY executor. internalShowMenu then pulls the item list from the view
 * model, copies it with setMenus and shows the dialog on the main thread. onCreate inflates the
 * layout and wires the close controls once, while onStart rebuilds the rows, sizes the background
 * and starts the enter animation on every show. An item click hands a copy of its data to the view
 * model and dismisses with the exit animation, and onDismiss resets state so the next showMenu can
 * run.
 */
package com.cytavel.bifrost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alipay.mobile.nebulaappproxy.utils.H5TinyAppUtils;
import com.cytavel.bifrost.provider.BifrostTinyAppRequestPoint;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.TinyMenuBgDrawable;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own item-click, dismiss and global-layout listener. isShow keeps showMenu from
 * running again while a show is in flight or the menu is up. mDoingDismissAnimation keeps the
 * close, empty-area, back-key and item-click paths from starting a second dismiss.
 */
public class CytaVelTinyMenuPopupWindow extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener, ViewTreeObserver.OnGlobalLayoutListener, ITinyMenuPopupWindow {

    private static final String TAG = "TinyMenuPopupWindow";
    private static final String PARAM_CHANNEL = "chInfo";
    private static final String CHANNEL_TINY_LONG_PRESS = "ch_tinylongpress";
    /**
     * Items per row: initMenuItemWidth splits the screen width into this many columns, and
     * inflateMenuItems starts a new row after this many shown items.
     */
    protected static final int MAX_MENU_ITEM_COUNT_ROW = 5;
    protected static final int ROW_MARGIN_HORIZONTAL = 8; //一行左右边距
    protected static final int MENU_HORIZONTAL_MARGIN = 2; //每个菜单左右间距
    /**
     * dp above each row, turned into px in inflateMenuItems.
     */
    protected static final int ROW_MARGIN_TOP = 8;
    private TextView mTinyAppDescView;
    private IconView mMiniTinyAppAboutIcon;
    protected Context mContext;
    /**
     * Private copies of the items to show, replaced by setMenus and read on the main thread by
     * internalShowMenu's runnable and inflateMenuItems.
     */
    private List<TinyMenuItemData> mMenus = new ArrayList<TinyMenuItemData>();
    /**
     * Set when the item list changed in count or mid order, so the next onStart measures the
     * content height again instead of reusing mMenuOriginHeight.
     */
    private boolean isNeedMeasure = true;
    /**
     * Set by showMenu before the capture starts and cleared only in onDismiss, so a second
     * showMenu while capturing or showing does nothing.
     */
    private boolean isShow = false;
    /**
     * Maps an item mid to the icon-font glyph used when the item has neither an icon URL nor a
     * drawable; the "default" key is the fallback for mids not listed.
     */
    private Map<String, String> mMenuItemIconFont = new HashMap<>();
    protected View mInternalContent;
    private LinearLayout mMenuArea;
    private View mClose;
    private TextView mMenuTitle;
    /**
     * Each shown item's view keyed by its mid, rebuilt along with the rows; if two items share a
     * mid, the later one's view is the one kept.
     */
    private Map<String, View> mMenuItemViewByMid = new HashMap<>();
    protected View mMenuContent;
    /**
     * px width of every item view, set by initMenuItemWidth.
     */
    protected int mMenuItemWidth;
    private TextView mActionText;
    private LinearLayout mActionContent;
    /**
     * Display density, set in initScreenWidth and used to turn the dp constants into px.
     */
    private float mDensity;
    /**
     * Natural height of the menu content, measured in onStart and reused until isNeedMeasure is
     * set again.
     */
    private int mMenuOriginHeight = 0;
    /**
     * mMenuOriginHeight plus 22dp when the action tip row shows; this is the height of the capture
     * region that createTinyMenuBackground uses.
     */
    private int mMenuHeight = 0;
    /**
     * True from the start of doDismissWithAnimation until the next onStart, so only one exit
     * animation runs at a time.
     */
    private boolean mDoingDismissAnimation = false;
    private long mMiniAboutDoubleClickLimitTime = 0L;
    /**
     * Shared by the title, description and about icon in onCreate, and it only dismisses the menu.
     * onStart hides the about icon, so clicks return at the first check until that icon is shown
     * again.
     */
    private View.OnClickListener mMiniAboutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ignore clicks while the about icon is hidden
            if (mMiniTinyAppAboutIcon != null && mMiniTinyAppAboutIcon.getVisibility() == View.GONE) {
                return;
            }
            // ignore repeated clicks within one second
            long now = System.currentTimeMillis();
            // With a click accepted at 5000 ms, a click at 5999 ms returns here and one at 6000 ms
            // goes through.
            if (now - mMiniAboutDoubleClickLimitTime < 1000) {
                return;
            }
            mMiniAboutDoubleClickLimitTime = now;
            doDismissWithAnimation(true);
        }
    };

    /**
     * Display width in px recorded by the last initScreenWidth, which the layout-change listener
     * compares against to spot a width change.
     */
    private int mOldWidth = 0;
    /**
     * Rebuilds the rows only when the display width differs from mOldWidth, for example after
     * rotating from 1080 to 2340 px wide. initScreenWidth then stores the new width, so further
     * layout passes at that width do nothing. Errors are logged rather than thrown out of the
     * layout pass.
     */
    View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            try {
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int width = display.getWidth();
                RVLogger.debug(TAG, "on layout change width = " + width);
                if (width != mOldWidth) {
                    initScreenWidth();
                    inflateMenuItems();
                }
            } catch (Throwable throwable) {
                RVLogger.e(TAG, "onlayout change exception ", throwable);
            }
        }
    };

    /**
     * Source of the item list (updateDisplayList) and handler of item actions (invokeAction).
     */
    private final TinyMenuViewModel mVM;
    /**
     * Used when loading item icons and when recording the debug console state; it comes from the
     * view model and can be replaced through setCurrentAppId.
     */
    private String mAppId;
    /**
     * Page whose action state and app info the menu shows; showActionTips and onCreate read it
     * without a null check.
     */
    Page mH5Page;
    /**
     * Blurred capture for the background, written by the capture tasks off the main thread and
     * read in onStart. A null value means the plain color is used, and onDismiss drops it.
     */
    Bitmap mBlurMenuBg;

    /**
     * Builds the dialog with the menu style and fills the mid-to-glyph map from string resources.
     * If any lookup throws, the error is logged and the entries after it, including "default",
     * stay unset.
     */
    public CytaVelTinyMenuPopupWindow(Context context, TinyMenuViewModel vm) {
        super(context, cn.com.zrent.app.R.style.cytavel_pop_menu_style);
        mContext = context;
        Resources resources = context.getResources();
        mVM = vm;
        mAppId = vm.getAppId();
        mH5Page = vm.getPage();
        if(resources != null) {
            try {
                mMenuItemIconFont.put("1001", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_about));
                mMenuItemIconFont.put("1004", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_add_to_desktop));
                mMenuItemIconFont.put("1022", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_add_to_home));
                mMenuItemIconFont.put("BACK_TO_HOME", resources.getString(cn.com.zrent.app.R.string.mriver_bar_back_to_home));
                mMenuItemIconFont.put("1002", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_share));
                mMenuItemIconFont.put("1012", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_message));
                mMenuItemIconFont.put("1013", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_complaint));
                mMenuItemIconFont.put("1014", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_back_to_home));
                mMenuItemIconFont.put("OPEN_PERFORMANCE_ID", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("CLOSE_PERFORMANCE_ID", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_performance));
                mMenuItemIconFont.put("OPEN_VCONSOLE_ID", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("CLOSE_VCONSOLE_ID", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_debug));
                mMenuItemIconFont.put("INTERGRATE_SETTING_ID", resources.getString(cn.com.zrent.app.R.string.mriver_menu_setting_icon));
                mMenuItemIconFont.put("default", resources.getString(cn.com.zrent.app.R.string.mriver_menu_item_default));
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    /**
     * Returns false if either list is null or their sizes differ. With checkOrder it also needs
     * the same mid at each index and no null item on either side. For mids A,B against B,A the
     * result is false with checkOrder and true without it. Only mids are compared, so a renamed
     * item keeping its mid counts as equal.
     */
    private boolean checkMenusEqual(List<TinyMenuItemData> added, boolean checkOrder) {
        if (mMenus != null && added != null) {
            int size = mMenus.size();
            int aSize = added.size();
            if (size != aSize) {
                return false;
            }
            if (checkOrder) {
                TinyMenuItemData o = null;
                TinyMenuItemData n = null;
                for (int i = 0; i < size; i++) {
                    if(i >= 0 && i < aSize) {
                        o = mMenus.get(i);
                        n = added.get(i);
                        if(o == null || n == null) {
                            return false;
                        }else {
                            boolean equal = TextUtils.equals(o.getMid(), n.getMid());
                            if(!equal) {
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies each listed field by plain assignment, so params, callback, extra and h5MenuIcon
     * still refer to the objects held by src. Nothing happens if either argument is null.
     */
    private void deepCopy(TinyMenuItemData dest, TinyMenuItemData src) {
        if (dest != null && src != null) {
            dest.action = src.action;
            dest.badgeType = src.badgeType;
            dest.callback = src.callback;
            dest.iconUrl = src.iconUrl;
            dest.latestMsgTime = src.latestMsgTime;
            dest.menuName = src.menuName;
            dest.messageCount = src.messageCount;
            dest.mid = src.mid;
            dest.params = src.params;
            dest.h5MenuIcon = src.h5MenuIcon;
            dest.extra = src.extra;
        }
    }

    /**
     * Sets the item's name, then picks one of three icon forms. With no icon URL and no drawable
     * it shows the glyph for the mid. An icon URL wins over a drawable and is loaded
     * asynchronously; otherwise the drawable is shown. Icons are left untouched unless both icon
     * views exist in the layout.
     */
    private void inflateMenuItemView(TinyMenuItemData data, View view) {
        if (view != null && data != null) {
            TextView tvMenuText = (TextView) view.findViewById(cn.com.zrent.app.R.id.menu_item_text);
            IconView iconFont = (IconView) view.findViewById(cn.com.zrent.app.R.id.menu_item_font_icon);
            ImageView iconImg = (ImageView) view.findViewById(cn.com.zrent.app.R.id.menu_item_img_icon);
            if (tvMenuText != null) {
                tvMenuText.setText(data.menuName);
            }

            if (iconFont != null && iconImg != null) {
                if (TextUtils.isEmpty(data.iconUrl) && data.h5MenuIcon == null) {
                    iconFont.setVisibility(View.VISIBLE);
                    iconImg.setVisibility(View.GONE);
                    String value = mMenuItemIconFont.get(data.mid);
                    // Mids missing from the map use the "default" glyph.
                    if (TextUtils.isEmpty(value)) {
                        value = mMenuItemIconFont.get("default");
                    }
                    iconFont.setIconfontFileName("mrv_iconfont.ttf");
                    iconFont.setIconfontUnicode(value);
                    iconFont.setIconfontColor(Color.parseColor("#3C4550"));
                } else if (!TextUtils.isEmpty(data.iconUrl)) {
                    // INVISIBLE rather than GONE keeps the font icon's space in the layout while
                    // the image shows.
                    iconFont.setVisibility(View.INVISIBLE);
                    iconImg.setVisibility(View.VISIBLE);
                    // The loader sets the bitmap only when one arrives, so a failed load leaves
                    // the image view as inflated.
                    H5ImageUtil.loadImage(data.iconUrl, mAppId, new CytaVelTinyMenuPopupWindow.TinyAppImageLoader(iconImg));
                } else if(data.h5MenuIcon != null){
                    iconFont.setVisibility(View.INVISIBLE);
                    iconImg.setVisibility(View.VISIBLE);
                    iconImg.setImageDrawable(data.h5MenuIcon);
                }
            }

        }
    }

    /**
     * Rebuilds the menu area from mMenus in rows of at most five items, each mMenuItemWidth wide;
     * seven valid items give one row of five and one of two. Each view's tag holds the item
     * object, which onClick reads back. mMenuArea must already exist from onCreate, and with no
     * items the area is only cleared.
     */
    private void inflateMenuItems() {
        if(mContext != null && mMenuArea != null && mMenus != null && mMenus.size() > 0) {

            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The extra 0.5 before Math.round pushes exact values up by one: at density 3, 8dp
            // gives round(24.5) = 25 px.
            int rowMarginTopPx = Math.round(mDensity * ROW_MARGIN_TOP + 0.5F);
            int rowMarginHMarginPx = Math.round(mDensity * ROW_MARGIN_HORIZONTAL + 0.5F);
            lineParams.setMargins(rowMarginHMarginPx, rowMarginTopPx, rowMarginHMarginPx, 0);

            LinearLayout.LayoutParams menuItemParams = new LinearLayout.LayoutParams(mMenuItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            int menuHMarginPx = Math.round(mDensity * MENU_HORIZONTAL_MARGIN + 0.5F);
            menuItemParams.setMargins(menuHMarginPx, 0, menuHMarginPx, 0);

            // Views and map are cleared on every call, so rebuilding from onStart or after a width
            // change leaves no stale views.
            mMenuItemViewByMid.clear();
            mMenuArea.removeAllViews();
            int menuCount = mMenus.size();
            LinearLayout linearLayout = null;
            RelativeLayout relativeLayout;
            int shownCount = 0;
            for (int i = 0; i < menuCount; i++) {
                TinyMenuItemData tinyMenuItemData = mMenus.get(i);
                if (tinyMenuItemData != null && !TextUtils.isEmpty(tinyMenuItemData.getMid())) {
                    // A new row starts on every fifth shown item. Items skipped for being null or
                    // having an empty mid are not counted.
                    if (shownCount % MAX_MENU_ITEM_COUNT_ROW == 0) {
                        linearLayout = new LinearLayout(mContext);
                        linearLayout.setClipChildren(false);
                        mMenuArea.addView(linearLayout, lineParams);
                    }
                    if (linearLayout != null) {

                        relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(com.cytavel.hellobikeatlas.R.layout.cytavel_tiny_menu_item, null);
                        relativeLayout.setTag(tinyMenuItemData);
                        relativeLayout.setClipChildren(false);
                        // Uses the list index, so earlier items sit higher on the Z axis (0, -1,
                        // -2, ...) and draw over later ones wherever content spills past its
                        // bounds, which setClipChildren(false) allows.
                        ViewCompat.setTranslationZ(relativeLayout, -i);
                        inflateMenuItemView(tinyMenuItemData, relativeLayout);
                        // The dialog itself handles item clicks in onClick.
                        relativeLayout.setOnClickListener(this);
                        mMenuItemViewByMid.put(tinyMenuItemData.getMid(), relativeLayout);
                        linearLayout.addView(relativeLayout, menuItemParams);
                        shownCount++;
                    }
                }
            }
        }else {
            mMenuItemViewByMid.clear();
            mMenuArea.removeAllViews();
        }
    }

    /**
     * Below Android O, registers a one-time layout check (onGlobalLayout) that moves the menu
     * below the status bar; from O on, nothing is registered.
     */
    private void initPaddingComp() {
        boolean needPaddingComp = Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
        if (needPaddingComp) {
            mMenuContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }
    /**
     * Reads the density and the default display width, derives mMenuItemWidth and records the
     * width in mOldWidth. A failure is logged and leaves the values it had not yet reached
     * unchanged.
     */
    private void initScreenWidth() {
        try {
            Resources res = mContext.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            mDensity = dm.density;
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            initMenuItemWidth(width);
            RVLogger.debug(TAG, "initScreenWidth width = " + width);
            mOldWidth = width;
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "init screen width ", throwable);
        }
    }

    /**
     * Copies the current list on the calling thread, which in the showMenu chain is the
     * URGENT_DISPLAY executor, then shows the dialog on the main thread. An empty list leaves the
     * dialog hidden, and the isShowing check keeps a dialog that is already up from being shown
     * twice.
     */
    final void internalShowMenu() {
        final List<TinyMenuItemData> menuDataList = mVM.updateDisplayList();
        setMenus(menuDataList);
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mMenus == null || mMenus.isEmpty()) {
                    RVLogger.d(TAG, "internalShowMenu.. no valid item");
                } else {
                    if (!isShowing()) {
                        try {
                            RVLogger.d(TAG, "tiny pop menu really show!");
                            show();
                        } catch (Throwable e) {
                            RVLogger.e(TAG, e);
                        }
                    }
                }
            }
        });
    }


    /**
     * Hides the tip row, then shows it with the current state's tip text when the
     * TinyAppActionStatePoint extension returns a state for the page.
     */
    private void showActionTips() {
        mActionContent.setVisibility(View.GONE);
        H5TinyAppUtils.getAppId(mH5Page.getStartParams());
        TinyAppActionStatePoint point = ExtensionPoint.as(TinyAppActionStatePoint.class)
                .node(mH5Page).create();
        TinyAppActionState currentState = point.getCurrentState(mH5Page);

        if (currentState != null) {
            Resources resources = getContext().getResources();
            String text = currentState.getTips(resources);

            mActionText.setText(text);
            mActionContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The source region starts below the status bar and is mMenuHeight tall; the second rectangle
     * is the same size, anchored at the top-left. With a 72 px status bar, a 1080 px wide capture
     * and mMenuHeight 600, these are (0,72)-(1080,672) and (0,0)-(1080,600). onStart sets
     * mMenuHeight before calling this.
     */
    public TinyMenuBgDrawable createTinyMenuBackground(Bitmap bgBitmap) {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        int srcLeft = 0;
        int srcTop = statusBarHeight;
        int srcRight = bgBitmap.getWidth();
        int srcBottom = mMenuHeight + srcTop;
        int leftShadow = 0;
        int topShadow = 0;
        int rightShadow = bgBitmap.getWidth();
        int bottomShadow = mMenuHeight;
        return new TinyMenuBgDrawable(bgBitmap, srcLeft, srcTop, srcRight, srcBottom,
                leftShadow, topShadow, rightShadow, bottomShadow);
    }

    /**
     * True from showMenu until onDismiss, including while the capture is still running.
     */
    @Override
    public boolean isShowMenu() {
        return isShow;
    }

    @Override
    public void doDismissWithAnimation(boolean need) {
        mDoingDismissAnimation = true;
        if (mMenuContent != null && mContext != null && need) {
            Animation outAnimation = AnimationUtils.loadAnimation(mContext, getDismissAnimationId());
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mMenuContent.startAnimation(outAnimation);
        } else {
            try {
                dismiss();
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        Object menuObject = view.getTag();
        if(!(menuObject instanceof TinyMenuItemData)) {
            return;
        }
        TinyMenuItemData originData = (TinyMenuItemData) menuObject;
        TinyMenuItemData menuData = new TinyMenuItemData(originData);

        // Before the action runs, records the debug console as on when the mid is OPEN_VCONSOLE_ID
        // and as off for any other mid.
        if ("shouldShowConsoleBtn".equals(menuData.action)) {
            BifrostTinyAppRequestPoint.Companion.setDebugConsoleStatus(mAppId, "OPEN_VCONSOLE_ID".equals(menuData.mid));
        }
        mVM.invokeAction(menuData);
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        }, 50L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuContent = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        mInternalContent = mMenuContent.findViewById(cn.com.zrent.app.R.id.menu_content);
        mMenuArea = mMenuContent.findViewById(cn.com.zrent.app.R.id.menu_area);
        mClose = mMenuContent.findViewById(cn.com.zrent.app.R.id.close_menu);
        mMenuTitle = mMenuContent.findViewById(cn.com.zrent.app.R.id.menu_title);
        mTinyAppDescView = mMenuContent.findViewById(cn.com.zrent.app.R.id.tiny_app_desc);
        mMiniTinyAppAboutIcon = mMenuContent.findViewById(cn.com.zrent.app.R.id.about_icon);
        mActionContent = mMenuContent.findViewById(cn.com.zrent.app.R.id.menu_action_content);
        mActionText = mMenuContent.findViewById(cn.com.zrent.app.R.id.menu_action_text);

        ((IconView) mClose).setIconfontFileName("mrv_iconfont.ttf");
        (((IconView) mClose)).setIconfontUnicode(getContext().getString(cn.com.zrent.app.R.string.mriver_iconfont_cancel));
        (((IconView) mClose)).setIconfontColor("#969696");

        //在关闭按钮上的点击处理
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mDoingDismissAnimation) {
                    doDismissWithAnimation(true);
                }
            }
        });

        // Optional view; a tap on it closes the menu like the close button does.
        View emptyClose = mMenuContent.findViewById(cn.com.zrent.app.R.id.empty_close_view);
        if (emptyClose != null) {
            emptyClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mDoingDismissAnimation) {
                        doDismissWithAnimation(true);
                    }
                }
            });
        }


        initPaddingComp();

        // The title is the app's name and version joined by " - ". If the page, app or info model
        // is missing, the exception is logged and the title and about icon stay unset.
        // initScreenWidth catches its own errors before this point.
        try {
            initScreenWidth();
            Resources res = mContext.getResources();
            AppInfoQuery appInfoQuery = new AppInfoQuery(mH5Page.getApp().getAppId());
            RVAppInfoManager appInfoManager = RVProxy.get(RVAppInfoManager.class);
            AppInfoModel appInfoModel = appInfoManager.getAppInfoModel(appInfoQuery);
            String appIdVersion = appInfoModel.getName() + " - " + appInfoModel.getVersion();
            mMenuTitle.setText(appIdVersion);
            mMiniTinyAppAboutIcon.setIconfontFileName("mrv_iconfont.ttf");
            mMiniTinyAppAboutIcon.setIconfontColor("#747474");
            mMiniTinyAppAboutIcon.setIconfontSize(16);
            mMiniTinyAppAboutIcon.setIconfontUnicode(res.getString(cn.com.zrent.app.R.string.mriver_menu_mini_about_icon));
        } catch (Throwable e) {
            RVLogger.e(TAG, "initWidth...e=" + e);
        }

        // Must come before setContentView, or the platform rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mMenuContent);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            initWindowManagerLayoutParams(lp);
            window.setAttributes(lp);
            View decorView = window.getDecorView();

            if (decorView != null) {
                // Removes the decor view's padding so the content spans the whole window.
                decorView.setPadding(0, 0, 0, 0);
            }
        }
        setOnDismissListener(this);
        // Consumes only the first back-key release, with repeat count 0, while no dismiss is
        // animating, and dismisses with the animation. Every other key event, including back
        // during the exit animation, goes to the dialog's default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keycode, KeyEvent keyEvent) {
                if (!mDoingDismissAnimation) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP && keycode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        doDismissWithAnimation(true);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });
        mMenuTitle.setOnClickListener(mMiniAboutOnClickListener);
        mTinyAppDescView.setOnClickListener(mMiniAboutOnClickListener);
        mMiniTinyAppAboutIcon.setOnClickListener(mMiniAboutOnClickListener);

    }

    /**
     * Layout inflated in onCreate; onCreate casts the close_menu and about_icon views to IconView.
     */
    public int getLayoutId() {
        return com.cytavel.hellobikeatlas.R.layout.cytavel_tiny_menu_layout_xml;
    }


    /**
     * Full width, screen height, pinned to the top, with a dim amount of 0.4 behind the window (0
     * means no dimming, 1 fully dark).
     */
    public void initWindowManagerLayoutParams(WindowManager.LayoutParams params) {
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DimensionUtil.getScreenHeight(getContext());
        params.gravity = Gravity.TOP;
        params.dimAmount = 0.4F;
    }

    /**
     * Exit animation that doDismissWithAnimation plays on mMenuContent.
     */
    public int getDismissAnimationId() {
        return com.cytavel.hellobikeatlas.R.anim.cytavel_tiny_menu_out;
    }

    /**
     * Enter animation started in onStart on every show.
     */
    public int getShowAnimationId() {
        return com.cytavel.hellobikeatlas.R.anim.cytavel_tiny_menu_in;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        isShow = false;
        if (mInternalContent != null) {
            mInternalContent.setBackgroundResource(cn.com.zrent.app.R.color.cytavel_tiny_default_menu_bg);
            mBlurMenuBg = null;
        }

        if (mMenuWindowDismissListener != null) {
            mMenuWindowDismissListener.onDismiss(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int[] location = new int[2];
        mMenuContent.getLocationOnScreen(location);
        if (location[1] <= 0 && mMenuContent.getParent() instanceof View) {
            int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
            if (statusHeight <= 0) {
                statusHeight = DimensionUtil.dip2px(getContext(), 24.0F);
            }
            ((View) mMenuContent.getParent()).setPadding(0, statusHeight, 0, 0);

        }
        RVLogger.d(TAG, "onGlobalLayout Menu  c,x=" + location[0] + ",y=" + location[1]);
        mMenuContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        inflateMenuItems();
        // Reset here because a new show starts with no exit animation running.
        mDoingDismissAnimation = false;
        showActionTips();
        if (mMenuContent != null && mInternalContent != null) {
            if (mBlurMenuBg != null) {
                if (isNeedMeasure) {
                    try {
                        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its
                        // natural height; if it throws, the height read next is whatever the last
                        // measure left.
                        mMenuContent.measure(0, 0);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, e);
                    }
                    mMenuOriginHeight = mMenuContent.getMeasuredHeight();
                    isNeedMeasure = false;
                }
                mMenuHeight = mMenuOriginHeight;
                if (mActionContent.getVisibility() == View.VISIBLE) {
                    mMenuHeight += DimensionUtil.dip2px(getContext(), 22F);
                }
                mInternalContent.setBackgroundDrawable(createTinyMenuBackground(mBlurMenuBg));
            } else {
                mInternalContent.setBackgroundResource(cn.com.zrent.app.R.color.cytavel_tiny_default_menu_bg);
            }
            Animation inAnimation = AnimationUtils.loadAnimation(mContext, getShowAnimationId());
            mMenuContent.startAnimation(inAnimation);
        }
        if (mTinyAppDescView != null) {
            mTinyAppDescView.setVisibility(View.GONE);
        }

        if (mMiniTinyAppAboutIcon != null) {
            mMiniTinyAppAboutIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCurrentAppId(String appId) {
        this.mAppId = appId;
    }

    @Override
    public void setH5Page(Page page) {
        this.mH5Page = page;
    }

    @Override
    public void setMenus(List<TinyMenuItemData> list) {
        if (!checkMenusEqual(list, true)) {
            isNeedMeasure = true;
        }
        if (list != null) {
            mMenus = new ArrayList<>();
            for (TinyMenuItemData vo : list) {
                if (vo != null) {
                    TinyMenuItemData itemData = new TinyMenuItemData();
                    deepCopy(itemData, vo);
                    mMenus.add(itemData);
                }
            }
        }
        if (mMenus == null) {
            mMenus = new ArrayList<>();
        }


    }

    /**
     * Has no body, so onDismiss notifies only a listener set through the overload that takes this
     * class's OnMenuWindowDismissListener.
     */
    @Override
    public void setOnMenuWindowDismissListener(ITinyMenuPopupWindow.OnMenuWindowDismissListener l) {
    }

    @Override
    public void showMenu(Context context) {
        if (!isShow) {
            isShow = true;
            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new ScreenCaptureTask(this, context));
        }
    }

    /**
     * Holds one listener at a time for onDismiss; null clears it.
     */
    public void setOnMenuWindowDismissListener(OnMenuWindowDismissListener listener) {
        mMenuWindowDismissListener = listener;
    }

    /**
     * Subtracts both row margins and each item's two side margins, 8*2 + 2*2*5 = 36dp, from the
     * screen width, then integer-divides the rest by five. At density 2 on a 1080 px screen, 72.5
     * rounds to 73, so each item is (1080 - 73) / 5 = 201 px. mDensity must be set first, as
     * initScreenWidth does.
     */
    public void initMenuItemWidth(int screenWidth) {
        mMenuItemWidth = (screenWidth - Math.round(mDensity * (ROW_MARGIN_HORIZONTAL * 2 + MENU_HORIZONTAL_MARGIN * 2 * MAX_MENU_ITEM_COUNT_ROW) + 0.5F)) / MAX_MENU_ITEM_COUNT_ROW;
    }

    private OnMenuWindowDismissListener mMenuWindowDismissListener;

    /**
     * Receives one item's icon bitmap and sets it on its image view, ignoring a null result.
     */
    public class TinyAppImageLoader implements H5ImageListener {

        private ImageView imageView;

        public TinyAppImageLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onImage(Bitmap response) {
            if (this.imageView != null && response != null) {
                imageView.setImageBitmap(response);
            }
        }
    }
    /**
     * Told by onDismiss once the menu dialog has closed.
     */
    public interface OnMenuWindowDismissListener {
        void onDismiss(CytaVelTinyMenuPopupWindow window);
    }

    /**
     * The first step of showMenu, on the URGENT_DISPLAY executor: makes a bitmap the size of the
     * screen's root view for the menu's blurred background and has the main thread draw the screen
     * into it (DrawScreenTask). Without a screen to capture the menu shows at once,
     * on its plain background.
     */
    private static class ScreenCaptureTask implements Runnable {
        /**
         * The window to fill and show, and the context whose window is captured.
         */
        final CytaVelTinyMenuPopupWindow window;
        final Context context;

        ScreenCaptureTask(CytaVelTinyMenuPopupWindow window, Context context) {
            this.window = window;
            this.context = context;
        }

        /**
         * Only an Activity context with a window yields a root view. Otherwise, or while the root
         * view still has no size, the capture is skipped.
         */
        public void run() {
            View rootView = null;
            if (context instanceof Activity && ((Activity) context).getWindow() != null) {
                rootView = ((Activity) context).getWindow().getDecorView().getRootView();
            }
            int width = rootView == null ? 0 : rootView.getWidth();
            int height = rootView == null ? 0 : rootView.getHeight();
            if (width <= 0 || height <= 0) {
                window.mBlurMenuBg = null;
                window.internalShowMenu();
                return;
            }
            Bitmap screenShot = null;
            Canvas canvas = null;
            // A failed allocation of the full-screen ARGB_8888 bitmap (4 bytes per pixel, about 10
            // MB at 1080x2340) is logged and leaves canvas null, and DrawScreenTask then reports
            // the draw as failed.
            try {
                screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(screenShot);
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
            // Drawing the view tree is posted to the main thread, and the bitmap and sizes travel
            // with the task.
            ExecutorUtils.runOnMain(new DrawScreenTask(this, canvas, rootView, width, height, screenShot));
        }
    }

    /**
     * Second step of the show chain, on the main thread: draws the root view into the capture
     * canvas, then tells BlurAndShowTask on the URGENT_DISPLAY executor whether that worked. The
     * menu is still shown when drawing fails, just without the blur.
     */
    private static class DrawScreenTask implements Runnable {
        final ScreenCaptureTask outer;
        final Canvas finalCanvas;
        final View rootView;
        final int finalScreenShotWidth;
        final int finalScreenShotHeight;
        final Bitmap screenShot;

        public DrawScreenTask(ScreenCaptureTask outer, Canvas canvas, View rootView, int screenShotWidth, int screenShotHeight, Bitmap screenShot) {
            this.outer = outer;
            this.finalCanvas = canvas;
            this.rootView = rootView;
            this.finalScreenShotWidth = screenShotWidth;
            this.finalScreenShotHeight = screenShotHeight;
            this.screenShot = screenShot;
        }

        public void run() {
            // Stays true unless the draw completes, so both a missing canvas and a throwing draw
            // count as failure.
            boolean drawFail = true;

            try {
                if (this.finalCanvas != null) {
                    this.rootView.draw(this.finalCanvas);
                    drawFail = false;
                } else {
                    RVLogger.d(TAG, "screen capture failed");
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
                RVLogger.d(TAG, "screen capture failed");
            }

            RVExecutorService executorService = RVProxy.get(RVExecutorService.class);
            executorService.getExecutor(ExecutorType.URGENT_DISPLAY).execute(new BlurAndShowTask(this, drawFail));
        }
    }

    /**
     * The last step of showMenu, on the URGENT_DISPLAY executor: blurs the captured screen into the
     * menu's background (scaled down to an eighth and back up) unless drawing it failed, then shows
     * the menu.
     */
    private static class BlurAndShowTask implements Runnable {
        /**
         * At 1080x2340 the reduced bitmap is 135x292 px (2340 / 8 rounds down) before it is
         * filtered back up to full size.
         */
        private static final int BLUR_SCALE = 8;
        final DrawScreenTask outer;
        final boolean drawFail;

        BlurAndShowTask(DrawScreenTask outer, boolean drawFail) {
            this.outer = outer;
            this.drawFail = drawFail;
        }

        public void run() {
            CytaVelTinyMenuPopupWindow window = outer.outer.window;
            Bitmap background = null;
            if (!drawFail && outer.screenShot != null) {
                try {
                    int width = outer.finalScreenShotWidth;
                    int height = outer.finalScreenShotHeight;
                    // Math.max(1, ...) keeps each side at least 1 px, since createScaledBitmap
                    // rejects a zero size that a root view under 8 px on a side would otherwise
                    // give.
                    Bitmap small = Bitmap.createScaledBitmap(outer.screenShot,
                            Math.max(1, width / BLUR_SCALE), Math.max(1, height / BLUR_SCALE), true);
                    background = Bitmap.createScaledBitmap(small, width, height, true);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
            // Any failure leaves background null, so onStart uses the plain color. It is stored
            // before internalShowMenu posts the show, so onStart finds it.
            window.mBlurMenuBg = background;
            window.internalShowMenu();
        }
    }
}
