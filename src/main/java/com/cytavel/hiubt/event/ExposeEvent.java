package com.cytavel.hiubt.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ExposeEvent extends BaseUbtEvent {
    protected final String pageId;
    protected final String exposeType;
    protected final String exposeName;
    protected final int exposeCount;

    public ExposeEvent(String categoryId, String pageId, String exposeType, String exposeName, int exposeCount) {
        super("expose", categoryId);
        this.pageId = pageId;
        this.exposeType = exposeType;
        this.exposeName = exposeName;
        this.exposeCount = exposeCount;
    }

    @Override
    public ExposeEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public ExposeEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("pageId", pageId);
        json.put("exposeType", exposeType);
        json.put("exposeName", exposeName);
        json.put("exposeCount", exposeCount);
    }
}
