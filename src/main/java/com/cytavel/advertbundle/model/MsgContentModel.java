package com.cytavel.advertbundle.model;

import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An advert event pushed over TCP: the page it is for, the user event that shows it, the activity
 * and how it is shown (ejectType 1 at once, 0 kept until the page asks).
 */
public class MsgContentModel {
    private String pageId;
    private String type;
    private Integer version;
    private int ejectType;
    private String userEvent = "";
    private String code;
    private String businessId;
    private String extra;
    private Integer dialogType;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public int getEjectType() {
        return ejectType;
    }

    public void setEjectType(int ejectType) {
        this.ejectType = ejectType;
    }

    public String getUserEvent() {
        return userEvent == null ? "" : userEvent;
    }

    public void setUserEvent(String userEvent) {
        this.userEvent = userEvent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public AdvertDialogTypeEnum getDialogType() {
        return AdvertDialogTypeEnum.fromType(dialogType);
    }

    public void setDialogType(Integer dialogType) {
        this.dialogType = dialogType;
    }

    /**
     * The extra as compact JSON text, or the text as given when it isn't JSON.
     */
    public String parseExtraJson() {
        if (extra == null || extra.isEmpty()) {
            return "";
        }
        try {
            return new JSONObject(extra).toString();
        } catch (JSONException e) {
            return extra;
        }
    }
}
