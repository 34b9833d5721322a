package com.cytavel.hiubt.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class CustomUbtEvent extends BaseUbtEvent {
    private final String eventName;

    public CustomUbtEvent(String eventName, String categoryId) {
        super("custom", categoryId);
        this.eventName = eventName;
    }

    @Override
    public CustomUbtEvent putBusinessInfo(String key, Object value) {
        super.putBusinessInfo(key, value);
        return this;
    }

    @Override
    public CustomUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        super.putAllBusinessInfo(info);
        return this;
    }

    @Override
    protected void putFields(JSONObject json) throws JSONException {
        json.put("eventName", eventName);
    }
}
