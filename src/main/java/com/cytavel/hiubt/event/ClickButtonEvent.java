package com.cytavel.hiubt.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ClickButtonEvent extends BaseUbtEvent {
    protected final String pageId;
    protected final String buttonName;

    public ClickButtonEvent(String categoryId, String pageId, String buttonName) {
        super("click", categoryId);
        this.pageId = pageId;
        this.buttonName = buttonName;
    }

    @Override
    public ClickButtonEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public ClickButtonEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("pageId", pageId);
        json.put("buttonName", buttonName);
    }
}
