package com.mpaas.mriver.integration.view.menu;

import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.JSONObject;

/**
 * One item of the mini program's menu panel: its id (mid), name, icon and the action it runs.
 */
public class TinyMenuItemData {
    public String mid;
    public String menuName;
    public String iconUrl;
    public Drawable h5MenuIcon;
    public String action;
    public String badgeType;
    public String callback;
    public long latestMsgTime;
    public int messageCount;
    public JSONObject params;
    public JSONObject extra;

    public TinyMenuItemData() {
    }

    public TinyMenuItemData(String mid, String menuName, String action) {
        this.mid = mid;
        this.menuName = menuName;
        this.action = action;
    }

    public TinyMenuItemData(TinyMenuItemData src) {
        mid = src.mid;
        menuName = src.menuName;
        iconUrl = src.iconUrl;
        h5MenuIcon = src.h5MenuIcon;
        action = src.action;
        badgeType = src.badgeType;
        callback = src.callback;
        latestMsgTime = src.latestMsgTime;
        messageCount = src.messageCount;
        params = src.params;
        extra = src.extra;
    }

    public String getMid() {
        return mid;
    }
}
