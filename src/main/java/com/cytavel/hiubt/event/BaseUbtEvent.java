package com.cytavel.hiubt.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event that HiUBT uploads: its type, its category and the business fields the caller adds.
 */
public abstract class BaseUbtEvent {
    protected final String eventType;
    protected final String categoryId;
    protected final Map<String, String> businessInfo = new LinkedHashMap<>();
    protected final long time = System.currentTimeMillis();

    protected BaseUbtEvent(String eventType, String categoryId) {
        this.eventType = eventType;
        this.categoryId = categoryId;
    }

    /** Null values are left out. */
    public BaseUbtEvent putBusinessInfo(String key, Object value) {
        if (key != null && value != null) {
            businessInfo.put(key, String.valueOf(value));
        }
        return this;
    }

    public BaseUbtEvent putAllBusinessInfo(Map<String, ?> info) {
        if (info != null) {
            for (Map.Entry<String, ?> entry : info.entrySet()) {
                putBusinessInfo(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getBusinessInfo() {
        return businessInfo;
    }

    public String getEventType() {
        return eventType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    /** The event's own fields, besides the type, category and business fields. */
    protected abstract void putFields(JSONObject json) throws JSONException;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", eventType);
            json.put("category", categoryId);
            json.put("time", time);
            putFields(json);
            json.put("businessInfo", new JSONObject(businessInfo));
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
