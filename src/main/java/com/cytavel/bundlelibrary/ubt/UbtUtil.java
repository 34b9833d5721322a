package com.cytavel.bundlelibrary.ubt;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;

import java.util.Map;

/**
 * Tracking shortcuts: page views, clicks, exposures and custom events go to HiUBT, under the
 * given category or under "platform".
 */
public class UbtUtil {
    public static final String CATEGORY_PLATFORM = "platform";

    public static void addPageView(String pageId, String category, Map<String, ?> businessInfo) {
        PageViewEvent event = new PageViewEvent(category, pageId);
        if (businessInfo != null) {
            event.putAllBusinessInfo(businessInfo);
        }
        HiUBT.getInstance().track(event);
    }

    public static void addPlatformPageView(String pageId) {
        addPageView(pageId, CATEGORY_PLATFORM, null);
    }

    public static void addPlatformPageView(String pageId, Map<String, ?> businessInfo) {
        addPageView(pageId, CATEGORY_PLATFORM, businessInfo);
    }

    public static void addClickBtn(String pageId, String buttonName, String category) {
        addClickBtn(pageId, buttonName, category, null);
    }

    public static void addClickBtn(String pageId, String buttonName, String category, Map<String, ?> businessInfo) {
        ClickButtonEvent event = new ClickButtonEvent(category, pageId, buttonName);
        if (businessInfo != null) {
            event.putAllBusinessInfo(businessInfo);
        }
        HiUBT.getInstance().track(event);
    }

    public static void addPlatformClickBtn(String pageId, String buttonName) {
        addClickBtn(pageId, buttonName, CATEGORY_PLATFORM, null);
    }

    public static void addPlatformClickBtn(String pageId, String buttonName, Map<String, ?> businessInfo) {
        addClickBtn(pageId, buttonName, CATEGORY_PLATFORM, businessInfo);
    }

    public static void addPlatformExposeEvent(String pageId, String exposeType, String exposeName, int exposeCount) {
        HiUBT.getInstance().track(new ExposeEvent(CATEGORY_PLATFORM, pageId, exposeType, exposeName, exposeCount));
    }

    public static void addPlatformCustomEvent(String eventName, Map<String, ?> businessInfo) {
        CustomUbtEvent event = new CustomUbtEvent(eventName, CATEGORY_PLATFORM);
        if (businessInfo != null) {
            event.putAllBusinessInfo(businessInfo);
        }
        HiUBT.getInstance().track(event);
    }
}
