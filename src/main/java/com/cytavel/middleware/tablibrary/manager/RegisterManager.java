/*
 * Keeps one shared registry of bottom-tab registrations, refuses any whose tab index or tag
 * matches one already held, and answers lookups by tab index or tag over that list. It also holds
 * the current tab, listeners for tab changes, view refresh and home scrolling, and the skin data
 * for other components to read. Tags match ignoring case, either directly or after one side is
 * passed through TabDataParse.mapTabType. Click reporting sends either an ad click or a
 * tab-marketing event, chosen by the item's visible flag.
 */
package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.helper.TabDataParse;
import com.cytavel.middleware.tablibrary.manager.data.RegisterData;
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.middleware.tablibrary.register.TabRegister;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * @description: 管理 tab 显示、添加、配置
 *
 */
public class RegisterManager implements IRegister {
    /**
     * Plain list whose add and sort paths are synchronized; it keeps insertion order until
     * getRegisters sorts it in place, so positions returned by the index lookups depend on whether
     * a sort has already run.
     */
    public final List<ITabRegister> registers = new ArrayList<>();
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    public static RegisterManager instance;
    public ITabRegister currentRegister;
    public OnTabViewRefreshListener tabViewRefreshListener;
    public OnHomeScrollListener homeScrollListener;
    /**
     * A copy-on-write list lets callers walk the listeners while new ones are added; duplicates,
     * judged by equals, are skipped in addTabChangeListener.
     */
    public List<OnTabChangeListener> tabChangeListeners = new CopyOnWriteArrayList<>();
    public TabSkinData tabSkinData = new TabSkinData();
    public TabSkinData getTabSkinData() {
        return tabSkinData;
    }
    private RegisterManager() {

    }

    public static RegisterManager getInstance() {
        if (instance == null) {
            instance = new RegisterManager();
        }
        return instance;
    }

    public void addTabChangeListener(OnTabChangeListener listener) {
        if (tabChangeListeners.contains(listener)) {
            return;
        }
        tabChangeListeners.add(listener);
    }

    /**
     * Wraps the data in a TabRegister with no callback, so its item data comes straight from the
     * RegisterData; canRegister runs here and again inside addRegister.
     */
    public void addRegisterData(RegisterData data) {
        if (canRegister(data)) {
            addRegister(new TabRegister(data));
        }
    }

    /**
     * Null data is refused, as is any data whose tab index equals a held one or whose tag matches
     * a held tag. Example: with index 2 and tag "me" held, new data with index 3 and tag "ME" is
     * refused because tags compare ignoring case. An empty tag never clashes by tag, since
     * isSameTag returns false for it.
     */
    public final synchronized boolean canRegister(RegisterData data) {
        if (data == null) return false;
        int index = data.getTabIndex();
        String tag = data.getTag();
        for (ITabRegister register : registers) {
            RegisterData rd = register.getRegisterData();
            if (index == rd.getTabIndex()) return false;
            if (isSameTag(tag, rd.getTag())) return false;
        }
        return true;
    }

    /**
     * Re-checks the register's own data, so a register passed in directly obeys the same index and
     * tag rules as one built by addRegisterData.
     */
    public synchronized void addRegister(ITabRegister register) {
        if (register == null) return;
        if (canRegister(register.getRegisterData())) {
            registers.add(register);
        }
    }

    public ITabRegister getCurrentRegister() {
        return currentRegister;
    }

    public List<OnTabChangeListener> getTabChangeListeners() {
        return tabChangeListeners;
    }

    public void setCurrentRegister(ITabRegister currentRegister) {
        this.currentRegister = currentRegister;
    }

    /**
     * Sorts the shared list itself ascending by tab index and returns that same list, not a copy.
     * Example: indexes 3, 0, 1 come back as 0, 1, 3. If reading either index throws, that pair
     * compares as equal.
     */
    public synchronized List<ITabRegister> getRegisters() {
        Collections.sort(registers, new Comparator<ITabRegister>() {
            @Override
            public int compare(ITabRegister o1, ITabRegister o2) {
                int d1 = 0;
                int d2 = 0;
                try {
                    d1 = o1.getRegisterData().getTabIndex();
                    d2 = o2.getRegisterData().getTabIndex();
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
                return d1 - d2;
            }
        });
        return registers;
    }


    /**
     * Returns the first register with the given tab index, or null when none has it.
     */
    public ITabRegister getRegisterById(int id) {
        for (ITabRegister register : registers) {
            if (id == register.getRegisterData().getTabIndex()) {
                return register;
            }
        }
        return null;
    }

    public ITabRegister getRegisterByTag(String tag) {
        for (ITabRegister register : registers) {
            if (isSameTag(tag, register.getRegisterData().getTag())) {
                return register;
            }
        }
        return null;
    }

    /**
     * Returns the position in the list as it is currently ordered, not the tab index itself, or -1
     * when absent; it equals the sorted position only after getRegisters has run.
     */
    public int getRegisterIndexById(int id) {
        int index = 0;
        for (ITabRegister register : registers) {
            if (id == register.getRegisterData().getTabIndex()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public int getRegisterIndexByTag(String tag) {
        int index = 0;
        for (ITabRegister register : registers) {
            if (isSameTag(tag, register.getRegisterData().getTag())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public void setTabViewRefreshListener(OnTabViewRefreshListener listener) {
        this.tabViewRefreshListener = listener;
    }

    public void setHomeScrollListener(OnHomeScrollListener listener) {
        this.homeScrollListener = listener;
    }

    /**
     * False when there is no current register, its data is null, or either tag is empty; otherwise
     * the same tag rule as registration applies.
     */
    public Boolean isCurrentRegisterTag(String tag) {
        if (getCurrentRegister() != null && getCurrentRegister().getRegisterData() != null) {
            if (TextUtils.isEmpty(tag)) return false;
            if (TextUtils.isEmpty(getCurrentRegister().getRegisterData().getTag())) return false;
            return isSameTag(tag, getCurrentRegister().getRegisterData().getTag());
        }
        return false;
    }

    /**
     * Both tags must be non-empty. They match when equal ignoring case, or when one of them,
     * passed through TabDataParse.mapTabType, equals the other ignoring case, so the mapping is
     * tried in both directions.
     */
    public final boolean isSameTag(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) return false;
        if (a.equalsIgnoreCase(b)) return true;
        if (b.equalsIgnoreCase(TabDataParse.INSTANCE.mapTabType(a))) return true;
        if (a.equalsIgnoreCase(TabDataParse.INSTANCE.mapTabType(b))) return true;
        return false;
    }

    /**
     * Sends nothing when the subtitle is null or the show type is not PICTURE, RED_POINT or
     * BUBBLE.
     */
    public final void reportTabMarketingClick(@NotNull RegisterItemData itemData) {
        if (itemData.getSubtitle() == null) {
            return;
        }
        BaseUbtEvent event = new ClickButtonEvent("platform", "app_home_new", "tab_marketing");
        String typeValue;
        // Type codes sent: picture with a "json" image format gives "3", any other picture "2",
        // red point "0", bubble "1".
        if (ShowTypeEnum.PICTURE.name().equals(itemData.getShowType())) {
            typeValue = "json".equalsIgnoreCase(itemData.getImageFormat()) ? "3" : "2";
        } else if (ShowTypeEnum.RED_POINT.name().equals(itemData.getShowType())) {
            typeValue = "0";
        } else if (ShowTypeEnum.BUBBLE.name().equals(itemData.getShowType())) {
            typeValue = "1";
        } else {
            return;
        }

        event.putBusinessInfo("tabmarketing_type", typeValue);
        String tabIndex;
        // The tracking id is matched against the five bottom-tab tags to give positions "0" to
        // "4"; an unmatched id also yields "0", the same as the driver tab.
        if (isSameTag(itemData.getTrackingId(), MainBottomTabConfig.driverTab)) {
            tabIndex = "0";
        } else if (isSameTag(itemData.getTrackingId(), MainBottomTabConfig.travelTab)) {
            tabIndex = "1";
        } else if (isSameTag(itemData.getTrackingId(), MainBottomTabConfig.momentsTab)) {
            tabIndex = "2";
        } else if (isSameTag(itemData.getTrackingId(), MainBottomTabConfig.walletTab)) {
            tabIndex = "3";
        } else if (isSameTag(itemData.getTrackingId(), MainBottomTabConfig.meTab)) {
            tabIndex = "4";
        } else {
            tabIndex = "0";
        }

        event.putBusinessInfo("tab_name", tabIndex);
        event.putBusinessInfo("tabmarketing_name", itemData.getImageUrl());
        event.putBusinessInfo("tabmarketing_id", itemData.getSubtitle());
        HiUBT.getInstance().trackEvent(event);
    }


    /**
     * Does nothing when either argument is null. A visible item is reported only as an ad click
     * through HBMobileAds and returns early; any other item goes to the tab-marketing report.
     */
    public void reportItemClick(Context context, RegisterItemData currentRegisterItemData) {
        if (currentRegisterItemData == null || context == null) {
            return;
        }
        if (currentRegisterItemData.getVisible()) {
            HBMobileAds.INSTANCE.reportAdClickV2(context, currentRegisterItemData.getMetrics(),
                    currentRegisterItemData.getEventName(), currentRegisterItemData.getExtraData(), true);
            return;
        }
        reportTabMarketingClick(currentRegisterItemData);
    }
}
