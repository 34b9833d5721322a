/*
 * Builds and drives a bottom tab bar whose tabs come from the registers held by RegisterManager.
 * The view is built once from a preloaded or freshly inflated layout, then initViewUI creates one
 * TabItemView per register, picks the default tab, applies any cached skin and subscribes to skin
 * refreshes and home-scroll events. Selection state lives in currRegister and currItemView, and
 * initCheckItemView is the single path that swaps them. It notifies listeners, restores the old
 * tab's unselected look and applies the new tab's selected look. Skin backgrounds load
 * asynchronously, and any failure falls back to a white bar with the split line shown.
 */
package com.cytavel.middleware.tablibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glideMock.Glide;
import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.Target;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middleware.tablibrary.constant.TabStatusConstant;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper;
import com.cytavel.middleware.tablibrary.helper.TabLottieHelperKt;
import com.cytavel.middleware.tablibrary.helper.TabViewHelper;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.startup.launcher.HBPreViewManager;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RegisterTabView extends LinearLayout {

    /**
     * One TabItemView per register, in the same order as RegisterManager's register list. The
     * array stays null until initViewUI finds at least one register.
     */
    private TabItemView[] tagViews;

    private LinearLayout register_tab_llt;
    private DispatchLinearLayout ll_home_page;
    private ImageView iv_tab_img_bg;
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    private View split_line;

    /**
     * The currently selected register and its view. Both are null until the first selection and
     * are updated together in setRegisterData and initCheckItemView.
     */
    private ITabRegister currRegister;
    private TabItemView currItemView;


    /**
     * One-shot guard for initViewUI. It is set before the register list is checked, so even an
     * empty list blocks any later build.
     */
    private boolean hasRegisterTab = false;

    public RegisterTabView(Context context) {
        this(context, null);
    }

    public RegisterTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegisterTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @SuppressLint("WrongViewCast")
    private void init() {
        try {
            // Reuses a view that HBPreViewManager may have prepared ahead of time under the key
            // "tabViewParent", and inflates the layout only when none is available.
            View tabView = HBPreViewManager.getInstance().getView("tabViewParent");
            if (tabView == null){
                tabView = LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.activity_register_tab, null);
            }
            // The detached root is attached to fill this view, and its children are looked up on
            // it rather than on this view.
            addView(tabView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (tabView != null){
                register_tab_llt = tabView.findViewById(cn.com.zrent.app.R.id.register_tab_llt);
                ll_home_page = tabView.findViewById(cn.com.zrent.app.R.id.ll_home_page);

                iv_tab_img_bg = tabView.findViewById(cn.com.zrent.app.R.id.iv_tab_img_bg);
                iv_tab_lottie_bg = tabView.findViewById(cn.com.zrent.app.R.id.iv_tab_lottie_bg);
                split_line = tabView.findViewById(cn.com.zrent.app.R.id.split_line);
            }
        } catch (Exception e) {
            // If anything in the preload path throws, the layout is inflated straight into this
            // view and every child is found through this view's own hierarchy.
            LayoutInflater.from(getContext()).inflate(com.cytavel.hellobikeatlas.R.layout.activity_register_tab, this);
            register_tab_llt = findViewById(cn.com.zrent.app.R.id.register_tab_llt);
            ll_home_page = findViewById(cn.com.zrent.app.R.id.ll_home_page);
            iv_tab_img_bg = findViewById(cn.com.zrent.app.R.id.iv_tab_img_bg);
            iv_tab_lottie_bg = findViewById(cn.com.zrent.app.R.id.iv_tab_lottie_bg);
            split_line = findViewById(cn.com.zrent.app.R.id.split_line);
        }
    }

    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    public TabItemView getCurrentTabView() {
        return currItemView;
    }


    /**
     * Returns the view id of the ad container inside the inflated layout, not a layout resource.
     */
    public int getAdvFragmentLayoutResId() {
        return cn.com.zrent.app.R.id.fl_adv;
    }

    public void setHomePagesEnabled(boolean enabled) {
        // Safe to call when the home-page container was not found; the call is then a no-op.
        if (ll_home_page != null) {
            if (enabled){
                ll_home_page.setEnabled();
            }else {
                ll_home_page.setDisabled();
            }

        }
    }

    /**
     * 添加隐私控件 view
     */
    public void addAgreePrivacyView(View agreePrivacyView) {
        // A null view is ignored. A second view while one is already attached throws, so callers
        // must call removeAgreePrivacyView first.
        if (agreePrivacyView != null) {
            FrameLayout container = findViewById(cn.com.zrent.app.R.id.fl_privacy);
            if (container.getChildCount() > 0) {
                throw new UnsupportedOperationException("不能重复添加同意隐私控件");
            }
            container.addView(agreePrivacyView);
        }
    }

    /**
     * 移除隐私控件 view
     */
    public void removeAgreePrivacyView() {
        FrameLayout fl_privacy = findViewById(cn.com.zrent.app.R.id.fl_privacy);
        fl_privacy.removeAllViews();
    }

    public void initViewUI(final int defaultSelectIndex) {
        if (hasRegisterTab){
            return;
        }
        // The flag is set before the register list is read, so an empty or null list still counts
        // as built and a later call cannot retry.
        hasRegisterTab = true;

        List<ITabRegister> rDatas = RegisterManager.getInstance().getRegisters();
        if (rDatas == null || rDatas.isEmpty()) {
            return;
        }

        tagViews = new TabItemView[rDatas.size()];

        // With a single register, that tab is forced selected at index 0 and the bar is hidden. No
        // skin is applied and no refresh listener is registered in this case.
        if (rDatas.size() == 1) {
            initRegisterInfo(rDatas.get(0), 0, 0);
            register_tab_llt.setVisibility(GONE);
            return;
        } else {
            register_tab_llt.setVisibility(VISIBLE);
        }

        int index = 0;
        // tab Skin
        TabInfoEntity initInfo = TabCacheHelper.INSTANCE.getTabInfo(getContext());
        if (initInfo != null){
            TabViewHelper.applyTabInfo(initInfo);
            setTabSkinBg();
        }
        for (ITabRegister register : rDatas) {
            // Tabs are built in list order. The one whose position equals defaultSelectIndex
            // becomes current, and building it fires the tab-change callbacks.
            initRegisterInfo(register, index, defaultSelectIndex);
            index++;
        }
        // Skin updates pushed later re-apply the background and restyle every tab. Exceptions are
        // caught and printed so a bad payload cannot crash the caller.
        RegisterManager.getInstance().setTabViewRefreshListener(new OnTabViewRefreshListener() {
            @Override
            public void onTabViewRefresh(@NonNull TabInfoEntity tabInfo) {
                try {
                    TabViewHelper.applyTabInfo(tabInfo);
                    setTabSkinBg();

                    int size = rDatas.size();
                    int index = 0;
                    for (ITabRegister register : rDatas) {
                        // When the config flag is on (default true), tabs are restyled around the
                        // current selection. Otherwise the default index is selected again through
                        // setRegisterData.
                        if (refreshTabAB()){
                            refreshRegisterData(register,index);
                        }else {
                            setRegisterData(register, index, (1 == size ? 0 : defaultSelectIndex));
                        }
                        index++;
                    }

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Reads the "is_tab_need_refresh" flag from the "Platform" config namespace and falls back to
     * TRUE when the key is absent.
     */
    private Boolean refreshTabAB(){
        return ConfigCenterManager.getInstance()
                .getNamespace("Platform")
                .getValue("is_tab_need_refresh", Boolean.TRUE);
    }

    private void setTabSkinBg() {
        TabSkinData tabSkinData = RegisterManager.getInstance().getTabSkinData();
        // With no skin or no picture URL, the bar gets an opaque white background and the split
        // line, which hides the transparent skin layers.
        if (tabSkinData == null || tabSkinData.getPicUrl() == null){
            split_line.setVisibility(VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(cn.com.zrent.app.R.color.color_white_bg));
            return;
        }
        register_tab_llt.setBackgroundColor(getResources().getColor(cn.com.zrent.app.R.color.color_transparent));
        split_line.setVisibility(GONE);
        // A "json" suffix (any letter case) selects the animation view. Any other suffix is loaded
        // as an ordinary image.
        if ("json".equalsIgnoreCase(tabSkinData.getSuffix())){
            iv_tab_lottie_bg.setVisibility(VISIBLE);
            iv_tab_img_bg.setVisibility(GONE);
            iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Stops whatever animation is running before loading the new one, so a refresh does
            // not keep playing the previous skin.
            iv_tab_lottie_bg.cancelAnimation();
            TabLottieHelperKt.loadUrlCache(iv_tab_lottie_bg, tabSkinData.getPicUrl(), new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Failure callback: hides the animation and restores the white bar and split
                    // line, matching the no-skin look.
                    iv_tab_lottie_bg.setVisibility(GONE);
                    split_line.setVisibility(VISIBLE);
                    register_tab_llt.setBackgroundColor(getResources().getColor(cn.com.zrent.app.R.color.color_white_bg));
                    return null;
                }
            });
        } else {
            iv_tab_lottie_bg.setVisibility(GONE);
            iv_tab_img_bg.setVisibility(VISIBLE);

            Glide.with(getContext())
                    .load(tabSkinData.getPicUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                                    boolean isFirstResource) {
                            // On load failure the bar returns to white with the split line, as in
                            // the no-skin branch.
                            register_tab_llt.setBackgroundColor(getResources().getColor(cn.com.zrent.app.R.color.color_white_bg));
                            iv_tab_img_bg.setVisibility(GONE);
                            split_line.setVisibility(VISIBLE);
                            // Returning false in both callbacks leaves the loader's default
                            // handling in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                       DataSource dataSource, boolean isFirstResource) {
                            // The loaded drawable is set as the image view's background, since
                            // preload has no target view to draw into.
                            iv_tab_img_bg.setBackgroundDrawable(resource);
                            return false;
                        }
                    })
                    .preload();
        }
    }

    private void initRegisterInfo(ITabRegister register, int index, final int defaultSelectIndex) {
        tagViews[index] = new TabItemView(getContext(), null, 0);
        // The width is MATCH_PARENT and the height is WRAP_CONTENT (-1, -2). A weight of 1 gives
        // every tab an equal share of the bar's leftover space.
        LinearLayout.LayoutParams weightLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        weightLayoutParams.weight = 1;
        register_tab_llt.addView(tagViews[index], weightLayoutParams);
        // Styling must happen after the view is stored in tagViews, because setRegisterData and
        // initCheckItemView read it from the array.
        setRegisterData(register, index, defaultSelectIndex);
        TabItemView itemView = tagViews[index];
        itemView.setOnClickListener(new OnRegisterClickListener(itemView, register));
        // Only the first tab reacts to home-page scrolling. The listener is registered once, when
        // index 0 is built, and plays that tab's inside-image animation.
        if (index == 0) {
            RegisterManager.getInstance().setHomeScrollListener(new OnHomeScrollListener() {
                @Override
                public void onHomeScrollRefresh(boolean scrollTop) {
                    if (tagViews != null && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(scrollTop);
                    }
                }
            });
        }
    }

    /**
     * Click handler bound to one tab view and its register at creation time.
     */
    public class OnRegisterClickListener implements OnClickListener {

        private TabItemView itemView;
        private ITabRegister register;

        public OnRegisterClickListener(TabItemView itemView, ITabRegister register) {
            this.itemView = itemView;
            this.register = register;
        }

        @Override
        public void onClick(View v) {
            // Only a register that has a selected item reports the click. A preloaded selected
            // item also sets the global preload-clicked flag before the report.
            if (register != null && register.getRegisterData() != null && register.getRegisterData().getSelectedItem() != null) {
                if (register.getRegisterData().getSelectedItem().getPreloaded()){
                    TabStatusConstant.instance.setPreloadTabClicked(true);
                }
                RegisterManager.getInstance().reportItemClick(v.getContext(), register.getRegisterData().getSelectedItem());
            }
            // Runs on every click, including a click on the already-selected tab. In that case
            // listeners are still notified but the view swap inside initCheckItemView is skipped.
            initCheckItemView(itemView, register);
        }
    }

    private void setRegisterData(ITabRegister register, int index, int defaultSelectIndex) {
        RegisterData registerData = register.getRegisterData();

        // Both items are required. A missing selected or unselected item throws
        // NullPointerException here, before any styling, and each item is tagged with the
        // register's tag for tracking.
        Objects.requireNonNull(registerData.getUnselectedItem()).setTrackingId(registerData.getTag());
        Objects.requireNonNull(registerData.getSelectedItem()).setTrackingId(registerData.getTag());

        // For the default tab, initCheckItemView runs first to fire the change callbacks, then the
        // selected item's style is applied and the tab becomes current.
        if (index == defaultSelectIndex) {
            initCheckItemView(tagViews[index], register);
            initRegisterItemData(tagViews[index], registerData.getSelectedItem());
            currRegister = register;
            currItemView = tagViews[index];
        } else {
            initRegisterItemData(tagViews[index], registerData.getUnselectedItem());
        }
    }

    private void initRegisterItemData(TabItemView itemView, RegisterItemData data) {
        if (data == null) {
            return;
        }
        int itemIndex = data.getPosition();
        // Only positions other than -1 and 0 are applied. For example, position 2 restyles the
        // view, while 0 or -1 leaves the view unchanged.
        if (itemIndex != -1 && itemIndex != 0) {
            if (itemView != null) {
                itemView.setNewStyleData(data);
            }
        }
    }

    private void refreshRegisterData(ITabRegister register,int index){
        // Skips quietly when the tabs were never built, nothing is selected yet, or the register
        // lacks data.
        if (tagViews == null){
            return;
        } else if (currRegister == null || currRegister.getRegisterData() == null){
            return;
        } else if (register == null || register.getRegisterData() == null){
            return;
        }


        RegisterData registerData = register.getRegisterData();
        // Matching tab indexes mean this register is the current one, so it keeps its selected
        // style and every other tab gets its unselected style.
        if (currRegister.getRegisterData().getTabIndex() == register.getRegisterData().getTabIndex()) {
            initRegisterItemData(tagViews[index], registerData.getSelectedItem());
        } else {
            initRegisterItemData(tagViews[index], registerData.getUnselectedItem());
        }
    }

    public void setRegisterTabBackgroundResource(int resId) {
        register_tab_llt.setBackgroundResource(resId);
    }

    /**
     * Takes a color int, not a resource id, and passes it to setBackgroundColor.
     */
    public void setRegisterTabBackgroundColor(int resId) {
        register_tab_llt.setBackgroundColor(resId);
    }



    public void checkRegisterTabIndex(int index) {
        // Maps the register id to its slot in tagViews. -1 means the id is unknown, and the length
        // check guards against a slot outside the array.
        int i = RegisterManager.getInstance().getRegisterIndexById(index);
        if (tagViews != null && i != -1 && i < tagViews.length) {
            initCheckItemView(tagViews[i], RegisterManager.getInstance().getRegisterById(index));
        }
    }

    public void checkRegisterTabIndex(String tag) {
        // Looks the slot up by tag instead of id. -1 means no register has that tag.
        int i = RegisterManager.getInstance().getRegisterIndexByTag(tag);
        if (tagViews != null && i != -1) {
            initCheckItemView(tagViews[i], RegisterManager.getInstance().getRegisterByTag(tag));
        }
    }

    /**
     * Restyles a single tab with caller-supplied data without changing the selection.
     * initRegisterItemData still ignores positions -1 and 0.
     */
    public void configRegisterTabByIndex(int index, RegisterItemData data) {
        int i = RegisterManager.getInstance().getRegisterIndexById(index);
        if (tagViews != null && i != -1 && i < tagViews.length) {
            initRegisterItemData(tagViews[i], data);
        }
    }

    public void configRegisterTabByTag(String tag, RegisterItemData data) {
        int i = RegisterManager.getInstance().getRegisterIndexByTag(tag);
        if (tagViews != null && i != -1) {
            initRegisterItemData(tagViews[i], data);
        }
    }

    private void initCheckItemView(TabItemView itemView, ITabRegister register) {
        // With no current register, listeners receive -1 and an empty tag as the previous tab, and
        // a null tag is also turned into "".
        int oldTabIndex = -1;
        String oldTag = "";
        if (currRegister != null && currRegister.getRegisterData() != null) {
            oldTabIndex = currRegister.getRegisterData().getTabIndex();
            oldTag = currRegister.getRegisterData().getTag();
            if (oldTag == null) {
                oldTag = "";
            }
        }
        // Every registered tab-change listener and TabViewHelper are told about the switch, even
        // when the same tab is chosen again.
        for (OnTabChangeListener listener : RegisterManager.getInstance().getTabChangeListeners()) {
            listener.onTabChanged(
                    oldTabIndex,
                    oldTag,
                    register.getRegisterData().getTabIndex(),
                    register.getRegisterData().getTag()
            );
        }

        TabViewHelper.onTabChanged(getContext(),
                currRegister != null ? currRegister.getRegisterData() : null,
                register.getRegisterData());

        // The visual swap happens only on the first selection or when the tab index really
        // changes.
        if (currRegister == null || currRegister.getRegisterData().getTabIndex() != register.getRegisterData().getTabIndex()) {
            RegisterData registerData = register.getRegisterData();
            RegisterItemData selectedData = register.getSelectedItemData(getContext(), cn.com.zrent.app.R.id.register_tab_cnt_llt);
            // If the register returns no selected data, the method returns early and currRegister,
            // currItemView and the manager's current register keep their old values.
            if (selectedData == null) return;
            String imageUrl = selectedData.getImageUrl();
            int position = selectedData.getPosition();
            // The register-supplied data wins when it has an image URL or position -1. Otherwise
            // the static selected item from RegisterData is used.
            if (!TextUtils.isEmpty(imageUrl) || position == -1) {
                initRegisterItemData(itemView, selectedData);
            } else {
                initRegisterItemData(itemView, registerData.getSelectedItem());
            }

            if (currRegister != null) {
                // The previously current tab is restyled with its normal (unselected) data, using
                // the same rule: register-supplied data if it has an image URL or position -1,
                // else the static unselected item.
                RegisterItemData oldSelectData = currRegister.getNormalItemData(getContext(), cn.com.zrent.app.R.id.register_tab_cnt_llt);
                if (oldSelectData != null) {
                    String oldImgUrl = oldSelectData.getImageUrl();
                    position = oldSelectData.getPosition();
                    if (!TextUtils.isEmpty(oldImgUrl) || position == -1) {
                        initRegisterItemData(currItemView, oldSelectData);
                    } else {
                        RegisterData oldData = currRegister.getRegisterData();
                        initRegisterItemData(currItemView, oldData.getUnselectedItem());
                    }
                }
            }

            // The new selection is recorded only after both tabs are restyled, so currItemView
            // still pointed at the old tab during the restore above.
            currRegister = register;
            currItemView = itemView;
            RegisterManager.getInstance().setCurrentRegister(register);
        }
    }

    public RegisterData getCurrentRegisterData() {
        // Requires a prior selection, because currRegister is null until the first tab is
        // selected.
        return currRegister.getRegisterData();
    }
}
