package com.cytavel.hiubt.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class PageViewOutEvent extends BaseUbtEvent {
    protected final String pageId;

    public PageViewOutEvent(String categoryId, String pageId) {
        super("pageViewOut", categoryId);
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    @Override
    public PageViewOutEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public PageViewOutEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("pageId", pageId);
    }
}
